package com.jniwrapper.win32.ui;

import com.jniwrapper.Callback;
import com.jniwrapper.Int;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Handle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A window procedure put in place of a window's own. Each message goes to the listeners that
 * handle it before the old procedure, then to the old procedure, then to those that handle it after.
 */
public class WindowProc extends Callback {
    private static final int GWL_WNDPROC = -4;

    private final Wnd wnd;
    private final Pointer.Void oldProc = new Pointer.Void();
    private final List<WindowMessageListener> listeners = new CopyOnWriteArrayList<WindowMessageListener>();

    public WindowProc(Wnd wnd) {
        this.wnd = wnd;
    }

    public void addMessageListener(WindowMessageListener listener) {
        listeners.add(listener);
    }

    /** Makes this the window's procedure, keeping the old one. */
    public void substitute() {
        User32.getInstance().getFunction("SetWindowLongA").invoke(oldProc, wnd, new Int(GWL_WNDPROC), this);
    }

    /** Puts the old procedure back. */
    public void restoreNative() {
        User32.getInstance().getFunction("SetWindowLongA").invoke(null, wnd, new Int(GWL_WNDPROC), oldProc);
    }

    /** (hWnd, msg, wParam, lParam): returns what the old procedure returns. */
    protected long callback(long[] words) {
        WindowMessage message = new WindowMessage((int) words[1], words[2], words[3]);
        notifyListeners(message, true);
        UInt32 result = new UInt32();
        User32.getInstance().getFunction("CallWindowProcA").invoke(result, oldProc, new Handle(words[0]), new UInt(words[1]), new UInt32(words[2]), new UInt32(words[3]));
        notifyListeners(message, false);
        return result.getValue();
    }

    private void notifyListeners(WindowMessage message, boolean before) {
        for (WindowMessageListener listener : listeners) {
            if (listener.canHandle(message, before)) {
                listener.handle(message);
            }
        }
    }
}
