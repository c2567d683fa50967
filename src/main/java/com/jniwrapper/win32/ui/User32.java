/*
 * A lazily created singleton that caches user32 functions. Wnd, WindowProc and the tests look up
 * those functions by name through it.
 */
package com.jniwrapper.win32.ui;

import com.jniwrapper.win32.WinFunctionCache;

/**
 * The functions of user32: windows and messages.
 */
public class User32 extends WinFunctionCache {
    private static User32 instance;

    private User32() {
        super("user32");
    }

    public static synchronized User32 getInstance() {
        if (instance == null) {
            instance = new User32();
        }
        return instance;
    }
}
