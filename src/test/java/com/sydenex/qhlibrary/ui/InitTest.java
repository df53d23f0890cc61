/*
 * Tests sdkInit against PlatformServer. It checks the switches gid 1001 turns on and the refusal
 * of calls before a successful init. It also covers the update and closed-game paths, and clearing
 * the login cache when the version code changes.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sydenex.qhlibrary.bean.PayBean;
import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initAppliesTheGameSwitches() throws Exception {
        init();
        assertEquals(Integer.valueOf(1), sdk.showys);
        assertEquals(Integer.valueOf(1), sdk.showtap);
        assertEquals(Integer.valueOf(1), sdk.showfb);
        assertEquals("https://m.gameportal.example/ref", sdk.refdom);
        assertEquals("b1001", sdk.bizid);
    }

    @Test
    public void callsWithoutASuccessfulInitAreRefused() throws Exception {
        // An empty gid fails with 600, and gid 9999 fails with code 2, so no init has succeeded.
        sdk.sdkInit(game, true, "", listener);
        assertEquals("600 gid为空", result());
        sdk.sdkInit(game, true, "9999", listener);
        assertTrue(result().startsWith("2 "));
        // Login and pay then refuse with 5001 and 500 because no init succeeded.
        sdk.sdkLogin(game, "9999", listener);
        assertEquals("5001 未调用初始化接口", result());
        sdk.sdkPay(game, new PayBean(), listener);
        assertTrue(result().startsWith("500 "));
    }

    @Test
    public void anOldGameVersionDownloadsAndInstallsTheNewApk() throws Exception {
        // Gid 1002 is expected to take the update path, ending in an install intent for the
        // downloaded APK served through the library's FileProvider authority.
        sdk.sdkInit(game, true, "1002", listener);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sydenex.qhlibrary.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void aClosedGameShowsItsNotice() throws Exception {
        // Gid 1003 is expected to open the notice page in SdkBaseWebViewActivity.
        sdk.sdkInit(game, true, "1003", listener);
        SdkBaseWebViewActivity notice = open(SdkBaseWebViewActivity.class);
        assertEquals("https://m.unionapi.example/unionapp/notice.html", shadowOf(notice.webView).getLastLoadedUrl());
    }

    @Test
    public void aNewVersionCodeClearsTheLoginCache() throws Exception {
        // A stored VersionCode of 0 differs from the current one, so init should empty LoginCache
        // and store 1.
        SPUtils.getInstance().put("VersionCode", 0);
        SPUtils.getInstance().put("LoginCache", "{}");
        init();
        assertEquals("", SPUtils.getInstance().getString("LoginCache", ""));
        assertEquals(1, SPUtils.getInstance().getInt("VersionCode", -1));
    }
}
