// Stand-in for Kalle (not served by any registry here): receives the answer of a simple request on the main thread.
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {
    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {}
}
