package com.jniwrapper.win32.ui;

import com.sun.jna.Native;

import java.awt.Component;

/**
 * Window helpers for AWT components.
 */
public class WindowTools {
    private WindowTools() {
    }

    /** The native window handle of the component's peer; the component must be displayable. */
    public static long getWindowHandle(Component component) {
        return Native.getComponentID(component);
    }
}
