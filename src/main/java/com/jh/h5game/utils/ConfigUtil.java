/*
 * Reads SDK settings from two sources: the channel id from the name of a META-INF/jhchannel entry
 * inside the installed APK, and game settings from the jhparam.properties asset. loadConfig
 * returns every property trimmed and enables L.DEBUG when debug is "1". getGameId re-reads the
 * file on each call to fetch one key.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.util.Log;

import com.jh.h5game.constant.JHConstant;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigUtil {




    /**
     * 帅选指定渠道包
     *
     */
    public static String getChannelId(Context context) {
        // sourceDir is the installed APK's path, opened as a zip file to scan its entry names.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String channelId = "";
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            //META-INF/jhchannel_xx   xx为渠道标识
            String channelEntryName = null;
            // Scanning stops at the first match. For example, "META-INF/jhchannel_abc_1" splits
            // into three parts, and the text after the first "_" gives "abc_1"; a name without "_"
            // leaves the id empty.
            while ((entries.hasMoreElements())
                    && (channelEntryName == null))
            {
                ZipEntry entry = ((ZipEntry)entries.nextElement());
                String zipEntryName = entry.getName();
                if (zipEntryName.startsWith("META-INF/jhchannel"))
                    channelEntryName = zipEntryName;
            }
            String[] nameParts = null;
            if(channelEntryName != null){
                nameParts = channelEntryName.split("_");
            }
            if(nameParts!=null && nameParts.length >= 2){
                channelId = channelEntryName.substring(nameParts[0].length()+1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Closed in finally so the zip handle is released even when scanning fails; any error
            // leaves channelId empty.
            if(zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;
    }



    /**
     * 解析jhparam配置文件
     */
    public static Map<String,String> loadConfig(Context context){
        Map<String,String> result = new HashMap<String,String>();
        Properties prop = new Properties();
        // Returns null rather than an empty map when the asset is missing or unreadable, so
        // callers must check for null.
        try(InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("jhparam.properties"), StandardCharsets.UTF_8)){
            prop.load(inputStreamReader);
        }catch (IOException e){
            L.e(e);
            return null;
        }
        Enumeration propertyNames = prop.propertyNames();
        while(propertyNames.hasMoreElements()){
            String key = (String) propertyNames.nextElement();
            // Values are trimmed; the "" default never applies, because every key comes from the
            // loaded properties.
            String strValue = prop.getProperty(key,"").trim();
            result.put(key,strValue);
            Log.i("jhsdk","key:"+key+"  ="+"value:"+strValue);
        }
        // Only the exact value "1" turns debugging on; this code never sets the flag back to
        // false.
        if(result.get("debug")!= null && result.get("debug").equals("1"))
            L.DEBUG = true;
        return result;
    }


    /**
     * 获取配置的游戏ID
     */
    public static String getGameId(Context context){
        Properties prop = new Properties();
        // A missing file and a missing key both yield an empty string.
        try(InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("jhparam.properties"), StandardCharsets.UTF_8)){
            prop.load(inputStreamReader);
        }catch (IOException e){
            L.e(e);
            return "";
        }

        return prop.getProperty(JHConstant.GAME_ID,"");
    }
}
