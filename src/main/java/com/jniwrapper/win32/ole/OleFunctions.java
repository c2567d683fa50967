package com.jniwrapper.win32.ole;

import com.jniwrapper.UInt32;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.WinFunctionCache;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.com.impl.IUnknownImpl;

/**
 * The functions of ole32.
 */
public class OleFunctions extends WinFunctionCache {
    private static OleFunctions instance;

    private OleFunctions() {
        super("ole32");
    }

    public static synchronized OleFunctions getInstance() {
        if (instance == null) {
            instance = new OleFunctions();
        }
        return instance;
    }

    /**
     * Puts the object into the running state.
     */
    public static void oleRun(IUnknownImpl object) {
        HResult hResult = new HResult();
        getInstance().getFunction("OleRun").invoke(hResult, object);
        ComException.checkResult(hResult);
    }

    /**
     * Locks the object in the running state, or unlocks it.
     */
    public static void oleLockRunning(IUnknownImpl object, VariantBool lock, VariantBool lastUnlockCloses) {
        HResult hResult = new HResult();
        getInstance().getFunction("OleLockRunning").invoke(hResult, object, lock, lastUnlockCloses);
        ComException.checkResult(hResult);
    }

    /**
     * Cuts the connections that others hold to the object.
     */
    public static void coDisconnectObject(IUnknownImpl object) {
        HResult hResult = new HResult();
        getInstance().getFunction("CoDisconnectObject").invoke(hResult, object, new UInt32());
        ComException.checkResult(hResult);
    }
}
