/*
 * Static check of Build constants for emulator markers.
 */
package com.sydenex.qhlibrary.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * 按系统构建信息判断是否模拟器
     */
    public static boolean isEmulator() {
        // Returns true as soon as any one case-sensitive prefix or substring test matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
