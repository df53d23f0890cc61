/*
 * Base for the object a floating panel's page calls from JavaScript; subclasses implement
 * gameLogOut and can use the decor view passed to the constructor.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

/**
 * 悬浮窗网页调用的 js 接口
 */
public abstract class FlaotingViewJsInterFace {

    protected final ViewGroup decorView;

    public FlaotingViewJsInterFace(ViewGroup decorView) {
        this.decorView = decorView;
    }

    @JavascriptInterface
    public abstract void gameLogOut();
}
