package com.jniwrapper.win32.com.impl;

import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.server.IUnknownServer;
import com.jniwrapper.win32.com.types.IID;

/**
 * Client wrapper of an IUnknown interface pointer. Subclasses wrap other interfaces: they name
 * their IID and forward their methods to the object behind the pointer.
 */
public class IUnknownImpl extends Pointer.Void implements IUnknown, AutoDeleteParameter {
    public static final String INTERFACE_IDENTIFIER = "{00000000-0000-0000-C000-000000000046}";

    private boolean autoDelete = true;

    public IUnknownImpl() {
    }

    /**
     * Wraps the interface of this wrapper's IID that the given object has.
     */
    public IUnknownImpl(IUnknown unknown) {
        unknown.queryInterface(getIID(), this);
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public void setAutoDelete(boolean value) {
        autoDelete = value;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public void queryInterface(IID iid, IUnknownImpl result) {
        invokeMethod("queryInterface", iid, result);
    }

    public void queryInterface(IUnknownImpl result) {
        queryInterface(result.getIID(), result);
    }

    public void addRef() {
        invokeMethod("addRef");
    }

    public void release() {
        invokeMethod("release");
    }

    /**
     * Calls the method of this interface on the object behind the pointer; its out-value is the
     * result.
     */
    protected Object invokeMethod(String name, Object... args) {
        return IUnknownServer.call(getValue(), name, args);
    }
}
