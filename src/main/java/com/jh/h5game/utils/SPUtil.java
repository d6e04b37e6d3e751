package com.jh.h5game.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Static wrapper over the single "jh_pref" file. Until initSharePreference runs, every put is
 * dropped with only a log line, and every get returns the caller's default.
 */
public class SPUtil {

    private static SharedPreferences preferences = null;
    private static final String PERFERENCE_NAME = "jh_pref";

    private static String TAG = "pref";
    private SPUtil() {
    }

    /**
     * init
     *
     * @param context Application Context
     */
    public static void initSharePreference(Application context) {
        // Calling this again replaces the held instance. MODE_PRIVATE limits the file to this app.
        SPUtil.preferences = context.getSharedPreferences(PERFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 存储key-value数据，long类型
     *
     * @param key key
     * @param values value
     */
    public static void putLong(String key, long values) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
        } else {
            Editor editor = preferences.edit();
            editor.putLong(key, values);
            // commit() writes synchronously on the calling thread, and its boolean result is
            // ignored. Every put is a separate write, so storing three keys means three disk
            // writes.
            editor.commit();
        }
    }

    /**
     * 获取long类型的数据
     * @param key key
     * @param defaultValues 默认值
     * @return value
     */
    static public long getLong(String key, long defaultValues) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
            return defaultValues;
        }
        // Reading a key that was stored with another type throws ClassCastException, for example a
        // value saved with putInt and read here.
        return preferences.getLong(key, defaultValues);
    }

    /**
     * 存储 key-value数据，int类型
     * @param key key
     * @param values value
     */
    public static void putInt(String key, int values) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
        } else {
            Editor editor = preferences.edit();
            editor.putInt(key, values);
            editor.commit();
        }
    }

    /**
     * 获取int类型的数据
     * @param key key
     * @param defaultValues 默认值
     * @return value
     */
    static public long getInt(String key, int defaultValues) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
            return defaultValues;
        }
        // The stored int is widened to long, so a stored 5 comes back as 5L. Callers assigning the
        // result to an int need a cast.
        return preferences.getInt(key, defaultValues);
    }

    /**
     * 存储 key-value数据，String类型
     * @param key key
     * @param values value
     */
    static public void putString(String key, String values) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
        } else {
            Editor editor = preferences.edit();
            editor.putString(key, values);
            editor.commit();
        }
    }

    /**
     * 获取 string类型的值
     * @param key key
     * @param defaultValues 默认值
     * @return value
     */
    static public String getString(String key, String defaultValues) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
            return defaultValues;
        }
        return preferences.getString(key, defaultValues);
    }

    /**
     * 获取 boolean类型的值
     * @param key key
     * @param defaultValues 默认值
     * @return value
     */
    static public boolean getBoolean(String key, boolean defaultValues) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
            return defaultValues;
        }
        return preferences.getBoolean(key, defaultValues);
    }

    /**
     * 存储 key-value数据，boolean类型
     *
     * @param key key
     * @param values value
     */
    public static void putBoolean(String key, boolean values) {
        if (null == preferences) {
            L.d(TAG, "SharedPref uninitialized ");
        } else {
            Editor editor = preferences.edit();
            editor.putBoolean(key, values);
            editor.commit();
        }
    }

}
