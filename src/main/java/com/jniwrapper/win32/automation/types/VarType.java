package com.jniwrapper.win32.automation.types;

import com.jniwrapper.UInt16;

/**
 * An OLE Automation VARTYPE: the 2-byte type code of a VARIANT or of the elements of a SAFEARRAY.
 */
public class VarType extends UInt16 {
    public VarType() {
    }

    public VarType(long value) {
        super(value);
    }
}
