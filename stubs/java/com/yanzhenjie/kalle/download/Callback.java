// Stand-in for Kalle (not served by any registry here): download life-cycle events, delivered on the main thread.
package com.yanzhenjie.kalle.download;

public interface Callback {
    void onStart();

    void onException(Exception e);

    void onFinish(String path);

    void onCancel();

    void onEnd();
}
