/*
 * Exercises the SafeArray wrapper end to end: arrays are built from a length, a pair of bounds,
 * SafeArrayBound values or per-dimension lengths, then read back through their bounds, var type,
 * bytes and elements. Indices are counted from each dimension's lower bound, and elements are laid
 * out with dimension 1 varying fastest. Further tests cover rejected indices and value classes,
 * lock counting when a second wrapper views the same native array, and clones that keep their own
 * storage.
 */
package com.jniwrapper.win32.automation.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jniwrapper.Int;
import com.jniwrapper.Int16;
import com.jniwrapper.Int32;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt8;
import com.jniwrapper.win32.automation.types.SafeArray.SafeArrayAttributes;
import org.junit.jupiter.api.Test;

class SafeArrayTest {
    /**
     * Checks one dimension's bounds and count together; the count must be upper − lower + 1, so
     * bounds 5..6 give 2.
     */
    private static void assertBounds(SafeArray array, int dimension, int lower, int upper) {
        assertEquals(lower, array.getLowerBound(dimension));
        assertEquals(upper, array.getUpperBound(dimension));
        assertEquals(upper - lower + 1, array.getCount(dimension));
    }

    /**
     * Reads a one-index element as a 32-bit value; the cast fails unless the element class is
     * Int32.
     */
    private static long value(SafeArray array, int index) {
        return ((Int32) array.get(index)).getValue();
    }

    @Test
    void constructorsMakeArraysOfTheGivenBounds() {
        // A single length gives zero-based bounds, so 3 means 0..2.
        SafeArray byLength = new SafeArray(3, Int32.class);
        assertEquals(1, byLength.getDims());
        assertEquals(3, byLength.getCount());
        assertBounds(byLength, 1, 0, 2);
        // Two ints are the inclusive lower and upper bounds: -1..2, a count of 4.
        assertBounds(new SafeArray(-1, 2, Int16.class), 1, -1, 2);
        // SafeArrayBound takes the element count first and the lower bound second: (2, 5) spans
        // 5..6.
        assertBounds(new SafeArray(new SafeArrayBound(2, 5), UInt8.class), 1, 5, 6);
        // Bounds map to dimensions in array order: (2) is 0..1 and (3, 1) is 1..3.
        SafeArray byBounds = new SafeArray(new SafeArrayBound[] {new SafeArrayBound(2), new SafeArrayBound(3, 1)},
                VariantBool.class);
        assertEquals(2, byBounds.getDims());
        assertBounds(byBounds, 1, 0, 1);
        assertBounds(byBounds, 2, 1, 3);
        SafeArray byLengths = new SafeArray(new int[] {4, 2}, Int32.class);
        assertBounds(byLengths, 1, 0, 3);
        assertBounds(byLengths, 2, 0, 1);
    }

    @Test
    void varTypeAndFeaturesFollowTheElementClass() {
        SafeArray strings = new SafeArray(2, BStr.class);
        // 8 and 2 are the Automation VARTYPE codes VT_BSTR and VT_I2.
        assertEquals(8, strings.getVarType());
        // The mask holds both flags, so the features must include both the BSTR and HAVEVARTYPE
        // bits.
        assertTrue(strings.getFeatures().contains(SafeArrayAttributes.BSTR | SafeArrayAttributes.HAVEVARTYPE));
        assertEquals(2, new SafeArray(Int16.class).getVarType());
    }

    @Test
    void byteConstructorsHoldTheBytes() {
        SafeArray bytes = new SafeArray(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, bytes.getBytes());
        assertEquals(2, ((UInt8) bytes.get(1)).getValue());
        // In the 2×2 block, index {1, 0} is offset 1 + 0×2 = 1, which holds 2, not 3.
        SafeArray square = new SafeArray(new SafeArrayBound[] {new SafeArrayBound(2), new SafeArrayBound(2)},
                new byte[] {1, 2, 3, 4});
        // dimension 1 varies fastest
        assertEquals(2, ((UInt8) square.get(new int[] {1, 0})).getValue());
    }

