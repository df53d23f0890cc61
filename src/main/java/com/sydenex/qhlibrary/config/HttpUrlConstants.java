/*
 * Builds each platform address from one HOST. API calls append a cmd name to the api.html entry
 * point, so getLoginUrl yields HOST + "api.html?cmd=login". The agreement and lost-password pages
 * sit directly under HOST.
 */
package com.sydenex.qhlibrary.config;

/**
 * 平台接口地址
 */
public class HttpUrlConstants {

    private static final String HOST = "https://m.unionapi.example/unionapp/";
    /**
     * API is derived from HOST when the class loads, so changing HOST moves every address at once.
     */
    private static final String API = HOST + "api.html?cmd=";

    public static String getLoginUrl() {
        return API + "login";
    }

    public static String getRegisterUrl() {
        return API + "reg";
    }

    public static String getQuickLoginUrl() {
        return API + "quicklogin";
    }

    public static String getAddXhUrl() {
        return API + "addxh";
    }

    public static String getVerifyUrl() {
        return API + "verify";
    }

    public static String getUpdatePwdUrl() {
        return API + "updatepwd";
    }

    public static String getAgreementUrl() {
        return HOST + "agreement.html";
    }

    public static String getLostPwdUrl() {
        return HOST + "findpwd.html";
    }
}
