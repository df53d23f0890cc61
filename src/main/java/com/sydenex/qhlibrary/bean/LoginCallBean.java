/*
 * Holds a login record that QuickLoginServiceImpl parses from cached login JSON, reading uid,
 * token and xid to build the quick-login request. code, uname and gameuid have setters but no
 * getters. qhage is a primitive int, so it reads 0 when the JSON lacks it.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 登录数据（快速登录提交）
 */
public class LoginCallBean {

    /**
     * Here code is a String, while LoginTimeInfo and ServiceBaseBean hold code as an int.
     */
    private String code;
    private String msg;
    private String uid;
    private String token;
    private String upi;
    private String uname;
    private int qhage;
    private String gameuid;
    private String xid;

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getQhage() {
        return qhage;
    }

    public void setQhage(int qhage) {
        this.qhage = qhage;
    }

    public void setGameuid(String gameuid) {
        this.gameuid = gameuid;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
