/*
 * Finds the running Application by reflectively calling ActivityThread.currentApplication, so no
 * setup step is needed.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.app.Application;

/**
 * 无需初始化即可取得当前 Application
 */
public class EnContext {

    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure surfaces as an IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
