/*
 * Application entry that registers one activity-lifecycle callback, tries to load a native library
 * when the CPU ABI is not x86, and logs a warning if the helper SDK reports a version code other
 * than HELPER_VERSION_CODE. The callback is kept in a static field so that the static exitApp can
 * destroy tracked activities before ending the process.
 */
package com.jh.h5game;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.jh.h5game.callback.JHH5ActivityLifecycleCallbacks;

import java.lang.reflect.Method;

public class JHH5Appcation extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleCallback = new JHH5ActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(lifecycleCallback);
        try {
            loadLibrary(lib);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isArchSupport is true only after loadLibrary found a non-x86 ABI, so x86 devices skip
        // the version check.
        if (isArchSupport && MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w("appsdk_m_log", "SDK version not match.");
        }
    }

    String lib="msaoaidsec";

    public static final int HELPER_VERSION_CODE = 20230516;

    public static boolean isArchSupport = false;
    private static JHH5ActivityLifecycleCallbacks lifecycleCallback;

    /**
     * Reads ro.product.cpu.abi by reflection on the hidden SystemProperties class and swallows
     * every Throwable. If System.loadLibrary throws, isArchSupport has already been set to true.
     * The returned text only reports which branch was taken.
     */
    public String loadLibrary(String lib) {
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(systemPropertiesClass, "ro.product.cpu.abi", "");
            //获取cpu信息
            if (value.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(lib);
            }
        } catch (Throwable e) {

        }

        if (!isArchSupport) {
            return "Arch: x86\n";
        } else {
            return "Arch: Not x86";
        }
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onTerminate();
    }

    /**
     * 退出应用程序
     */
    public static void exitApp() {
        if (lifecycleCallback!=null){
            lifecycleCallback.destroyAllActivity();
        }
        System.exit(0);
    }
}
