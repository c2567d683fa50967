/*
 * Stand-in for the native-call core: a 2-byte signed integer.
 */
package com.jniwrapper;

public class Int16 extends IntegerParameter {
    public Int16() {
        this(0);
    }

    public Int16(long value) {
        super(2, true, value);
    }
}
