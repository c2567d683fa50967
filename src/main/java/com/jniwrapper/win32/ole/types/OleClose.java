package com.jniwrapper.win32.ole.types;

import com.jniwrapper.UInt32;

/**
 * OLECLOSE: whether an object saves itself when it closes.
 */
public class OleClose extends UInt32 {
    public OleClose() {
    }

    public OleClose(long value) {
        super(value);
    }
}
