/*
 * Shows the SDK login form, lets the player switch between account and phone-number modes, and
 * sends the typed credentials to LoginServiceImpl, which answers through the LoginView callbacks
 * loginSuccess, loginFailed and showAppInfo. onCreate binds views by resource name and applies the
 * privacy-row and extra-button flags from GameSdkLogic. It then routes each clickable view to
 * onClick and finally calls initData, which creates the services that onClick and onDestroy use.
 * Results go to Delegate.listener, to SdkQuickLoginActivity or to GameSdkLogic's verification
 * step. LOGIN_TAG is the mode state that onClick, setTelUI and setAccountUI share.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.LoginServiceImpl;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;

/**
 * @desc 登录页面
 */

public class SdkLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {


    TextView tvLoginLostPwd;
    TextView tvTitle;
    EditText etInputAccountNumber;
    EditText etInputPassword;
    Button btnLoading;
    Button btnRegister;
    Button btnQuickLogin;
    ImageView ivBack;
    ImageView ivQhAgreement;
    TextView btnLoginTel;
    CheckBox cbYs;
    TextView tvYs;
    LinearLayout llYs, btnTapLoging;
    /**
     * Copied from GameSdkLogic in onCreate, then passed to the login request, the register screen,
     * the quick-login screen and sdkVerify.
     */
    private String gid;

    //登录方式
    private Integer LOGIN_TAG;

    /**
     * LOGIN_TAG is only ever assigned one of these two objects, so onClick can compare it with ==
     * against them.
     */
    private final Integer LOGIN_ACCOUNT_TAG = 1;    //账号登录
    private final Integer LOGIN_TEL_TAG = 2;        //手机号登录

    /**
     * Created and attached in initData, detached in onDestroy.
     */
    private LoginServiceImpl loginServiceImpl;
    private QuickLoginServiceImpl quickLoginServiceImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdk_login"));

        gid = GameSdkLogic.getInstance().gid;
        tvTitle = findViewById(ResourceUtils.getIdByName("tvLoginTitle"));
        tvLoginLostPwd = findViewById(ResourceUtils.getIdByName("tvLoginLostPwd"));
        etInputAccountNumber = findViewById(ResourceUtils.getIdByName("etLoginInputAccountNumber"));
        etInputPassword = findViewById(ResourceUtils.getIdByName("etLoginInputPassword"));
        btnLoading = findViewById(ResourceUtils.getIdByName("btnLoginLoading"));
        btnRegister = findViewById(ResourceUtils.getIdByName("btnLoginRegister"));
        btnQuickLogin = findViewById(ResourceUtils.getIdByName("btnQuickLogin"));
        ivBack = findViewById(ResourceUtils.getIdByName("ivLoginBack"));
        ivQhAgreement = findViewById(ResourceUtils.getIdByName("ivQhAgreement"));
        btnLoginTel = findViewById(ResourceUtils.getIdByName("btnLoginTel"));
        cbYs = findViewById(ResourceUtils.getIdByName("cbYs"));
        tvYs = findViewById(ResourceUtils.getIdByName("tvYs"));
        llYs = findViewById(ResourceUtils.getIdByName("llYs"));
        btnTapLoging = findViewById(ResourceUtils.getIdByName("btnTapLoging"));

        // The screen starts in account mode; the btnLoginTel button toggles modes through onClick.
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;

        if (GameSdkLogic.getInstance().showys == 1) {
            llYs.setVisibility(View.VISIBLE);
            // loginSuccess stores 1 under "qh_check_ys", so after one successful login the box
            // starts ticked; the default -1 leaves it unticked.
            if (SPUtils.getInstance().getInt("qh_check_ys", -1) == 1) {
                cbYs.setChecked(true);
            } else {
                cbYs.setChecked(false);
            }
        } else {
            llYs.setVisibility(View.GONE);
        }

        if (GameSdkLogic.getInstance().showtap == 1) {
            btnTapLoging.setVisibility(View.VISIBLE);
        } else {
            btnTapLoging.setVisibility(View.GONE);
        }

        btnLoading.setOnClickListener(this);
        btnQuickLogin.setOnClickListener(this);
        tvLoginLostPwd.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLoginTel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivQhAgreement.setOnClickListener(this);
        cbYs.setOnClickListener(this);
        tvYs.setOnClickListener(this);
        btnTapLoging.setOnClickListener(this);

        // The quick-login button stays hidden even though onClick is wired to it above.
        btnQuickLogin.setVisibility(View.GONE);

