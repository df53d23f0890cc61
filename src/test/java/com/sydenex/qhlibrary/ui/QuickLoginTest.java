/*
 * Tests the quick login screen that player1's login opens: a grid of sub-account tiles ending with
 * a tile for adding one. tap clicks a tile by index, and addDialog types a name into the add
 * dialog and confirms it with the negative button. Several tests edit the cached LoginCache JSON
 * between logins to force other paths.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridLayout;

import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuickLoginTest extends SdkTestBase {

    /** player1 has sub-accounts 20001 (normal) and 20002 (sold): its login opens the quick login screen. */
    private SdkQuickLoginActivity quickScreen() throws Exception {
        init();
        login("player1", "pass123");
        return open(SdkQuickLoginActivity.class);
    }

    private static void tap(SdkQuickLoginActivity screen, int tile) {
        ((GridLayout) view(screen, "llXhLayout")).getChildAt(tile).performClick();
    }

    private static AlertDialog addDialog(SdkQuickLoginActivity screen, String name) {
        // Index 2 is the add tile, after the two sub-account tiles.
        tap(screen, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The negative button is the one that submits the new name.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return dialog;
    }

    @Test
    public void aSubAccountLogsInAndIsRememberedForTheNextLogin() throws Exception {
        SdkQuickLoginActivity screen = quickScreen();
        // Two sub-accounts plus the add tile make three children.
        assertEquals(3, ((GridLayout) view(screen, "llXhLayout")).getChildCount());
        tap(screen, 0);
        assertTrue(result().contains("\"uid\":\"20001\""));
        assertEquals("20001", SPUtils.getInstance().getString("qh_xh_uid", ""));
        // Logging in again is expected to open the quick login screen directly.
        sdk.sdkLogin(game, "1001", listener);
        open(SdkQuickLoginActivity.class);
    }

    @Test
    public void aSubAccountIsAddedAndLoggedIn() throws Exception {
        addDialog(quickScreen(), "新号");
        // The added sub-account logs in as uid 30001, and its name is written into LoginCache.
        assertTrue(result().contains("\"uid\":\"30001\""));
        assertTrue(SPUtils.getInstance().getString("LoginCache", "").contains("新号"));
    }

    @Test
    public void aSubAccountAddedToAnUnverifiedAccountGoesToTheRealNameCheck() throws Exception {
        quickScreen();
        // Setting the cached qhage to -1 makes the account count as unverified on the next login.
        SPUtils.getInstance().put("LoginCache", SPUtils.getInstance().getString("LoginCache", "").replace("\"qhage\":30", "\"qhage\":-1"));
        sdk.sdkLogin(game, "1001", listener);
        addDialog(open(SdkQuickLoginActivity.class), "新号");
        assertEquals("10001", open(SdkUserVerifyActivity.class).getIntent().getStringExtra("uid"));
        // The pending login result for the main uid 10001 is saved under loginCallBackBean.
        assertTrue(SPUtils.getInstance().getString("loginCallBackBean", "").contains("\"uid\":\"10001\""));
    }

    @Test
    public void soldTilesAndEmptyNamesAreRefused() throws Exception {
        SdkQuickLoginActivity screen = quickScreen();
        tap(screen, 1);
        toast("账号已经出售");
        // A name of only spaces is refused like an empty one, and neither refusal calls the
        // listener.
        addDialog(screen, "  ");
        toast("小号名称不能为空");
        assertTrue(results.isEmpty());
    }

    @Test
    public void anExpiredTokenGoesBackToTheLoginScreen() throws Exception {
        quickScreen();
        // Replacing the cached token makes the tile's login fail, which sends the player back to
        // the full login screen.
        SPUtils.getInstance().put("LoginCache", SPUtils.getInstance().getString("LoginCache", "").replace("tok10001", "old"));
        sdk.sdkLogin(game, "1001", listener);
        tap(open(SdkQuickLoginActivity.class), 0);
        open(SdkLoginActivity.class);
        toast("登录信息过期，请重新登录");
    }

    @Test
    public void theCachedAccountChangesItsPassword() throws Exception {
        // tvQuickChangePassword opens the password screen for the cached account, where the old
        // password is followed by the new one.
        view(quickScreen(), "tvQuickChangePassword").performClick();
        SdkUpdataPwdActivity screen = open(SdkUpdataPwdActivity.class);
        ((EditText) view(screen, "etFormFirst")).setText("pass123");
        ((EditText) view(screen, "etFormSecond")).setText("pass456");
        view(screen, "btnFormSubmit").performClick();
        toast("修改成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backCancelsTheQuickLogin() throws Exception {
        quickScreen().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("60001 登录取消", result());
    }
}
