/*
 * Holds the attached PayView between attachView and detachView. It makes no requests of its own.
 */
package com.sydenex.qhlibrary.service.impl;

import com.sydenex.qhlibrary.view.PayView;

/**
 * 支付页面的服务（支付在网页内完成）
 */
public class PayServiceImpl {

    private PayView payView;

    public void attachView(PayView payView) {
        this.payView = payView;
    }

    public void detachView() {
        payView = null;
    }
}
