/*
 * Holds a message and a nullable Integer data value, with setters and no getters.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 初始化回调给游戏的数据
 */
public class ClientCallBackBean {

    private String msg;
    private Integer data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
