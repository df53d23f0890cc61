/*
 * Read-only result of the init call. It holds an int code with msg, the nullable Integer switches
 * closepay, showys, showtap and showfb, and the String fields refdom, bizid, dlurl, dltitle,
 * dlcontent and apksize. The Integer getters return null when the reply omits the field, and
 * unboxing such a null straight into an int throws.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 初始化接口结果
 */
public class ServiceBaseBean {

    private int code;
    private String msg;
    private Integer closepay;
    private Integer showys;
    private String refdom;
    private String bizid;
    private Integer showtap;
    private Integer showfb;
    private String dlurl;
    private String dltitle;
    private String dlcontent;
    private String apksize;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getClosepay() {
        return closepay;
    }

    public Integer getShowys() {
        return showys;
    }

    public String getRefdom() {
        return refdom;
    }

    public String getBizid() {
        return bizid;
    }

    public Integer getShowtap() {
        return showtap;
    }

    public Integer getShowfb() {
        return showfb;
    }

    public String getDlurl() {
        return dlurl;
    }

    public String getDltitle() {
        return dltitle;
    }

    public String getDlcontent() {
        return dlcontent;
    }

    public String getApksize() {
        return apksize;
    }
}
