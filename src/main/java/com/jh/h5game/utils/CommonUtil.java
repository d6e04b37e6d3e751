/*
 * Builds the access token as the MD5 of a fixed prefix, the current time in FORMAT5 and a fixed
 * suffix, so the token changes whenever the formatted time changes.
 */
package com.jh.h5game.utils;

public class CommonUtil {

    //非透传接口  access_token  生成规：
    // MD5('盐值(固定)+时间+密钥')
    public static String getAccessToken(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("YOUR_ACCESS_TOKEN_SALT");
        stringBuilder.append(TimeUtil.getCurrentTime(TimeUtil.DATE_FROMAT.FORMAT5.toString()));
        stringBuilder.append("YOUR_ACCESS_TOKEN_SECRET");
        return MD5.md5(stringBuilder.toString());
    }
}
