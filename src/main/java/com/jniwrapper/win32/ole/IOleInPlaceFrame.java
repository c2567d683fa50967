package com.jniwrapper.win32.ole;

/**
 * The container's frame window.
 */
public interface IOleInPlaceFrame extends IOleInPlaceUIWindow {
}
