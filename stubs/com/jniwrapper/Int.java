/*
 * Stand-in for the native-call core: a 4-byte signed integer.
 */
package com.jniwrapper;

public class Int extends IntegerParameter {
    public Int() {
        this(0);
    }

    public Int(long value) {
        super(4, true, value);
    }
}
