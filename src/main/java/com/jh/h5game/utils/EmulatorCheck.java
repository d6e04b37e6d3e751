/*
 * Looks for emulator traces on the device: an x86 folder under /system/app, known emulator files,
 * qemu device nodes, and system properties with emulator values. checkX86, checkStaticBin and
 * pingQemu each scan once and keep the result in a static tag. Later calls return that cached
 * answer without touching the file system. checkEmulator combines the property check with the x86
 * scan. getProperties reads properties through reflection on android.os.SystemProperties.
 */
package com.jh.h5game.utils;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EmulatorCheck {
    /**
     * Each tag is -1 until its check first runs, then 0 for not found or 1 for found. Nothing
     * resets the tags, so each check scans at most once per process.
     */
    private static int hasX86Tag = -1;
    private static int binTag = -1;
    private static int qemuTag = -1;

    /**
     * 是否含有x86架构
     */
    public static boolean checkX86() {
        if (hasX86Tag >= 0) return hasX86Tag > 0;
        hasX86Tag = 0;
        // This matches paths such as /system/app/Foo/lib/x86, whose last element is an ABI folder.
        // The break stops at the first hit, so the tag ends at 1.
        List<String> files = listPath("/system/app");
        for (String str : files) {
            if (str.endsWith("x86")) {
                hasX86Tag++;
                break;
            }
        }
        return hasX86Tag > 0;
    }

    /**
     * Collects paths at most three levels below path. For each subdirectory it lists the entries,
     * and an entry that is itself a directory adds its children instead of itself. For
     * /system/app/Foo/lib/x86 the walk goes to Foo, then lib, then adds x86. A missing or
     * unreadable root gives an empty list. Any exception stops the walk and returns what was
     * gathered so far.
     */
    public static List<String> listPath(String path) {
        List<String> out = new ArrayList<>();
        try {
            File sysApp = new File(path);
            if (sysApp.exists() && sysApp.canRead()) {
                // Only subdirectories of the root are walked; plain files at the root are ignored.
                File[] files = sysApp.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                });

                for (File file : files) {
                    for (File file2 : file.listFiles()) {
                        if (file2.isDirectory()) {
                            File[] file3 = file2.listFiles();
                            for (File file4 : file3) {
                                out.add(file4.getAbsolutePath());
                            }
                        } else {
                            out.add(file2.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return out;
    }

    /**
     * 是否存在通用模拟器标志安装文件
     */
    public static boolean checkStaticBin() {
        if (binTag >= 0) return binTag > 0;
        binTag = 0;
        String[] binPaths = {
                "/system/bin/androVM-prop",
                "/system/bin/androVM-vbox-sf",
                "/system/bin/androVM_setprop",
                "/system/bin/get_androVM_host",
                "/system/bin/mount.vboxsf",
                "/system/lib/egl/libGLES_emulation.so",
                "/system/lib/egl/libGLESv1_CM_emulation.so",
                "/system/lib/egl/libGLESv2_emulation.so",
                "/system/bin/qemu_props",

                "/system/bin/microvirtd",
                "/system/bin/microvirt-prop",

                "/system/bin/nox",
                "/system/bin/nox-prop",
                "/system/bin/nox-vbox-sf",
                "/system/bin/nox-setprop",

                "/system/lib/libdroid4x.so",
                "/system/bin/droid4x",
                "/system/bin/droid4x-prop",
                "/system/bin/droid4x-vbox-sf",
                "/system/bin/droid4x-setprop",

                //天天模拟器安装标志
                "/system/bin/ttVM-prop",
                "/system/bin/ttVM-vbox-sf",
                "/system/bin/ttVM-setprop",
                "/system/lib/egl/libEGL_tiantianVM.so",
                "/system/lib/egl/libGLESv1_CM_tiantianVM.so",
                "/system/lib/egl/libGLESv2_tiantianVM.so",

                //bluestacks模拟器标志
                "/system/bin/bstcmd_shim",
                "/system/bin/bstfolderd",
                "/system/bin/bstsyncfs",
                "/data/.bluestacks.prop",
                "/system/lib/egl/libGLES_bst.so",
                "/system/lib/egl/libGLES_bst.so-arm"
        };
        try {
            // Stops at the first path that exists, so binTag is at most 1 and only that path is
            // logged.
            for (String path : binPaths) {
                File file = new File(path);
                if (file.exists()) {
                    Log.e("tag", path);
                    binTag++;
                    break;
                }
            }
        } catch (Throwable e) {
            Log.e("tag", "checkStaticBin is err:" + e.getMessage());
        }
        return binTag > 0;
    }

    /**
     * Qemu文件检测
     */
    public static int pingQemu() {
        // Returns the cached count, 0 or 1, rather than a boolean. A positive value means one of
        // the listed paths exists.
        if (qemuTag >= 0) return qemuTag;
        qemuTag = 0;
        try {
            String[] known_qemu_drivers = new String[]{
                    "/dev/qemu_pipe",
                    "/dev/socket/qemud",
                    "/system/lib/libc_malloc_debug_qemu.so",
                    "/sys/qemu_trace",
                    "/system/bin/qemu-props",

                    "/dev/socket/genyd",
                    "/dev/socket/baseband_genyd"
            };
            for (String pipe : known_qemu_drivers) {
                File qemu_file = new File(pipe);
                if (qemu_file.exists()) {
                    Log.e("naf_sdk", pipe);
                    qemuTag++;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return qemuTag;
    }

    /**
     * 检测手机的参数是否存在模拟器特征
     *
     * @return
     */
    public static boolean checkEmulator() {
        // flag counts signals: 1 for an emulator property value, plus 1 when an x86 path and an
        // ARM ABI are both present. For example, a device whose ro.product.model contains sdk and
        // has no x86 paths gets flag 1, which is enough to return true.
        int flag = checkProperties() ? 1 : 0;
        if (checkX86()) {
            // x86应用与arm指令集同时存在时计为模拟器特征
            boolean hasArm = false;
            // SUPPORTED_ABIS exists from API 21; older releases expose only the two CPU_ABI
            // fields.
            if (Build.VERSION.SDK_INT >= 21) {
                for (String abi : Build.SUPPORTED_ABIS) {
                    if (abi.contains("arm")) {
                        hasArm = true;
                        break;
                    }
                }
            } else {
                if (Build.CPU_ABI.contains("arm") || Build.CPU_ABI2.contains("arm")) {
                    hasArm = true;
                }
            }
            flag += hasArm ? 1 : 0;
        }
        return flag > 0;
    }

    /**
     * Returns true when any listed property contains its expected text as a substring, so a
     * hardware value of goldfish_arm64 matches goldfish. LinkedHashMap keeps insertion order, so
     * properties are read in the listed order until the first match.
     */
    private static boolean checkProperties() {
        int k = 0;
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("ro.hardware", "goldfish");
            map.put("ro.kernel.qemu", "1");
            map.put("ro.product.device", "generic");
            map.put("ro.product.model", "sdk");
            map.put("ro.product.brand", "generic");
            map.put("ro.product.name", "sdk");
            map.put("ro.build.fingerprint", "test-keys");
            map.put("ro.product.manufacturer", "unknow");
            for (String key : map.keySet()) {
                String expected = map.get(key);
                // An unreadable property yields the empty default. The empty string contains none
                // of the expected values, so it never matches.
                String value = getProperties(key, "");
                if (value != null && value.contains(expected)) {
                    k = 1;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return k > 0;
    }

    /**
     * get is looked up by reflection. If the class or method cannot be found or invoked, the
     * caller's defaultValue is returned unchanged.
     */
    public static String getProperties(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(null, property, defaultValue);
        } catch (Exception e) {

        }
        return value;
    }

}
