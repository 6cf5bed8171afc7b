package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared thread pools, and SimpleTask: work on a pool, its result on the main thread.
 * Pool threads are daemons, so they never keep a process alive.
 */
public class ThreadUtils {
    private static final String TAG = "ThreadUtils";

    private static final ThreadFactory DAEMON_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(DAEMON_FACTORY);
    private static final ExecutorService CPU_POOL =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1, DAEMON_FACTORY);

    /** For blocking work such as network and file transfers. */
    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    /** For short computing work. */
    public static ExecutorService getCpuPool() {
        return CPU_POOL;
    }

    public static <T> void executeByCpu(SimpleTask<T> task) {
        CPU_POOL.execute(task);
    }

    /**
     * doInBackground runs on the pool; its result goes to onSuccess on the main thread unless the
     * task was cancelled first. A failure in doInBackground is logged.
     */
    public abstract static class SimpleTask<T> implements Runnable {
        private volatile boolean canceled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public void cancel() {
            canceled = true;
        }

        @Override
        public void run() {
            if (canceled) {
                return;
            }
            try {
                final T result = doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            onSuccess(result);
                        }
                    }
                });
            } catch (Throwable t) {
                Log.e(TAG, "SimpleTask failed", t);
            }
        }
    }
}
