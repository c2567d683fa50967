/*
 * Client wrapper that implements IOleDocumentView by sending each call to the inherited
 * invokeMethod under the same name, with its argument unchanged; none of these calls returns a
 * value.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleDocumentView;
import com.jniwrapper.win32.ole.IOleInPlaceSite;

/**
 * Client wrapper of IOleDocumentView: a view of a document object.
 */
public class IOleDocumentViewImpl extends IUnknownImpl implements IOleDocumentView {
    public static final String INTERFACE_IDENTIFIER = "{B722BCC6-4E68-101B-A2BC-00AA00404770}";

    public IOleDocumentViewImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public void setInPlaceSite(IOleInPlaceSite site) {
        invokeMethod("setInPlaceSite", site);
    }

    /**
     * The same VariantBool type drives both UIActivate and show; its value is passed through, not
     * read here.
     */
    public void UIActivate(VariantBool activate) {
        invokeMethod("UIActivate", activate);
    }

    public void setRect(Rect rect) {
        invokeMethod("setRect", rect);
    }

    public void show(VariantBool show) {
        invokeMethod("show", show);
    }

    /**
     * The name string is fixed text, so renaming the Java method leaves the forwarded call
     * unchanged.
     */
    public void closeView(Int32 reserved) {
        invokeMethod("closeView", reserved);
    }
}
