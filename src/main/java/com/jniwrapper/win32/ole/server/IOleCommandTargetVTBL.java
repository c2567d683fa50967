package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IOleCommandTargetImpl;

/**
 * The VTBL of IOleCommandTarget, for objects of the given class.
 */
public class IOleCommandTargetVTBL extends IUnknownVTBL {
    public IOleCommandTargetVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IOleCommandTargetImpl.INTERFACE_IDENTIFIER));
    }
}
