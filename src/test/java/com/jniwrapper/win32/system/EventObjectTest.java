/*
 * Tests named Win32 events through EventObject, polling each one with WaitForSingleObject and a
 * zero timeout. A result of 0 (WAIT_OBJECT_0) means signaled and 0x102 (WAIT_TIMEOUT) means not.
 * The tests expect an event to stay set until reset, two objects with one name to share one event,
 * and the event to disappear once every object on it is closed.
 */
package com.jniwrapper.win32.system;

import static org.junit.jupiter.api.Assertions.*;

import com.jniwrapper.Bool;
import com.jniwrapper.UInt32;
import org.junit.jupiter.api.Test;

class EventObjectTest {
    /**
     * A zero timeout makes the wait return at once, so this reads the state without blocking.
     */
    private static long poll(EventObject event) {
        UInt32 result = new UInt32();
        Kernel32.get("WaitForSingleObject").invoke(result, event, new UInt32(0));
        return result.getValue();
    }

    @Test
    void waitForGoesOnAfterNotify() throws InterruptedException {
        final EventObject event = new EventObject("wake");
        // The waiter is a daemon so that, if it hangs, it cannot keep the JVM running; 200 ms
        // alive shows waitFor blocks, and exit within 5 s shows notify frees it.
        Thread waiter = new Thread(event::waitFor);
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(200);
        assertTrue(waiter.isAlive());
        event.notifyEvent();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    @Test
    void staysSetUntilReset() {
        EventObject event = new EventObject("set");
        assertEquals(0x102, poll(event));
        event.notifyEvent();
        assertEquals(0, poll(event));
        // A second successful poll shows waiting does not clear the event; only reset does.
        assertEquals(0, poll(event));
        event.reset();
        assertEquals(0x102, poll(event));
    }

    @Test
    void oneNameIsOneEvent() {
        EventObject first = new EventObject("shared");
        // The same name opens the same event, so a set through one object and a reset through the
        // other are each seen by the other.
        EventObject second = new EventObject("shared");
        first.notifyEvent();
        assertEquals(0, poll(second));
        second.reset();
        assertEquals(0x102, poll(first));
    }

    @Test
    void close() {
        EventObject first = new EventObject("closed");
        EventObject second = new EventObject("closed");
        first.notifyEvent();
        first.close();
        Bool done = new Bool();
        Kernel32.get("SetEvent").invoke(done, first);
        // SetEvent gives FALSE on the closed handle, yet the second object still sees the event as
        // set.
        assertEquals(0, done.getValue());
        assertEquals(0, poll(second));
        second.close();
        // With both objects closed the named event is gone, so a fresh one with that name starts
        // unsignaled.
        assertEquals(0x102, poll(new EventObject("closed")));
    }
}
