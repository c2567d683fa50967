package com.jniwrapper.win32.stg;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.IUnknown;
import com.jniwrapper.win32.com.types.IID;
import com.jniwrapper.win32.stg.types.StgCommit;

/**
 * A structured storage: the storages and streams of a compound file.
 */
public interface IStorage extends IUnknown {
    /**
     * Copies this storage's elements and CLSID into the destination, except the excluded
     * interfaces (rgiidExclude) and elements (snbExclude, an SNB).
     */
    void copyTo(UInt32 ciidExclude, IID rgiidExclude, Pointer.Void snbExclude, IStorage destination);

    /** Makes the changes of a transacted storage permanent. */
    void commit(StgCommit commitFlags);
}
