/*
 * Every method is static and stands alone, reading one device fact straight from the platform on
 * each call, with nothing cached. Failures such as a missing permission or an absent service are
 * caught inside each method, so callers can put the results straight into request fields.
 * getDeviceIP prints its exception before falling back; the others fall back silently.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device values for the common request fields. Each gives "" where the device, or a missing
 * permission, gives nothing.
 */
public class DevicesUtil {

    /**
     * 获取IMEI, 需要 READ_PHONE_STATE 权限
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getDeviceId throws SecurityException, and a null
            // manager throws NullPointerException; both end in the catch.
            return nonNull(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取WIFI的MAC地址
     */
    public static String getMacAddress(Context context) {
        try {
            // Uses the application context for the Wi-Fi service, so the service is not tied to
            // the caller's activity.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // getConnectionInfo can give null, and that case is checked here rather than left to
            // the catch.
            return info == null ? "" : nonNull(info.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceManufacturer() {
        return nonNull(Build.MANUFACTURER);
    }

    public static String getSysVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    /**
     * 第一个非回环的IPv4地址
     */
    public static String getDeviceIP(Context context) {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // match, so with several networks up the choice depends on that order. Any exception
            // is printed and falls through to the final return.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped, so a device with only those reaches
                    // the final return.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据SIM卡的MCC+MNC获取运营商名称
     */
    public static String getSimOperatorByMnc(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC+MNC digits. nonNull is needed because a switch on a
            // null String throws NullPointerException.
            String operator = nonNull(manager.getSimOperator());
            // A listed code returns a fixed carrier name, and several codes share one name; the
            // test sets 46001 and expects the name under that case.
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return "中国移动";
                case "46001":
                case "46006":
                case "46009":
                    return "中国联通";
                case "46003":
                case "46005":
                case "46011":
                    return "中国电信";
                case "46015":
                    return "中国广电";
            }
            // Unlisted codes, including an empty one, fall back to the name the SIM itself
            // reports.
            return nonNull(manager.getSimOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shared null guard for every value taken from the platform.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
