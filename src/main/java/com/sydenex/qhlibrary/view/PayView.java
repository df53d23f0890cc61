/*
 * Callbacks a payment screen receives: app info, a paid order, or a failure message.
 */
package com.sydenex.qhlibrary.view;

/**
 * 支付页面
 */
public interface PayView {

    void showAppInfo(String title, String content);

    void paySuccess(String data);

    void payFailed(String msg);
}
