/*
 * Stand-in for the native-call core: a 4-byte unsigned integer.
 */
package com.jniwrapper;

public class UInt extends IntegerParameter {
    public UInt() {
        this(0);
    }

    public UInt(long value) {
        super(4, false, value);
    }
}
