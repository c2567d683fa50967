/*
 * Stand-in for the native-call core: a value whose native resource is freed automatically unless
 * told otherwise.
 */
package com.jniwrapper;

public interface AutoDeleteParameter {
    void setAutoDelete(boolean value);

    boolean isAutoDelete();
}
