// Stand-in for Kalle (not served by any registry here): entry point for simple GET requests and file downloads.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.download.UrlDownload;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public final class Kalle {
    private static volatile LoggerInterceptor logger;

    private Kalle() {}

    public static void setConfig(KalleConfig cfg) {
        logger = cfg == null ? null : cfg.logger;
    }

    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url, logger);
    }

    public static final class Download {
        private Download() {}

        public static UrlDownload get(String url) {
            return new UrlDownload(url);
        }
    }
}
