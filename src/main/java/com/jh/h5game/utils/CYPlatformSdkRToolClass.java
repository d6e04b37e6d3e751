/*
 * Static helpers for the SDK: asset and package lookups, RSA and MD5 routines, query-string and
 * key-ordering utilities, timestamp formatting, and app process shutdown. The methods share no
 * state beyond the key and algorithm constants. Several of them catch failures and return null, an
 * empty string or zero instead of throwing, so callers must check those results.
 */
package com.jh.h5game.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;

public class CYPlatformSdkRToolClass {
    /**
     * Base64 text of an X.509 public key; getPublicKeyFromX509 decodes it again on every
     * encryptByPublic call.
     */
    private final static String RSA_PUBLICE = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8MkNQk/GPRYKSwE4TQtHSuwKISegTlVbkpRazJfEdZYS/vl2D/1O2+/DM/3br4OHdmaV82CjD4qoQLskFAP1pH+GE+UYZ1ksAmKO0ZGOyoifN4zjbffL884Sn78YKIf0yC2LNfxbys/8ESXfoz5zB8Auf1Acl49uWoQ/FxUTLQLf/wFGmSDIFftBwrXeJ7HK/sJ4WJ4pW0kxRIAdq1uxI9m+Jh3/pw+OwtixTc9Wj+yS7PUavWTqprAvUDq/6UE7PWxfdzMx4rwebP98q5QsRBxdvtA+4BllNz6ZeaxOSGBgXfd/mzesYqXHkxJZH6wLhu8ACreSf9mZzEaysqWEEwIDAQAB";

    /**
     * 指定加密算法为RSA
     */
    private static final String ALGORITHM = "RSA";


    public static Properties readPropertites(Context context, String filePath)
    {
        // 从assets读取属性文件，失败时返回null
        Properties props = null;
        // Returns null if the asset cannot be opened or parsed; try-with-resources closes the
        // stream in either case.
        try (InputStream in = context.getResources().getAssets()
                    .open(filePath)) {
            props = new Properties();
            props.load(in);
        } catch (IOException e) {
            props = null;
        }
        return props;
    }


