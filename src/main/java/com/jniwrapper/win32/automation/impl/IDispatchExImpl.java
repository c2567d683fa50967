/*
 * Wraps an IDispatchEx interface pointer; each method forwards its own name and arguments through
 * IUnknownImpl.invokeMethod to the object behind the pointer.
 */
package com.jniwrapper.win32.automation.impl;

import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.automation.types.DispID;
import com.jniwrapper.win32.automation.types.DispParams;
import com.jniwrapper.win32.automation.types.ExcepInfo;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.impl.IServiceProviderImpl;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.com.types.LocaleID;

/**
 * Client wrapper of IDispatchEx: automation members that can be added by name.
 */
public class IDispatchExImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{A6EF9860-C720-11D0-9337-00A0C90DCAA9}";

    public IDispatchExImpl(IUnknown unknown) {
        // The superclass constructor asks the given object for the interface of getIID(), which
        // this class overrides to return the IDispatchEx IID; an object without that interface
        // throws a ComException.
        super(unknown);
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public DispID getDispID(BStr name, UInt32 grfdex) {
        // The forwarded call's return object is cast to DispID; grfdex is passed through
        // unchanged.
        return (DispID) invokeMethod("getDispID", name, grfdex);
    }

    public void invokeEx(DispID dispID, LocaleID lcid, UInt16 flags, DispParams dispParams, Variant result,
                         ExcepInfo excepInfo, IServiceProviderImpl caller) {
        // Nothing is returned here: result, excepInfo and caller are the caller's own objects,
        // handed to the call as they are.
        invokeMethod("invokeEx", dispID, lcid, flags, dispParams, result, excepInfo, caller);
    }

    public void invoke(DispID dispID, IID iid, LocaleID lcid, UInt16 flags, DispParams dispParams, Variant result,
                       ExcepInfo excepInfo, UInt argErr) {
        invokeMethod("invoke", dispID, iid, lcid, flags, dispParams, result, excepInfo, argErr);
    }
}
