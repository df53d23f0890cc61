/*
 * Callbacks a login screen receives: success data, a coded failure, or app info.
 */
package com.sydenex.qhlibrary.view;

/**
 * 登录页面
 */
public interface LoginView {

    void loginSuccess(String data);

    void loginFailed(Integer code, String msg);

    void showAppInfo(String info, String eventType);
}
