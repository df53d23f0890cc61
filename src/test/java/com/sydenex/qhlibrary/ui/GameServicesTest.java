/*
 * Covers the role and login-time reports, the floating ball, link opening and the splash, reading
 * logs, dialogs, started intents and views through Robolectric shadows. log and child let tests
 * wait on log output and find the newest view of a class under a window.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydenex.qhlibrary.bean.GameRoleBean;
import com.sydenex.qhlibrary.view.floating_view.FloatingMagnetView;
import com.sydenex.qhlibrary.view.floating_view.FloatingWebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Role and login-time reports, the floating ball and the splash. */
public class GameServicesTest extends SdkTestBase {

    /**
     * Joins every message logged under the tag, one per line, so a test can search it or count
     * lines.
     */
    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    private static View child(ViewGroup parent, Class<?> cls) {
        // Scans from the last child backwards, so the most recently added match wins; returns null
        // when no child matches.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (cls.isInstance(parent.getChildAt(i))) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRoleReportReachesThePlatformWithTheCallersIp() throws Exception {
        init();
        GameRoleBean role = new GameRoleBean();
        role.setUid("10002");
        role.setRolename("hero");
        sdk.sdkGameRoleInfo(role);
        // The role report arrives asynchronously, so the test polls the log before checking the
        // caller's IP.
        await(() -> log("QHSDK").contains("rolename=hero"));
        assertTrue(log("QHSDK").contains("ip=127.0.0.1"));
    }

    @Test
    public void theLoginTimeIsReportedTenSecondsAfterLoginOnlyForTheLastLogin() throws Exception {
        init();
        login("adult2", "pass123");
        result();
        login("adult2", "pass123");
        result();
        // Both logins come before the ten-second advance of the main looper, yet only one
        // login-time line is expected afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> log("QHSDKgameLoginTime : ").contains("uid=10002 userId=10002"));
        // This leaves time for any late background report to log before the final idle and count.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one line means the first login's report never logged.
        assertEquals(1, log("QHSDKgameLoginTime : ").split("\n").length);
    }

    @Test
    public void anUnknownAccountsLoginTimeShowsTheExitDialog() throws Exception {
        init();
        // Schedules the login-time report directly for an account id that PlatformServer does not
        // know.
        sdk.scheduleTimeout("99999", "u99999", "99999");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号异常，请重新登录", shadowOf(dialog).getMessage());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theFloatingBallOpensItsPanelWhichCanCloseOrLogOut() throws Exception {
        init();
        sdk.setLogOutNotifier(() -> results.add("logout"));
        sdk.sdkLogin(game, "1001", listener);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View ball = child(decor, FloatingMagnetView.class);
        // The loop runs twice, first with the panel's btnBack call and then with gameLogOut, and
        // each pass must remove the panel.
        for (String call : new String[] {"btnBack", "gameLogOut"}) {
            // A down and an up at the same point stay within touch slop, so the ball treats them
            // as a tap and opens its panel.
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            View panel = child(decor, FloatingWebView.class);
            assertTrue(shadowOf((FloatingWebView) panel).getLastLoadedUrl().contains("left.html?gid=1001"));
            // js invokes the bridge on a separate thread, as the page's calls would arrive.
            js(shadowOf((FloatingWebView) panel).getJavascriptInterface("android"), call);
            await(() -> child(decor, FloatingWebView.class) == null);
        }
        // Only the gameLogOut pass triggers the logout notifier.
        assertEquals("logout", result());
    }

    @Test
    public void aLinkOpensInTheBrowserChooser() throws Exception {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registering a resolver for this VIEW intent gives the chooser a browser to offer.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.gameportal.example/")), browser);
        sdk.sdk2Web(game, "https://m.gameportal.example/");
        // The SDK is expected to wrap the VIEW intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void agreeingOnTheSplashForwardsNowAndOnTheNextLaunch() throws Exception {
        SdkQHSplashActivity splash = Robolectric.buildActivity(SdkQHSplashActivity.class).setup().get();
        view(splash, "tvAgree").performClick();
        assertEquals("com.clh.football.MySplashActivity", started().getComponent().getClassName());
        // A second launch is expected to forward straight to the game's splash activity and show
        // no agree button, so the earlier agreement has been remembered.
        SdkQHSplashActivity again = Robolectric.buildActivity(SdkQHSplashActivity.class).setup().get();
        assertEquals("com.clh.football.MySplashActivity", started().getComponent().getClassName());
        assertNull(view(again, "tvAgree"));
    }
}
