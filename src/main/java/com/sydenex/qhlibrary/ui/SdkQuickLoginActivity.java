/*
 * Builds a quick-login screen from the login response cached in SPUtils under the key named by the
 * "qh_login_cache" string resource, with one grid tile per sub-account. Tapping a usable tile, or
 * creating a sub-account through addXhToCache, builds a LoginCallBean and passes it to
 * QuickLoginServiceImpl.quickLogin, which answers through the LoginView callbacks loginSuccess and
 * loginFailed. In every path the age value decides the outcome: 18 or more proceeds, -1 starts
 * verification, and anything else fails with code -3. Results reach Delegate.listener, and the
 * "qh_uid", "qh_token" and "qh_xh_uid" keys are shared between these paths. initView must run
 * before initData, which reads gid and upi and fills the views.
 */
package com.sydenex.qhlibrary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.XhRegisterBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.config.HttpUrlConstants;
import com.sydenex.qhlibrary.service.impl.QuickLoginServiceImpl;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.LoginView;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

/**
 * 快速登录界面
 */
public class SdkQuickLoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private TextView tvUserName;
    private TextView tvLogin;
    private TextView tvOtherLogin;
    private TextView tvChangePassword;

    /**
     * Its column count is capped at 4, and a second row is set only when the add tile needs one.
     */
    private GridLayout llXhLayout;         // 小号界面
    /**
     * Created in initData before the cache is checked, so onDestroy can detach it even when
     * initData finished early because the cache was empty.
     */
    private QuickLoginServiceImpl quickLoginServiceImpl;

    /**
     * Read from the "qh_gid" extra and passed to every login, verification and add-account call.
     */
    private String gid;                 // 游戏ID
    /**
     * Read from the "qh_upi" extra; used only in the tile login bean and in scheduleTimeout.
     */
    private String upi;                 // 后台id
    /**
     * Raw cached JSON; the tvQuickLogin button sends it to quickLogin unchanged.
     */
    private String loginCache;
    private String mainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("activity_sdkquick_login"));
        initView();
        initData();
    }

    private void initView() {
        gid = getIntent().getStringExtra("qh_gid");
        upi = getIntent().getStringExtra("qh_upi");
        tvUserName = findViewById(ResourceUtils.getIdByName("tvQuickUserName"));
        tvLogin = findViewById(ResourceUtils.getIdByName("tvQuickLogin"));
        tvOtherLogin = findViewById(ResourceUtils.getIdByName("tvQuickOtherLogin"));
        tvChangePassword = findViewById(ResourceUtils.getIdByName("tvQuickChangePassword"));
        llXhLayout = findViewById(ResourceUtils.getIdByName("llXhLayout"));
        tvLogin.setOnClickListener(this);
        tvOtherLogin.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
    }

    private void initData() {
        // The null check lets updataUi run initData again without creating or attaching a second
        // service.
        if (quickLoginServiceImpl == null) {
            quickLoginServiceImpl = new QuickLoginServiceImpl();
            quickLoginServiceImpl.attachView(this);
        }
        // 缓存 login 数据
        loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
        // 登陆框展示
        if(!StringUtils.isEmpty(loginCache)) {
            LoginCallXhBean callBack = GsonUtils.fromJson(loginCache, LoginCallXhBean.class);
            // A missing or empty sub-account list goes to the else branch, which shows only the
            // user name and the plain quick-login button.
            if (callBack.getXhdata() != null && callBack.getXhdata().size() > 0) {
                // 隐藏快速登录字符串
                tvLogin.setVisibility(View.GONE);
                tvUserName.setText(callBack.getUname());
                // Example: 6 sub-accounts give 4 columns, so two tiles wrap onto a second row; 3
                // sub-accounts give 3 columns.
                if (callBack.getXhdata().size() > 4) {
                    llXhLayout.setColumnCount(4);
                } else {
                    llXhLayout.setColumnCount(callBack.getXhdata().size());
                }
                for (int i = 0; i < callBack.getXhdata().size(); i++) {
                    // Declared final so each tile's click listener keeps its own entry.
                    final LoginCallXhBean.XhdataBean xhBean = callBack.getXhdata().get(i);
                    View sdkXhList = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutIdByName("sdk_xhlist_horizontal_item"), null);
                    TextView tvXhListName = sdkXhList.findViewById(ResourceUtils.getIdByName("tvXhListName"));
                    ImageView ivXhListLogo = sdkXhList.findViewById(ResourceUtils.getIdByName("ivXhListLogo"));
                    LinearLayout llXhItemRoot = sdkXhList.findViewById(ResourceUtils.getIdByName("llXhItemRoot"));
                    // 小号 点击事件
                    llXhItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 正常 或 交易中 小号逻辑
                            if (xhBean.getStatus() == 1 || xhBean.getStatus() == 2) {
                                // 小号 if 年龄认证
                                if (callBack.getQhage() >= 18) {
                                    // The bean's uid is the sub-account uid, while xid (set below)
                                    // carries the main account uid from the cache.
                                    LoginCallBean loginCallBean = new LoginCallBean();
                                    loginCallBean.setToken(callBack.getToken());
                                    loginCallBean.setMsg(callBack.getMsg());
                                    loginCallBean.setCode(callBack.getCode());
                                    loginCallBean.setQhage(callBack.getQhage());
                                    loginCallBean.setUpi(upi);
                                    loginCallBean.setUname(callBack.getUname());
                                    loginCallBean.setUid(xhBean.getUid());
                                    // A null or empty sub-account id is sent as game uid "-1".
                                    if (xhBean.getId() != null && xhBean.getId().length() != 0) {
                                        loginCallBean.setGameuid(xhBean.getId());
                                    } else {
                                        loginCallBean.setGameuid("-1");
                                    }
                                    loginCallBean.setXid(callBack.getUid());
                                    // 大号 保存
                                    SPUtils.getInstance().put("qh_uid", callBack.getUid());
                                    SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
                                    // 小号登陆
                                    quickLoginServiceImpl.setClickUserId(xhBean.getUid());
                                    quickLoginServiceImpl.quickLogin(GsonUtils.toJson(loginCallBean), gid, SdkQuickLoginActivity.this);
                                    // 小号 保存
                                    SPUtils.getInstance().put("qh_xh_uid", xhBean.getUid());
                                } else if (callBack.getQhage() == -1) {
                                    // The whole cached response is stored under
                                    // "loginCallBackBean" before verification starts, and this
                                    // screen closes.
                                    SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(callBack));
                                    GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, callBack.getUid(), Delegate.listener);
                                    finish();
                                } else {
                                    // -3 is not 60001, so loginFailed shows the expired-login
                                    // toast and opens SdkLoginActivity.
                                    loginFailed(-3, callBack.getMsg());
                                    finish();
                                }
                            } else { // 非正常切换
                                xhDataHint(xhBean.getStatus());
                            }
                        }
                    });
                    // ivXhListLogo 状态 显示
                    if (xhBean.getStatus() != null && xhBean.getStatus() != 1) {
                        ivXhListLogo.setImageResource(ResourceUtils.getMipmapIdByName("qh_xh_gray_icon"));
                    }

                    // 小号 栏目编辑
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // 设置对齐方式为 居中
                    params.setGravity(Gravity.CENTER);
                    // A column weight of 1 gives each tile an equal share of the grid width.
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    sdkXhList.setLayoutParams(params);
                    tvXhListName.setText(xhBean.getTag());
                    llXhLayout.addView(sdkXhList);
                }
                // 添加号 判读
                if (callBack.getShowxh() == 1 && callBack.getXhdata().size() <= 7) {
                    if (callBack.getXhdata().size() >= 4) {
                        llXhLayout.setRowCount(2);
                        llXhLayout.setColumnCount(4);
                    } else {
                        llXhLayout.setColumnCount(callBack.getXhdata().size() + 1);
                    }
                    View sdkAddXhList = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutIdByName("sdk_xhlist_horizontal_item"), null);
                    TextView tvAddXhListName = sdkAddXhList.findViewById(ResourceUtils.getIdByName("tvXhListName"));
                    ImageView ivAddXhListLogo = sdkAddXhList.findViewById(ResourceUtils.getIdByName("ivXhListLogo"));
                    LinearLayout llAddXhItemRoot = sdkAddXhList.findViewById(ResourceUtils.getIdByName("llXhItemRoot"));
                    ivAddXhListLogo.setImageResource(ResourceUtils.getMipmapIdByName("qh_xh_add"));
                    // 小号 点击事件
                    llAddXhItemRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EditText et = new EditText(SdkQuickLoginActivity.this);
                            et.setHint("最多3个小号且不支持修改");
                            AlertDialog.Builder builder = new AlertDialog.Builder(SdkQuickLoginActivity.this);
                            builder.setTitle("请输入小号名称");
                            builder.setView(et);
                            // 确定
                            builder.setNegativeButton("创建", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //按下确定键后的事件
                                    String xhName = et.getText().toString().trim();
                                    if (xhName.length() == 0) {
                                        ToastUtils.showToast(SdkQuickLoginActivity.this, "小号名称不能为空");
                                    } else {
                                        // The cached bean is passed so a successful request can
                                        // write the new list back into it.
                                        addXhToCache(xhName, callBack);
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                            // 取消
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //按下取消键后的事件
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });

                    // 小号 栏目编辑
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // 设置对齐方式为 居中
                    params.setGravity(Gravity.CENTER);
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    sdkAddXhList.setLayoutParams(params);
                    tvAddXhListName.setText("新增小号");
                    llXhLayout.addView(sdkAddXhList);
                }
            } else {
                tvLogin.setVisibility(View.VISIBLE);
                tvUserName.setVisibility(View.VISIBLE);
                tvUserName.setText(callBack.getUname());
            }
        } else {
            // 返回异常信息
            Delegate.listener.onFailure(600, "缓存为空");
            finish();
        }
    }

    /**
     * 小号 非正常状态
     * @param status 小号 状态 1-正常 2-交易中 3-已出售
     */
    private void xhDataHint(Integer status) {
        if (status == 2) {
            ToastUtils.showToast(this, "账号交易中");
        } else if ( status == 3) {
            ToastUtils.showToast(this, "账号已经出售");
        } else {
            ToastUtils.showToast(this, "账号异常");
        }
    }

    /**
     * 添加小号
     */
    private void addXhToCache(String xhtag, final LoginCallXhBean loginCallBean) {
        // Sends the main uid, token, gid and the new name as query parameters; the Kalle callback
        // handles the response.
        Kalle.get(HttpUrlConstants.getAddXhUrl())
                .param("uid", loginCallBean.getUid())
                .param("token", loginCallBean.getToken())
                .param("gid", gid)
                .param("xhtag", xhtag)
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            XhRegisterBean xhRegisterBean = GsonUtils.fromJson(response.succeed(), XhRegisterBean.class);
                            // 判读code
                            if (Integer.parseInt(xhRegisterBean.getCode()) == 1) {
                                // 写入 LoginCallBean  取 最后一个 小号
                                int xhdataIndex = xhRegisterBean.getXhdata().size() - 1;
                                LoginCallBean callBean = new LoginCallBean();
                                if (loginCallBean.getQhage() >= 18) {
                                    // 更改 缓存
                                    loginCallBean.setXhdata(xhRegisterBean.getXhdata());
                                    callBean.setToken(loginCallBean.getToken());
                                    callBean.setMsg(loginCallBean.getMsg());
                                    callBean.setCode(loginCallBean.getCode());
                                    callBean.setQhage(loginCallBean.getQhage());
                                    callBean.setUname(loginCallBean.getUname());
                                    callBean.setUid(xhRegisterBean.getXhdata().get(xhdataIndex).getUid());
                                    if (xhRegisterBean.getXhdata().get(xhdataIndex).getId() != null && xhRegisterBean.getXhdata().get(xhdataIndex).getId().length() != 0) {
                                        callBean.setGameuid(xhRegisterBean.getXhdata().get(xhdataIndex).getId());
                                    } else {
                                        callBean.setGameuid("-1");
                                    }
                                    callBean.setXid(loginCallBean.getUid());
                                    SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
                                    SPUtils.getInstance().put("qh_token", callBean.getToken());
                                    SPUtils.getInstance().put("qh_xh_uid", xhRegisterBean.getXhdata().get(xhdataIndex).getUid());
                                    // The updated cache is written before quickLogin, because
                                    // loginSuccess reads it back from this key.
                                    SPUtils.getInstance().put(getString(ResourceUtils.getStringIdByName("qh_login_cache")), GsonUtils.toJson(loginCallBean));
                                    // 自动登录
                                    quickLoginServiceImpl.quickLogin(GsonUtils.toJson(callBean), gid, SdkQuickLoginActivity.this);
                                } else if (loginCallBean.getQhage() == -1) {
                                    // Same verification hand-off as a tile tap, using the cached
                                    // bean rather than the new server list.
                                    SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(loginCallBean));
                                    GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, loginCallBean.getUid(), Delegate.listener);
                                    finish();
                                } else {
                                    loginFailed(-3, loginCallBean.getMsg());
                                    finish();
                                }

                            } else {
                                // 返回异常信息
                                ToastUtils.showToast(SdkQuickLoginActivity.this, xhRegisterBean.getMsg());
                            }
                        } else {
                            // A non-success response shows its failure body; a non-1 code shows
                            // the server message and leaves the screen open.
                            ToastUtils.showToast(SdkQuickLoginActivity.this, "请求失败 : " +  response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Network or parse exceptions appear only as a toast; no result reaches
                        // Delegate.listener.
                        ToastUtils.showToast(SdkQuickLoginActivity.this, e.toString());
                    }
                });
    }

    @Override
    public void loginSuccess(String data) {
        // 读取缓存的登录数据
        loginCache = SPUtils.getInstance().getString(getResources().getString(ResourceUtils.getStringIdByName("qh_login_cache")), "");
        // Reads the cache again instead of using data, so the age check uses the main-account
        // response stored under "qh_login_cache".
        Log.e("SdkQuickLoginActivity", "loginSuccess");
        // 登陆逻辑判断
        LoginCallBean loginCallBean = GsonUtils.fromJson(loginCache, LoginCallBean.class);
        if (loginCallBean.getQhage() >= 18) {
            SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
            SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
            // Falls back to "-1" when no sub-account uid has been stored.
            String xhUid = SPUtils.getInstance().getString("qh_xh_uid", "-1");
            Log.e("SdkQuickLogin.xhUid", xhUid);
            GameSdkLogic.getInstance().scheduleTimeout(loginCallBean.getUid(), upi, xhUid);
            // The service's response string is handed to the game unchanged.
            Delegate.listener.onSuccess(data);
            finish();
        } else if (loginCallBean.getQhage() == -1) {
            // Unlike the tile path, this stores the service's response rather than the cached
            // bean.
            SPUtils.getInstance().put("loginCallBackBean", data);
            GameSdkLogic.getInstance().sdkVerify(SdkQuickLoginActivity.this, gid, loginCallBean.getUid(), Delegate.listener);
            finish();
        } else {
            loginFailed(-3, loginCallBean.getMsg());
            finish();
        }
    }

    /**
     * 登录失败
     *
     * @param code 错误码
     * @param msg  错误内容
     */
    @Override
    public void loginFailed(Integer code, String msg) {
        // Only code 60001 (cancel) is reported to the game listener; any other code is treated as
        // an expired login and reopens the full login screen.
        if (code == 60001) {
            Delegate.listener.onFailure(code, msg);
            finish();
        } else {
            ToastUtils.showToast(this, "登录信息过期，请重新登录");
            startActivity(SdkLoginActivity.class);
            finish();
        }
    }

    /**
     * 显示其他信息
     *
     * @param info 信息
     */
    @Override
    public void showAppInfo(String info, String eventType) {
        ToastUtils.showToast(this, info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData.
        quickLoginServiceImpl.detachView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Layout ids are looked up by name on each click and compared with the clicked view's id.
        if (id == ResourceUtils.getIdByName("tvQuickLogin")) {
            quickLoginServiceImpl.quickLogin(loginCache, gid, this);
        } else if (id == ResourceUtils.getIdByName("tvQuickOtherLogin")) {
            // Sets "qh_check_ys" to -1 before switching to the full login screen with the same
            // gid.
            SPUtils.getInstance().put("qh_check_ys", -1);
            Intent intent = new Intent(this, SdkLoginActivity.class);
            intent.putExtra("qh_gid", gid);
            startActivity(intent);
            finish();
        } else if (id == ResourceUtils.getIdByName("tvQuickChangePassword")) {
            // This screen stays open, so the user returns here after changing the password.
            Intent intent = new Intent(this, SdkUpdataPwdActivity.class);
            intent.putExtra("qh_gid", gid);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回按钮提示
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回登录取消
            loginFailed(60001, "登录取消");
            // loginFailed has already called finish for code 60001; returning true consumes the
            // back key so the default handling does not run.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新ui
     */
    public void updataUi() {
        // Clears the old tiles first, because initData only adds views and would otherwise
        // duplicate them.
        llXhLayout.removeAllViews();
        initData();
    }
}
