/*
 * Stand-in for the native-call core: a NUL-terminated ANSI string.
 */
package com.jniwrapper;

import java.nio.charset.Charset;

import winhost.Memory;

public class AnsiString extends Parameter {
    private final byte[] bytes;

    public AnsiString(String value) {
        bytes = value.getBytes(Charset.forName("windows-1252"));
        Memory.write(getAddress(), bytes);
    }

    public int getLength() {
        return bytes.length + 1;
    }

    protected int getAlignment() {
        return 1;
    }
}
