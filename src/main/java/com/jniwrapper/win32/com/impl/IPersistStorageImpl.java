package com.jniwrapper.win32.com.impl;

import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.stg.IStorage;

/**
 * Client wrapper of IPersistStorage: an object kept in a storage.
 */
public class IPersistStorageImpl extends IUnknownImpl {
    public static final String INTERFACE_IDENTIFIER = "{0000010A-0000-0000-C000-000000000046}";

    public IPersistStorageImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    /** Starts the object new in the given storage. */
    public void initNew(IStorage storage) {
        invokeMethod("initNew", storage);
    }

    /** Loads the object from the given storage. */
    public void load(IStorage storage) {
        invokeMethod("load", storage);
    }
}
