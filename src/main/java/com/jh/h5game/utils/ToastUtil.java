/*
 * Shows toasts from any thread: on the main thread the toast appears at once, and elsewhere it is
 * posted to the main looper. initToast must run first, since every toast is made with the stored
 * Application.
 */
package com.jh.h5game.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts with the application context, on the main thread whichever thread calls.
 */
public class ToastUtil {
    /**
     * Stays null until initToast runs, and makeText would then get a null context.
     */
    private static Application application;

    public static void initToast(Application app) {
        application = app;
    }

    public static void showLongToastSafe(String msg) {
        showToastSafe(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToastSafe(String msg) {
        showToastSafe(msg, Toast.LENGTH_SHORT);
    }

    private static void showToastSafe(final String msg, final int duration) {
        if (ProcessUtil.isMainThread()) {
            Toast.makeText(application, msg, duration).show();
        } else {
            // A new Handler on the main looper is made for each call; the Runnable captures msg
            // and duration, which is why both are final.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, msg, duration).show();
                }
            });
        }
    }
}
