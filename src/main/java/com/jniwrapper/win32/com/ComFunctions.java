package com.jniwrapper.win32.com;

import com.jniwrapper.Pointer;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.WinFunctionCache;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.impl.IUnknownImpl;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.OleFunctions;

/**
 * The functions of oleaut32 that the COM and Automation classes call, and the COM functions of
 * ole32.
 */
public class ComFunctions extends WinFunctionCache {
    private static final ComFunctions INSTANCE = new ComFunctions();

    private ComFunctions() {
        super("oleaut32");
    }

    public static ComFunctions getInstance() {
        return INSTANCE;
    }

    /**
     * Creates an object of the class and gives result its interface of result's IID.
     *
     * @throws ComException REGDB_E_CLASSNOTREG for a class that is not registered
     */
    public static void coCreateInstance(CLSID clsid, IUnknownImpl outer, ClsCtx context, IUnknownImpl result) {
        HResult hResult = new HResult();
        OleFunctions.getInstance().getFunction("CoCreateInstance").invoke(hResult,
                clsid, outer, context, result.getIID(), new Pointer(result));
        ComException.checkResult(hResult);
    }

    /**
     * Returns the CLSID of the class that opens the file: for a compound file, its root CLSID.
     *
     * @throws ComException MK_E_INVALIDEXTENSION for a file that is no compound document
     */
    public static CLSID getClassFromFile(String fileName) {
        CLSID result = new CLSID();
        HResult hResult = new HResult();
        OleFunctions.getInstance().getFunction("GetClassFile").invoke(hResult, new BStr(fileName), new Pointer(result));
        ComException.checkResult(hResult);
        return result;
    }
}
