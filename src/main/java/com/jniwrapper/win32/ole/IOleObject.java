/*
 * Declares only setHostNames; IOleObjectImpl implements it and adds the other embedding calls.
 */
package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.automation.types.BStr;
import com.jniwrapper.win32.com.IUnknown;

/**
 * An embedded object.
 */
public interface IOleObject extends IUnknown {
    void setHostNames(BStr containerApp, BStr containerObject);
}
