/*
 * Stand-in for the native-call core: the base of every native value. A parameter lives at an
 * address in the simulated process memory (winhost.Memory) and is read and written there, live.
 */
package com.jniwrapper;

import winhost.Memory;

public abstract class Parameter implements Cloneable {
    private long address;

    public abstract int getLength();

    /** The alignment of this value inside a structure. */
    protected int getAlignment() {
        return getLength();
    }

    /** The address of this value; its own zero-filled bytes are allocated on first use. */
    public long getAddress() {
        if (address == 0) {
            address = Memory.alloc(getLength());
        }
        return address;
    }

    boolean isAllocated() {
        return address != 0;
    }

    /** Makes this value view the memory at the given address, without copying. */
    protected void bind(long address) {
        this.address = address;
    }

    /** The word this value is passed as: its address (integers and pointers pass their value). */
    protected long toWord() {
        return getAddress();
    }

    /** Takes a returned word. */
    protected void fromWord(long word) {
        Memory.put(getAddress(), Math.min(getLength(), 4), word);
    }

    public byte[] getBytes() {
        return Memory.read(getAddress(), getLength());
    }

    /** Copies the bytes of the given value into this one. */
    public void assign(Parameter value) {
        Memory.copy(value.getAddress(), getAddress(), Math.min(getLength(), value.getLength()));
    }

    /** A copy with its own memory holding the same bytes. */
    public Object clone() {
        try {
            Parameter copy = (Parameter) super.clone();
            copy.address = 0;
            copy.assign(this);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
