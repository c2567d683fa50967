package com.jniwrapper.win32.ole.types;

import com.jniwrapper.UInt32;

/**
 * OLECMDEXECOPT: whether a command asks the user.
 */
public class OleCmdExecOpt extends UInt32 {
    public OleCmdExecOpt() {
    }

    public OleCmdExecOpt(long value) {
        super(value);
    }
}
