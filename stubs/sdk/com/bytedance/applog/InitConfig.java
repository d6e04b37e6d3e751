/*
 * Stand-in for the ad-attribution SDK's InitConfig (com.bytedance.applog), which no registry
 * serves. It only keeps the settings that AppLog's stand-in reads.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean macEnable;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    /**
     * Stored only for toString; no IMEI is read here, unlike the real SDK, where this turns on
     * IMEI collection.
     */
    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setMacEnable(boolean macEnable) {
        this.macEnable = macEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public ILogger getLogger() {
        return logger;
    }

    @Override
    public String toString() {
        return "aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", imei=" + imeiEnable
                + ", autoTrack=" + autoTrackEnabled + ", play=" + enablePlay + ", mac=" + macEnable;
    }
}
