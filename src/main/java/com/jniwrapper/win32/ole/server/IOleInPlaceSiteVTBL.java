package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IOleInPlaceSiteImpl;

/**
 * The VTBL of IOleInPlaceSite, for objects of the given class.
 */
public class IOleInPlaceSiteVTBL extends IUnknownVTBL {
    public IOleInPlaceSiteVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IOleInPlaceSiteImpl.INTERFACE_IDENTIFIER));
    }
}
