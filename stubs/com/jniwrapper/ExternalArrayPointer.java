/*
 * Stand-in for the native-call core: a pointer to an array that native code allocated.
 */
package com.jniwrapper;

public class ExternalArrayPointer extends Pointer {
    public ExternalArrayPointer(PrimitiveArray array) {
        super(null);
        referencedObject = array;
    }

    /** Makes the referenced array view count elements at the address this pointer holds. */
    public void readArray(int count) {
        PrimitiveArray array = new PrimitiveArray(((PrimitiveArray) referencedObject).getElementClass(), count);
        array.bind(getValue());
        referencedObject = array;
    }
}
