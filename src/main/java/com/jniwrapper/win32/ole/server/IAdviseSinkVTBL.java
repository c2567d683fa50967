package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IAdviseSinkImpl;

/**
 * The VTBL of IAdviseSink, for objects of the given class.
 */
public class IAdviseSinkVTBL extends IUnknownVTBL {
    public IAdviseSinkVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IAdviseSinkImpl.INTERFACE_IDENTIFIER));
    }
}
