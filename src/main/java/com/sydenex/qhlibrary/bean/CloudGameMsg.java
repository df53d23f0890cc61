/*
 * Holds a message type, a userId and a uToken with getters only. With no setters or constructor,
 * the fields keep their defaults unless something sets them by reflection.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 云手机消息
 */
public class CloudGameMsg {

    private int type;
    private String userId;
    private String uToken;

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getuToken() {
        return uToken;
    }
}
