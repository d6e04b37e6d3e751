/*
 * Shared keys and values. EVN_DEBUG and EVN_GRAY are the ENVIRONMENT numbers that JHHttpConstant
 * maps to base URLs. GAME is the key for the decoded init callback value in preferences and intent
 * extras.
 */
package com.jh.h5game.constant;

public class JHConstant {
    /**
     * 数字签名key.
     */
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * SDK版本.
     */
    public static final String SDK_VERSION = "1.0";

    /**
     * 平台
     */
    public static final String PLATFORM = "1";


    public static final String Toutiao_APPID = "Toutiao_APPID";

    /**
     * 游戏ID.
     */
    public static final String GAME_ID = "GAME_ID";






    /**
     * 测试
     */
    public static final int EVN_DEBUG= 1;
    /**
     * 灰度环境
     */
    public static final int EVN_GRAY = 2;

    public static final String EVN_MODEL = "EVN_MODEL";


    public static final String GAME = "GAME";

    public static final long BACK_SUSTAIN_TIME = 600;


}
