/*
 * Wraps the AppLog analytics SDK for the game: init configures and starts it, and the other static
 * methods turn game events into SDK calls. Event methods that take a JSON string parse it and fill
 * missing fields with defaults. They then pass a report to GameReportHelper or AppLog.onEventV3.
 * saveData copies the SDK's ssid, did and iid into SPUtil storage, and onResume/onPause forward
 * activity lifecycle calls to AppLog. RoleCreate, enterGame and onUpgrade print a JSONException
 * and continue, while payment rethrows it.
 */
package com.jh.h5game.utils;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.jh.h5game.constant.JHConstant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTReport {

    /**
     * Shared log tag for this class and for SDK log output, which goes through the logger set in
     * init.
     */
    private static String TAG = "datareport_sdk";

    public static void init(Application application) {
        // A null application makes init a no-op, so AppLog is not started.
        if (application == null)
            return;

        // 读取渠道值，为空时使用默认渠道
        String channel = HumeSDK.getChannel(application);
        Log.i(TAG, "channel参数为：" + channel);
        if (TextUtils.isEmpty(channel)) {
            // TextUtils.isEmpty covers both null and empty, so InitConfig always receives a
            // channel, falling back to jh_test.
            channel = "jh_test";
        }

        Map<String, String> config = ConfigUtil.loadConfig(application);
        // The app id comes from the map loaded by ConfigUtil, under the JHConstant.Toutiao_APPID
        // key.
        InitConfig initConfig = new InitConfig(config.get(JHConstant.Toutiao_APPID), channel);

        initConfig.setUriConfig(0);

        initConfig.setImeiEnable(false);

        // 是否开启自动埋点
        initConfig.setAutoTrackEnabled(true);

        // 是否开启日志
        initConfig.setLogEnable(true);

        initConfig.setEnablePlay(true);

        initConfig.setMacEnable(false);

        // Only the message reaches Logcat; the Throwable the SDK passes is dropped.
        initConfig.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable th) {
                Log.i(TAG, msg);
            }
        });

        AppLog.setEncryptAndCompress(true);

        // 启动统计服务，传入Application
        AppLog.init(application, initConfig);
        Log.i(TAG, "tt init");
    }

    public static void saveData() {
        // These ids are read from AppLog and stored under the keys ssid, did and iid.
        String ssid = AppLog.getSsid();
        String did = AppLog.getDid();
        String iid = AppLog.getIid();
        Log.i(TAG, "tt  save ssid:" + ssid + ",did:" + did + ",iid:" + iid);

        SPUtil.putString("ssid", ssid);
        SPUtil.putString("did", did);
        SPUtil.putString("iid", iid);
    }

    public static void register() {
        // Registration is always reported with method account and success true.
        GameReportHelper.onEventRegister("account", true);
        Log.i(TAG, "register");
    }

    public static void onCreate(Activity activity) {
        // Only logs; no SDK call is made here.
        Log.i(TAG, "tt onCreate");
    }

    public static void onResume(Activity mActivity) {
        // onResume and onPause pass the activity to AppLog, so both should be called from the
        // matching activity callbacks.
        AppLog.onResume(mActivity);
        Log.i(TAG, "tt onResume");
    }

    public static void onPause(Activity mActivity) {
        AppLog.onPause(mActivity);
        Log.i(TAG, "tt onPause");
    }

    /**
     * money and goodsNum must be integer strings, and each counts as 1 when absent. parseInt throws
     * NumberFormatException, which is not caught here. Bad JSON is rethrown unchecked, unlike the
     * other event methods.
     */
    public static void payment(String json) {
        Log.i(TAG, "tt payment");
        try {
            JSONObject doc = new JSONObject(json);
            String money = doc.optString("money", "1");
            String goodsId = doc.optString("goodsId", "");
            String goodsNum = doc.optString("goodsNum", "1");
            String goodName = doc.optString("goodName", "");
            String paytype = doc.optString("paytype", "");

           // Currency type and currency are fixed strings and success is always true; e.g.
           // {"money":"6","goodsNum":"2"} reports amount 6 and count 2, with an empty name, id and
           // pay type.
           GameReportHelper.onEventPurchase("虚拟游戏币", goodName,
                   goodsId,Integer.parseInt(goodsNum),paytype
                   ,"¥", true,
                    Integer.parseInt(money));

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void RoleCreate(String json) {
        Log.i(TAG, "tt RoleCreate");
        try {
            JSONObject doc = new JSONObject(json);
            JSONObject roleInfo = new JSONObject();

            // Missing fields get placeholder defaults, so the role report always carries all four
            // keys.
            roleInfo.put("roleName", doc.optString("roleName", "默认角色"));
            roleInfo.put("roleId", doc.optString("roleId", "0"));
            roleInfo.put("serverName", doc.optString("serverName", "默认区服"));
            roleInfo.put("serverId", doc.optString("serverId", "0"));

            GameReportHelper.onEventCreateGameRole(roleInfo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void enterGame(String json) {
        Log.i(TAG, "tt enterGame");
        try {
            JSONObject doc = new JSONObject(json);
            final JSONObject roleInfo = new JSONObject();

            roleInfo.put("roleName", doc.optString("roleName", "默认角色"));
            roleInfo.put("roleId", doc.optString("roleId", "0"));
            roleInfo.put("serverName", doc.optString("serverName", "默认区服"));
            roleInfo.put("serverId", doc.optString("serverId", "0"));

            // Unlike RoleCreate, the same role object is sent as a custom enter_game event through
            // onEventV3.
            AppLog.onEventV3("enter_game", roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onUpgrade(String json) {
        Log.i(TAG, "tt onUpgrade");
        try {
            JSONObject doc = new JSONObject(json);
            // A missing roleLevel is reported as level 0.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(doc.optString("roleLevel", "0")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void login(String uid){
        // The uid is reported as a successful login and also set as the SDK's user unique id.
        GameReportHelper.onEventLogin(uid, true);
        AppLog.setUserUniqueID(uid);
        Log.i(TAG, "login");
    }
}
