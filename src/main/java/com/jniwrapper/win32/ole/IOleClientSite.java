package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.com.IUnknown;

/**
 * The site of an embedded object in its container.
 */
public interface IOleClientSite extends IUnknown {
}
