package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.com.IUnknown;

/**
 * The container of embedded objects.
 */
public interface IOleContainer extends IUnknown {
}
