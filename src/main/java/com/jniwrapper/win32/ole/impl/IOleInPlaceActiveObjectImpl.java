/*
 * Client wrapper for an in-place active object; each call forwards to the inherited invokeMethod
 * by name, with arguments in declaration order, and only getWindow returns a value.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleInPlaceActiveObject;
import com.jniwrapper.win32.ole.IOleInPlaceUIWindow;

/**
 * Client wrapper of IOleInPlaceActiveObject: an object UI-active in place.
 */
public class IOleInPlaceActiveObjectImpl extends IUnknownImpl implements IOleInPlaceActiveObject {
    public static final String INTERFACE_IDENTIFIER = "{00000117-0000-0000-C000-000000000046}";

    public IOleInPlaceActiveObjectImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * Satisfies IOleWindow; the cast means a result that is not Int32 throws ClassCastException,
     * while null is returned as is.
     */
    public Int32 getWindow() {
        return (Int32) invokeMethod("getWindow");
    }

    public void onFrameWindowActivate(VariantBool activate) {
        invokeMethod("onFrameWindowActivate", activate);
    }

    /**
     * Three arguments in fixed order: the border rectangle, the UI window, then the frame flag.
     */
    public void resizeBorder(Rect border, IOleInPlaceUIWindow window, VariantBool frameWindow) {
        invokeMethod("resizeBorder", border, window, frameWindow);
    }

    public void translateAccelerator(Msg msg) {
        invokeMethod("translateAccelerator", msg);
    }
}
