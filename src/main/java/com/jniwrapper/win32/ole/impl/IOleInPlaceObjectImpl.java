/*
 * Client wrapper for an in-place object; it implements no Java interface of its own, so it is held
 * by this class, and every call forwards by name.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

/**
 * Client wrapper of IOleInPlaceObject: an object active in place.
 */
public class IOleInPlaceObjectImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{00000113-0000-0000-C000-000000000046}";

    public IOleInPlaceObjectImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * Position rectangle first, clip rectangle second, matching the forwarded order.
     */
    public void setObjectRects(Rect posRect, Rect clipRect) {
        invokeMethod("setObjectRects", posRect, clipRect);
    }

    public void inPlaceDeactivate() {
        invokeMethod("inPlaceDeactivate");
    }

    public void UIDeactivate() {
        invokeMethod("UIDeactivate");
    }
}
