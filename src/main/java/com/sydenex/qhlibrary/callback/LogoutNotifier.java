/*
 * Callback with a single no-argument onSuccess for a completed logout.
 */
package com.sydenex.qhlibrary.callback;

/**
 * 登出通知（悬浮窗或云手机发起）
 */
public interface LogoutNotifier {

    void onSuccess();
}
