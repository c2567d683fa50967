package com.jniwrapper.win32.ole;

/**
 * A window of the container in which an active object may put its tools.
 */
public interface IOleInPlaceUIWindow extends IOleWindow {
}
