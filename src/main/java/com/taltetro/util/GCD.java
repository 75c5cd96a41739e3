/*
 * Helpers for moving work between threads. dispatch_async_in_thread hands a DispatchTask to the
 * GeekThreadManager pool at normal priority. dispatch_async_in_main_thread posts the task to a
 * Handler bound to the main Looper. isMainThread compares the calling thread's Looper with the
 * main one.
 */
package com.taltetro.util;

import android.os.Handler;
import android.os.Looper;

import com.geek.thread.GeekThreadManager;
import com.geek.thread.ThreadPriority;
import com.geek.thread.ThreadType;
import com.geek.thread.task.GeekRunnable;

public class GCD {
    /**
     * Bound to the main Looper when the class loads, so tasks posted from any thread run on the
     * main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    public static void dispatch_async_in_thread(final DispatchTask task) {
        GeekThreadManager.getInstance().execute(new GeekRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                task.execute();
            }
        }, ThreadType.NORMAL_THREAD);
    }
    public static void dispatch_async_in_main_thread(final DispatchTask task) {
        mHandler.post(task::execute);
    }

    public static boolean isMainThread() {
        Looper looper = Looper.myLooper();
        // A thread that never prepared a Looper has none, so it is reported as not the main
        // thread.
        if (looper == null) return false;
        return looper == Looper.getMainLooper();
    }
}
