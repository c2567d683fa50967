package com.jniwrapper.win32.ole;

/**
 * An object active in place, which takes the container's keys and activation.
 */
public interface IOleInPlaceActiveObject extends IOleWindow {
}
