/*
 * Reads and writes ints and strings in the current application's private preferences file
 * "qh_sdk", through a single eagerly created instance.
 */
package com.sydenex.qhlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydenex.qhlibrary.view.floating_view.EnContext;

/**
 * SDK 的本地存储（一个 SharedPreferences 文件）
 */
public class SPUtils {

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /**
     * The preferences are fetched on each call rather than kept in a field, so every call relies
     * on EnContext resolving the application.
     */
    private SharedPreferences sp() {
        return EnContext.get().getSharedPreferences("qh_sdk", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void put(String key, int value) {
        // apply() writes to disk in the background, but the new value is visible to the next read
        // at once.
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
