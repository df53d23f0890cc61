/*
 * Opens the SDK's pay page for a sample order and drives its JavaScript bridge, named android, and
 * its WebViewClient. payPage checks that the loaded URL carries the money and goods name as query
 * parameters, then returns the bridge for the tests to call.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydenex.qhlibrary.bean.PayBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends SdkTestBase {
    private WebView page;

    private Object payPage() throws Exception {
        init();
        PayBean order = new PayBean();
        order.setMoney("6");
        order.setGoodsName("gems");
        order.setUid("10002");
        sdk.sdkPay(game, order, listener);
        page = view(open(SdkPayActivity.class), "webView");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.paysdk.example/pay/game.html?money=6&goodsname=gems"));
        return shadowOf(page).getJavascriptInterface("android");
    }

    @Test
    public void thePayPageReportsAPaidOrder() throws Exception {
        // payCallBack passes the page's JSON straight through as success data.
        js(payPage(), "payCallBack", "{\"order\":\"1\"}");
        assertEquals("ok {\"order\":\"1\"}", result());
    }

    @Test
    public void theBridgeThreadsCallsAskBeforeCancellingAndReportFailure() throws Exception {
        Object bridge = payPage();
        // cancelPay asks for confirmation in a dialog instead of failing at once, and payFailure
        // later reports code 500 with the page's message.
        js(bridge, "cancelPay");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("确认放弃支付吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A download link from the pay page ends in a toast.
        js(bridge, "downloadNotifier", "https://m.paysdk.example/app.apk");
        toast("请下载浏览器");
        js(bridge, "payFailure", "余额不足");
        assertEquals("500 余额不足", result());
    }

    @Test
    public void otherPagesLoseTheBridgeHttpScriptsAreBlockedAndAMissingWeChatIsTold() throws Exception {
        payPage();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Navigating to another host removes the bridge, and returning to the pay host restores
        // it.
        client.shouldOverrideUrlLoading(page, "https://m.other.example/pay/game.html");
        assertNull(shadowOf(page).getJavascriptInterface("android"));
        client.shouldOverrideUrlLoading(page, "https://m.paysdk.example/pay/done.html");
        assertNotNull(shadowOf(page).getJavascriptInterface("android"));
        // checkActivities makes starting an activity that nothing resolves throw, so the weixin:
        // link finds no app and the SDK shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
        toast("未检测到微信客户端");
        // The page's mixed-content mode is expected to be compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
    }
}
