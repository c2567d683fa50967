package com.jniwrapper.win32.stg;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.ole.OleFunctions;
import com.jniwrapper.win32.stg.impl.IStorageImpl;
import com.jniwrapper.win32.stg.types.StgMode;

/**
 * The structured storage functions of ole32.
 */
public class StorageFunctions {
    private StorageFunctions() {
    }

    /**
     * Creates a compound file storage; a null name makes a temporary one.
     *
     * @throws ComException when ole32 reports a failure
     */
    public static IStorage stgCreateDocfile(String name, StgMode mode, Int32 reserved) {
        IStorageImpl result = new IStorageImpl();
        HResult hResult = new HResult();
        OleFunctions.getInstance().getFunction("StgCreateDocfile").invoke(hResult, fileName(name), mode, reserved, new Pointer(result));
        ComException.checkResult(hResult);
        return result;
    }

    /**
     * Opens the root storage of a compound file.
     *
     * @throws ComException STG_E_FILEALREADYEXISTS for a file that is no compound file
     */
    public static IStorage stgOpenStorage(String name, IStorage priority, StgMode mode, Pointer.Void snbExclude) {
        IStorageImpl result = new IStorageImpl();
        HResult hResult = new HResult();
        OleFunctions.getInstance().getFunction("StgOpenStorage").invoke(hResult, fileName(name), (Parameter) priority, mode,
                snbExclude, new Int32(0), new Pointer(result));
        ComException.checkResult(hResult);
        return result;
    }

    /** The name as a wide string (a BSTR points at NUL-terminated UTF-16), or a null word. */
    private static Parameter fileName(String name) {
        return name == null ? new Pointer.Void() : new BStr(name);
    }
}
