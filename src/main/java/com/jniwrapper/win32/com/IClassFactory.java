package com.jniwrapper.win32.com;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

/**
 * Creates instances of one COM class.
 */
public interface IClassFactory extends IUnknown {
    void createInstance(IUnknown outer, IID iid, IUnknownImpl result);
}
