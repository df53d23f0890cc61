/*
 * Request data for login or register. account, password, gid and loginTag are set once in the
 * constructor and are only read back afterwards. LoginServiceImpl sends loginTag as the "type"
 * parameter, and String.valueOf turns a null loginTag into the text "null".
 */
package com.sydenex.qhlibrary.bean;

/**
 * 登录、注册提交的数据
 */
public class LoginBean {

    private String account;
    private String password;
    private String gid;
    private Integer loginTag;

    public LoginBean(String account, String password, String gid, Integer loginTag) {
        this.account = account;
        this.password = password;
        this.gid = gid;
        this.loginTag = loginTag;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getGid() {
        return gid;
    }

    public Integer getLoginTag() {
        return loginTag;
    }
}
