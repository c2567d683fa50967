package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.com.IUnknown;

/**
 * Told of changes of an object's data, view, name and saved state.
 */
public interface IAdviseSink extends IUnknown {
}
