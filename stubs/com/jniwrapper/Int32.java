/*
 * Stand-in for the native-call core: a 4-byte signed integer.
 */
package com.jniwrapper;

public class Int32 extends IntegerParameter {
    public Int32() {
        this(0);
    }

    public Int32(long value) {
        super(4, true, value);
    }
}
