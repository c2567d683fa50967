package com.jniwrapper.win32.ole;

import com.jniwrapper.win32.com.IUnknown;

/**
 * Takes commands, such as new, open, save and print.
 */
public interface IOleCommandTarget extends IUnknown {
}
