/*
 * A frame holding one ball image that follows the finger. A gesture whose movement exceeds the
 * system touch slop becomes a drag; otherwise lifting the finger counts as a click passed to the
 * listener. After a drag the ball animates horizontally to the side of its parent its centre is
 * nearer. The gesture state is set on ACTION_DOWN and read on later events.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydenex.qhlibrary.utils.ResourceUtils;

/**
 * 悬浮球：跟随拖动，松手贴到较近的一边，点击回调 onClick
 */
public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener listener;
    private final int touchSlop;
    /**
     * These hold the finger's raw screen position and the view's x and y at ACTION_DOWN; each move
     * is applied as an offset from them.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    public FloatingMagnetView(Context context) {
        super(context);
        ImageView ball = new ImageView(context);
        ball.setImageResource(ResourceUtils.getMipmapIdByName("qh_float_ball"));
        addView(ball);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once set, moved stays true for the rest of the gesture, so drifting back inside
                // the slop does not turn the gesture into a click.
                moved = moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    moveToEdge();
                } else if (listener != null) {
                    listener.onClick(this);
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void moveToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        // For example, with a parent 1080 wide and a ball 100 wide at x 600, the centre 650 is not
        // below 540, so the ball snaps right to x 980.
        boolean left = getX() + getWidth() / 2f < parentWidth / 2f;
        animate().x(left ? 0 : parentWidth - getWidth()).setDuration(200).start();
    }
}
