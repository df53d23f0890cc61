/*
 * Web page screen that loads the agreement page from HttpUrlConstants instead of a url extra.
 */
package com.sydenex.qhlibrary.ui;

import com.sydenex.qhlibrary.config.HttpUrlConstants;

/**
 * 用户协议页面
 */
public class SdkAgreementActivity extends SdkBaseWebViewActivity {

    @Override
    protected String getUrl() {
        return HttpUrlConstants.getAgreementUrl();
    }
}
