/*
 * Detects a display notch by device brand and reports its height, and adds dp/px conversion and
 * status bar height helpers. isExistBang and getBangHeight both branch on the exact value of
 * Build.BRAND returned by getPhoneType. For each brand they either return a fixed answer or call a
 * vendor class, which they find by reflection through the context's class loader. Reflection
 * failures are logged under the tag Notch and fall back to false or a zero size, so callers never
 * see those exceptions. getBangHeight uses dip2px for the vivo height.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 屏幕适配
 */
public class ScreenUtil {
    private static final int VIVO_NOTCH = 0x00000020; //是否有刘海屏


    /** 是否是刘海屏 */
    public static boolean isExistBang(Context context) {
        String phoneType = getPhoneType();
        // Brands are matched by exact, case-sensitive string, so any other value falls through to
        // false; HONOR is reported as notched without any check.
        switch (phoneType) {
            case "OPPO":
               return hasNotchAtOPPO(context);
            case "vivo":
                return hasNotchAtVivo(context);
            case "HUAWEI":
                return hasNotchAtHuawei(context);
            case "HONOR":
                return true;
        }
        return false;
    }

    /** 刘海屏高度 */
    public static int getBangHeight(Context context) {
        String phoneType = getPhoneType();
        if (TextUtils.isEmpty(phoneType)) {
            return 0;
        }
        // Index 1 holds the height, as in the Huawei size layout; a brand with no case here keeps
        // the zero default and yields 0.
        int[] notchSize = new int[]{0 , 0};
        switch (phoneType) {
            case "OPPO":
                // OPPO gets a fixed 80 pixels, not scaled by density.
                notchSize[1] = 80;
                break;
            case "vivo":
                // 26 dp is converted at the device density, e.g. 26 × 2.75 + 0.5 = 72 px.
                notchSize[1] = dip2px(context, 26);
                break;
            case "HUAWEI":
            case "HONOR":
                // HONOR shares the Huawei lookup; if reflection fails the zero array comes back
                // and the height is 0.
                notchSize =  getNotchSizeAtHuawei(context);
                break;
        }
        return notchSize[1];
    }

    // 获取手机品牌以供适配刘海屏
    public static String getPhoneType() {
        L.e("android.os.Build.BRAND:", android.os.Build.BRAND);
        return android.os.Build.BRAND;
    }

    /**
     * 判断OPPO手机是否有刘海屏
     */
    private static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     *  判断vivo手机是否有刘海屏
     */
    private static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeatureClass = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            // The flag is passed to isFeatureSupport and the boxed result is unboxed; any failure
            // in lookup or invocation is logged and ends in false.
            return (boolean) method.invoke(ftFeatureClass, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        }
        return false;
    }

    /**
     * 华为获取刘海尺寸：<p>
     * int[0]值为刘海宽度<p>
     * int[1]值为刘海高度<p>
     */
    private static int[] getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtilClass.getMethod("getNotchSize");
            // The returned array replaces the zero default only when the call succeeds; otherwise
            // ret stays {0, 0}.
            ret = (int[]) get.invoke(hwNotchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        }
        return ret;
    }

    /**
     * 华为刘海屏判断
     */
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtilClass.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        }
        return ret;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 80 px at density 2.75 is about 29.09, plus 0.5 truncates to
        // 29.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取系统状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The height is read from the framework dimen resource named status_bar_height, and
        // getDimensionPixelSize converts it to pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
