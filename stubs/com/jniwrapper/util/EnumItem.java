/*
 * Stand-in for the native-call core: a named integer constant.
 */
package com.jniwrapper.util;

public class EnumItem {
    private final int value;

    protected EnumItem(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
