/*
 * Assembles the common API parameters into a new HashMap on each call: a freshly computed access
 * token, device identifiers, channel id, game id, OS and network details. It also serializes such
 * maps to JSON with Gson, returning an empty string for null.
 */
package com.jh.h5game.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jh.h5game.bean.JHConfig;
import com.jh.h5game.constant.JHConstant;

import java.util.HashMap;
import java.util.Map;

public class Builder {

    /**
     * 基本参数
     */
    public static Map<String,Object> baseApiParam(Context context){
        Map<String,Object > maps = new HashMap<>();
        // The token depends on the current time, so two calls can produce different values.
        maps.put("access_token",CommonUtil.getAccessToken());
        maps.put("muid", DevicesUtil.getImei(context));
        maps.put("referer", JHConfig.instantce().getChannelId());

        maps.put("platform",JHConstant.PLATFORM);
        maps.put("device_code",DevicesUtil.getMacAddress(context));
        maps.put("game_id",ConfigUtil.getGameId(context));
        maps.put("mobile_type",DevicesUtil.getDeviceManufacturer());
        maps.put("os",DevicesUtil.getSysVersion());
        maps.put("ip",DevicesUtil.getDeviceIP(context));
        maps.put("network_type",DevicesUtil.getSimOperatorByMnc(context));
        maps.put("sys_platform","android");
        return maps;
    }



    public static String mapToJson(Map<String,Object> maps){
        if(maps == null){
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(maps);
    }

}
