/*
 * Sends an account or phone login on behalf of a view that must be attached first. login builds a
 * GET carrying account, password, type taken from loginTag, and gid, then maps the reply. A failed
 * request and any unknown code go to showAppInfo. Code "1" hands the raw JSON to loginSuccess, and
 * code "800" hands the uid to loginFailed.
 */
package com.sydenex.qhlibrary.service.impl;

import android.content.Context;

import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 账号、手机号登录
 */
public class LoginServiceImpl {

    private LoginView loginView;

    public void attachView(LoginView loginView) {
        this.loginView = loginView;
    }

    public void detachView() {
        loginView = null;
    }

    public void login(LoginBean loginBean, Context context) {
        Kalle.get(HttpUrlConstants.getLoginUrl())
                .param("account", loginBean.getAccount())
                .param("password", loginBean.getPassword())
                .param("type", String.valueOf(loginBean.getLoginTag()))
                .param("gid", loginBean.getGid())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // A view detached while the request was in flight gets no callback, so a
                        // closed screen is never touched.
                        if (loginView == null) {
                            return;
                        }
                        if (!response.isSucceed()) {
                            loginView.showAppInfo(response.failed(), "");
                            return;
                        }
                        // The body is parsed only to read code, msg and uid. On success the
                        // unparsed string is passed on.
                        LoginCallXhBean bean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                        if ("1".equals(bean.getCode())) {
                            loginView.loginSuccess(response.succeed());
                        } else if ("800".equals(bean.getCode())) {
                            // 需实名认证，带回 uid
                            loginView.loginFailed(800, bean.getUid());
                        } else {
                            loginView.showAppInfo(bean.getMsg(), "");
                        }
                    }

                    // Exceptions from the request are shown as their toString text, and again only
                    // while a view is attached.
                    @Override
                    public void onException(Exception e) {
                        if (loginView != null) {
                            loginView.showAppInfo(e.toString(), "");
                        }
                    }
                });
    }
}
