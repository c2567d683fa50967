/*
 * Calls Kernel32 exports through the wrapper and checks their results in memory. The helpers put
 * bytes into a fresh array and pass its address, or re-bind an 8-byte UInt8 view onto a returned
 * address, so writes through the view reach the native block. Tests cover export lookup by name,
 * switching Unicode mode, LocalAlloc kinds read through GlobalLock, lock counting on moveable
 * blocks, MultiByteToWideChar output and sizing, and lstrlen in both modes.
 */
package com.jniwrapper.win32.system;

import static com.jniwrapper.win32.system.Kernel32.MemoryAllocationAttributes.*;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.jupiter.api.Assertions.*;

import com.jniwrapper.*;
import com.jniwrapper.win32.Handle;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class Kernel32Test {
    /**
     * The address of the parameter's own memory, passed as a void*.
     */
    private static Pointer.Void at(Parameter array) {
        return new Pointer.Void(array.getAddress());
    }

    /**
     * Each int is stored as one UInt8, so the returned address points at exactly these bytes in
     * order.
     */
    private static Pointer.Void bytes(int... data) {
        PrimitiveArray array = new PrimitiveArray(UInt8.class, data.length);
        for (int i = 0; i < data.length; i++) {
            array.setElement(i, new UInt8(data[i]));
        }
        return at(array);
    }

    /**
     * The one-element array only fixes the element class; readArray then views 8 bytes at the
     * address without copying.
     */
    private static PrimitiveArray view(Pointer.Void address) {
        ExternalArrayPointer pointer = new ExternalArrayPointer(new PrimitiveArray(UInt8.class, 1));
        address.asTypedPointer(pointer);
        pointer.readArray(8);
        return (PrimitiveArray) pointer.getReferencedObject();
    }

    @Test
    void getGivesCallableExport() {
        Int length = new Int();
        // A StringBuilder name finds the export just as a String does; lstrlenA counts 3, without
        // the NUL.
        Kernel32.get(new StringBuilder("lstrlenA")).invoke(length, new AnsiString("abc"));
        assertEquals(3, length.getValue());
    }

    @Test
    void unicodeFollowsVersionUnlessChosen() {
        Kernel32.getInstance().setUnicode(false);
        assertFalse(Kernel32.getInstance().isUnicode());
        // Unicode mode is switched back on so later calls, such as lstrlen, run in the default
        // mode.
        Kernel32.getInstance().setUnicode(true);
        assertTrue(new VersionInfo().isNT());
    }

    @Test
    void localAllocAndFree() {
        // For each kind, a write through one lock must be seen through another; kinds that include
        // ZEROINIT must start zeroed, and LocalFree returns a null handle on success.
        for (Kernel32.MemoryAllocationAttributes kind : Arrays.asList(FIXED, ZEROINIT, MOVEABLE, LPTR, LHND)) {
            Handle block = Kernel32.localAlloc(8, kind);
            PrimitiveArray data = view(Kernel32.globalLock(block));
            if ((kind.getValue() & ZEROINIT.getValue()) != 0) {
                assertEquals(0, ((UInt8) data.getElement(7)).getValue());
            }
            data.setElement(7, new UInt8(9));
            assertEquals(9, ((UInt8) view(Kernel32.globalLock(block)).getElement(7)).getValue());
            assertTrue(Kernel32.localFree(block).isNull());
        }
    }

    @Test
    void moveableHandleIsNotTheAddressAndCountsLocks() {
        Handle block = Kernel32.localAlloc(4, LHND);
        // LHND is moveable, so the handle is not the locked address; after two locks, GlobalUnlock
        // returns true while one lock remains and false when the count reaches 0.
        assertNotEquals(block.getValue(), Kernel32.globalLock(block).getValue());
        Kernel32.globalLock(block);
        assertTrue(Kernel32.globalUnlock(block));
        assertFalse(Kernel32.globalUnlock(block));
    }

    @Test
    void multiByteToWideChar() {
        PrimitiveArray out = new PrimitiveArray(UInt16.class, 2);
        // Code page 65001 is UTF-8: C3 A9 is é and E2 82 AC is €, so 5 bytes give 2 UTF-16 units.
        assertEquals(2, Kernel32.multiByteToWideChar(65001, 0, bytes(0xC3, 0xA9, 0xE2, 0x82, 0xAC), 5, at(out), 2));
        assertArrayEquals("\u00e9\u20ac".getBytes(UTF_16LE), out.getBytes());
        out = new PrimitiveArray(UInt16.class, 2);
        // Code page 0 is the system ANSI code page; the test expects E9 to give é and 80 to give
        // €, as in windows-1252.
        assertEquals(2, Kernel32.multiByteToWideChar(0, 0, bytes(0xE9, 0x80), 2, at(out), 2));
        assertArrayEquals("\u00e9\u20ac".getBytes(UTF_16LE), out.getBytes());
    }

    @Test
    void multiByteToWideCharSizes() {
        Pointer.Void from = bytes(0xC3, 0xA9, 'a', 0);
        Pointer.Void out = at(new PrimitiveArray(UInt16.class, 3));
        // Length -1 reads up to the NUL and counts it, so é, a and NUL need 3 units; an output
        // size of 0 asks only for that count, and 2 is too small, giving 0.
        assertEquals(3, Kernel32.multiByteToWideChar(65001, 0, from, -1, new Pointer.Void(), 0));
        assertEquals(0, Kernel32.multiByteToWideChar(65001, 0, from, -1, out, 2));
        assertEquals(3, Kernel32.multiByteToWideChar(65001, 0, from, -1, out, 3));
    }

    @Test
    void lstrlenInBothModes() {
        // As UTF-16 these bytes are one character and a NUL, giving 1; as ANSI they are a, b and a
        // NUL, giving 2.
        Pointer.Void text = bytes('a', 'b', 0, 0);
        assertEquals(1, Kernel32.lstrlen(text));
        Kernel32.getInstance().setUnicode(false);
        assertEquals(2, Kernel32.lstrlen(text));
        Kernel32.getInstance().setUnicode(true);
    }
}
