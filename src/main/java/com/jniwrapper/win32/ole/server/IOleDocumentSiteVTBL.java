package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IOleDocumentSiteImpl;

/**
 * The VTBL of IOleDocumentSite, for objects of the given class.
 */
public class IOleDocumentSiteVTBL extends IUnknownVTBL {
    public IOleDocumentSiteVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IOleDocumentSiteImpl.INTERFACE_IDENTIFIER));
    }
}
