package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on a shared thread pool and hands results back to the main
 * looper.
 */
public final class TaskExecutor {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskExecutor-" + THREAD_COUNT.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    /** One thread, for work whose steps must take effect in the order they were handed over. */
    private static final ExecutorService IN_ORDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskExecutor-in-order");
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    /**
     * Runs the runnable on a background thread.
     */
    public static void execute(Runnable background) {
        EXECUTOR.execute(background);
    }

    /**
     * Runs background on a background thread, then foreground on the main thread.
     */
    public static void execute(final Runnable background, final Runnable foreground) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                background.run();
                MAIN_HANDLER.post(foreground);
            }
        });
    }

    /**
     * Runs the task's background step on a background thread and hands its result to the
     * foreground step on the main thread.
     */
    public static <P, R> void execute(final Task<P, R> task) {
        execute(EXECUTOR, task);
    }

    /**
     * As {@link #execute(Runnable)}, one at a time in the order handed over, after the ones handed over before.
     */
    public static void executeInOrder(Runnable background) {
        IN_ORDER.execute(background);
    }

    /**
     * As {@link #execute(Task)}, the background steps one at a time in the order handed over.
     */
    public static <P, R> void executeInOrder(final Task<P, R> task) {
        execute(IN_ORDER, task);
    }

    private static <P, R> void execute(ExecutorService executor, final Task<P, R> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final R result = task.onDoInBackground(task.param);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });
            }
        });
    }

    /**
     * A unit of work with a background step that takes the parameter given at construction and
     * a foreground step that takes the background step's result.
     *
     * @param <P> parameter of the background step
     * @param <R> result of the background step
     */
    public abstract static class Task<P, R> {

        private final P param;

        public Task(P param) {
            this.param = param;
        }

        /**
         * Runs on a background thread.
         */
        protected abstract R onDoInBackground(P param);

        /**
         * Runs on the main thread with the result of {@link #onDoInBackground}.
         */
        protected abstract void onPostExecuteForeground(R result);
    }
}
