package com.jniwrapper.win32.automation.types;

import com.jniwrapper.Int32;

/**
 * A dispatch identifier: the number of an automation member.
 */
public class DispID extends Int32 {
    public DispID() {
    }

    public DispID(int value) {
        super(value);
    }
}
