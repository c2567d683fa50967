package com.jniwrapper.win32.ui;

/**
 * Handles messages that reach a window procedure substituted by {@link WindowProc}.
 */
public interface WindowMessageListener {
    /** Whether to handle the message before the old procedure (before) or after it. */
    boolean canHandle(WindowMessage message, boolean before);

    int handle(WindowMessage message);
}
