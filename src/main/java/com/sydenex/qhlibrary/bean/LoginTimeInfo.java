/*
 * Result of a report, holding an int code that reads 0 when absent and a message that can be read
 * but not set.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 登录时长上报结果
 */
public class LoginTimeInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
