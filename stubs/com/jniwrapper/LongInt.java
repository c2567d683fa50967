/*
 * Stand-in for the native-call core: a 4-byte signed integer.
 */
package com.jniwrapper;

public class LongInt extends IntegerParameter {
    public LongInt() {
        this(0);
    }

    public LongInt(long value) {
        super(4, true, value);
    }
}
