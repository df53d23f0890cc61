/*
 * Logs in again from a cached login JSON for an attached view. quickLogin parses the cache for
 * token and xid, picks the uid to send, and fires a GET that also carries gid. Code "1" hands the
 * raw JSON to loginSuccess. Any other code goes to loginFailed with that code as an int and the
 * server message.
 */
package com.sydenex.qhlibrary.service.impl;

import android.content.Context;

import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 快速登录（缓存的账号或其小号）
 */
public class QuickLoginServiceImpl {

    private LoginView loginView;
    /**
     * A one-shot override of the cached uid. quickLogin clears it right after reading it, so later
     * calls fall back to the cache's own uid.
     */
    private String clickUserId;

    public void attachView(LoginView loginView) {
        this.loginView = loginView;
    }

    public void detachView() {
        loginView = null;
    }

    /**
     * 点选的小号，只用于下一次登录
     */
    public void setClickUserId(String clickUserId) {
        this.clickUserId = clickUserId;
    }

    public void quickLogin(String loginJson, String gid, Context context) {
        LoginCallBean account = GsonUtils.fromJson(loginJson, LoginCallBean.class);
        // For example, after setClickUserId("42") the request carries uid 42 with the cached token
        // and xid. The next call, made without a new click, carries the cached uid again.
        String uid = clickUserId != null ? clickUserId : account.getUid();
        clickUserId = null;
        Kalle.get(HttpUrlConstants.getQuickLoginUrl())
                .param("uid", uid)
                .param("token", account.getToken())
                .param("xid", account.getXid())
                .param("gid", gid)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Replies that arrive after detachView are dropped.
                        if (loginView == null) {
                            return;
                        }
                        if (!response.isSucceed()) {
                            loginView.showAppInfo(response.failed(), "");
                            return;
                        }
                        LoginCallXhBean bean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                        if ("1".equals(bean.getCode())) {
                            loginView.loginSuccess(response.succeed());
                        } else {
                            // The code is converted to an int here, so this path expects a numeric
                            // code such as "800".
                            loginView.loginFailed(Integer.parseInt(bean.getCode()), bean.getMsg());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (loginView != null) {
                            loginView.showAppInfo(e.toString(), "");
                        }
                    }
                });
    }
}
