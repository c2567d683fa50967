/*
 * Tests OleMessageLoop's thread, which is named OleMessageLoop. invokeMethod runs a named method
 * of the target on that thread, including a nested call made from the thread itself, and rethrows
 * a ComException with its HRESULT. addAction runs work with or without waiting, and message
 * listeners see messages posted to that thread's queue.
 */
package com.jniwrapper.win32.automation;

import com.jniwrapper.Bool;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.com.ComException;
import com.jniwrapper.win32.system.Kernel32;
import com.jniwrapper.win32.ui.User32;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OleMessageLoopTest {
    public static class Target {
        public String threadName(String prefix) {
            return prefix + Thread.currentThread().getName();
        }

        public void fail() {
            throw new ComException(0x80004005);
        }

        public String nested() {
            // Runs on the loop thread, so this call must not wait for the loop.
            return (String) OleMessageLoop.invokeMethod(this, "threadName", new Object[]{"nested "});
        }
    }

    @Test
    void invokeMethodRunsOnTheLoopThread() {
        assertEquals("on OleMessageLoop", OleMessageLoop.invokeMethod(new Target(), "threadName", new Object[]{"on "}));
        assertEquals("nested OleMessageLoop", OleMessageLoop.invokeMethod(new Target(), "nested", null));
        ComException e = assertThrows(ComException.class, () -> OleMessageLoop.invokeMethod(new Target(), "fail", null));
        // The exception thrown on the loop thread reaches the caller unchanged, so its HRESULT
        // survives.
        assertEquals(0x80004005, e.getHResult());
    }

    @Test
    void actionsRunWithAndWithoutWaiting() throws InterruptedException {
        String[] ranOn = new String[1];
        // With true, addAction returns only after the action has run, so ranOn can be read right
        // away.
        OleMessageLoop.addAction(() -> ranOn[0] = Thread.currentThread().getName(), true);
        assertEquals("OleMessageLoop", ranOn[0]);

        CountDownLatch ran = new CountDownLatch(1);
        // Without the flag addAction does not wait, so the latch is what shows that the action
        // ran.
        OleMessageLoop.addAction(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    void listenersSeePostedMessages() throws InterruptedException {
        CountDownLatch seen = new CountDownLatch(1);
        OleMessageLoop.ProcessMessageListener listener = msg -> {
            if (msg.getMessage().getValue() == 0x8001) {
                seen.countDown();
            }
        };
        OleMessageLoop.addMessageListener(listener);
        // The action looks up the loop thread's own id while running on it. It then posts the
        // message to that thread's queue, where the registered listener sees it.
        OleMessageLoop.addAction(() -> {
            UInt32 loopThread = new UInt32();
            Kernel32.getInstance().getFunction("GetCurrentThreadId").invoke(loopThread);
            User32.getInstance().getFunction("PostThreadMessageA").invoke(new Bool(), loopThread, new UInt(0x8001), new UInt32(), new UInt32());
        });
        assertTrue(seen.await(5, TimeUnit.SECONDS));
        // Removing the listener keeps it from seeing messages in later tests.
        OleMessageLoop.removeMessageListener(listener);
    }
}
