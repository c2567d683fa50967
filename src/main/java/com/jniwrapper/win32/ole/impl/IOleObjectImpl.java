/*
 * Client wrapper for an embedded object; each call forwards to the inherited invokeMethod under
 * its own name with arguments in declaration order, and only advise returns a value.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IAdviseSink;
import com.jniwrapper.win32.ole.IOleClientSite;
import com.jniwrapper.win32.ole.IOleObject;
import com.jniwrapper.win32.ole.types.OleClose;

/**
 * Client wrapper of IOleObject: an embedded object.
 */
public class IOleObjectImpl extends IUnknownImpl implements IOleObject {
    public static final String INTERFACE_IDENTIFIER = "{00000112-0000-0000-C000-000000000046}";

    public IOleObjectImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public void setClientSite(IOleClientSite clientSite) {
        invokeMethod("setClientSite", clientSite);
    }

    /**
     * Also satisfies IOleObject, the only call that interface declares.
     */
    public void setHostNames(BStr containerApp, BStr containerObject) {
        invokeMethod("setHostNames", containerApp, containerObject);
    }

    public void close(OleClose saveOption) {
        invokeMethod("close", saveOption);
    }

    /**
     * Casts the result to Int32, so a result of another type throws ClassCastException; null is
     * returned as is.
     */
    public Int32 advise(IAdviseSink sink) {
        return (Int32) invokeMethod("advise", sink);
    }

    public void unadvise(Int32 connection) {
        invokeMethod("unadvise", connection);
    }

    /**
     * Six arguments go through in this exact order: verb, msg, activeSite, index, parentWindow,
     * posRect.
     */
    public void doVerb(Int32 verb, Msg msg, IOleClientSite activeSite, Int32 index, Int32 parentWindow, Rect posRect) {
        invokeMethod("doVerb", verb, msg, activeSite, index, parentWindow, posRect);
    }
}
