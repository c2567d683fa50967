/*
 * Holds one message's number and its two parameters, none of which can change. WindowProc builds
 * it from the callback words and hands the same instance to the listeners before and after the old
 * procedure.
 */
package com.jniwrapper.win32.ui;

/**
 * A message as a window procedure receives it.
 */
public class WindowMessage {
    private final int msg;
    private final long wParam;
    private final long lParam;

    public WindowMessage(int msg, long wParam, long lParam) {
        this.msg = msg;
        this.wParam = wParam;
        this.lParam = lParam;
    }

    public int getMsg() {
        return msg;
    }

    public long getWParam() {
        return wParam;
    }

    public long getLParam() {
        return lParam;
    }
}
