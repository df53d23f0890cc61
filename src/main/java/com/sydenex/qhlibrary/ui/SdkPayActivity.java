package com.sydenex.qhlibrary.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.call.Delegate;
import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.service.impl.PayServiceImpl;
import com.sydenex.qhlibrary.utils.AppUtils;
import com.sydenex.qhlibrary.utils.DeviceUtils;
import com.sydenex.qhlibrary.utils.GsonUtils;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.ScreenUtils;
import com.sydenex.qhlibrary.utils.ToastUtils;
import com.sydenex.qhlibrary.view.PayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc  支付页面
 */

public class SdkPayActivity extends BaseActivity implements PayView, View.OnClickListener {



    TextView tvPayTitle;
    TextView tvPayNow, tvPayNumb;
    LinearLayout llWeChatPay;
    LinearLayout llAliPay;
    RadioButton rbWeChatPay;
    RadioButton rbAliPay;
    WebView webView;
    private boolean isWeChatPay = false;

    private PayBean payBean;

    /**
     * Created and attached in initData and detached in onDestroy.
     */
    public PayServiceImpl payServiceImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                ResourceUtils.getLayoutIdByName("activity_sdk_pay"));
        // The WebView must be bound before initData, which configures and loads it.
        webView = findViewById(ResourceUtils.getIdByName("webView"));
        initData();
    }

    private void initData() {
        // The intent extra "PayBean" must hold JSON that GsonUtils can map to PayBean; the fields
        // are read from it below.
        String payBeanJson = getIntent().getStringExtra("PayBean");
        String isPortrait = "";
        //判断屏幕方向
        if (ScreenUtils.isPortrait(this)) {
            isPortrait = "1"; //竖屏为1，横屏为2
        } else {
            isPortrait = "2";
        }
        payBean = GsonUtils.fromJson(payBeanJson, PayBean.class);

        boolean isEmulator = false;
        //模拟器或未安装支付宝、微信时为true，作为"isEmulator"参数上传

        StringBuilder urlBuilder = new StringBuilder();
        //模拟器
        if (DeviceUtils.isEmulator() || !AppUtils.isAlipayInstalled(this) || !AppUtils.isWechatInstalled(this)) {
            isEmulator = true;
        }

        // Free-text fields (goods name, ext, server name, role name) are percent-encoded with
        // Uri.encode, while ids, money and sign are appended as they are. Both gameuid and uid
        // carry getUid, and the boolean prints as "true" or "false".
        urlBuilder.append("?money=").append(payBean.getMoney())
                .append("&goodsname=").append(Uri.encode(payBean.getGoodsName()))
                .append("&goodsId=").append(payBean.getGoodsId())
                .append("&gameuid=").append(payBean.getUid())
                .append("&gid=").append(payBean.getGid())
                .append("&uid=").append(payBean.getUid())
                .append("&ext=").append(Uri.encode(payBean.getExt()))
                .append("&roleId=").append(payBean.getRoleId())
                .append("&isPortrait=").append(isPortrait)
                .append("&isEmulator=").append(isEmulator)
                .append("&pversion=").append("1")
                .append("&serverId=").append(payBean.getServerId())
                .append("&appgame=").append("1")
                .append("&serverName=").append(Uri.encode(payBean.getServerName()))
                .append("&sign=").append(payBean.getSign())
                .append("&roleName=").append(Uri.encode(payBean.getRoleName()));


        payServiceImpl = new PayServiceImpl();
        payServiceImpl.attachView(this);

        // The query string begins with "?", so joining it to the page address gives the full
        // request URL.
        webView.loadUrl("https://m.paysdk.example/pay/game.html" + urlBuilder.toString());

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 DOM 储存功能
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容模式：Https页面中的http图片可以加载，http的js文件不加载
        }
        webSettings.setBlockNetworkImage(false);  //不阻止网络图片加载

        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        // 设置webview的颜色
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 切换为兼容模式加载混合内容
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears image blocking again after each page finishes, so pictures load even if
                // the setting was changed elsewhere.
                view.getSettings().setBlockNetworkImage(false);//保证 webView 能够自动加载图片
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                Map<String, String> extraHeaders = new HashMap<>();
                // The Referer header is only added for links that do not contain "qq.com".
                if (!urlNewString.contains("qq.com")) {
                    if (urlNewString.startsWith("weixin://wap/pay?")) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlNewString));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(SdkPayActivity.this, "未检测到微信客户端");
                        }
                        return true;
                    }
                    extraHeaders.put("Referer", GameSdkLogic.getInstance().refdom);
                }

                //微信H5 微信支付
                if (urlNewString.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlNewString));
                        startActivity(intent);
                        // The return sits inside the try, so if the launch throws, the link falls
                        // through to the later checks.
                        return true;
                    } catch (Exception e) {
                        ToastUtils.showToast(SdkPayActivity.this, "跳转微信小程序错误");
                    }

                }

                final Activity context = SdkPayActivity.this;
                // 支付宝
                if (urlNewString.startsWith("alipays:") || urlNewString.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(urlNewString)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(SdkPayActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The install button opens a fixed download page in an
                                        // outside app.
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                // 微信H5支付
                if (urlNewString.startsWith("weixin://wap/pay?")) {
                    //微信支付
                    // 判断是否安装微信客户端
                    if (isWeixinAvilible(SdkPayActivity.this)) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlNewString));
                        startActivity(intent);
                        return true;
                    } else {
                        ToastUtils.showToast(SdkPayActivity.this, "未检测到微信客户端");
                    }
                }

                if (!urlNewString.contains("qq.com")) {
                    extraHeaders.put("Referer", GameSdkLogic.getInstance().refdom);
                }

                // The headers are passed to loadUrl so the Referer reaches the server. Removing
                // the bridge on other hosts means their scripts cannot call payCallBack or the
                // other bridge methods.
                if (urlNewString.startsWith("http") || urlNewString.startsWith("https")) {
                    // 只有支付页面可以调用 android 接口
                    if (urlNewString.startsWith("https://m.paysdk.example/")) {
                        view.addJavascriptInterface(new MyJsInterface(), "android");
                    } else {
                        view.removeJavascriptInterface("android");
                    }
                    view.loadUrl(urlNewString, extraHeaders);
                    return true;
                }

                // Links with any other scheme are swallowed: returning true stops the WebView from
                // loading them itself.
                return true;

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // The first page is loaded with loadUrl, which does not pass through
        // shouldOverrideUrlLoading, so the bridge is added here for that load.
        webView.addJavascriptInterface(new MyJsInterface(), "android");

    }

    /*
     * 判断手机是否安装了微信客户端
     */
    public static boolean isWeixinAvilible(Context context) {
        // Lists every installed package (flags 0) and looks for an exact package-name match. It
        // returns false when the list is null or nothing matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The page's scripts call these annotated methods as android.payCallBack and so on. The calls
     * arrive off the main thread, so each method posts its work with runOnUiThread before touching
     * the UI or finishing the activity.
     */
    class MyJsInterface {

        @JavascriptInterface
        public void payCallBack(final String callBackBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paySuccess(callBackBean);
                }
            });
        }

        @JavascriptInterface
        public void payFailure(final String errorBack) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payFailed(errorBack);
                }
            });
        }

        @JavascriptInterface
        public void cancelPay() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hintCancelDialog();
                }
            });
        }

        @JavascriptInterface
        public void downloadNotifier(final String link) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse(link);
                    i.setData(contentUrl);
                    if (i.resolveActivity(getPackageManager()) != null) {
                        i.resolveActivity(getPackageManager());
                        startActivity(Intent.createChooser(i, "请选择浏览器"));
                    } else {
                        Toast.makeText(getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    public void showAppInfo(String title, String content) {
        // Only the title is shown; content is ignored.
        ToastUtils.showToast(this, title);
    }

    @Override
    public void paySuccess(String data) {
        // Forwards the page's raw string unchanged to Delegate.listener and closes the screen.
        Delegate.listener.onSuccess(data);
        finish();
    }

    @Override
    public void payFailed(String msg) {
        // Every failure reaches the listener with code 500 and the page's message.
        Delegate.listener.onFailure(500, msg);
        finish();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirm dialog instead of closing; returning true suppresses the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hintCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示框
     */
    private void hintCancelDialog() {
        // Confirming only finishes the activity, so Delegate.listener receives no callback on this
        // path; cancelling just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("支付提醒").setMessage("确认放弃支付吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the service attached in initData, then releases the WebView.
        payServiceImpl.detachView();
        webView.destroy();
    }
}
