/*
 * Shared Robolectric base. Before each test it restarts PlatformServer's state, clears nzmsg.port,
 * nulls GameSdkLogic's static sdkLogic so getInstance builds a fresh SDK, and creates a plain
 * activity as the game. The listener records each callback in results, and result() takes them in
 * order. Other helpers wait by idling the main looper and open the activities the SDK starts.
 */
package com.sydenex.qhlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;
import com.sydenex.qhlibrary.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Starts the platform stand-in, resets the SDK and plays the game's activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected final List<String> results = new ArrayList<>();
    /**
     * A failure is recorded as code, a space, then the message, so an empty message leaves a
     * trailing space, as in "403 ".
     */
    protected final SdkCallbackListener<String> listener = new SdkCallbackListener<String>() {
        public void onSuccess(String data) { results.add("ok " + data); }
        public void onFailure(int code, String msg) { results.add(code + " " + msg); }
    };
    protected Activity game;
    protected GameSdkLogic sdk;

    @Before
    public void resetSdk() throws Exception {
        PlatformServer.start();
        PlatformServer.reset();
        // Clearing the property keeps a port set by an earlier test from being reused.
        System.clearProperty("nzmsg.port");
        // sdkLogic is reset by reflection, because getInstance would otherwise return the
        // singleton left by the previous test.
        Field f = GameSdkLogic.class.getDeclaredField("sdkLogic");
        f.setAccessible(true);
        f.set(null, null);
        sdk = GameSdkLogic.getInstance();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper until done, at most 10 s. */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of idling plus a 10 ms sleep give about 10 s, and the sleeps let background
        // threads post their results.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    protected String result() throws InterruptedException {
        await(() -> !results.isEmpty());
        // Removing the head keeps results in callback order, so each call consumes exactly one
        // result.
        return results.remove(0);
    }

    protected void init() throws InterruptedException {
        sdk.sdkInit(game, true, "1001", listener);
        // Init with gid 1001 must succeed before the caller goes on.
        assertTrue(result().startsWith("ok"));
    }

    /** Waits for the next activity the SDK starts. */
    protected Intent started() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The peek waits without consuming; getNext then takes the intent, so the next call sees
        // the one after it.
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Opens the screen the SDK started last, checking its class. */
    protected <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        Intent intent = started();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The started intent is passed on, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <V extends View> V view(Activity activity, String id) {
        // Returns null when no view has that id, which the splash test relies on.
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    /** Types an account (digits: a phone number) on the SDK's login screen, ticks the privacy box, taps login. */
    protected SdkLoginActivity login(String account, String password) throws InterruptedException {
        sdk.sdkLogin(game, "1001", listener);
        SdkLoginActivity screen = open(SdkLoginActivity.class);
        if (account.matches("\\d+")) {
            view(screen, "btnLoginTel").performClick();
        }
        ((EditText) view(screen, "etLoginInputAccountNumber")).setText(account);
        ((EditText) view(screen, "etLoginInputPassword")).setText(password);
        ((CheckBox) view(screen, "cbYs")).setChecked(true);
        view(screen, "btnLoginLoading").performClick();
        return screen;
    }

    /** Waits for a toast with this text. */
    protected void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast already replaced by another fails
        // the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Calls a method of a page's JavaScript bridge object as the page would: on the WebView's own bridge thread. */
    protected static void js(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // Every argument is a String, so the method is looked up with that many String parameters.
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, (Object[]) args));
        new Thread(call, "JavaBridge").start();
        // get() blocks until the method returns and rethrows any exception from it wrapped in an
        // ExecutionException.
        call.get();
    }
}
