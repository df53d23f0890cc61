/*
 * Plays the part of a game. On creation it calls sdkInit with GID, and it calls sdkLogin only from
 * init's onSuccess, so login never starts before init reports success. Printer prints each outcome
 * tagged with its call name.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.sydenex.qhlibrary.call.GameSdkLogic;
import com.sydenex.qhlibrary.callback.SdkCallbackListener;

/** A game's part: init the SDK with a game id of the stand-in's seed data, then log in. */
public class GameActivity extends Activity {

    /**
     * The same game id goes to both sdkInit and sdkLogin.
     */
    static final String GID = "1001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSdkLogic.getInstance().sdkInit(this, true, GID, new Printer("init") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                GameSdkLogic.getInstance().sdkLogin(GameActivity.this, GID, new Printer("login"));
            }
        });
    }

    /**
     * Prints both outcomes with the label given at construction. The init callback subclasses it
     * and keeps the printout by calling super before it chains the login.
     */
    static class Printer implements SdkCallbackListener<String> {
        private final String call;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(String data) {
            System.out.println(call + " onSuccess: " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println(call + " onFailure: " + code + " " + msg);
        }
    }
}
