package com.jniwrapper.win32;

import com.jniwrapper.Int32;

/**
 * A COM HRESULT: a signed 32-bit status code, negative on failure.
 */
public class HResult extends Int32 {
    public HResult() {
    }

    public HResult(long value) {
        super(value);
    }
}
