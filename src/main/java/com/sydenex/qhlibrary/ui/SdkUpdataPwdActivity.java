/*
 * Change-password form on the same activity_sdk_form layout, where the first field takes the old
 * password and the second the new one. On a tap it reads the cached login JSON through SPUtils and
 * sends its uid and token along with both trimmed passwords. It toasts the reply's message and
 * finishes only on code "1".
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 修改缓存账号的密码
 */
public class SdkUpdataPwdActivity extends BaseActivity implements View.OnClickListener {

    EditText etOldPwd;
    EditText etNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_form"));
        etOldPwd = findViewById(ResourceUtils.getIdByName("etFormFirst"));
        etNewPwd = findViewById(ResourceUtils.getIdByName("etFormSecond"));
        Button btnSubmit = findViewById(ResourceUtils.getIdByName("btnFormSubmit"));
        etOldPwd.setHint("请输入原密码");
        // Only the old-password field is masked. The new-password field keeps the layout's input
        // type.
        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPwd.setHint("请输入新密码");
        btnSubmit.setText("确认修改");
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cache key comes from the string resource qh_login_cache, with an empty string as the
        // default when nothing is stored.
        String loginCache = SPUtils.getInstance().getString(getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
        // The cached JSON must hold the uid and token from an earlier login. They are read at tap
        // time, so a login made after the screen opened is picked up.
        LoginCallXhBean account = GsonUtils.fromJson(loginCache, LoginCallXhBean.class);
        Kalle.get(HttpUrlConstants.getUpdatePwdUrl())
                .param("uid", account.getUid())
                .param("token", account.getToken())
                .param("oldpwd", etOldPwd.getText().toString().trim())
                .param("newpwd", etNewPwd.getText().toString().trim())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (!response.isSucceed()) {
                            ToastUtils.showToast(SdkUpdataPwdActivity.this, response.failed());
                            return;
                        }
                        LoginCallXhBean bean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                        // Each parsed reply shows its message, so a rejection stays visible while
                        // the form remains open.
                        ToastUtils.showToast(SdkUpdataPwdActivity.this, bean.getMsg());
                        if ("1".equals(bean.getCode())) {
                            finish();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToast(SdkUpdataPwdActivity.this, e.toString());
                    }
                });
    }
}
