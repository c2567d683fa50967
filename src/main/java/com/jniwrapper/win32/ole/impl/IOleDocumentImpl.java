/*
 * Client wrapper for a document object; it implements no Java interface of its own, so it is used
 * through this class.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleDocumentView;
import com.jniwrapper.win32.ole.IOleInPlaceSite;

/**
 * Client wrapper of IOleDocument: a document object, which makes views.
 */
public class IOleDocumentImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{B722BCC5-4E68-101B-A2BC-00AA00404770}";

    public IOleDocumentImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * Casts whatever invokeMethod returns to IOleDocumentView, so a result of any other type
     * throws ClassCastException, while null passes through.
     */
    public IOleDocumentView createView(IOleInPlaceSite site, IUnknown stream, Int32 reserved) {
        return (IOleDocumentView) invokeMethod("createView", site, stream, reserved);
    }
}
