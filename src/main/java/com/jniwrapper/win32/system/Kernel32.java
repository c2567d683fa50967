/*
 * Gives static, name-based access to kernel32 functions through one lazily created instance, and
 * wraps a few of them so callers pass and receive JNIWrapper values. Each wrapper looks the
 * function up by name on getInstance(), builds the result and argument parameters, invokes it and
 * unwraps the result. The instance also holds a Unicode flag that is set on first query from
 * whether VersionInfo reports NT, unless setUnicode set it earlier.
 */
package com.jniwrapper.win32.system;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.ULongInt;
import com.jniwrapper.util.EnumItem;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.WinFunctionCache;
import com.jniwrapper.win32.automation.types.VariantBool;

/**
 * <code>Kernel32</code> is container for Kernel32 API functions.
 *
 * This class uses {@link WinFunctionCache} for cache wrapper function objects
 * for access to Kernel32 functions.
 *
 * @see WinFunctionCache
 */
public class Kernel32 extends WinFunctionCache {
    /**
     * Flag values passed to LocalAlloc; the combined constants are bitwise ORs, e.g. LPTR = 0x0000
     * | 0x0040 = 0x0040 and LHND = 0x0002 | 0x0040 = 0x0042.
     */
    public static class MemoryAllocationAttributes extends EnumItem {
        public static final MemoryAllocationAttributes FIXED = new MemoryAllocationAttributes(0x0000);
        public static final MemoryAllocationAttributes MOVEABLE = new MemoryAllocationAttributes(0x0002);
        public static final MemoryAllocationAttributes ZEROINIT = new MemoryAllocationAttributes(0x0040);
        /**
         * This must stay below FIXED, MOVEABLE and ZEROINIT, because static fields initialize in
         * textual order and declaring it earlier would read those as null.
         */
        public static final MemoryAllocationAttributes LPTR = new MemoryAllocationAttributes(
                FIXED.getValue() | ZEROINIT.getValue());
        public static final MemoryAllocationAttributes LHND = new MemoryAllocationAttributes(
                MOVEABLE.getValue() | ZEROINIT.getValue());


        private MemoryAllocationAttributes(int value) {
            super(value);
        }
    }

    private final static String GLOBAL_LOCK = "GlobalLock";
    private final static String GLOBAL_UNLOCK = "GlobalUnlock";
    private final static String MULTI_BYTE_TO_WIDE_CHAR = "MultiByteToWideChar";
    private final static String LSTRLEN = "lstrlen";
    private final static String LOCAL_ALLOC = "LocalAlloc";
    private final static String LOCAL_FREE = "LocalFree";

    private boolean unicodeInitialized = false;

    private static Kernel32 instance;

    private Kernel32() {
        super("kernel32");
    }

    public boolean isUnicode() {
        // A value given to setUnicode wins, since that call marks the flag initialized and the OS
        // check is then skipped.
        if (!unicodeInitialized) {
            setUnicode(new VersionInfo().isNT());
            unicodeInitialized = true;
        }
        return super.isUnicode();
    }

    public void setUnicode(boolean unicode) {
        unicodeInitialized = true;
        super.setUnicode(unicode);
    }

    public static Kernel32 getInstance() {
        if (instance == null) {
            instance = new Kernel32();
        }

        return instance;
    }

    public static Function get(Object functionName) {
        // Takes any object whose toString gives the function name, such as a string or an enum
        // item.
        return getInstance().getFunction(functionName.toString());
    }

    public static Handle globalLock(Handle hMem) {
        Handle lockedMem = new Handle();
        // The result handle receives the pointer to the locked memory block.
        getInstance().getFunction(GLOBAL_LOCK).invoke(lockedMem, hMem);
        return lockedMem;
    }

    public static boolean globalUnlock(Handle hMem) {
        VariantBool vb = new VariantBool();
        getInstance().getFunction(GLOBAL_UNLOCK).invoke(vb, hMem);
        return vb.getBooleanValue();
    }

    public static int multiByteToWideChar(int codePage,
                                          int dwFlags,
                                          Pointer.Void mbStr, int mbLength,
                                          Pointer.Void wcStr, int wcLength) {
        Function multiByteToWideCharFunction = getInstance().getFunction(MULTI_BYTE_TO_WIDE_CHAR);
        Int result = new Int();
        // Returns the number of wide characters written, or the buffer size required when wcLength
        // is 0; a result of 0 signals failure.
        multiByteToWideCharFunction.invoke(result,
                new Parameter[]{
                        new UInt(codePage),
                        new UInt32(dwFlags),
                        mbStr,
                        new Int(mbLength),
                        wcStr,
                        new Int(wcLength)
                });
        return (int)result.getValue();
    }

    public static int lstrlen(Pointer.Void lpString) {
        Function lstrlenFunction = getInstance().getFunction(LSTRLEN);
        Int result = new Int();
        // The count is in characters and excludes the terminating null.
        lstrlenFunction.invoke(result, lpString);
        return (int)result.getValue();
    }

    public static Handle localAlloc(long sizeInBytes, MemoryAllocationAttributes attributes) {
        Function localAllocFunction = getInstance().getFunction(LOCAL_ALLOC);
        Handle result = new Handle();
        // The flags go first as an unsigned int, then the size, and the returned handle is zero
        // when the allocation fails.
        localAllocFunction.invoke(result,
                new Parameter[]{
                        new UInt(attributes.getValue()),
                        new ULongInt(sizeInBytes)
                });
        return result;
    }

    public static Handle localFree(Handle hMem) {
        Function localFreeFunction = getInstance().getFunction(LOCAL_FREE);
        Handle result = new Handle();
        // A zero result means the block was freed; on failure the call returns the handle that was
        // passed in.
        localFreeFunction.invoke(result, hMem);
        return result;
    }
}
