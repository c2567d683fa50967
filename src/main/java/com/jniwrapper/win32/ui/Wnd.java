/*
 * A window handle built from a raw value or from an AWT component's native peer. It posts messages
 * and reads its class name through user32 functions looked up by name.
 */
package com.jniwrapper.win32.ui;

import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.win32.Handle;

import java.awt.Component;
import java.nio.charset.Charset;

/**
 * A window handle (HWND).
 */
public class Wnd extends Handle {
    public Wnd() {
    }

    public Wnd(long value) {
        super(value);
    }

    /** The window of the component's native peer. */
    public Wnd(Component component) {
        this(WindowTools.getWindowHandle(component));
    }

    /** Posts the message to this window's queue and returns. */
    public void postMessage(int msg, int wParam, int lParam) {
        // Whether the post succeeded is discarded; the method returns without waiting for the
        // window to handle the message.
        User32.getInstance().getFunction("PostMessageA").invoke(new Bool(), this, new UInt(msg), new UInt32(wParam), new Int32(lParam));
    }

    public String getClassName() {
        PrimitiveArray buffer = new PrimitiveArray(UInt8.class, 256);
        Int length = new Int();
        // GetClassNameA writes at most the 256-byte buffer, terminator included, and returns the
        // count copied without the terminator. Only that many bytes become the string. A return of
        // zero gives an empty string.
        User32.getInstance().getFunction("GetClassNameA").invoke(length, this, buffer, new Int(buffer.getLength()));
        return new String(buffer.getBytes(), 0, (int) length.getValue(), Charset.forName("windows-1252"));
    }
}
