/*
 * Stand-in for the ad-attribution SDK's AppLog (com.bytedance.applog), which no registry serves.
 * It sends nothing anywhere: init keeps the config and makes this install's ids, and each later
 * event or lifecycle call is written with its values to the config's logger when logging is on.
 * Calls before init are dropped.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {
    private static InitConfig config;
    private static boolean encryptAndCompress;
    private static String ssid;
    private static String did;
    private static String iid;

    /**
     * Only kept for the init log line: nothing here is encrypted or compressed, unlike the real
     * SDK, where this applies to the data it uploads.
     */
    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (did == null) {
            did = UUID.randomUUID().toString();
            iid = UUID.randomUUID().toString();
            ssid = UUID.randomUUID().toString();
        }
        log("init " + context.getPackageName() + ": " + initConfig + ", encrypt=" + encryptAndCompress);
    }

    public static String getSsid() {
        return config == null ? null : ssid;
    }

    public static String getDid() {
        return config == null ? null : did;
    }

    public static String getIid() {
        return config == null ? null : iid;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void onEventV3(String event, JSONObject params) {
        log("event " + event + " " + params);
    }

    public static void setUserUniqueID(String id) {
        log("user_unique_id " + id);
    }

    private static void log(String msg) {
        if (config != null && config.isLogEnable() && config.getLogger() != null) {
            config.getLogger().log(msg, null);
        }
    }
}
