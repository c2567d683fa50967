/*
 * StorageFunctions creates this wrapper empty and has ole32 fill it through a Pointer. getIID
 * supplies the interface identifier, and each IStorage method passes its arguments, in declared
 * order, to the inherited invokeMethod under its own name.
 */
package com.jniwrapper.win32.stg.impl;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.stg.IStorage;
import com.jniwrapper.win32.stg.types.StgCommit;

/**
 * Client wrapper of IStorage.
 */
public class IStorageImpl extends IUnknownImpl implements IStorage {
    public static final String INTERFACE_IDENTIFIER = "{0000000B-0000-0000-C000-000000000046}";

    public IStorageImpl() {
    }

    public IID getIID() {
        return IID.create(INTERFACE_IDENTIFIER);
    }

    public void copyTo(UInt32 ciidExclude, IID rgiidExclude, Pointer.Void snbExclude, IStorage destination) {
        invokeMethod("copyTo", ciidExclude, rgiidExclude, snbExclude, destination);
    }

    public void commit(StgCommit commitFlags) {
        invokeMethod("commit", commitFlags);
    }
}
