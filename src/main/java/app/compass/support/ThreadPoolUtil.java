/*
 * Runs background work on one lazily created single-thread executor owned by a singleton, so
 * submitted tasks run one at a time in submission order. execute wraps a TaskCallback in a
 * CallbackRunnable, which runs call on the pool thread and then posts onResult with the returned
 * value to the main thread. executeRunnable submits a plain Runnable. A rejected submission is
 * logged and the task is dropped.
 */
package app.compass.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolUtil {
    private ExecutorService executor;

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // One core thread with an unbounded queue means extra tasks wait in the queue rather
            // than starting new threads, and the core thread stays alive while idle.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }

        return executor;
    }

    public void execute(TaskCallback callback) {
        CallbackRunnable runnable = new CallbackRunnable(callback);
        try {
            getExecutor().execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.error("ThreadPoolUtil", "ThreadPoolUtils rejectedExecutionException\uff1a" + e.toString());
        }
    }

    public void executeRunnable(Runnable runnable) {
        try {
            getExecutor().execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.error("ThreadPoolUtil", "ThreadPoolUtils rejectedExecutionException\uff1a" + e.toString());
        }
    }

    public abstract static class TaskCallback {
        protected abstract Object call();

        protected abstract void onResult(Object result);
    }

    // Runs the callback's work in the pool and delivers its result on the main thread
    public static class CallbackRunnable implements Runnable {
        private TaskCallback callback;
        private Handler handler;
        private WeakReference activityRef;

        public CallbackRunnable(TaskCallback callback) {
            this.callback = callback;
            // The Handler is bound to the main looper, so a CallbackRunnable built on any thread
            // still delivers its result on the main thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        private void notifyResult(Object result) {
            if (callback != null) {
                callback.onResult(result);
            }

        }

        private void postToUi(Runnable runnable) {
            Activity activity;
            if (activityRef == null) {
                activity = null;
            } else {
                activity = (Activity) activityRef.get();
            }

            // If activityRef holds no live activity, delivery falls back to the main-looper
            // handler.
            if (activity != null) {
                activity.runOnUiThread(runnable);
            } else {
                if (handler != null) {
                    handler.post(runnable);
                }

            }
        }

        @Override
        public void run() {
            Object result = null;
            if (callback != null) {
                try {
                    result = callback.call();
                } catch (Exception e) {
                    Logger.error("ThreadPoolUtil", "ThreadPoolUtils CallableWrapper Exception\uff1a " + e.toString());
                }

            }

            Object finalResult = result;
            // The local copy is needed because a lambda can capture only an effectively final
            // variable.
            this.postToUi(() -> notifyResult(finalResult));
        }


    }

    private abstract static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM runs class
         * initialization once, so every thread gets the same instance.
         */
        private static ThreadPoolUtil instance = new ThreadPoolUtil();
    }
}
