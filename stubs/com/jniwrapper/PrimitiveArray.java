/*
 * Stand-in for the native-call core: an array of one parameter class; each element read is a live
 * view of its slot.
 */
package com.jniwrapper;

import winhost.Memory;

public class PrimitiveArray extends Parameter {
    private final Class elementClass;
    private final int count;
    private final int elementLength;
    private final int elementAlignment;

    public PrimitiveArray(Class elementClass, int count) {
        this.elementClass = elementClass;
        this.count = count;
        Parameter prototype = newElement();
        elementLength = prototype.getLength();
        elementAlignment = prototype.getAlignment();
    }

    private Parameter newElement() {
        try {
            return (Parameter) elementClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    Class getElementClass() {
        return elementClass;
    }

    public int getLength() {
        return count * elementLength;
    }

    protected int getAlignment() {
        return elementAlignment;
    }

    public Parameter getElement(int index) {
        Parameter element = newElement();
        element.bind(getAddress() + (long) index * elementLength);
        return element;
    }

    public void setElement(int index, Parameter value) {
        Memory.copy(value.getAddress(), getAddress() + (long) index * elementLength, elementLength);
    }

    /** Copies the bytes from the given offset of data into the array. */
    public void read(byte[] data, int offset) {
        byte[] part = new byte[Math.min(data.length - offset, getLength())];
        System.arraycopy(data, offset, part, 0, part.length);
        Memory.write(getAddress(), part);
    }
}
