/*
 * Stand-in for the native-call core: a 1-byte unsigned integer.
 */
package com.jniwrapper;

public class UInt8 extends IntegerParameter {
    public UInt8() {
        this(0);
    }

    public UInt8(long value) {
        super(1, false, value);
    }
}
