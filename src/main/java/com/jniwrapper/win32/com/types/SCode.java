package com.jniwrapper.win32.com.types;

import com.jniwrapper.Int32;

/**
 * An SCODE: a signed 32-bit status code.
 */
public class SCode extends Int32 {
    public SCode() {
    }
}
