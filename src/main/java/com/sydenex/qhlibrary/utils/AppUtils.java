/*
 * Package helpers built on PackageManager: version code, signing certificate digest and
 * installed-app checks. Each lookup catches its failure and returns a fallback value instead of
 * throwing.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 is returned when the package lookup fails.
            return -1;
        }
    }

    /**
     * 签名证书的 SHA-256（十六进制），取不到时为空串
     */
    public static String getAppSignatureSHA256(Context context) {
        StringBuilder hex = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. With no signatures the result is an empty
            // string.
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                    // Each byte becomes two uppercase hex digits, so the 32-byte SHA-256 digest
                    // yields 64 characters. Formatter treats a negative byte as unsigned, so -1
                    // gives "FF" and 10 gives "0A".
                    hex.append(String.format("%02X", b));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * Both app checks look up a fixed package name. A NameNotFoundException is read as not
     * installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
