/*
 * Stand-in for the native-call core: releases a native resource after its owner was
 * garbage-collected.
 */
package com.jniwrapper;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeResourceCollector {
    private static final NativeResourceCollector INSTANCE = new NativeResourceCollector();

    private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();
    private final Map<Reference<?>, NativeResource> resources = new ConcurrentHashMap<Reference<?>, NativeResource>();

    private NativeResourceCollector() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        resources.remove(queue.remove()).release();
                    } catch (Throwable e) {
                        // a resource that fails to release is dropped
                    }
                }
            }
        }, "NativeResourceCollector");
        thread.setDaemon(true);
        thread.start();
    }

    public static NativeResourceCollector getInstance() {
        return INSTANCE;
    }

    public void addNativeResource(Object owner, NativeResource resource) {
        resources.put(new PhantomReference<Object>(owner, queue), resource);
    }
}
