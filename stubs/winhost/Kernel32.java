/*
 * Stand-in for kernel32.dll: local/global memory, code page conversion, string lengths,
 * manual-reset events shared by name, the version of an NT system and the thread id.
 */
package winhost;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class Kernel32 {
    private static final long LMEM_MOVEABLE = 0x0002;
    private static final long INFINITE = 0xFFFFFFFFL;
    private static final long WAIT_TIMEOUT = 0x102;
    private static final long WAIT_FAILED = 0xFFFFFFFFL;

    /** A moveable block: its address and lock count. */
    private static final class Block {
        final long address;
        int locks;

        Block(long address) {
            this.address = address;
        }
    }

    private static final class Event {
        final String name;
        boolean signalled;
        int handles;

        Event(String name) {
            this.name = name;
        }
    }

    /** Fixed blocks map their handle (the address) to null; moveable ones to their Block. */
    private static final Map<Long, Block> blocks = new HashMap<Long, Block>();
    private static final Map<Long, Event> events = new HashMap<Long, Event>();
    private static final Map<String, Event> namedEvents = new HashMap<String, Event>();
    private static long nextEventHandle = 4;

    private Kernel32() {
    }

    /** LocalAlloc(uFlags, uBytes). Memory hands out zero-filled blocks, so LMEM_ZEROINIT always holds. */
    public static synchronized long LocalAlloc(long[] args) {
        long address = Memory.alloc(args[1]);
        if ((args[0] & LMEM_MOVEABLE) == 0) {
            blocks.put(address, null);
            return address;
        }
        // As on Windows, the handle is a slot that holds the block's address.
        long handle = Memory.alloc(4);
        Memory.put(handle, 4, address);
        blocks.put(handle, new Block(address));
        return handle;
    }

    /** LocalFree(hMem): NULL on success, hMem when it is no block. */
    public static synchronized long LocalFree(long[] args) {
        if (!blocks.containsKey(args[0])) {
            return args[0];
        }
        blocks.remove(args[0]);
        return 0;
    }

    /** GlobalLock(hMem): the address of the block; a moveable block counts the lock. */
    public static synchronized long GlobalLock(long[] args) {
        if (!blocks.containsKey(args[0])) {
            return 0;
        }
        Block block = blocks.get(args[0]);
        if (block == null) {
            return args[0];
        }
        block.locks++;
        return block.address;
    }

    /** GlobalUnlock(hMem): TRUE while still locked, FALSE once unlocked. Fixed blocks: TRUE. */
    public static synchronized long GlobalUnlock(long[] args) {
        if (!blocks.containsKey(args[0])) {
            return 0;
        }
        Block block = blocks.get(args[0]);
        if (block == null) {
            return 1;
        }
        if (block.locks > 0) {
            block.locks--;
        }
        return block.locks > 0 ? 1 : 0;
    }

    /** MultiByteToWideChar(CodePage, dwFlags, lpMultiByteStr, cbMultiByte, lpWideCharStr, cchWideChar). */
    public static long MultiByteToWideChar(long[] args) {
        int page = (int) args[0];
        int length = (int) args[3];
        byte[] bytes = length == -1 ? Memory.read(args[2], strlen(args[2], 1) + 1) : Memory.read(args[2], length);
        String charset = page == 0 ? "windows-1252" : page == 65001 ? "UTF-8" : "Cp" + page;
        String text;
        try {
            text = new String(bytes, Charset.forName(charset));
        } catch (IllegalArgumentException e) {
            return 0; // an unknown or illegal code page, as Windows answers it
        }
        int room = (int) args[5];
        if (room == 0) {
            return text.length();
        }
        if (room < text.length()) {
            return 0;
        }
        Memory.write(args[4], text.getBytes(Charset.forName("UTF-16LE")));
        return text.length();
    }

    public static long lstrlenA(long[] args) {
        return strlen(args[0], 1);
    }

    public static long lstrlenW(long[] args) {
        return strlen(args[0], 2);
    }

    /** Counts the characters of the given size before the terminating zero. */
    private static int strlen(long address, int size) {
        int length = 0;
        while (Memory.get(address + (long) length * size, size) != 0) {
            length++;
        }
        return length;
    }

    /** CreateEventA(lpEventAttributes, bManualReset, bInitialState, lpName): events are manual-reset. */
    public static synchronized long CreateEventA(long[] args) {
        String name = args[3] == 0 ? null
                : new String(Memory.read(args[3], strlen(args[3], 1)), Charset.forName("windows-1252"));
        Event event = name == null ? null : namedEvents.get(name);
        if (event == null) {
            event = new Event(name);
            event.signalled = args[2] != 0;
            if (name != null) {
                namedEvents.put(name, event);
            }
        }
        event.handles++;
        long handle = nextEventHandle;
        nextEventHandle += 4;
        events.put(handle, event);
        return handle;
    }

    private static synchronized Event event(long handle) {
        return events.get(handle);
    }

    public static long SetEvent(long[] args) {
        return signal(event(args[0]), true);
    }

    public static long ResetEvent(long[] args) {
        return signal(event(args[0]), false);
    }

    private static long signal(Event event, boolean signalled) {
        if (event == null) {
            return 0;
        }
        synchronized (event) {
            event.signalled = signalled;
            event.notifyAll();
        }
        return 1;
    }

    /** WaitForSingleObject(hHandle, dwMilliseconds): WAIT_OBJECT_0 (0) when signalled, else WAIT_TIMEOUT. */
    public static long WaitForSingleObject(long[] args) {
        Event event = event(args[0]);
        if (event == null) {
            return WAIT_FAILED;
        }
        long deadline = System.currentTimeMillis() + args[1];
        synchronized (event) {
            while (!event.signalled) {
                long left = deadline - System.currentTimeMillis();
                if (args[1] != INFINITE && left <= 0) {
                    return WAIT_TIMEOUT;
                }
                try {
                    event.wait(args[1] == INFINITE ? 0 : left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return WAIT_FAILED;
                }
            }
        }
        return 0;
    }

    /** CloseHandle(hObject): the last handle of an event frees its name. */
    public static synchronized long CloseHandle(long[] args) {
        Event event = events.remove(args[0]);
        if (event == null) {
            return 0;
        }
        if (--event.handles == 0 && event.name != null) {
            namedEvents.remove(event.name);
        }
        return 1;
    }

    /** GetVersionExA(lpVersionInformation): Windows 8 (6.2.9200), VER_PLATFORM_WIN32_NT. */
    public static long GetVersionExA(long[] args) {
        long size = Memory.get(args[0], 4);
        if (size != 148 && size != 156) {
            return 0;
        }
        Memory.put(args[0] + 4, 4, 6);
        Memory.put(args[0] + 8, 4, 2);
        Memory.put(args[0] + 12, 4, 9200);
        Memory.put(args[0] + 16, 4, 2);
        return 1;
    }

    public static long GetCurrentThreadId(long[] args) {
        return Thread.currentThread().getId() & 0xFFFFFFFFL;
    }
}
