/*
 * Shares one static listener that screens such as SdkUserVerifyActivity report results to. The
 * last assignment wins.
 */
package com.sydenex.qhlibrary.call;

import com.sydenex.qhlibrary.callback.SdkCallbackListener;

/**
 * 各页面回调游戏的监听
 */
public class Delegate {

    public static SdkCallbackListener<String> listener;
}
