/*
 * Stand-in for the native-call core: a 4-byte Win32 BOOL.
 */
package com.jniwrapper;

public class Bool extends IntegerParameter {
    public Bool() {
        this(false);
    }

    public Bool(boolean value) {
        super(4, true, value ? 1 : 0);
    }
}
