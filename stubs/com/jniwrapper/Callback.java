/*
 * Stand-in for the native-call core: Java code with an address of its own. A Function made for
 * that address calls it with the words it is invoked with; passed as an argument, it gives its address.
 */
package com.jniwrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Callback extends Parameter {
    private static final Map<Long, Callback> callbacks = new ConcurrentHashMap<Long, Callback>();

    protected Callback() {
        callbacks.put(getAddress(), this);
    }

    public int getLength() {
        return 1;
    }

    /** Runs on a call through this callback's address; returns the result word. */
    protected abstract long callback(long[] words);

    static long call(long address, long[] words) {
        Callback callback = callbacks.get(address);
        if (callback == null) {
            throw new IllegalStateException("no code at 0x" + Long.toHexString(address));
        }
        return callback.callback(words);
    }
}
