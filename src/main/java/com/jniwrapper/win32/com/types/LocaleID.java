/*
 * An unsigned 32-bit locale identifier; LOCALE_USER_DEFAULT is one static instance that all
 * callers share.
 */
package com.jniwrapper.win32.com.types;

import com.jniwrapper.UInt32;

/**
 * A Windows locale identifier (LCID).
 */
public class LocaleID extends UInt32 {
    public static final LocaleID LOCALE_USER_DEFAULT = new LocaleID(0x400);

    public LocaleID() {
    }

    public LocaleID(long value) {
        super(value);
    }
}
