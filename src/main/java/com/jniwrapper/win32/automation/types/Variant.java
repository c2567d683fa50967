package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Int;
import com.jniwrapper.Int16;
import com.jniwrapper.Int32;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.ULongInt;

/**
 * An OLE Automation VARIANT (16 bytes): its VARTYPE, three reserved words and an 8-byte value.
 */
public class Variant extends Structure {
    private static final int VT_EMPTY = 0;
    private static final int VT_I2 = 2;
    private static final int VT_I4 = 3;
    private static final int VT_BSTR = 8;
    private static final int VT_BOOL = 11;
    private static final int VT_VARIANT = 12;
    private static final int VT_UI1 = 17;
    private static final int VT_UI2 = 18;
    private static final int VT_UI4 = 19;

    /** Parameter classes and their VARTYPEs; the first class of a VARTYPE is its element type. */
    private static final Class[] CLASSES = {Int16.class, Int32.class, Int.class, LongInt.class, BStr.class,
            VariantBool.class, Variant.class, UInt8.class, UInt16.class, UInt32.class, UInt.class, ULongInt.class};
    private static final int[] TYPES = {VT_I2, VT_I4, VT_I4, VT_I4, VT_BSTR,
            VT_BOOL, VT_VARIANT, VT_UI1, VT_UI2, VT_UI4, VT_UI4, VT_UI4};

    private VarType vt = new VarType();
    private Parameter value = new Value();

    public Variant() {
        init(new Parameter[] {vt, new UInt16(), new UInt16(), new UInt16(), value});
    }

    public VarType getVt() {
        return vt;
    }

    /**
     * The Java value by the VARTYPE: null (VT_EMPTY), Short (VT_I2, VT_UI1), Integer (VT_I4,
     * VT_UI2), Long (VT_UI4), String (VT_BSTR) or Boolean (VT_BOOL).
     */
    public Object getValue() {
        switch ((int) vt.getValue()) {
            case VT_EMPTY:
                return null;
            case VT_I2:
                return Short.valueOf((short) read(new Int16()).getValue());
            case VT_I4:
                return Integer.valueOf((int) read(new Int32()).getValue());
            case VT_BSTR:
                return read(new BStr()).getValue();
            case VT_BOOL:
                return Boolean.valueOf(read(new VariantBool()).getBooleanValue());
            case VT_UI1:
                return Short.valueOf((short) read(new UInt8()).getValue());
            case VT_UI2:
                return Integer.valueOf((int) read(new UInt16()).getValue());
            case VT_UI4:
                return Long.valueOf(read(new UInt32()).getValue());
            default:
                throw new IllegalStateException("VARTYPE " + vt + " is not supported");
        }
    }

    private <T extends Parameter> T read(T parameter) {
        parameter.assign(value);
        return parameter;
    }

    /** Holds a String (VT_BSTR), Integer (VT_I4), Short (VT_I2) or Boolean (VT_BOOL). */
    public void setValue(Object value) {
        Parameter parameter;
        if (value instanceof String) {
            parameter = new BStr((String) value);
        } else if (value instanceof Integer) {
            parameter = new Int32(((Integer) value).intValue());
        } else if (value instanceof Short) {
            parameter = new Int16(((Short) value).shortValue());
        } else if (value instanceof Boolean) {
            parameter = new VariantBool(((Boolean) value).booleanValue());
        } else {
            throw new IllegalArgumentException("A VARIANT cannot hold " + value);
        }
        this.value.assign(new Value());
        this.value.assign(parameter);
        vt.setValue(getVariantType(parameter.getClass()));
    }

    /** The parameter class of a SAFEARRAY element of the given VARTYPE, or null. */
    public static Class getElementType(VarType varType) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == varType.getValue()) {
                return CLASSES[i];
            }
        }
        return null;
    }

    /** The VARTYPE of the given parameter class, or -1 when it has none. */
    public static int getVariantType(Class parameterClass) {
        for (int i = 0; i < CLASSES.length; i++) {
            if (CLASSES[i].equals(parameterClass)) {
                return TYPES[i];
            }
        }
        return -1;
    }

    /** The 8-byte value union. */
    private static class Value extends Parameter {
        public int getLength() {
            return 8;
        }
    }
}
