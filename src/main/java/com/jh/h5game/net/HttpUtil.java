package com.jh.h5game.net;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpUtil {


    /**
     * 拼接请求参数
     */
    public static  String build(Map<String,Object> param){
        // Values are URL-encoded with Uri.encode after String.valueOf, so null becomes "null".
        // Pair order follows the map's iteration order. For example, {a=1,b=x} gives "a=1&b=x" in
        // some order. A null map throws.
        StringBuffer result = new StringBuffer();
        if(param.isEmpty()){
            return result.toString();
        }

        for(String key : param.keySet()){
            String value = Uri.encode(String.valueOf(param.get(key)));

            // An empty buffer means this is the first pair, so no '&' goes before it.
            if(TextUtils.isEmpty(result.toString())) {
                result.append(key);
                result.append("=");
                result.append(value);
            }else{
                result.append("&");
                result.append(key);
                result.append("=");
                result.append(value);
            }
        }
        return result.toString();
    }


    /**
     * 获取http类型,http或https
     */
    public static int getHttpType(String url){
        // Malformed URLs and schemes other than http/https fall back to HTTP.
        int httpType = HttpCode.HTTP;
        try {
            URL realUrl = new URL(url);
            String scheme = realUrl.getProtocol(); // http or https
            if (scheme.toLowerCase().equals("https")) {
                httpType = HttpCode.HTTPS;
            }else if(scheme.toLowerCase().equals("http")){
                httpType = HttpCode.HTTP;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return httpType;
    }

}
