/*
 * Wraps a named Win32 manual-reset event created through Kernel32. The constructor fills this
 * handle with the event, notifyEvent signals it, waitFor blocks until it is signaled, reset clears
 * it, and close releases the handle.
 */
package com.jniwrapper.win32.system;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Handle;

public class EventObject extends Handle {
    private final static String CREATE_EVENT_FUNCTION = "CreateEventA";
    private final static String RESET_EVENT_FUNCTION = "ResetEvent";
    private final static String SET_EVENT_FUNCTION = "SetEvent";
    private final static String WAIT_FOR_SINGLE_OBJECT_FUNCTION = "WaitForSingleObject";
    private final static String CLOSE_HANDLE_FUNCTION = "CloseHandle";
    private final static int INFINITE_TIMEOUT = -1;

    public EventObject(String name) {
        // The event starts unsignaled. Because it is manual-reset, it stays signaled after
        // notifyEvent, releasing every waiter, until reset is called.
        Kernel32.getInstance().getFunction(CREATE_EVENT_FUNCTION).invoke(
                this /* result */,
                new Handle() /* security attributes */,
                new Bool(true) /* manual-reset event */,
                new Bool(false) /* initialState of event */,
                new AnsiString(name));
    }

    public void waitFor() {
        // INFINITE_TIMEOUT passed as an unsigned 32-bit value makes the wait unbounded, and the
        // wait result is discarded.
        Kernel32.getInstance().getFunction(WAIT_FOR_SINGLE_OBJECT_FUNCTION).invoke(
                new UInt32() /* result */,
                this,
                new UInt32(INFINITE_TIMEOUT) /* timeout */);
    }

    public void reset() {
        Kernel32.getInstance().getFunction(RESET_EVENT_FUNCTION).invoke(null, this);
    }

    public void notifyEvent() {
        Kernel32.getInstance().getFunction(SET_EVENT_FUNCTION).invoke(null, this);
    }

    public void close() {
        Kernel32.getInstance().getFunction(CLOSE_HANDLE_FUNCTION).invoke(
                new Bool() /* result */,
                this);
    }
}
