package com.jniwrapper.win32.ole.types;

import com.jniwrapper.UInt32;

/**
 * DVASPECT: which aspect of an object is drawn.
 */
public class DvAspect extends UInt32 {
    public DvAspect() {
    }

    public DvAspect(long value) {
        super(value);
    }
}
