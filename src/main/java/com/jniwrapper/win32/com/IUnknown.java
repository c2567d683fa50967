package com.jniwrapper.win32.com;

import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;

/**
 * The root COM interface: what is called through any interface reference.
 */
public interface IUnknown {
    /**
     * Gives result the object's interface of the given IID.
     *
     * @throws ComException E_NOINTERFACE when the object does not have it
     */
    void queryInterface(IID iid, IUnknownImpl result);

    void addRef();

    void release();

    boolean isNull();

    void setNull();
}
