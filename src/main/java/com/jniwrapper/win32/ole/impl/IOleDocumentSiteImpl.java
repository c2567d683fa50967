package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleDocumentView;

/**
 * Client wrapper of IOleDocumentSite: the site a document asks to activate it.
 */
public class IOleDocumentSiteImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{B722BCC7-4E68-101B-A2BC-00AA00404770}";

    public IOleDocumentSiteImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public void activateMe(IOleDocumentView view) {
        invokeMethod("activateMe", view);
    }
}
