/*
 * Stand-in for the native-call core: a logger, on java.util.logging.
 */
package com.jniwrapper.util;

import java.util.logging.Level;

public class Logger {
    private final java.util.logging.Logger logger;

    private Logger(Class owner) {
        logger = java.util.logging.Logger.getLogger(owner.getName());
    }

    public static Logger getInstance(Class owner) {
        return new Logger(owner);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.SEVERE, message, error);
    }
}
