/*
 * Acts as a single shared entry point that a game calls to start the SDK, log in, pay, verify
 * identity, report role data and log out. sdkInit must run first. It opens an NzMsgTransSdk
 * channel whose handler checks cloud-phone tokens and sends the results back. It then calls the
 * init API, and only a code 1 reply sets checkInit, which login, pay, verify and role reporting
 * all test. Results reach the game through SdkCallbackListener, often by parking it in
 * Delegate.listener around an activity launch. SPUtils keys (LoginCache, qh_uid, qh_token, isnew,
 * VersionCode) and fields such as cloudPhoneData, gid, bizid and mainActivity carry state between
 * these steps, alongside a repeating login-time report and a floating web panel.
 */
package com.sydenex.qhlibrary.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.leon.channel.helper.ChannelReaderUtil;
import com.nz.msgtranslib.NzMsgObj;
import com.nz.msgtranslib.NzMsgTransSdk;
import com.sydenex.qhlibrary.bean.ClientCallBackBean;
import com.sydenex.qhlibrary.bean.CloudGameMsg;
import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.bean.LoginCallBean;
import com.sydenex.qhlibrary.bean.LoginCallXhBean;
import com.sydenex.qhlibrary.bean.LoginTimeInfo;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.bean.ServiceBaseBean;
import com.sydenex.qhlibrary.callback.LogoutNotifier;
import com.sydenex.qhlibrary.callback.RegisterNotifier;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.config.ConfigInfo;
import com.sydenex.qhlibrary.ui.SdkBaseWebViewActivity;
import com.sydenex.qhlibrary.ui.SdkLoginActivity;
import com.sydenex.qhlibrary.ui.SdkPayActivity;
import com.sydenex.qhlibrary.ui.SdkQuickLoginActivity;
import com.sydenex.qhlibrary.ui.SdkUserVerifyActivity;
import com.sydenex.qhlibrary.utils.ActivityUtils;
import com.sydenex.qhlibrary.utils.AppUtils;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.ScreenUtils;
import com.sydenex.qhlibrary.utils.StringUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.floating_view.EnContext;
import com.sydenex.qhlibrary.view.floating_view.FlaotingViewJsInterFace;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;
import com.sydenex.qhlibrary.view.floating_view.FloatingView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;
import com.sydenex.qhlibrary.view.floating_view.MagnetViewListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.KalleConfig;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;
import com.yanzhenjie.kalle.simple.SimpleCallback;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.io.File;

import org.json.JSONObject;

public class GameSdkLogic {

