package com.lorvevia.ergedd.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {

    private static final String TAG = "ThreadExecutor";

    private static final int MAX_THREAD_COUNT = 10;

    private static Handler mHandler;
    private static ExecutorService mExecutorService;

    static {
        mHandler = new Handler(Looper.getMainLooper());
        // At most 10 tasks run at once. Tasks beyond that wait in the pool's queue.
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * execute the runnable to run on the main thread
     */
    public static boolean runOnMainThread(Runnable runnable) {
        // post returns false when the main looper is quitting, and the runnable then never runs.
        return mHandler.post(runnable);
    }

    /**
     * execute the runnable to run on the main thread, after a delay time
     */
    public static boolean runOnMainThread(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * execute the runnable on thread pool
     */
    public static boolean runOnThreadPool(Runnable runnable) {
        // Throws after shutdown(). The executor is static and is never recreated, so shutting it
        // down is permanent for the process.
        if (mExecutorService.isShutdown()) {
            throw new RuntimeException("the executor has been shut down.");
        }
        mExecutorService.execute(runnable);
        return true;
    }

    public static void shutdown() {
        if (!mExecutorService.isShutdown()) {
            mExecutorService.shutdown();
        }
    }

}
