/*
 * Declares what a container asks of a document view: its in-place site, UI activation, rectangle,
 * visibility and closing; IOleDocumentViewImpl forwards each call by name.
 */
package com.jniwrapper.win32.ole;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.IUnknown;

/**
 * A view of a document object.
 */
public interface IOleDocumentView extends IUnknown {
    void setInPlaceSite(IOleInPlaceSite site);

    void UIActivate(VariantBool activate);

    void setRect(Rect rect);

    void show(VariantBool show);

    void closeView(Int32 reserved);
}
