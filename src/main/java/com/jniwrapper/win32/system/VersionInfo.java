/*
 * Reads the running Windows version once, in the constructor. The constructor registers the
 * layout, sets the size member and lets GetVersionExA fill the structure; isNT then compares the
 * stored platform id.
 */
package com.jniwrapper.win32.system;

import com.jniwrapper.Bool;
import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;

/**
 * The version of the running Windows, read with GetVersionExA into an OSVERSIONINFOA.
 */
public class VersionInfo extends Structure {
    private static final long VER_PLATFORM_WIN32_NT = 2;

    private final UInt32 osVersionInfoSize = new UInt32();
    private final UInt32 platformId = new UInt32();

    public VersionInfo() {
        // Only the size and platform id are kept as fields because they are the only members read.
        // The other words and the 128-byte array are there to give the structure its native size.
        init(new Parameter[] {
                osVersionInfoSize,
                new UInt32() /* dwMajorVersion */,
                new UInt32() /* dwMinorVersion */,
                new UInt32() /* dwBuildNumber */,
                platformId,
                new PrimitiveArray(UInt8.class, 128) /* szCSDVersion */});
        // This must follow init, because the length is known only once the layout is registered.
        // Five four-byte words plus 128 bytes give 148.
        osVersionInfoSize.setValue(getLength());
        // The Bool result is discarded, so if the call fails the fields keep what they held before
        // it.
        Kernel32.getInstance().getFunction("GetVersionExA").invoke(new Bool(), this);
    }

    public boolean isNT() {
        return platformId.getValue() == VER_PLATFORM_WIN32_NT;
    }
}
