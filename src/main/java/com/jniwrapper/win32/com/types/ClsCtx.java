package com.jniwrapper.win32.com.types;

import com.jniwrapper.UInt32;

/**
 * CLSCTX flags: the contexts in which a class object may run.
 */
public class ClsCtx extends UInt32 {
    public ClsCtx() {
    }

    public ClsCtx(long value) {
        super(value);
    }
}
