// Stand-in for Kalle (not served by any registry here): status code plus body, split into succeeded/failed.
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {
    private final int code;
    private final S succeed;
    private final F failed;

    SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    public boolean isSucceed() {
        return code / 100 == 2;
    }

    public S succeed() {
        return isSucceed() ? succeed : null;
    }

    public F failed() {
        return isSucceed() ? null : failed;
    }
}