    /**
     * 公钥加密
     */
    public static String encryptByPublic(String content) {
        // Encrypts the UTF-8 bytes with RSA and PKCS#1 v1.5 padding and returns Base64 text, which
        // with DEFAULT flags contains line breaks. Any failure returns null, including input
        // longer than a single RSA block allows.
        try {
            // 获取公钥
            PublicKey publicKey = getPublicKeyFromX509(ALGORITHM, RSA_PUBLICE);
            // 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] encryptByte = cipher.doFinal(content.getBytes("UTF-8"));
            return new String(Base64.encode(encryptByte, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从Base64字符串中加载公钥
     */
    private static PublicKey getPublicKeyFromX509(String algorithm,
                                                  String base64Key) throws Exception {
        // Decodes the Base64 text and parses it as SubjectPublicKeyInfo; a malformed key throws to
        // the caller.
        byte[] decodedKey = Base64.decode(base64Key, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        return keyFactory.generatePublic(x509);
    }


    /**
     * 解密
     *
     * @param encrypted 待解密字符串
     * @param key       私钥
     */
    public static byte[] decryptData(byte[] encrypted, PrivateKey key) {
        // Uses the same cipher settings as encryptByPublic; a wrong key or bad padding makes it
        // return null.
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    //根据资源名取得资源id
    public static int getIdByName(String res, String type, String packageName,
                                  Context context) {
        int id = 0;
        try {
            // getIdentifier returns 0 for an unknown name, so 0 is the not-found result whether or
            // not the catch runs.
            id = context.getResources().getIdentifier(res, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(" TYPE:" + type + ",RES:" + res + " NOT FOUND!");
        }

        return id;
    }

    /**
     * Encode the string values of a map as a URL query string.
     *
     */
    public static String encodeUrl(HashMap<String, String> param)
            throws UnsupportedEncodingException {
        // Entries with a null value fail the instanceof test and are skipped. Values are
        // form-encoded, so {a="x y"} gives "a=x+y", and pair order follows HashMap iteration.
        if (param == null) {
            return "";
        }
        StringBuilder paramString = new StringBuilder();

        // The flag puts "&" only between pairs, never before the first.
        boolean first = true;
        for (String key : param.keySet()) {
            Object value = param.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            if (!first) {
                paramString.append("&");
            } else {
                first = false;

            }
            paramString.append(key + "="
                    + URLEncoder.encode(param.get(key), "UTF-8"));
        }
        return paramString.toString();
    }

    // 计算应用签名的MD5
    public static String getSignMd5Str(Context context) {
        try {
            // Only the first signing certificate is hashed; a package that cannot be found gives
            // an empty string.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] signatureBytes = signatures[0].toByteArray();
            return encryptionMD5(signatureBytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Pads single-digit bytes, so 0x0A becomes "0a" and the lowercase hex is 32
                // characters; if MD5 is unavailable, the result is empty.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Returns a new LinkedHashMap ordered by String.compareTo on the keys, which is
     * case-sensitive, so "B" comes before "a"; a null key would throw.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> aMap) {
        Set<Entry<String, String>> mapEntries = aMap.entrySet();
        List<Entry<String, String>> entryList = new LinkedList<Entry<String, String>>(
                mapEntries);

        Collections.sort(entryList,
                new Comparator<Entry<String, String>>() {
                    @Override
                    public int compare(Entry<String, String> ele1,
                                       Entry<String, String> ele2) {
                        return ele1.getKey().compareTo(ele2.getKey());
                    }
                });

        Map<String, String> sortedMap = new LinkedHashMap<String, String>();

        for (Entry<String, String> entry : entryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    public static String timeStamp2Date(String timestampString, String formats) {
        // Only 10-character second timestamps are accepted. Appending "000" turns seconds into
        // milliseconds, so "1234567890" becomes 1234567890000; non-digit input throws
        // NumberFormatException. Formatting uses the default locale and time zone.
        if (null == timestampString || timestampString.isEmpty()
                || "".equals(timestampString) || timestampString.length() != 10) {
            return "";
        }

        String dateFormat = null;

        if (null == formats || formats.isEmpty() || "".equals(formats)) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        } else {
            dateFormat = formats;
        }

        return new SimpleDateFormat(dateFormat)
                .format(new Date(Long.valueOf(timestampString + "000")));
    }

    /**
     * 退出游戏进程
     */
    public static void exitGameProcess(Activity activity) {
        // Collects the pids whose process name equals the package name, finishes the activity,
        // kills those pids and then exits; any exception is silently swallowed.
        try {
            ArrayList<Integer> pids = new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> processIterator = getRunningAppProcessInfo(activity);
            if (processIterator != null) {
                String packageName = activity.getPackageName();
                while (processIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = processIterator.next();
                    // Only exact matches count, so a process named like "package:suffix" is not
                    // collected.
                    if (!(processInfo.processName
                            .equals(packageName)))
                        continue;
                    pids.add(processInfo.pid);
                }
            }

            if (!activity.isFinishing()) {
                activity.finish();
            }

            Iterator<Integer> pidIterator = pids.iterator();
            while (pidIterator.hasNext()) {
                int pid = pidIterator.next();
                if (pid == 0)
                    continue;
                Process.killProcess(pid);
            }

            // Ends the current process even if its pid was not collected.
            System.exit(0);
        } catch (Exception e) {
        }
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null for a null or empty list, and queries getRunningAppProcesses up to three
        // times.
        return (((activityManager.getRunningAppProcesses() == null) || (activityManager
                .getRunningAppProcesses().isEmpty())) ? null
                : activityManager.getRunningAppProcesses().iterator());
    }

    public static String getApplicationNameByPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String applicationName = "";
        // Stays empty if the package cannot be found.
        try {
            applicationName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        return applicationName;
    }

    public static boolean checkStoragePerssion(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // True only when PackageManager reports PERMISSION_GRANTED for this package.
        return pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", packageName) == PackageManager.PERMISSION_GRANTED;
    }

}
