// Stand-in for Kalle (not served by any registry here): global settings, here only the request logger.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;

public final class KalleConfig {
    LoggerInterceptor logger;

    private KalleConfig() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final KalleConfig cfg = new KalleConfig();

        private Builder() {}

        /**
         * Replaces any earlier interceptor; Kalle keeps a list of them.
         */
        public Builder addInterceptor(LoggerInterceptor i) {
            cfg.logger = i;
            return this;
        }

        public KalleConfig build() {
            return cfg;
        }
    }
}
