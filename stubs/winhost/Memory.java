/*
 * Stand-in for the memory of a 32-bit Windows process: one flat, growing address space held in a
 * byte array. Blocks are handed out upward from 0x10000 and never reused; values are little-endian.
 * Touching the null page or anything past the last block throws instead of crashing the JVM.
 */
package winhost;

public final class Memory {
    private static final int BASE = 0x10000;
    private static byte[] bytes = new byte[BASE + 0x10000];
    private static long top = BASE;

    private Memory() {
    }

    /** Hands out a zero-filled block of at least one byte, aligned to 8. */
    public static synchronized long alloc(long size) {
        long address = top;
        top += (Math.max(size, 1) + 7) & ~7L;
        if (top > 0x7FFFFFF0L) {
            throw new OutOfMemoryError("simulated address space is full");
        }
        if (top > bytes.length) {
            byte[] grown = new byte[(int) Math.min(Math.max(top, (long) bytes.length * 2), 0x7FFFFFF0L)];
            System.arraycopy(bytes, 0, grown, 0, (int) address);
            bytes = grown;
        }
        return address;
    }

    private static int check(long address, long length) {
        if (address < BASE || address + length > top) {
            throw new IllegalStateException("access violation at 0x" + Long.toHexString(address));
        }
        return (int) address;
    }

    public static synchronized byte[] read(long address, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, check(address, length), result, 0, length);
        return result;
    }

    public static synchronized void write(long address, byte[] data) {
        System.arraycopy(data, 0, bytes, check(address, data.length), data.length);
    }

    public static synchronized void copy(long from, long to, int length) {
        System.arraycopy(bytes, check(from, length), bytes, check(to, length), length);
    }

    /** Reads an unsigned little-endian integer of 1 to 8 bytes. */
    public static synchronized long get(long address, int size) {
        int at = check(address, size);
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[at + i] & 0xFF);
        }
        return value;
    }

    public static synchronized void put(long address, int size, long value) {
        int at = check(address, size);
        for (int i = 0; i < size; i++) {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }
}