    /**
     * Starts true and is overwritten by each sdkInit call. It decides whether the Kalle logger
     * interceptor logs and whether the response logging in gameLog, showFloatingView,
     * initFloatingView and the login-time report runs.
     */
    private boolean isDebug = true;
    /**
     * bizid, showtap, showfb, showys and refdom keep these defaults until an init reply with code
     * 1 copies the server values in. bizid is later sent with every login-time report, and showfb
     * equal to 1 makes sdkLogin add the floating button.
     */
    public String bizid = "-1";
    public Integer showtap = 0;
    public Integer showfb = 0;
    /**
     * Replaced by the gid argument only when init succeeds with code 1. The login-time runnable
     * reads this field, not its own argument, at each tick.
     */
    public String gid = "-1";
    public Integer showys = -1;
    public String refdom = "https://m.gameportal.example";
    public String TAG = "QHSDK";
    /**
     * Holds the raw body of the last successful token check from the message channel. Any
     * non-empty value makes sdkLogin take the cloud branch instead of showing the login screens.
     */
    public String cloudPhoneData = "";
    private LogoutNotifier logoutNotifier = null;
    private RegisterNotifier registerNotifier = null;
    public NzMsgTransSdk.NzMsgTransInterface mMsgHandler;
    public NzMsgTransSdk sdkIns;
    /**
     * Set true only when the init reply has code 1, and set false on an empty gid, on any other
     * code, on a failed HTTP reply and on an exception. Codes 6 and 8 leave it as it was.
     */
    private boolean checkInit;
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance, not a half-constructed one.
     */
    private static volatile GameSdkLogic sdkLogic;
    private GameSdkLogic() {
    }
    public static GameSdkLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (GameSdkLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }
        return sdkLogic;
    }
    /**
     * Must be called with an Activity, because it is stored in mainActivity for the exit dialog
     * and passed to downloadApk. A new handler is built on every call and captures this call's
     * gid. However, sdkIns.init only receives it the first time, while sdkIns is still null, so
     * later calls change mMsgHandler without re-registering it.
     */
    public void sdkInit(Activity context, boolean isDebug, String gid, SdkCallbackListener<String> listener) {
        this.isDebug = isDebug;
        mainActivity = context;
        // Each incoming message is parsed as CloudGameMsg JSON. Type 1 verifies the token and
        // sends the verdict back. Type 2 does the same and also fires the logout notifier on
        // success. Every other type is ignored.
        mMsgHandler = new NzMsgTransSdk.NzMsgTransInterface() {
            @Override
            public void onMsgSendSuccess() {
            }

            @Override
            public void onReceiveMsg(NzMsgObj msgObj) {
                // 云手机消息类型：1 校验登录，2 校验登录并通知登出
                CloudGameMsg cloudGameMsg = GsonUtils.fromJson(msgObj.getMsg(), CloudGameMsg.class);
                if (cloudGameMsg.getType() == 1) {
                    Kalle.get("https://m.cloudverify.example/YsjApi/verifyToken.html")
                            .param("userid", cloudGameMsg.getUserId())
                            .param("token", cloudGameMsg.getuToken())
                            .param("gid", gid)
                            .perform(new SimpleCallback<String>() {
                                @Override
                                public void onResponse(SimpleResponse<String, String> response) {
                                    if (response.isSucceed()) {
                                        // Storing the body here is what switches the next sdkLogin
                                        // call into its cloud-phone branch.
                                        GameSdkLogic.getInstance().cloudPhoneData = response.succeed();
                                        LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                                        NzMsgObj nzMsgObj = new NzMsgObj();
                                        // Only the code field of the verify reply is sent back
                                        // over the channel. On failure the msg field of the error
                                        // body is sent instead.
                                        nzMsgObj.setMsg(loginCallXhBean.getCode());
                                        nzMsgObj.setTs(System.currentTimeMillis());
                                        sdkIns.sendMsg(nzMsgObj);
                                    } else {
                                        LoginCallBean loginCallBean = GsonUtils.fromJson(response.failed(), LoginCallBean.class);
                                        NzMsgObj nzMsgObj = new NzMsgObj();
                                        nzMsgObj.setMsg(loginCallBean.getMsg());
                                        nzMsgObj.setTs(System.currentTimeMillis());
                                        sdkIns.sendMsg(nzMsgObj);
                                    }
                                }
                            });
                } else if (cloudGameMsg.getType() == 2) {
                    // Sends the same verify request as type 1. The only difference is the logout
                    // notification below.
                    Kalle.get("https://m.cloudverify.example/YsjApi/verifyToken.html")
                            .param("userid", cloudGameMsg.getUserId())
                            .param("token", cloudGameMsg.getuToken())
                            .param("gid", gid)
                            .perform(new SimpleCallback<String>() {
                                @Override
                                public void onResponse(SimpleResponse<String, String> response) {
                                    if (response.isSucceed()) {
                                        GameSdkLogic.getInstance().cloudPhoneData = response.succeed();
                                        LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(response.succeed(), LoginCallXhBean.class);
                                        NzMsgObj nzMsgObj = new NzMsgObj();
                                        nzMsgObj.setMsg(loginCallXhBean.getCode());
                                        nzMsgObj.setTs(System.currentTimeMillis());
                                        sdkIns.sendMsg(nzMsgObj);
                                        // The notifier is optional; if no game has registered one
                                        // through setLogOutNotifier, the logout step is skipped.
                                        if (GameSdkLogic.getInstance().getLogoutNotifier() != null) {
                                            GameSdkLogic.getInstance().getLogoutNotifier().onSuccess();
                                        }
                                    } else {
                                        LoginCallBean loginCallBean = GsonUtils.fromJson(response.failed(), LoginCallBean.class);
                                        NzMsgObj nzMsgObj = new NzMsgObj();
                                        nzMsgObj.setMsg(loginCallBean.getMsg());
                                        nzMsgObj.setTs(System.currentTimeMillis());
                                        sdkIns.sendMsg(nzMsgObj);
                                    }
                                }
                            });
                }
            }
        };
        // The channel is created once for the life of this singleton, so later sdkInit calls reuse
        // the existing connection.
        if (sdkIns == null) {
            //  链接过程
            sdkIns = new NzMsgTransSdk();
            boolean ret = sdkIns.init(AppUtils.getPackageName(context), mMsgHandler);//游戏把包名传进去
            // If the channel cannot start, a toast is shown and the method returns before the init
            // request. The listener is never called and checkInit keeps its old value.
            if (!ret) {
                ToastUtils.showToast(context, "链接失败");
                return;
            }
            // Announces the connection by sending a LoginTimeInfo JSON with code 101 right after a
            // successful init.
            NzMsgObj nzMsgObj = new NzMsgObj();
            LoginTimeInfo loginTimeInfo = new LoginTimeInfo();
            loginTimeInfo.setCode(101);
            nzMsgObj.setMsg(GsonUtils.toJson(loginTimeInfo));
            nzMsgObj.setTs(System.currentTimeMillis());
            sdkIns.sendMsg(nzMsgObj);
        }
        // Clears the cached login once per app upgrade. For example, on first run the stored value
        // is -1 and the current code is 5, so the cache key is removed and 5 is stored. Later runs
        // at version 5 skip this block.
        int lastVersionCode = SPUtils.getInstance().getInt("VersionCode", -1);
        int currentVersionCode = AppUtils.getVersionCode(context);
        if (currentVersionCode > lastVersionCode) {
            // The preference key to remove is the text of the qh_login_cache string resource, not
            // a literal key.
            SPUtils.getInstance().remove(context.getString(ResourceUtils.getStringIdByName("qh_login_cache")));
            SPUtils.getInstance().put("VersionCode", currentVersionCode);
        }
        // An empty gid fails with code 600 before any network call, so the config and init request
        // below never run.
        if (StringUtils.isEmpty(gid)) {
            checkInit = false;
            listener.onFailure(600, "gid为空");
            return;
        }
        // Replaces the global Kalle configuration on every call, so request logging follows the
        // latest isDebug value.
        Kalle.setConfig(KalleConfig.newBuilder()
                .addInterceptor(new LoggerInterceptor("QHSDK", isDebug))
                .build());
        // Normalises the flag to "1" or "-1". It stays "1" until a code 1 init reply writes "-1",
        // and sdkLogout carries it over when it clears everything else.
        String isnew = SPUtils.getInstance().getString("isnew", "1");
        if (!isnew.equals("1")) {
            isnew = "-1";
        }
        // Uses the channel string read from the installed package, or "-1" when there is none.
        String unid = !StringUtils.isEmpty(ChannelReaderUtil.getChannel(context.getApplicationContext())) ? ChannelReaderUtil.getChannel(context.getApplicationContext()) : "-1";
        StringBuilder urlParamsBuilder = new StringBuilder();
        urlParamsBuilder.append("?cmd=gameinit");
        urlParamsBuilder.append("&gid=").append(gid);
        urlParamsBuilder.append("&pn=").append(AppUtils.getPackageName(context));
        urlParamsBuilder.append("&sdkver=").append(qhSdkVersionName());
        urlParamsBuilder.append("&gamever=").append(AppUtils.getVersionCode(context));
        urlParamsBuilder.append("&unid=").append(unid);
        urlParamsBuilder.append("&isnew=").append(isnew);
        // The sign value is the app signing certificate's SHA-256 as returned by AppUtils, so the
        // server sees which signature this build carries.
        urlParamsBuilder.append("&sign=").append(AppUtils.getAppSignatureSHA256(context));

        Kalle.get("https://m.unionapi.example/unionapp/api.html" + urlParamsBuilder.toString())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        // Reply codes decide the outcome. Code 1 is success. Code 6 starts an APK
                        // download and code 8 opens a web page, and neither of these calls the
                        // listener. Any other code is a failure reported with that code. An HTTP
                        // failure reports 502 and an exception reports 501.
                        if (response.isSucceed()) {
                            ServiceBaseBean sdkInfo = GsonUtils.fromJson(response.succeed(), ServiceBaseBean.class);
                            ClientCallBackBean callBackBean = new ClientCallBackBean();
                            callBackBean.setMsg(sdkInfo.getMsg());
                            if (sdkInfo.getCode() == 1) {
                                checkInit = true;
                                // The success payload for the game carries the server's closepay
                                // value plus the msg text.
                                callBackBean.setData(sdkInfo.getClosepay());
                                // getInstance returns this same object, so these writes and the
                                // bare field writes below update the same state.
                                GameSdkLogic.getInstance().gid = gid;
                                GameSdkLogic.getInstance().showys = sdkInfo.getShowys();
                                GameSdkLogic.getInstance().refdom = sdkInfo.getRefdom();
                                bizid = sdkInfo.getBizid();
                                showtap = sdkInfo.getShowtap();
                                showfb = sdkInfo.getShowfb();
                                listener.onSuccess(GsonUtils.toJson(callBackBean));
                                // Written only after the listener returns, so the device is
                                // reported as new until its first successful init.
                                SPUtils.getInstance().put("isnew", "-1");
                            } else if (sdkInfo.getCode() == 6) {
                                // The size argument is later treated as megabytes by the progress
                                // handler.
                                downloadApk(sdkInfo.getDlurl(), sdkInfo.getDltitle(), sdkInfo.getDlcontent(), sdkInfo.getApksize(), context);
                            } else if (sdkInfo.getCode() == 8) {
                                // The dlurl value is reused here as the page address handed to the
                                // web view activity.
                                Intent intent = new Intent();
                                intent.putExtra("url", sdkInfo.getDlurl());
                                intent.setClass(context, SdkBaseWebViewActivity.class);
                                context.startActivity(intent);
                            } else {
                                checkInit = false;
                                listener.onFailure(sdkInfo.getCode(), GsonUtils.toJson(callBackBean));
                                ToastUtils.showToast(context, sdkInfo.getMsg());
                            }
                        } else {
                            checkInit = false;
                            listener.onFailure(502, response.failed());
                            ToastUtils.showToast(context, response.failed());
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        checkInit = false;
                        listener.onFailure(501, e.toString());
                    }
                });
    }
    /**
     * The stored uid and token are cleared before the init check, so even a call rejected with
     * 5001 leaves the user without them.
     */
    public void sdkLogin(Context context, String gid, SdkCallbackListener<String> listener) {
        SPUtils.getInstance().remove("qh_uid");
        SPUtils.getInstance().remove("qh_token");
        if (!checkInit) {
            listener.onFailure(5001, "未调用初始化接口");
            return;
        }
        // Every call adds the floating button again when the init reply enabled it.
        if (showfb == 1) {
            showFloatingView(context, gid);
        }
        // In the cloud-phone branch, all tracked activities are finished and the listener is
        // stored before the cached verify reply is interpreted.
        if (cloudPhoneData != null && cloudPhoneData.length() > 0) {
            ActivityUtils.finishAllActivity();
            Delegate.listener = listener;
            LoginCallXhBean loginCallXhBean = GsonUtils.fromJson(cloudPhoneData, LoginCallXhBean.class);
            // The code arrives as a numeric string. Only 1 continues, and anything else just shows
            // the reply's msg as a toast with no listener call.
            if (Integer.parseInt(loginCallXhBean.getCode()) == 1) {
                // 判断是否是已经实名认证
                if (loginCallXhBean.getQhage() > 0) {
                    SPUtils.getInstance().put("LoginCache", GsonUtils.toJson(loginCallXhBean));
                    SPUtils.getInstance().put("qh_check_ys", 1);
                    // 此处深拷贝了一个对象
                    LoginCallXhBean loginCallBean = GsonUtils.fromJson(GsonUtils.toJson(loginCallXhBean), LoginCallXhBean.class);
                    // For example, qhage 20 continues to login, while qhage 15 ends with failure
                    // code -3 and the server message.
                    if (loginCallBean.getQhage() >= 18) {
                        // 已实名认证且满18岁
                        if (loginCallBean.getXhdata() != null && loginCallBean.getXhdata().size() > 0) {
                            SPUtils.getInstance().put("LoginCache", GsonUtils.toJson(loginCallXhBean));
                            SPUtils.getInstance().put("qh_xh_uid", loginCallBean.getUid());
                            Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                            intent.putExtra("qh_gid", gid);
                            intent.putExtra("qh_upi", loginCallBean.getUpi());
                            context.startActivity(intent);
                        } else {
                            SPUtils.getInstance().put("qh_xh_uid", loginCallBean.getUid());
                            SPUtils.getInstance().put("qh_uid", loginCallBean.getUid());
                            SPUtils.getInstance().put("qh_token", loginCallBean.getToken());
                            // The uid is passed twice, as both the uid and the qh_xh_uid of the
                            // report.
                            GameSdkLogic.getInstance().scheduleTimeout(loginCallBean.getUid(), loginCallBean.getUpi(), loginCallBean.getUid());
                            //登陆成功回调
                            Delegate.listener.onSuccess(GsonUtils.toJson(loginCallXhBean));
                        }
                    } else if (loginCallBean.getQhage() == -1) {
                        SPUtils.getInstance().put("loginCallBackBean", GsonUtils.toJson(loginCallXhBean));
                        GameSdkLogic.getInstance().sdkVerify(context, gid, loginCallBean.getUid(), Delegate.listener);
                    } else {
                        // 未满18岁
                        Delegate.listener.onFailure(-3, loginCallBean.getMsg());
                    }
                } else {
                    // 未实名，进入实名认证
                    getInstance().sdkVerify(context, gid, loginCallXhBean.getUid(), Delegate.listener);
                }
            } else {
                ToastUtils.showToast(context, loginCallXhBean.getMsg());
            }
        } else {
            // While the message channel is connected the cache is ignored, so a cloud session
            // always gets the full login screen.
            String loginCache = SPUtils.getInstance().getString("LoginCache", "");
            if (sdkIns.isConnected()) {
                loginCache = "";
            }
            LoginCallBean loginCallBean = GsonUtils.fromJson(loginCache, LoginCallBean.class);
            // An empty cache opens the full login activity. A cached login opens quick login with
            // the cached upi. Either way the listener is stored for the result.
            if (StringUtils.isEmpty(loginCache)) {
                Intent intent = new Intent(context, SdkLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                context.startActivity(intent);
                //登陆成功回调
                Delegate.listener = listener;
            } else {
                Intent intent = new Intent(context, SdkQuickLoginActivity.class);
                intent.putExtra("qh_gid", gid);
                intent.putExtra("qh_upi", loginCallBean.getUpi());
                context.startActivity(intent);
                //登陆成功回调
                Delegate.listener = listener;
            }

        }
    }
    /**
     * When the channel is connected, the order is tagged type 102 and sent over the channel.
     * Success is reported at once meaning only that the order was started, and no pay screen
     * opens. Otherwise the pay activity receives the order as JSON.
     */
    public void sdkPay(Context context, PayBean payBean, final SdkCallbackListener<String> listener) {
        if (!checkInit) {
            listener.onFailure(500, "初始化失败1");
            return;
        }
        if (sdkIns.isConnected()) {
            if (sdkIns != null) {
                NzMsgObj msgObj = new NzMsgObj();
                payBean.setType(102);
                msgObj.setMsg(GsonUtils.toJson(payBean));
                msgObj.setTs(System.currentTimeMillis());
                sdkIns.sendMsg(msgObj);
                listener.onSuccess("发起订单");
            } else {
                listener.onFailure(500, "云游戏链接异常");
            }
            return;
        }

        Intent intent = new Intent(context, SdkPayActivity.class);
        intent.putExtra("PayBean", GsonUtils.toJson(payBean));
        context.startActivity(intent);
        Delegate.listener = listener;
    }
    /**
     * Needs a successful init. The uid and gid travel as intent extras, and the listener is stored
     * after the start call.
     */
    public void sdkVerify(Context context, String gid, String uid, SdkCallbackListener<String> listener) {
        if (checkInit) {
            Intent intent = new Intent(context, SdkUserVerifyActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("gid", gid);
            context.startActivity(intent);
            Delegate.listener = listener;
        } else {
            listener.onFailure(500, "初始化失败1");
        }
    }
    /**
     * Shows a browser chooser only when some activity can handle a VIEW intent for the address;
     * otherwise it shows a toast.
     */
    public void sdk2Web(final Context con, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(con.getPackageManager()) != null) {//有浏览器
            intent.resolveActivity(con.getPackageManager());
            con.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.showToast(con, "链接错误或无浏览器");

        }
    }
    /**
     * Does nothing before init. It first asks a public lookup service for the client address and
     * then reports through gameLog. A failed HTTP reply reports nothing at all.
     */
    public void sdkGameRoleInfo(final GameRoleBean info) {
        if (!checkInit) {
            return;
        }
        Kalle.get("https://pv.sohu.com/cityjson?ie=utf-8")
                .param("qhSdkVersion", qhSdkVersionName())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            try {
                                String resultStr = response.succeed();
                                // Takes the text from the first "{" to the first "}". For example,
                                // the body v = {"cip":"a"}; yields {"cip":"a"}. A body with no
                                // braces makes substring throw, and the catch reports "-1"
                                // instead.
                                String json = resultStr.substring(resultStr.indexOf("{"), resultStr.indexOf("}") + 1);
                                if (json != null) {
                                    JSONObject data = new JSONObject(json);
                                    gameLog(data.optString("cip"), info);
                                } else {
                                    gameLog("-1", info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                gameLog("-1", info);
                            }
                        }
                    }
                });
    }
    /**
     * Sends the role fields with the resolved address as ip. The reply only matters for debug
     * logging, and nothing is returned to the game.
     */
    private void gameLog(String cip, GameRoleBean info) {
        Kalle.get("http://m.unionapi.example/unionapp/api.html")
                .param("cmd", "gamelog")
                .param("act", info.getAct())
                .param("uid", info.getUid())
                .param("gid", info.getGid())
                .param("ip", cip)
                .param("serverid", info.getServerid())
                .param("rolename", info.getRolename())
                .param("roleid", info.getRoleid())
                .param("level", info.getLevel())
                .param("power", info.getPower())
                .perform(new SimpleCallback<String>() {
                    @Override
                    public void onResponse(SimpleResponse<String, String> response) {
                        if (response.isSucceed()) {
                            if (isDebug) {
                                Log.e(TAG, "succeed = " + response.succeed());
                            }
                        } else {
                            if (isDebug) {
                                Log.e(TAG, "failed = " + response.failed());
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if (isDebug) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });
    }
    /**
     * Adds the magnet button to the context, and each tap builds a fresh panel through
     * initFloatingView.
     */
    private void showFloatingView(Context context, String gid) {
        if (isDebug) {
            Log.e(TAG, "showFloatingView =" + gid);
        }
        FloatingView.get().add(context);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                initFloatingView(context, gid);
            }
        });
    }
    /**
     * Set by sdkInit. It is the only owner used for the exit dialog, which is skipped while it is
     * null.
     */
    public Activity mainActivity;

    /**
     * Casts the context to Activity, so it must be one. It adds a full-screen web view on top of
     * the window's decor view and loads the panel page.
     */
    private void initFloatingView(Context context, String gid) {
        if (isDebug) {
            Log.e(TAG, "initFloatingView =" + gid);
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        FloatingWebView floatingWebView = new FloatingWebView(context) {
            @Override
            public void dismiss(final WebView ws) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal and destroy run on the UI thread because view changes are only
                        // allowed there.
                        decorView.removeView(ws);
                        ws.destroy();
                    }
                });
            }
        };
        StringBuilder urlParamsBuilder = new StringBuilder();
        urlParamsBuilder.append("https://m.unionapi.example/unionapp/left.html");
        urlParamsBuilder.append("?gid=").append(gid);
        // The page gets 1 for portrait and 2 for landscape. Uid and token fall back to "-1" when
        // no login has stored them.
        urlParamsBuilder.append("&isPortrait=").append(ScreenUtils.isPortrait(context) ? "1" : "2");
        urlParamsBuilder.append("&qhSdkVersion=").append(qhSdkVersionName());
        urlParamsBuilder.append("&trade=1");
        urlParamsBuilder.append("&uid=").append(SPUtils.getInstance().getString("qh_uid", "-1"));
        urlParamsBuilder.append("&token=").append(SPUtils.getInstance().getString("qh_token", "-1"));
        floatingWebView.loadUrl(urlParamsBuilder.toString());
        // Pages call these methods through the name android. WebView runs JavascriptInterface
        // methods off the UI thread, which is why each one posts its view work through
        // runOnUiThread.
        floatingWebView.addJavascriptInterface(new FlaotingViewJsInterFace(decorView) {
            @JavascriptInterface
            @Override
            public void gameLogOut() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(floatingWebView);
                        floatingWebView.destroy();
                        if (logoutNotifier != null)
                            logoutNotifier.onSuccess();
                    }
                });
            }
            @JavascriptInterface
            public void downloadNotifier(final String url) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {//有浏览器
                            intent.resolveActivity(context.getPackageManager());
                            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } else {
                            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @JavascriptInterface
            public void btnBack() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(floatingWebView);
                        floatingWebView.destroy();
                    }
                });
            }
        }, "android");
        floatingWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(floatingWebView);
    }
    /**
     * Created in onStart, so progress updates depend on onStart having run before the first
     * onProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Does nothing for an empty address or when external storage is unavailable. The file is named
     * after the current time in milliseconds, so repeated downloads never overwrite each other.
     */
    private void downloadApk(String Url, final String dltitle, final String dlcontent, final String size, final Activity context) {
        if (StringUtils.isEmpty(Url)) {
            return;
        }
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            return;
        }
        Kalle.Download.get(Url)
                .directory(downloadDir.getPath())
                .fileName(System.currentTimeMillis() + ".apk")
                .onProgress(new Download.ProgressBar() {
                    @Override
                    public void onProgress(int index, long progress, long total) {
                        // Percent is measured against the declared size in megabytes. For example,
                        // size "20" gives 20971520 bytes, and progress 10485760 shows 50.
                        long sizeNum = Long.parseLong(size) * 1024 * 1024;
                        // The label is derived from total. For example, total 3145728 gives 3072
                        // and then 3, showing "3MB/S". Because the test is strictly greater than
                        // 1, exactly 1048576 shows "1024KB/S".
                        long speed = total / 1024;
                        long speedM = speed / 1024;
                        String speedS;
                        if (speedM > 1) {
                            speedS = speedM + "MB/S";
                        } else if (speed > 1) {
                            speedS = speed + "KB/S";
                        } else {
                            speedS = total + "B/S";
                        }
                        progressDialog.setMessage(dlcontent + ":" + speedS);
                        progressDialog.setProgress((int) (progress * 100 / sizeNum));
                    }
                })
                .perform(new Callback() {
                    @Override
                    public void onStart() {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setTitle(dltitle);
                        progressDialog.setMessage(dlcontent);
                        progressDialog.setMax(100);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                    }
                    @Override
                    public void onException(Exception e) {
                        // On failure the dialog closes and nothing else happens; the listener is
                        // not informed.
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFinish(String path) {
                        progressDialog.dismiss();
                        // A finished download goes straight to the system installer.
                        install(path);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }
    /**
     * The same value is sent as sdkver at init and as qhSdkVersion in role and panel requests.
     */
    public String qhSdkVersionName() {
        return ConfigInfo.SDK_VERSION;
    }
    /**
     * Wipes every preference, including the login cache, uid, token and VersionCode, keeps only
     * isnew, and always reports success.
     */
    public void sdkLogout(SdkCallbackListener<String> callback) {
        String isnew = SPUtils.getInstance().getString("isnew", "1");
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("isnew", isnew);
        callback.onSuccess("退出登录成功");
    }
    /**
     * From Android N on, the file is shared as a content URI from the FileProvider authority
     * package name plus ".fileProvider", with read permission granted. Older versions use a plain
     * file URI. NEW_TASK lets the start come from a context that is not an Activity.
     */
    private void install(String path) {
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(
                    EnContext.get(),
                    AppUtils.getPackageName(EnContext.get()) + ".fileProvider",
                    apkFile),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        EnContext.get().startActivity(intent);
    }
    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }
    /**
     * Both setters return the singleton so calls can be chained.
     */
    public GameSdkLogic setLogOutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
        return getInstance();
    }
    public RegisterNotifier getRegisterNotifier() {
        return registerNotifier;
    }

    public GameSdkLogic setRegisterNotifier(RegisterNotifier registerNotifier) {
        this.registerNotifier = registerNotifier;
        return getInstance();
    }
    /**
     * Keeps the handler of the current report chain so that the next login can cancel it.
     */
    private Handler loginTimeHandler;
    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one.
     * Reports go out after 10 s and then repeat whatever the reply is. gid and bizid are read from
     * the fields each time.
     */
    public void scheduleTimeout(final String uid, final String upi, final String qh_xh_uid) {
        // 10秒后开始，之后每60秒上报一次登录时长
        final Handler handler = new Handler();//android里面的消息机制
        if (loginTimeHandler != null) {
            // 再次登录时停止上一次登录的上报
            loginTimeHandler.removeCallbacksAndMessages(null);
        }
        loginTimeHandler = handler;
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                Kalle.get("http://m.unionapi.example/unionapp/gameLoginTime.html")
                        .param("uid", uid)
                        .param("upi", upi)
                        .param("userId", qh_xh_uid)
                        .param("gid", gid)
                        .param("bizid", bizid)
                        .perform(new SimpleCallback<String>() {
                            @Override
                            public void onResponse(SimpleResponse<String, String> response) {
                                if (response.isSucceed()) {
                                    if (isDebug) {
                                        Log.e(GameSdkLogic.getInstance().TAG + "gameLoginTime : ", response.succeed());
                                    }
                                    LoginTimeInfo loginTimeInfo = GsonUtils.fromJson(response.succeed(), LoginTimeInfo.class);
                                    // Any reply code other than 1 shows the non-cancellable exit
                                    // dialog, provided sdkInit has stored an activity.
                                    if (loginTimeInfo.getCode() != 1) {
                                        if (mainActivity != null) {
                                            showNormalDialog(loginTimeInfo.getMsg());
                                        }
                                    }
                                } else {
                                    if (isDebug) {
                                        Log.e(GameSdkLogic.getInstance().TAG + "gameLoginTime : ", response.failed());
                                    }
                                }
                            }
                        });
                // The next tick goes on the same handler, so removeCallbacksAndMessages(null) on a
                // later call ends the whole chain.
                handler.postDelayed(this, 60000);//60000ms=60s,通知后台
            }
        };
        // 第一次调用
        handler.postDelayed(run, 10000);
    }
    /**
     * The builder is reused. Each show creates a new dialog with the latest message, tied to the
     * activity from the first call.
     */
    AlertDialog.Builder normalDialog = null;
    private void showNormalDialog(String msg) {
        if (normalDialog == null) {
            normalDialog = new AlertDialog.Builder(mainActivity);
        }
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出APP
                        android.os.Process.killProcess(android.os.Process.myPid());
                        // The dialog cannot be cancelled, so confirming and ending the process is
                        // the only way out.
                        System.exit(0);
                    }
                });
        normalDialog.setCancelable(false);
        normalDialog.show();
    }
}
