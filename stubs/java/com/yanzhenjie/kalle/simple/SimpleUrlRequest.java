// Stand-in for Kalle (not served by any registry here): builds a GET URL and runs it on a shared thread pool.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SimpleUrlRequest {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "kalle");
        t.setDaemon(true);
        return t;
    });

    private SimpleUrlRequest() {}

    public static final class Api {
        private final StringBuilder url;
        private final LoggerInterceptor log;

        public Api(String url, LoggerInterceptor log) {
            this.url = new StringBuilder(url);
            this.log = log;
        }

        public Api param(String name, String value) {
            try {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /**
         * Returns nothing, while Kalle's perform returns a Canceller.
         */
        public void perform(final SimpleCallback<String> callback) {
            final String u = url.toString();
            final Handler main = new Handler(Looper.getMainLooper());
            POOL.execute(() -> {
                try {
                    log("Request: GET " + u);
                    HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    int code = c.getResponseCode();
                    boolean ok = code / 100 == 2;
                    String body = read(ok ? c.getInputStream() : c.getErrorStream());
                    log("Response: " + code + " " + body);
                    SimpleResponse<String, String> r = new SimpleResponse<>(code, ok ? body : null, ok ? null : body);
                    main.post(() -> callback.onResponse(r));
                } catch (Exception e) {
                    main.post(() -> callback.onException(e));
                }
            });
        }

        private void log(String s) {
            if (log != null) log.log(s);
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
            in.close();
            return out.toString("UTF-8");
        }
    }
}
