/*
 * Shared integer codes for request results, URL scheme and request method, plus the default
 * request content type and a single mutable cookies map used by every HttpClient.Builder default.
 */
package com.jh.h5game.net;

import java.util.HashMap;
import java.util.Map;

public class HttpCode {

    public static final int SUCC = 0; //请求成功

    public static final int FAILED = -1; //请求失败
    public static final int CANCEL = 1;  //取消请求


    public static final int HTTP = 101;  //http类型
    public static final int HTTPS = 102; //https类型


    public static final int GET = 201;
    public static final int POST = 202;


    public static final int SANDBOX = 11_100_000;


    /**默认header*/
    public static String contentType = "application/x-www-form-urlencoded";
    public static Map<String,String> cookies = new HashMap<>();

}
