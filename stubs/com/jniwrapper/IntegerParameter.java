/*
 * Stand-in for the native-call core: an integer of 1, 2 or 4 bytes, signed or not, as on 32-bit
 * Windows.
 */
package com.jniwrapper;

import winhost.Memory;

public abstract class IntegerParameter extends Parameter {
    private final int length;
    private final boolean signed;

    protected IntegerParameter(int length, boolean signed, long value) {
        this.length = length;
        this.signed = signed;
        if (value != 0) {
            setValue(value);
        }
    }

    public int getLength() {
        return length;
    }

    public long getValue() {
        long value = Memory.get(getAddress(), length);
        int shift = 64 - 8 * length;
        return signed ? (value << shift) >> shift : value;
    }

    public void setValue(long value) {
        Memory.put(getAddress(), length, value);
    }

    protected long toWord() {
        return getValue();
    }

    protected void fromWord(long word) {
        setValue(word);
    }

    public String toString() {
        return String.valueOf(getValue());
    }
}
