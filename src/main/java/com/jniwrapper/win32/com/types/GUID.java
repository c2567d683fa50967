/*
 * Holds a GUID in its native 16-byte layout and converts it to and from braced hex text; equals
 * and hashCode compare the uppercase text, so letter case in parsed input does not matter, and a
 * CLSID and an IID of equal value are equal.
 */
package com.jniwrapper.win32.com.types;

import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;

/**
 * A globally unique identifier: the 16-byte GUID structure, written as
 * {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
 */
public class GUID extends Structure {
    /**
     * Field order, repeated in the init call, fixes the layout: 4, 2 and 2 bytes, then 8 single
     * bytes.
     */
    private UInt32 data1 = new UInt32();
    private UInt16 data2 = new UInt16();
    private UInt16 data3 = new UInt16();
    private PrimitiveArray data4 = new PrimitiveArray(UInt8.class, 8);

    public GUID() {
        init(new Parameter[]{data1, data2, data3, data4});
    }

    public GUID(String guid) {
        this();
        // Reads the first 32 characters left after dropping braces and hyphens as hex; shorter
        // text, or a group parseLong cannot read, throws.
        String hex = guid.replaceAll("[{}-]", "");
        data1.setValue(Long.parseLong(hex.substring(0, 8), 16));
        data2.setValue(Long.parseLong(hex.substring(8, 12), 16));
        data3.setValue(Long.parseLong(hex.substring(12, 16), 16));
        for (int i = 0; i < 8; i++) {
            data4.setElement(i, new UInt8(Long.parseLong(hex.substring(16 + 2 * i, 18 + 2 * i), 16)));
        }
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        // Uppercase, zero-padded output with a hyphen before data4's third byte, e.g.
        // {00000118-0000-0000-C000-000000000046}.
        result.append(String.format("{%08X-%04X-%04X-", data1.getValue(), data2.getValue(), data3.getValue()));
        for (int i = 0; i < 8; i++) {
            result.append(i == 2 ? "-" : "").append(String.format("%02X", ((UInt8) data4.getElement(i)).getValue()));
        }
        return result.append('}').toString();
    }

    public boolean equals(Object o) {
        return o instanceof GUID && o.toString().equals(toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
