/*
 * Keeps one lazily created single-thread executor in a static field. Both execute overloads go
 * through the synchronized get(), so tasks run one at a time in the order they were submitted.
 * shutdown() lets queued tasks finish but drops the reference, so the next execute builds a fresh
 * executor. Its tasks can then overlap whatever the old thread is still running.
 */
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one video-encode thread: tasks run in order; after shutdown() the next task starts a new thread.
 */
public final class SingleThreadExecutor {
    private static ExecutorService executor;

    private SingleThreadExecutor() {
    }

    private static synchronized ExecutorService get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        get().execute(runnable);
    }

    /** Runs the task on the thread and hands its result (null when it throws) to the callback. */
    public static void execute(final Callable<Object> task, final ResultCallback callback) {
        get().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // Any exception becomes a null result, so the callback sees a failed task the
                    // same as one that returned null. The callback runs on the executor thread.
                    result = task.call();
                } catch (Exception e) {
                    result = null;
                }
                callback.onResult(result);
            }
        });
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public interface ResultCallback {
        void onResult(Object result);
    }
}
