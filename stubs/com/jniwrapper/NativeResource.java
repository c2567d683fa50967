/*
 * Stand-in for the native-call core: a native resource to release.
 */
package com.jniwrapper;

public interface NativeResource {
    void release() throws Throwable;
}
