/*
 * Tells whether the calling thread is the one the main looper runs on, by comparing thread
 * identity.
 */
package com.jh.h5game.utils;

import android.os.Looper;

public class ProcessUtil {

    /**
     * 是否在主线程(UI 线程)
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
