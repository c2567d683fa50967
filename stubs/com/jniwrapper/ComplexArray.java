/*
 * Stand-in for the native-call core: an array of structures or other values, laid out one after
 * another in one block.
 */
package com.jniwrapper;

import winhost.Memory;

public class ComplexArray extends Parameter {
    private final Parameter[] elements;
    private final int stride;

    /** Holds count copies of the prototype. */
    public ComplexArray(Parameter prototype, int count) {
        this(copies(prototype, count));
    }

    /** Lays the given elements out in a new block, keeping their values. */
    public ComplexArray(Parameter[] elements) {
        this.elements = elements;
        if (elements.length == 0) {
            stride = 0;
        } else {
            int align = Math.max(1, elements[0].getAlignment());
            stride = (elements[0].getLength() + align - 1) / align * align;
        }
        long block = getAddress();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].isAllocated()) {
                Memory.copy(elements[i].getAddress(), block + (long) i * stride, elements[i].getLength());
            }
        }
        bind(block);
    }

    private static Parameter[] copies(Parameter prototype, int count) {
        Parameter[] result = new Parameter[count];
        for (int i = 0; i < count; i++) {
            try {
                result[i] = prototype.getClass().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            result[i].assign(prototype);
        }
        return result;
    }

    public int getLength() {
        return stride * elements.length;
    }

    protected int getAlignment() {
        return elements.length == 0 ? 1 : elements[0].getAlignment();
    }

    protected void bind(long address) {
        super.bind(address);
        for (int i = 0; i < elements.length; i++) {
            elements[i].bind(address + (long) i * stride);
        }
    }

    public Object clone() {
        Parameter[] copy = new Parameter[elements.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = copies(elements[i], 1)[0];
        }
        return new ComplexArray(copy);
    }
}
