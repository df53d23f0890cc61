/*
 * Result callback that receives either a typed success value or an int code with a message.
 */
package com.sydenex.qhlibrary.callback;

/**
 * 游戏接收 SDK 结果的回调
 */
public interface SdkCallbackListener<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
