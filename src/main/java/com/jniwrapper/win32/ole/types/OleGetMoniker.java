package com.jniwrapper.win32.ole.types;

import com.jniwrapper.UInt32;

/**
 * OLEGETMONIKER: how a moniker is asked for.
 */
public class OleGetMoniker extends UInt32 {
    public OleGetMoniker() {
    }

    public OleGetMoniker(long value) {
        super(value);
    }
}
