package com.jniwrapper.win32.com.types;

import com.jniwrapper.Pointer;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.ole.OleFunctions;

/**
 * A class identifier.
 */
public class CLSID extends GUID {
    public CLSID() {
    }

    public CLSID(String clsid) {
        super(clsid);
    }

    /**
     * Looks the ProgID up in the registry.
     *
     * @throws ComException CO_E_CLASSSTRING for an unknown ProgID
     */
    public static CLSID createFromProgID(String progID) {
        CLSID result = new CLSID();
        HResult hResult = new HResult();
        OleFunctions.getInstance().getFunction("CLSIDFromProgID").invoke(hResult, new BStr(progID), new Pointer(result));
        ComException.checkResult(hResult);
        return result;
    }
}
