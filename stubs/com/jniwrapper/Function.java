/*
 * Stand-in for the native-call core: a native function. Each argument goes as one 32-bit word:
 * an integer, handle or pointer its value, any other parameter its own address.
 */
package com.jniwrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Function {
    private final Method export;
    private final long address;

    Function(Method export) {
        this.export = export;
        this.address = 0;
    }

    /** The function at an address: a Callback's code. */
    public Function(long address) {
        this.export = null;
        this.address = address;
    }

    public void invoke(Parameter result, Parameter... args) {
        long[] words = new long[args.length];
        for (int i = 0; i < args.length; i++) {
            Parameter arg = args[i] instanceof PointerParameter ? ((PointerParameter) args[i]).toPointer() : args[i];
            words[i] = arg == null ? 0 : arg.toWord() & 0xFFFFFFFFL;
        }
        long word = call(words);
        if (result != null) {
            result.fromWord(word);
        }
    }

    /** Calls the function with the given argument words; returns the result word. */
    public long call(long[] words) {
        if (export == null) {
            return Callback.call(address, words);
        }
        try {
            return (Long) export.invoke(null, (Object) words);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        }
    }
}
