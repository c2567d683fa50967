package com.jniwrapper.win32.automation;

import com.jniwrapper.win32.automation.types.Variant;

/**
 * Conversions between Java values and automation types.
 */
public class Automation {
    private Automation() {
    }

    /**
     * Wraps a String, Integer, Short or Boolean in a VARIANT of the matching type.
     */
    public static Variant asVariant(Object value) {
        Variant variant = new Variant();
        variant.setValue(value);
        return variant;
    }
}
