// Stand-in for Kalle (not served by any registry here): logs request URLs and answers with Log.i when enabled.
package com.yanzhenjie.kalle.connect.http;

import android.util.Log;

public class LoggerInterceptor {
    private final String tag;
    private final boolean enabled;

    public LoggerInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) Log.i(tag, message);
    }
}
