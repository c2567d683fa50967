package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IAdviseSink;

/**
 * Client wrapper of IAdviseSink: told of changes of an object.
 */
public class IAdviseSinkImpl extends IUnknownImpl implements IAdviseSink {
    public static final String INTERFACE_IDENTIFIER = "{0000010F-0000-0000-C000-000000000046}";

    public IAdviseSinkImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }
}