        initData();
    }

    private void initData() {
        loginServiceImpl = new LoginServiceImpl();
        quickLoginServiceImpl = new QuickLoginServiceImpl();
        loginServiceImpl.attachView(this);
        quickLoginServiceImpl.attachView(this);
    }

    @Override
    public void loginSuccess(String responseBody) {
        // Records privacy consent as given, which pre-ticks the checkbox on the next visit.
        SPUtils.getInstance().put("qh_check_ys", 1);
        LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(responseBody, LoginCallXhBean.class);
        if (loginCallXhBean.getQhage() >= 18) {  //年龄满18岁
            if (loginCallXhBean.getXhdata() != null && loginCallXhBean.getXhdata().size() > 0) {
                // Both keys are string resources, so the stored key is the resource's text, not
                // its name.
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), responseBody);
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallXhBean.getUid());
                Intent intent = new Intent(SdkLoginActivity.this, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", loginCallXhBean.getUpi());
                startActivity(intent);
                finish();
            } else {
                SPUtils.getInstance().put(getResources().getString(ResourceUtils.getStringIdByName("qh_main_uid")), loginCallXhBean.getUid());
                SPUtils.getInstance().put("qh_uid", loginCallXhBean.getUid());
                SPUtils.getInstance().put("qh_token", loginCallXhBean.getToken());
                GameSdkLogic.getInstance().scheduleTimeout(loginCallXhBean.getUid(), loginCallXhBean.getUpi(), loginCallXhBean.getUid());
                Delegate.listener.onSuccess(responseBody);
                finish();
            }
        } else {
            if (loginCallXhBean.getQhage() == -1) {
                SPUtils.getInstance().put("loginCallBackBean", responseBody);
                GameSdkLogic.getInstance().sdkVerify(this, gid, loginCallXhBean.getUid(), Delegate.listener);
                finish();
            } else {
                // -3 is not 800, so this reaches Delegate.listener.onFailure with the server
                // message.
                loginFailed(-3, loginCallXhBean.getMsg());
                finish();
            }

        }

    }

    @Override
    public void loginFailed(Integer code, String msg) {
        if (code == 800) {
            GameSdkLogic.getInstance().sdkVerify(this, gid, msg, Delegate.listener);
            finish();
        } else {
            Delegate.listener.onFailure(code, msg);
        }
    }

    @Override
    public void showAppInfo(String title, String content) {
        // Only the title is shown; content is ignored.
        ToastUtils.showToast(this, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views attached in initData, pairing with the attachView calls there.
        loginServiceImpl.detachView();
        quickLoginServiceImpl.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports cancel code 60001 and closes the screen; returning true keeps the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            loginFailed(60001, "登录取消");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        // Ids are looked up by name at run time, so they are not constants; that is why this is an
        // if-else chain and not a switch.
        int i = view.getId();

        if (i == ResourceUtils.getIdByName("btnLoginLoading")) {
            String inputAccountNumber = etInputAccountNumber.getText().toString().trim();
            String inputPassword = etInputPassword.getText().toString().trim();
            // LOGIN_TAG tells the service whether the first field holds an account name or a phone
            // number.
            LoginBean loginBean = new LoginBean(inputAccountNumber, inputPassword, gid, LOGIN_TAG);

            // When the privacy row is shown, login is sent only with the box ticked; otherwise a
            // toast asks for consent and nothing is sent.
            if (GameSdkLogic.getInstance().showys == 1) {
                if (cbYs.isChecked()) {
                    loginServiceImpl.login(loginBean, this);
                } else {
                    ToastUtils.showToast(SdkLoginActivity.this, "请阅读并同意隐私协议");
                }
            } else {
                loginServiceImpl.login(loginBean, this);
            }

        } else if (i == ResourceUtils.getIdByName("btnLoginRegister")) {
            Intent intent = new Intent(SdkLoginActivity.this, SdkRegisterActivity.class);
            // The register screen receives the current mode and gid.
            intent.putExtra("LOGIN_TAG", LOGIN_TAG);
            intent.putExtra("gid", gid);
            startActivity(intent);
        } else if (i == ResourceUtils.getIdByName("btnTapLoging")) {
            // This button reports code 403 with an empty message and closes the screen.
            Delegate.listener.onFailure(403, "");
            finish();
        } else if (i == ResourceUtils.getIdByName("ivLoginBack")) {
            loginFailed(60001, "登录取消");
            finish();
        } else if (i == ResourceUtils.getIdByName("tvLoginLostPwd")) {
            startActivity(SdkLostPwdActivity.class);
        } else if (i == ResourceUtils.getIdByName("btnLoginTel")) {
            // Toggles between the two modes; each setter writes the new LOGIN_TAG itself.
            if (LOGIN_TAG == LOGIN_ACCOUNT_TAG) {
                setTelUI();
            } else if (LOGIN_TAG == LOGIN_TEL_TAG) {
                setAccountUI();
            }
        } else if (i == ResourceUtils.getIdByName("ivQhAgreement")) {
            startActivity(SdkAgreementActivity.class);
        } else if (i == ResourceUtils.getIdByName("tvYs")) {
            startActivity(SdkAgreementActivity.class);
        }
    }

    /**
     * 切换到账号登录的UI
     */
    private void setAccountUI() {
        // Both fields are cleared on every switch, so text typed in one mode is never sent in the
        // other.
        etInputAccountNumber.setText("");// 清空账号输入内容
        etInputPassword.setText("");// 清空密码输入内容
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_account_number"));// 设置账号输入框的提示文本
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);// 切换为普通输入模式

        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("qh_user"));
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);
        btnLoginTel.setText("手机号登录");
        LOGIN_TAG = LOGIN_ACCOUNT_TAG;
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_account_load"));

    }

    /**
     * 切换到手机号登录模式的UI
     */
    private void setTelUI() {
        etInputAccountNumber.setText("");// 清空账号输入内容
        etInputPassword.setText("");// 清空密码输入内容
        // The phone input type brings up a numeric keypad for the number field.
        etInputAccountNumber.setInputType(InputType.TYPE_CLASS_PHONE);// 切换为电话号码输入模式

        Drawable drawable = getResources().getDrawable(ResourceUtils.getMipmapIdByName("user_name"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        etInputAccountNumber.setCompoundDrawables(drawable, null, null, null);
        etInputAccountNumber.setHint(ResourceUtils.getStringIdByName("qh_input_tel_number"));
        btnLoginTel.setText("账号登录");
        tvTitle.setText(ResourceUtils.getStringIdByName("qh_tel_load"));
        LOGIN_TAG = LOGIN_TEL_TAG;
    }

    /**
     * Returns false for a null or empty name, true if the package manager finds application info
     * for the package, and false when it throws NameNotFoundException.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
