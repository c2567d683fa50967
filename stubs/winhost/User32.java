/*
 * Stand-in for Windows' user32: one message queue for the whole process, which thread and window
 * messages share, and a table of windows. Windows it did not make (the real handles of AWT peers)
 * are entered on first use, with the default procedure. Rectangles are kept as given.
 */
package winhost;

import com.jniwrapper.Callback;
import com.jniwrapper.Function;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class User32 {
    private static final int WM_SETFOCUS = 7;
    private static final int WM_QUIT = 0x12;
    private static final int GW_CHILD = 5;
    private static final int GWL_WNDPROC = -4;
    private static final long WS_VISIBLE = 0x10000000L;
    private static final Charset ANSI = Charset.forName("windows-1252");
    private static final BlockingQueue<long[]> queue = new LinkedBlockingQueue<long[]>();

    private static final Callback defaultProc = new Callback() {
        protected long callback(long[] words) {
            return DefWindowProcA(words);
        }
    };

    private static final class Window {
        long parent;
        String className = "AWT";
        long proc = defaultProc.getAddress();
        long[] rect = new long[4];
        boolean shown;
    }

    /** Handle to window, in the order they were entered. */
    private static final Map<Long, Window> windows = new LinkedHashMap<Long, Window>();
    private static long nextHandle = 0x40000000L;
    private static long focus;

    private User32() {
    }

    private static synchronized Window window(long hwnd) {
        Window window = windows.get(hwnd);
        if (window == null) {
            window = new Window();
            if (hwnd != 0) { // 0 (NULL) is no window: whatever a call does to it is not kept
                windows.put(hwnd, window);
            }
        }
        return window;
    }

    /** (idThread, msg, wParam, lParam): every thread message goes to the process's one queue. */
    public static long PostThreadMessageA(long[] args) {
        return post(0, args[1], args[2], args[3]);
    }

    /** (hWnd, msg, wParam, lParam). */
    public static long PostMessageA(long[] args) {
        return post(args[0], args[1], args[2], args[3]);
    }

    private static long post(long hwnd, long message, long wParam, long lParam) {
        queue.add(new long[]{hwnd, message, wParam, lParam});
        return 1;
    }

    /** (lpMsg, hWnd, min, max): waits for the next message and fills the MSG; 0 for WM_QUIT. */
    public static long GetMessageA(long[] args) {
        long[] message;
        try {
            message = queue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            Memory.put(args[0] + 4 * i, 4, message[i]);
        }
        Memory.put(args[0] + 16, 4, System.currentTimeMillis());
        return message[1] == WM_QUIT ? 0 : 1;
    }

    /** (lpMsg): no keyboard layout here, so no key message is translated into characters. */
    public static long TranslateMessage(long[] args) {
        return 0;
    }

    /** (lpMsg): calls the procedure of the message's window; a message for no window goes nowhere. */
    public static long DispatchMessageA(long[] args) {
        long hwnd = Memory.get(args[0], 4);
        if (hwnd == 0) {
            return 0;
        }
        return CallWindowProcA(new long[]{window(hwnd).proc, hwnd, Memory.get(args[0] + 4, 4), Memory.get(args[0] + 8, 4), Memory.get(args[0] + 12, 4)});
    }

    /** (lpPrevWndFunc, hWnd, msg, wParam, lParam). */
    public static long CallWindowProcA(long[] args) {
        return new Function(args[0]).call(new long[]{args[1], args[2], args[3], args[4]});
    }

    /** (hWnd, msg, wParam, lParam): the default procedure; it takes the focus on WM_SETFOCUS. */
    public static synchronized long DefWindowProcA(long[] args) {
        if (args[1] == WM_SETFOCUS) {
            focus = args[0];
        }
        return 0;
    }

    /** (hWnd, nIndex, dwNewLong): only GWL_WNDPROC, returning the old procedure. */
    public static synchronized long SetWindowLongA(long[] args) {
        Window window = window(args[0]);
        long old = 0;
        if ((int) args[1] == GWL_WNDPROC) {
            old = window.proc;
            window.proc = args[2];
        }
        return old;
    }

    /** (hWndChild, hWndNewParent): returns the old parent. */
    public static synchronized long SetParent(long[] args) {
        Window window = window(args[0]);
        long old = window.parent;
        window.parent = args[1];
        return old;
    }

    /** (hWnd). */
    public static synchronized long GetParent(long[] args) {
        return window(args[0]).parent;
    }

    /** (hWnd, uCmd): only GW_CHILD, the first child or 0. */
    public static synchronized long GetWindow(long[] args) {
        if (args[1] == GW_CHILD) {
            for (Map.Entry<Long, Window> entry : windows.entrySet()) {
                if (entry.getValue().parent == args[0]) {
                    return entry.getKey();
                }
            }
        }
        return 0;
    }

    /** (hWnd, lpClassName, nMaxCount): writes the name with its NUL, returns its length. */
    public static synchronized long GetClassNameA(long[] args) {
        byte[] name = window(args[0]).className.getBytes(ANSI);
        int length = (int) Math.min(name.length, args[2] - 1);
        byte[] text = new byte[length + 1];
        System.arraycopy(name, 0, text, 0, length);
        Memory.write(args[1], text);
        return length;
    }

    /** (hWnd): returns the window that had the focus. */
    public static synchronized long SetFocus(long[] args) {
        long old = focus;
        focus = args[0];
        return old;
    }

    public static synchronized long GetFocus(long[] args) {
        return focus;
    }

    /** (dwExStyle, lpClassName, lpWindowName, dwStyle, x, y, nWidth, nHeight, hWndParent, hMenu, hInstance, lpParam). */
    public static synchronized long CreateWindowExA(long[] args) {
        Window window = new Window();
        window.className = new String(Memory.read(args[1], (int) Kernel32.lstrlenA(new long[]{args[1]})), ANSI);
        window.parent = args[8];
        window.rect = new long[]{args[4], args[5], args[4] + args[6], args[5] + args[7]};
        window.shown = (args[3] & WS_VISIBLE) != 0;
        windows.put(nextHandle, window);
        return nextHandle++;
    }

    /** (hWnd). */
    public static synchronized long DestroyWindow(long[] args) {
        return windows.remove(args[0]) == null ? 0 : 1;
    }

    /** (hWnd, x, y, nWidth, nHeight, bRepaint). */
    public static synchronized long MoveWindow(long[] args) {
        window(args[0]).rect = new long[]{args[1], args[2], args[1] + args[3], args[2] + args[4]};
        return 1;
    }

    /** (hWnd, nCmdShow): SW_HIDE (0) hides, any other shows; returns whether it was shown. */
    public static synchronized long ShowWindow(long[] args) {
        Window window = window(args[0]);
        boolean was = window.shown;
        window.shown = args[1] != 0;
        return was ? 1 : 0;
    }

    /** (hWnd). */
    public static synchronized long IsWindowVisible(long[] args) {
        return window(args[0]).shown ? 1 : 0;
    }

    /** (hWnd, lpRect): the rectangle as last given, relative to the parent. */
    public static synchronized long GetWindowRect(long[] args) {
        long[] rect = window(args[0]).rect;
        for (int i = 0; i < 4; i++) {
            Memory.put(args[1] + 4 * i, 4, rect[i]);
        }
        return 1;
    }
}
