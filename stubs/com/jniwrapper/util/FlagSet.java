/*
 * Stand-in for the native-call core: a set of bit flags.
 */
package com.jniwrapper.util;

public class FlagSet {
    private final long flags;

    public FlagSet() {
        this(0);
    }

    public FlagSet(long flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return (flags & flag) == flag;
    }

    public long getFlags() {
        return flags;
    }
}
