package com.jniwrapper.win32.stg.types;

import com.jniwrapper.UInt32;

/**
 * STGM flags: the access and sharing mode of a storage.
 */
public class StgMode extends UInt32 {
    public StgMode(long value) {
        super(value);
    }
}
