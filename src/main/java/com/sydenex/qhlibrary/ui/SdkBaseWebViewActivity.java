/*
 * Screen made of a single WebView with JavaScript enabled, loading whatever getUrl returns. By
 * default getUrl reads the "url" extra, and subclasses override it to show a fixed page. Setting a
 * plain WebViewClient keeps link taps inside this WebView instead of handing them to a browser.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydenex.qhlibrary.base.BaseActivity;

/**
 * 网页页面，显示 extra "url"
 */
public class SdkBaseWebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
