/*
 * Stand-in for the native-call core: a 4-byte unsigned integer.
 */
package com.jniwrapper;

public class ULongInt extends IntegerParameter {
    public ULongInt() {
        this(0);
    }

    public ULongInt(long value) {
        super(4, false, value);
    }
}
