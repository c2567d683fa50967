package com.jniwrapper.win32.ole.server;

import com.jniwrapper.win32.com.server.IClassFactoryServer;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.impl.IOleInPlaceFrameImpl;

/**
 * The VTBL of IOleInPlaceFrame, for objects of the given class.
 */
public class IOleInPlaceFrameVTBL extends IUnknownVTBL {
    public IOleInPlaceFrameVTBL(IClassFactoryServer classFactoryServer) {
        super(IID.create(IOleInPlaceFrameImpl.INTERFACE_IDENTIFIER));
    }
}
