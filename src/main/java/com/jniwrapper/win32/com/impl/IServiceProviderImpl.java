/*
 * Wraps an IServiceProvider interface pointer; it only names the IID and adds no methods of its
 * own.
 */
package com.jniwrapper.win32.com.impl;

import com.jniwrapper.win32.com.types.IID;

/**
 * Client wrapper of IServiceProvider.
 */
public class IServiceProviderImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{6D5140C1-7436-11CE-8034-00AA006009FA}";

    public IServiceProviderImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }
}
