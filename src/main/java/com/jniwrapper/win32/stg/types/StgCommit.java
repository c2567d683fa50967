package com.jniwrapper.win32.stg.types;

import com.jniwrapper.UInt32;

/**
 * STGC flags: how IStorage.commit makes changes permanent.
 */
public class StgCommit extends UInt32 {
    public StgCommit(long value) {
        super(value);
    }
}
