/*
 * Stand-in for the native-call core: a value that is passed to native code as a pointer.
 */
package com.jniwrapper;

public interface PointerParameter {
    Pointer toPointer();
}
