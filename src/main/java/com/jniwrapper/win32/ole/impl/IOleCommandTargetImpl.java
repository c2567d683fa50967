/*
 * Client wrapper whose only call, exec, forwards its five arguments through the inherited
 * invokeMethod under the name exec; getIID builds a fresh IID from INTERFACE_IDENTIFIER.
 */
package com.jniwrapper.win32.ole.impl;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.GUID;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.ole.IOleCommandTarget;
import com.jniwrapper.win32.ole.types.OleCmdExecOpt;

/**
 * Client wrapper of IOleCommandTarget: takes commands such as new, open, save and print.
 */
public class IOleCommandTargetImpl extends IUnknownImpl implements IOleCommandTarget {
    public static final String INTERFACE_IDENTIFIER = "{B722BCCB-4E68-101B-A2BC-00AA00404770}";

    public IOleCommandTargetImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /**
     * The name string, not the Java method name, is what invokeMethod receives, and the arguments
     * go in declaration order.
     */
    public void exec(GUID group, Int32 commandId, OleCmdExecOpt option, Variant in, Variant out) {
        invokeMethod("exec", group, commandId, option, in, out);
    }
}
