/*
 * Drives the SDK's login screen, mostly through the login helper, and checks listener results,
 * saved preferences and toasts. It uses the accounts adult2, teen and newbie and a phone number.
 * Other tests cover the privacy box, the btnTapLoging button, the back key, registration and
 * logout.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.sydenex.qhlibrary.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void anAccountLogsInAndIsSaved() throws Exception {
        init();
        SdkLoginActivity screen = login("adult2", "pass123");
        // A successful login reports the platform's JSON, saves uid and token, and closes the
        // screen.
        assertTrue(result().startsWith("ok {\"code\":\"1\""));
        assertEquals("10002", SPUtils.getInstance().getString("qh_uid", ""));
        assertEquals("tok10002", SPUtils.getInstance().getString("qh_token", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneNumberLogsIn() throws Exception {
        init();
        // Digits switch the screen to phone login before typing, and this number maps to the same
        // uid 10002.
        login("13800000002", "pass123");
        assertTrue(result().contains("\"uid\":\"10002\""));
    }

    @Test
    public void aWrongPasswordIsToastedAndTheScreenStays() throws Exception {
        init();
        SdkLoginActivity screen = login("adult2", "nope");
        toast("密码错误");
        assertFalse(screen.isFinishing());
        // The listener is not called on a wrong password, and the screen stays for another try.
        assertTrue(results.isEmpty());
    }

    @Test
    public void thePrivacyBoxMustBeTicked() throws Exception {
        init();
        sdk.sdkLogin(game, "1001", listener);
        SdkLoginActivity screen = open(SdkLoginActivity.class);
        // The login helper would tick cbYs; here the box stays unticked, so tapping login only
        // shows a toast.
        view(screen, "btnLoginLoading").performClick();
        assertEquals("请阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTapAndBackEndTheLogin() throws Exception {
        init();
        sdk.sdkLogin(game, "1001", listener);
        view(open(SdkLoginActivity.class), "btnTapLoging").performClick();
        // btnTapLoging ends the login with code 403 and an empty message, and back on a new screen
        // cancels it with 60001.
        assertEquals("403 ", result());
        sdk.sdkLogin(game, "1001", listener);
        open(SdkLoginActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("60001 登录取消", result());
    }

    @Test
    public void anAccountUnder18IsRefused() throws Exception {
        init();
        login("teen", "pass123");
        // An account under 18 fails with code -3.
        assertTrue(result().startsWith("-3 "));
    }

    @Test
    public void anUnverifiedAccountPassesTheRealNameCheck() throws Exception {
        init();
        login("newbie", "pass123");
        // newbie's login opens the verification screen with a name field and an ID field.
        SdkUserVerifyActivity verify = open(SdkUserVerifyActivity.class);
        ((EditText) view(verify, "etFormFirst")).setText("张三");
        ((EditText) view(verify, "etFormSecond")).setText("110101199013011234");
        view(verify, "btnFormSubmit").performClick();
        // The first ID number is refused by validation, while the second, differing only in some
        // middle digits, passes and completes the login.
        toast("身份证号码无效");
        ((EditText) view(verify, "etFormSecond")).setText("110101199001011234");
        view(verify, "btnFormSubmit").performClick();
        assertTrue(result().startsWith("ok {\"code\":\"1\""));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aNewAccountRegistersFromTheLoginScreen() throws Exception {
        init();
        // The register notifier reports to the game separately from the login listener.
        sdk.setRegisterNotifier(() -> results.add("registered"));
        sdk.sdkLogin(game, "1001", listener);
        view(open(SdkLoginActivity.class), "btnLoginRegister").performClick();
        SdkRegisterActivity register = open(SdkRegisterActivity.class);
        ((EditText) view(register, "etFormFirst")).setText("newplayer");
        ((EditText) view(register, "etFormSecond")).setText("pw123");
        view(register, "btnFormSubmit").performClick();
        assertEquals("registered", result());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
    }

    @Test
    public void logoutClearsTheSavedLogin() throws Exception {
        // Logout needs no init: it clears qh_uid and reports success.
        SPUtils.getInstance().put("qh_uid", "10002");
        sdk.sdkLogout(listener);
        assertEquals("ok 退出登录成功", result());
        assertEquals("", SPUtils.getInstance().getString("qh_uid", ""));
    }
}