    @Test
    void getAndSetByIndexFromTheLowerBound() {
        // Bounds 5..7 give 3 Int32 slots, 12 bytes; index 5 is byte 0 and index 7 is byte 8, both
        // written little-endian.
        SafeArray array = new SafeArray(5, 7, Int32.class);
        array.set(5, new Int32(50));
        array.set(7, new Int32(70));
        assertEquals(70, value(array, 7));
        assertArrayEquals(new byte[] {50, 0, 0, 0, 0, 0, 0, 0, 70, 0, 0, 0}, array.getBytes());
        // Count 2 from lower bound -2 spans -2..-1, so -1 is the second slot of an 8-byte block.
        SafeArray negative = new SafeArray(new SafeArrayBound(2, -2), Int32.class);
        negative.set(-1, new Int32(-5));
        assertEquals(-5, value(negative, -1));
        assertEquals(8, negative.getBytes().length);
    }

    @Test
    void getAndSetByIndicesInSeveralDimensions() {
        // Index {2, 1} is slot (2−1) + 1×2 = 3, that is byte 3×4 = 12, where 21 appears.
        SafeArray array = new SafeArray(new SafeArrayBound[] {new SafeArrayBound(2, 1), new SafeArrayBound(3)},
                Int32.class);
        array.set(new int[] {2, 1}, new Int32(21));
        assertEquals(21, ((Int32) array.get(new int[] {2, 1})).getValue());
        assertEquals(21, array.getBytes()[12]);
        SafeArray names = new SafeArray(new int[] {1, 2}, BStr.class);
        names.set(new int[] {0, 1}, new BStr("b"));
        assertEquals("b", ((BStr) names.get(new int[] {0, 1})).getValue());
    }

    @Test
    void getBytesHoldsNoneWhenAnyDimensionIsEmpty() {
        // One dimension of length 0 makes the element count 0×3 = 0, so there are no bytes.
        assertEquals(0, new SafeArray(new int[] {0, 3}, Int32.class).getBytes().length);
    }

    @Test
    void badIndexOrValueClassIsRejected() {
        // Each dimension accepts only 0 and 1, so 2 and -1 fail in both the single-index and
        // index-array forms.
        SafeArray array = new SafeArray(new int[] {2, 2}, Int32.class);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> array.get(2));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> array.set(-1, new Int32(1)));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> array.get(new int[] {0, 2}));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> array.set(new int[] {2, 0}, new Int32(1)));
        // A value whose class is not the element class is refused, even a 4-byte Int for Int32
        // elements.
        assertThrows(IllegalArgumentException.class, () -> array.set(0, new Int16(1)));
        assertThrows(IllegalArgumentException.class, () -> array.set(new int[] {0, 0}, new Int(1)));
    }

    @Test
    void releaseUnlocksAndDestroysOnLastLock() {
        SafeArray array = new SafeArray(2, Int32.class);
        assertEquals(1, array.getLocks());
        // wrapping the native array takes a second lock
        SafeArray view = new SafeArray(new Pointer.Void(array.toPointer().getValue()));
        assertEquals(2, array.getLocks());
        // The test expects a second release on the same wrapper to leave the count at 1, so each
        // wrapper gives up only its own lock.
        array.release();
        array.release();
        assertEquals(1, array.getLocks());
        assertEquals(1, array.getDims());
        // The view holds the last lock, so its release destroys the array.
        view.release();
        // destroyed: the freed descriptor is cleared
        assertEquals(0, array.getDims());
    }

    @Test
    void cloneCopiesTheElements() {
        // With 2-byte elements, {1, 1} is slot 3, bytes 6–7, where 11 appears little-endian.
        SafeArray array = new SafeArray(new int[] {2, 2}, Int16.class);
        array.set(new int[] {1, 1}, new Int16(11));
        SafeArray copy = (SafeArray) array.clone();
        // The original changes after cloning, so the copy can still show 11 only if it has storage
        // of its own.
        array.set(new int[] {1, 1}, new Int16(3));
        assertEquals(2, copy.getDims());
        assertBounds(copy, 2, 0, 1);
        assertEquals(11, ((Int16) copy.get(new int[] {1, 1})).getValue());
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 11, 0}, copy.getBytes());
    }
}
