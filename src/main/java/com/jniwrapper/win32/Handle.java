package com.jniwrapper.win32;

import com.jniwrapper.Pointer;

/**
 * A Win32 handle: an opaque pointer-sized value, passed and returned as one word.
 */
public class Handle extends Pointer.Void {
    public Handle() {
    }

    public Handle(long value) {
        super(value);
    }
}
