package com.jniwrapper.win32.automation;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.HResult;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.com.server.IUnknownVTBL;
import com.jniwrapper.win32.ole.OleFunctions;
import com.jniwrapper.win32.system.Kernel32;
import com.jniwrapper.win32.ui.User32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The OLE message loop: one daemon thread, started on first use, that initializes OLE and then
 * takes the messages of its queue. Each message goes to every {@link ProcessMessageListener}
 * before it is translated and dispatched. Calls and actions handed to the loop run on its thread.
 */
public class OleMessageLoop {
    private static final int WM_NULL = 0;

    private static final Queue<Runnable> actions = new ConcurrentLinkedQueue<Runnable>();
    private static final List<ProcessMessageListener> listeners = new CopyOnWriteArrayList<ProcessMessageListener>();
    private static Thread thread;
    private static final UInt32 threadId = new UInt32();

    public interface ProcessMessageListener {
        void onMessage(Msg msg);
    }

    private OleMessageLoop() {
    }

    private static synchronized Thread getThread() {
        if (thread == null) {
            final CountDownLatch started = new CountDownLatch(1);
            thread = new Thread("OleMessageLoop") {
                public void run() {
                    Kernel32.getInstance().getFunction("GetCurrentThreadId").invoke(threadId);
                    OleFunctions.getInstance().getFunction("OleInitialize").invoke(new HResult(), new Pointer.Void());
                    started.countDown();
                    loop();
                }
            };
            thread.setDaemon(true);
            thread.start();
            await(started);
        }
        return thread;
    }

    private static void loop() {
        Function getMessage = User32.getInstance().getFunction("GetMessageA");
        Function translateMessage = User32.getInstance().getFunction("TranslateMessage");
        Function dispatchMessage = User32.getInstance().getFunction("DispatchMessageA");
        Msg msg = new Msg();
        Bool result = new Bool();
        while (true) {
            getMessage.invoke(result, msg, new Handle(), new UInt(), new UInt());
            Runnable action;
            while ((action = actions.poll()) != null) {
                try {
                    action.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            for (ProcessMessageListener listener : listeners) {
                listener.onMessage(msg);
            }
            translateMessage.invoke(null, msg);
            dispatchMessage.invoke(null, msg);
        }
    }

    private static void await(CountDownLatch latch) {
        boolean interrupted = false;
        while (latch.getCount() > 0) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void addMessageListener(ProcessMessageListener listener) {
        listeners.add(listener);
    }

    public static void removeMessageListener(ProcessMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues the action to run on the loop thread and returns.
     */
    public static void addAction(Runnable action) {
        addAction(action, false);
    }

    /**
     * Queues the action to run on the loop thread; with wait, returns once it has run (at once
     * when called on the loop thread).
     */
    public static void addAction(final Runnable action, boolean wait) {
        boolean onLoopThread = Thread.currentThread() == getThread();
        if (wait && onLoopThread) {
            action.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        actions.add(new Runnable() {
            public void run() {
                try {
                    action.run();
                } finally {
                    done.countDown();
                }
            }
        });
        User32.getInstance().getFunction("PostThreadMessageA").invoke(new Bool(), threadId, new UInt(WM_NULL), new UInt32(), new UInt32());
        if (wait) {
            await(done);
        }
    }

    /**
     * Runs target's public method of that name whose parameters fit the arguments (null: none) on
     * the loop thread, and returns its result. What the method throws is rethrown as it is.
     */
    public static Object invokeMethod(final Object target, String methodName, final Object[] args) {
        final Method method = IUnknownVTBL.findMethod(target.getClass(), methodName, args);
        if (method == null) {
            throw new IllegalArgumentException("No method " + methodName + " fits the arguments");
        }
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        addAction(new Runnable() {
            public void run() {
                try {
                    result[0] = method.invoke(target, args == null ? new Object[0] : args);
                } catch (InvocationTargetException e) {
                    failure[0] = e.getCause();
                } catch (IllegalAccessException e) {
                    failure[0] = new IllegalStateException(e);
                }
            }
        }, true);
        if (failure[0] != null) {
            throw IUnknownVTBL.rethrow(failure[0]);
        }
        return result[0];
    }
}
