package com.jniwrapper.win32.com.impl;

import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.types.IID;

/**
 * Client wrapper of IPersistFile: an object saved to a file.
 */
public class IPersistFileImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{0000010B-0000-0000-C000-000000000046}";

    public IPersistFileImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /** Saves the object to the named file; remember makes that file the object's current one. */
    public void save(BStr fileName, VariantBool remember) {
        invokeMethod("save", fileName, remember);
    }
}
