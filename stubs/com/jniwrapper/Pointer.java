/*
 * Stand-in for the native-call core: a 4-byte pointer. When it gets a new value (a callee's result
 * or out-value, or Pointer.Void.asTypedPointer), its referenced object is re-bound to view the
 * memory at that address, without copying.
 */
package com.jniwrapper;

public class Pointer extends IntegerParameter {
    Parameter referencedObject;

    public Pointer(Parameter referencedObject) {
        super(4, false, 0);
        setReferencedObject(referencedObject);
    }

    public Pointer(Parameter referencedObject, boolean isConst) {
        this(referencedObject);
    }

    public Parameter getReferencedObject() {
        return referencedObject;
    }

    /** Points at the given object, or nowhere when it is null. */
    public void setReferencedObject(Parameter referencedObject) {
        this.referencedObject = referencedObject;
        if (referencedObject != null || isAllocated()) {
            setValue(referencedObject == null ? 0 : referencedObject.getAddress());
        }
    }

    public boolean isNull() {
        return getValue() == 0;
    }

    public long getPointerHandle() {
        return getValue();
    }

    protected void fromWord(long word) {
        setValue(word);
        if (referencedObject != null && word != 0) {
            referencedObject.bind(word);
        }
    }

    /** An untyped pointer (void*): a plain address. */
    public static class Void extends IntegerParameter {
        public Void() {
            this(0);
        }

        public Void(long value) {
            super(4, false, value);
        }

        public boolean isNull() {
            return getValue() == 0;
        }

        public void setNull() {
            setValue(0);
        }

        /** Gives the typed pointer this address, re-binding its referenced object there. */
        public void asTypedPointer(Pointer typed) {
            typed.fromWord(getValue());
        }
    }

    /** A pointer that only the callee fills. */
    public static class OutOnly extends Pointer {
        public OutOnly(Parameter referencedObject) {
            super(referencedObject);
        }
    }
}
