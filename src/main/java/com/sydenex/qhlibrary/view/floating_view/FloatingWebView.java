/*
 * WebView with JavaScript enabled that keeps page navigation inside itself. Pressing back hands
 * closing to the subclass's dismiss.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 悬浮窗网页，返回键关闭
 */
public abstract class FloatingWebView extends WebView {

    public FloatingWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public abstract void dismiss(WebView webView);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss(this);
            // Returning true consumes back, so it never steps back through page history.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
