/*
 * Process-wide holder for the channel id, the device-id helper and the string config map, created
 * lazily by instantce.
 */
package com.jh.h5game.bean;

import com.jh.h5game.utils.MiitHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/***
 * 基本配置
 */
public class JHConfig implements Serializable {

    private static JHConfig config;
    private static final long serialVersionUID = 1L;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static JHConfig instantce() {
        if (config == null) {
            synchronized (JHConfig.class) {
                if (config == null) {
                    config = new JHConfig();
                }
            }
        }
        return config;
    }

    private JHConfig() {

    }

    //应用渠道id
    private String channelId;

    private MiitHelper miitHelper;

    //配置信息
    private Map<String, String> sdkConfigMap = new HashMap<String, String>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public MiitHelper getMiitHelper() {
        return miitHelper;
    }

    public void setMiitHelper(MiitHelper miitHelper) {
        this.miitHelper = miitHelper;
    }
    public void put(String key,String val){
        sdkConfigMap.put(key,val);
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers are shared.
     */
    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    /**
     * Replaces the whole map, so entries added earlier through put are lost. JHMainActivity calls
     * this with the loaded config before it reads EVN_MODEL.
     */
    public void setSdkConfigMap(Map<String, String> sdkConfigMap) {
        this.sdkConfigMap = sdkConfigMap;
    }
}
