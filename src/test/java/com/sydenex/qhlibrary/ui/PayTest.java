package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sydenex.qhlibrary.bean.PayBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends SdkTestBase {

    private Object payPage() throws Exception {
        init();
        PayBean order = new PayBean();
        order.setMoney("6");
        order.setGoodsName("gems");
        order.setUid("10002");
        sdk.sdkPay(game, order, listener);
        WebView page = view(open(SdkPayActivity.class), "webView");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.paysdk.example/pay/game.html?money=6&goodsname=gems"));
        return shadowOf(page).getJavascriptInterface("android");
    }

    @Test
    public void thePayPageReportsAPaidOrder() throws Exception {
        js(payPage(), "payCallBack", "{\"order\":\"1\"}");
        assertEquals("ok {\"order\":\"1\"}", result());
    }

    @Test
    public void thePayPageReportsFailureAndAsksBeforeCancelling() throws Exception {
        Object page = payPage();
        js(page, "cancelPay");
        assertEquals("确认放弃支付吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        js(page, "payFailure", "余额不足");
        assertEquals("500 余额不足", result());
    }
}
