package com.jniwrapper.win32.com;

import com.jniwrapper.win32.HResult;

/**
 * A failed COM call, with its HRESULT.
 */
public class ComException extends RuntimeException {
    private final int hresult;

    public ComException(int hresult) {
        super("COM error 0x" + Integer.toHexString(hresult));
        this.hresult = hresult;
    }

    public int getHResult() {
        return hresult;
    }

    /** Throws a ComException when the HRESULT reports a failure. */
    public static void checkResult(HResult hResult) {
        if (hResult.getValue() < 0) {
            throw new ComException((int) hResult.getValue());
        }
    }
}
