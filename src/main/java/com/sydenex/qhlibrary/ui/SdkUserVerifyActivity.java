/*
 * Verification form that takes a name and an ID number and sends them with the uid and gid from
 * the Intent. It reports the result to the shared Delegate.listener. A code other than "1" only
 * shows a toast and keeps the form open. Code "1" with a qhage of 18 or more passes the raw JSON
 * to onSuccess, and a qhage below 18 reports onFailure with -3. Pressing back reports onFailure
 * with 60001 and closes the screen.
 */
package com.sydenex.qhlibrary.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 实名认证页面
 */
public class SdkUserVerifyActivity extends BaseActivity implements View.OnClickListener {

    EditText etName;
    EditText etIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_form"));
        etName = findViewById(ResourceUtils.getIdByName("etFormFirst"));
        etIdCard = findViewById(ResourceUtils.getIdByName("etFormSecond"));
        Button btnVerify = findViewById(ResourceUtils.getIdByName("btnFormSubmit"));
        etName.setHint("请输入真实姓名");
        etIdCard.setHint("请输入身份证号码");
        // Plain text input lets the ID field accept letters as well as digits.
        etIdCard.setInputType(InputType.TYPE_CLASS_TEXT);
        btnVerify.setText("提交认证");
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Kalle.get(HttpUrlConstants.getVerifyUrl())
                .param("uid", getIntent().getStringExtra("uid"))
                .param("gid", getIntent().getStringExtra("gid"))
                .param("name", etName.getText().toString().trim())
                .param("idcard", etIdCard.getText().toString().trim())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (!response.isSucceed()) {
                            ToastUtils.showToast(SdkUserVerifyActivity.this, response.failed());
                            return;
                        }
                        LoginCallXhBean bean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                        if (!"1".equals(bean.getCode())) {
                            ToastUtils.showToast(SdkUserVerifyActivity.this, bean.getMsg());
                        } else if (bean.getQhage() >= 18) {
                            // Delegate.listener must be set before this screen opens, because
                            // every outcome except a rejected code calls it directly.
                            Delegate.listener.onSuccess(response.succeed());
                            finish();
                        } else {
                            // 未满18岁
                            Delegate.listener.onFailure(-3, bean.getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        ToastUtils.showToast(SdkUserVerifyActivity.this, e.toString());
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. Returning true skips the default back
        // handling, so the listener hears exactly one cancel before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Delegate.listener.onFailure(60001, "登录取消");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
