/*
 * Singleton that keeps one floating ball on an activity's decor view and remembers one listener.
 * add reuses the ball when it already sits on that decor view. Otherwise it detaches the ball from
 * its old parent, reports onRemove, and builds a fresh ball on the new window.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在游戏页面上放一个悬浮球
 */
public class FloatingView {

    private static FloatingView instance;
    private FloatingMagnetView magnetView;
    private MagnetViewListener listener;

    public static synchronized FloatingView get() {
        if (instance == null) {
            instance = new FloatingView();
        }
        return instance;
    }

    public FloatingView add(Context context) {
        // The context must be an Activity, or this cast throws.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (magnetView != null && magnetView.getParent() == decorView) {
            return this;
        }
        if (magnetView != null && magnetView.getParent() != null) {
            ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            if (listener != null) {
                listener.onRemove(magnetView);
            }
        }
        magnetView = new FloatingMagnetView(context);
        // A listener set earlier through listener() carries over to each new ball.
        magnetView.setMagnetViewListener(listener);
        decorView.addView(magnetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (magnetView != null) {
            magnetView.setMagnetViewListener(listener);
        }
        return this;
    }
}
