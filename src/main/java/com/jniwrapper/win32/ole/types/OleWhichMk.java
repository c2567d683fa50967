package com.jniwrapper.win32.ole.types;

import com.jniwrapper.UInt32;

/**
 * OLEWHICHMK: which moniker is asked for.
 */
public class OleWhichMk extends UInt32 {
    public OleWhichMk() {
    }

    public OleWhichMk(long value) {
        super(value);
    }
}
