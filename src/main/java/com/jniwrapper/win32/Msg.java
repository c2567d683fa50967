/*
 * Mirrors the Win32 MSG structure filled by GetMessage and passed to TranslateMessage and
 * DispatchMessage; only the message code is exposed.
 */
package com.jniwrapper.win32;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;

/**
 * The MSG structure: a message taken from a thread's message queue.
 */
public class Msg extends Structure {
    private Handle hwnd = new Handle();
    private UInt message = new UInt();
    private UInt32 wParam = new UInt32();
    private Int32 lParam = new Int32();
    private UInt32 time = new UInt32();
    private Int32 x = new Int32();
    private Int32 y = new Int32();

    public Msg() {
        // The order of this array is the memory layout, so it must match MSG field by field.
        init(new Parameter[]{hwnd, message, wParam, lParam, time, x, y});
    }

    public UInt getMessage() {
        // Returns the live field, not a copy, so its value changes each time the structure is
        // filled again.
        return message;
    }
}
