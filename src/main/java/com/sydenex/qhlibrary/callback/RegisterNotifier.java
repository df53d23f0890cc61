/*
 * SdkRegisterActivity calls this after a register reply with code "1", just before the screen
 * finishes.
 */
package com.sydenex.qhlibrary.callback;

/**
 * 注册成功通知
 */
public interface RegisterNotifier {

    void onSuccess();
}
