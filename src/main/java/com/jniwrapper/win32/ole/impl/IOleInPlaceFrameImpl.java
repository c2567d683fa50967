/*
 * Client wrapper for the container's frame: each call forwards to the inherited invokeMethod by
 * name, and getWindow casts its result to Int32 for IOleWindow.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.Rect;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleInPlaceActiveObject;
import com.jniwrapper.win32.ole.IOleInPlaceFrame;

/**
 * Client wrapper of IOleInPlaceFrame: the container's frame window.
 */
public class IOleInPlaceFrameImpl extends IUnknownImpl implements IOleInPlaceFrame {
    public static final String INTERFACE_IDENTIFIER = "{00000116-0000-0000-C000-000000000046}";

    public IOleInPlaceFrameImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * A result that is not Int32 throws ClassCastException.
     */
    public Int32 getWindow() {
        return (Int32) invokeMethod("getWindow");
    }

    /**
     * The active object and its name go through in that order; no check is made here on either.
     */
    public void setActiveObject(IOleInPlaceActiveObject activeObject, BStr name) {
        invokeMethod("setActiveObject", activeObject, name);
    }

    /** Gives the active object the border widths it asks for. */
    public void setBorderSpace(Rect widths) {
        invokeMethod("setBorderSpace", widths);
    }
}
