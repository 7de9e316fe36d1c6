/*
 * Creates a serial executor whose worker thread gets a given name and maximum priority, and a
 * main-looper Handler that posts asynchronous messages on API 28 and later.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {

    public static ThreadPoolExecutor createNamedExecutor(final String name) {

        ThreadFactory factory = (Runnable runnable) -> createNamedThread(name, runnable);

        // Core size 0 plus an unbounded queue means tasks wait in the queue and run one by one on
        // a single thread, which ends after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                factory
        );

        executor.allowCoreThreadTimeOut(true);

        return executor;
    }

    public static Thread createNamedThread(String name, Runnable runnable) {

        Thread thread = new Thread(runnable, name);

        // Maximum thread priority
        thread.setPriority(Thread.MAX_PRIORITY);

        return thread;
    }

    public static Handler getMainHandler() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Api28.createAsync(Looper.getMainLooper());
        }

        return new Handler(Looper.getMainLooper());
    }

    /**
     * Keeps the API 28 call in its own class, which is reached only after the version check.
     */
    public static abstract class Api28 {

        public static Handler createAsync(Looper looper) {
            return Handler.createAsync(looper);
        }
    }
}
