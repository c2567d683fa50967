/*
 * Client wrapper for the site of an in-place object; every call forwards to the inherited
 * invokeMethod under its own name with arguments in declaration order, and only getWindow returns
 * a value, cast to Int32.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleInPlaceFrame;
import com.jniwrapper.win32.ole.IOleInPlaceSite;
import com.jniwrapper.win32.ole.IOleInPlaceUIWindow;
import com.jniwrapper.win32.ole.types.OleInplaceFrameInfo;

/**
 * Client wrapper of IOleInPlaceSite: the site of an object activated in place.
 */
public class IOleInPlaceSiteImpl extends IUnknownImpl implements IOleInPlaceSite {
    public static final String INTERFACE_IDENTIFIER = "{00000119-0000-0000-C000-000000000046}";

    public IOleInPlaceSiteImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * Satisfies IOleWindow; a result of another type throws ClassCastException.
     */
    public Int32 getWindow() {
        return (Int32) invokeMethod("getWindow");
    }

    public void canInPlaceActivate() {
        invokeMethod("canInPlaceActivate");
    }

    /**
     * The order of the activation calls is up to the caller; nothing here checks it.
     */
    public void onInPlaceActivate() {
        invokeMethod("onInPlaceActivate");
    }

    public void onUIActivate() {
        invokeMethod("onUIActivate");
    }

    /** Fills frame, doc, posRect, clipRect and frameInfo. */
    public void getWindowContext(IOleInPlaceFrame frame, IOleInPlaceUIWindow doc, Rect posRect, Rect clipRect,
                                 OleInplaceFrameInfo frameInfo) {
        // The five arguments go through in this order; this method reads none of them back.
        invokeMethod("getWindowContext", frame, doc, posRect, clipRect, frameInfo);
    }

    /**
     * undoable is forwarded as given; this class keeps no activation state between calls.
     */
    public void onUIDeactivate(VariantBool undoable) {
        invokeMethod("onUIDeactivate", undoable);
    }

    public void onInPlaceDeactivate() {
        invokeMethod("onInPlaceDeactivate");
    }
}
