package com.jniwrapper.win32.ole;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.com.IUnknown;

/**
 * A COM object that has a window.
 */
public interface IOleWindow extends IUnknown {
    Int32 getWindow();
}
