/*
 * Register form on the shared activity_sdk_form layout. It reads LOGIN_TAG and gid from the Intent
 * and sets the hint and input type for account or phone mode. On a tap it sends account, password,
 * type and gid to the register address. Each reply is shown as a toast. Only code "1" notifies the
 * RegisterNotifier, when one is set, and closes the screen.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 注册页面（LOGIN_TAG 1 账号，2 手机号）
 */
public class SdkRegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText etAccount;
    EditText etPassword;
    private int loginTag;
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_form"));
        // LOGIN_TAG defaults to 1 when the extra is missing. Any value other than 2 gets account
        // mode.
        loginTag = getIntent().getIntExtra("LOGIN_TAG", 1);
        gid = getIntent().getStringExtra("gid");
        etAccount = findViewById(ResourceUtils.getIdByName("etFormFirst"));
        etPassword = findViewById(ResourceUtils.getIdByName("etFormSecond"));
        Button btnRegister = findViewById(ResourceUtils.getIdByName("btnFormSubmit"));
        // Phone mode swaps the hint and switches the keyboard to phone input. Account mode keeps
        // the layout's own input type.
        if (loginTag == 2) {
            etAccount.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
            etAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            etAccount.setHint(ResourceUtils.getStringIdByName("qh_input_account_number"));
        }
        etPassword.setHint("请输入密码");
        btnRegister.setText("注册");
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed before sending, so " abc " is submitted as "abc". Empty fields
        // are sent as empty strings.
        Kalle.get(HttpUrlConstants.getRegisterUrl())
                .param("account", etAccount.getText().toString().trim())
                .param("password", etPassword.getText().toString().trim())
                .param("type", String.valueOf(loginTag))
                .param("gid", gid)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (!response.isSucceed()) {
                            ToastUtils.showToast(SdkRegisterActivity.this, response.failed());
                            return;
                        }
                        LoginCallXhBean bean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                        // The server message is toasted for each parsed reply, whether it
                        // succeeded or not.
                        ToastUtils.showToast(SdkRegisterActivity.this, bean.getMsg());
                        if ("1".equals(bean.getCode())) {
                            // The notifier is fetched from GameSdkLogic. The null check lets a
                            // registration finish even when no notifier is set.
                            if (GameSdkLogic.getInstance().getRegisterNotifier() != null) {
                                GameSdkLogic.getInstance().getRegisterNotifier().onSuccess();
                            }
                            // 回到登录页
                            finish();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Request exceptions only show a toast. The form stays open so the user
                        // can try again.
                        ToastUtils.showToast(SdkRegisterActivity.this, e.toString());
                    }
                });
    }
}
