package com.jniwrapper.win32.ole;

/**
 * The site of an object that is activated in place.
 */
public interface IOleInPlaceSite extends IOleWindow {
}
