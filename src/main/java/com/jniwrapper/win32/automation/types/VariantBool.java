package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Int16;

/**
 * An OLE Automation VARIANT_BOOL: 2 bytes, VARIANT_TRUE (-1) or VARIANT_FALSE (0).
 */
public class VariantBool extends Int16 {
    public VariantBool() {
    }

    public VariantBool(boolean value) {
        super(value ? -1 : 0);
    }

    public boolean getBooleanValue() {
        return getValue() != 0;
    }
}
