/*
 * Stand-in for the ad-attribution SDK's game events (com.bytedance.applog.game), which no registry
 * serves. Each call is handed to AppLog's stand-in as an event with its values.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String payType,
                                       String currency, boolean isSuccess, int amount) {
        report("purchase", "type", type, "name", name, "id", id, "num", num, "pay_type", payType,
                "currency", currency, "is_success", isSuccess, "amount", amount);
    }

    public static void onEventCreateGameRole(String role) {
        report("create_role", "role", role);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "level", level);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        report("login", "method", method, "is_success", isSuccess);
    }

    /**
     * keyValues alternates names and values.
     */
    private static void report(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(event, params);
    }
}
