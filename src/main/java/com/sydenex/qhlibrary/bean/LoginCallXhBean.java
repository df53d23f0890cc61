/*
 * Parsed shape of the login, quick-login, register, password and verify replies. Callers compare
 * code with "1" for success and read qhage for the verify rule. On success they pass along the raw
 * JSON rather than this object. xhdata is the only field with a setter.
 */
package com.sydenex.qhlibrary.bean;

import java.util.List;

/**
 * 登录结果（含小号列表）
 */
public class LoginCallXhBean {

    private String code;
    private String msg;
    private String uid;
    private String token;
    private String upi;
    private String uname;
    private int qhage;
    /**
     * showxh is a primitive int, so it reads 0 when the reply omits it.
     */
    private int showxh;
    private List<XhdataBean> xhdata;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUpi() {
        return upi;
    }

    public String getUname() {
        return uname;
    }

    public int getQhage() {
        return qhage;
    }

    public int getShowxh() {
        return showxh;
    }

    public List<XhdataBean> getXhdata() {
        return xhdata;
    }

    public void setXhdata(List<XhdataBean> xhdata) {
        this.xhdata = xhdata;
    }

    /**
     * 小号 status 1-正常 2-交易中 3-已出售
     */
    public static class XhdataBean {

        private String uid;
        private String id;
        private String tag;
        /**
         * status is an Integer, so it is null when absent. Its known values are listed in the
         * comment above.
         */
        private Integer status;

        public String getUid() {
            return uid;
        }

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public Integer getStatus() {
            return status;
        }
    }
}
