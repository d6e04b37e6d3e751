/*
 * Stand-in for the ad-attribution SDK's channel reader (com.bytedance.hume.readapk), which no
 * registry serves. The installed package carries no channel here, so it answers "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
