/*
 * Decides whether the app runs on an emulator by combining device checks. These cover Bluetooth,
 * the light sensor, build fields, CPU vendor, qemu paths, the keyboard, dial support, SIM state
 * and the checks in EmulatorCheck. checkIsEmulator chains them with ||, so they run in the listed
 * order and stop at the first one that reports an emulator sign. The checks defined here keep no
 * state between calls; only the ones delegated to EmulatorCheck cache their results.
 */
package com.jh.h5game.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class EmulatorCheckUtils {

    //已知的qemu管道
    private static String[] known_pipes = {
            "/dev/qemu_pipe",
            "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",

            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };

    /**
     * 模拟器检测
     *
     * @param context
     * @return
     */
    public static boolean checkIsEmulator(Context context) {
        //依次检查蓝牙、光传感器、是否按键、电信、Sim卡、指定路径等常用的模拟器特征，任一匹配到则认为是模拟器
        return notHasBlueTooth()
                || notHasLightSensorManager(context)
                || isFeatures()
                || checkIsNotRealPhone()
                || checkPipes()
                || hasHardKey(context)
                || notCallPhone(context)
                || notHasSimCard(context)
                || EmulatorCheck.checkStaticBin()
                || EmulatorCheck.checkEmulator();
    }

    /**
     * 电话拨打能力的查询
     *
     * @param context
     * @return
     */
    public static boolean notCallPhone(Context context) {
        // Any tel: number works here. The result depends only on whether some installed activity
        // handles ACTION_DIAL for a tel: URI. A failure while resolving counts as not being able
        // to call.
        boolean canCall;
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:123456"));
            intent.setAction(Intent.ACTION_DIAL);
            canCall = intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return !canCall;
    }

    /**
     * 蓝牙名称
     *
     * @return
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means no Bluetooth adapter is available, which counts as an
        // emulator sign.
        if (bluetoothAdapter == null) {
            return true;
        }
        try {
            if (TextUtils.isEmpty(bluetoothAdapter.getName())) {
                return true;
            }
        } catch (SecurityException e) {
            // Android 12 and later need BLUETOOTH_CONNECT to read the name. The adapter is there,
            // so an unreadable name is no emulator sign.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 是否有传感器
     * 模拟器返回TRUE，该方法无需加权限
     *
     * @param mContext
     * @return
     */
    public static Boolean notHasLightSensorManager(Context mContext) {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        // Only the presence of a light sensor is checked; no listener is registered.
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);//光线传感器

        if (null == lightSensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查手机硬件特征
     *
     * @return
     */
    public static boolean isFeatures() {

        // Any single match is enough. The fingerprint is lowercased only for the vbox and
        // test-keys tests. The model, manufacturer, brand, device and product tests are
        // case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || (Build.FINGERPRINT.toLowerCase().contains("vbox"))
                || (Build.FINGERPRINT.toLowerCase().contains("test-keys"))
                || (Build.MODEL.contains("google_sdk"))
                || (Build.MODEL.contains("Emulator"))
                || (Build.MODEL.contains("Android SDK built for x86"))
                || (Build.MANUFACTURER.contains("Genymotion"))
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || ("google_sdk".equals(Build.PRODUCT));
    }

    /**
     * Intel和AMD市场基本为0
     */
    public static boolean checkIsNotRealPhone() {
        // readCpuInfo returns lowercased text, so intel or amd anywhere in /proc/cpuinfo counts.
        // The empty result of a failed read gives false.
        String cpuInfo = readCpuInfo();
        Log.i("ext_data-cpuInfo", "cpuInfo(cpuInfo.contains(\"intel\")：" + cpuInfo.contains("intel"));
        return cpuInfo.contains("intel") || cpuInfo.contains("amd");
    }

    /**
     * 读CPU信息
     */
    public static String readCpuInfo() {
        // Runs cat on /proc/cpuinfo, joins all lines with no separator, then lowercases the text.
        // Returns an empty string if the process cannot be started or read.
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.i("ext_data-cpuInfo", "获取失败" + ex);
        }
        return result;
    }

    /**
     * 检查qemu管道
     *
     * @return
     */
    public static boolean checkPipes() {
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes_name = known_pipes[i];
            File qemu_socket = new File(pipes_name);
            if (qemu_socket.exists()) {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }

    /**
     * android 获取是否是模拟器
     * 判断sim卡信息
     *
     * @param mContext
     */
    public static boolean notHasSimCard(Context mContext) {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        //true 有sim卡
        boolean result = false;
        // Every state other than absent or unknown counts as a SIM, so a locked or not-yet-ready
        // card still counts as present.
        if (state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN) {
            result = true;
        }
        Log.d("emuTest", result ? "有SIM卡" : "无SIM卡");

        return !result;
    }

    /**
     * 判断物理按键
     *
     * @param
     * @return
     */
    public static boolean hasHardKey(Context mContext) {
        Configuration configuration = mContext.getResources().getConfiguration();
        //存在物理键盘且未隐藏
        return Configuration.KEYBOARD_NOKEYS != configuration.keyboard && Configuration.HARDKEYBOARDHIDDEN_YES != configuration.hardKeyboardHidden;
    }
}
