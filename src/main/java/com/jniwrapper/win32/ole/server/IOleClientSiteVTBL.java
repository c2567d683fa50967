package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IOleClientSiteImpl;

/**
 * The VTBL of IOleClientSite, for objects of the given class.
 */
public class IOleClientSiteVTBL extends IUnknownVTBL {
    public IOleClientSiteVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IOleClientSiteImpl.INTERFACE_IDENTIFIER));
    }
}
