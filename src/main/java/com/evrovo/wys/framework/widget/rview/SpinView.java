/*
 * Shows the refresh icon and rotates it about its centre in 30-degree steps while attached to a
 * window. A posted Runnable advances the angle, invalidates the view and reposts itself while
 * spinning is true, and onDraw rotates the canvas before the image is drawn. Detaching clears the
 * flag, so the loop ends after at most one more step.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evrovo.wys.R;

/**
 * 自定义刷新的动画
 */
public class SpinView extends AppCompatImageView {
    private Runnable spinRunnable;
    private float angle; //角度
    private int interval; //间隔--83毫秒
    private boolean spinning; //刷新

    public SpinView(Context context) {
        super(context);
        initView();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setImageResource(R.drawable.icon_refresh);
        // 12 steps per second; integer division gives 83 ms, and 12 steps of 30 degrees make one
        // turn per second.
        interval = 1000 / 12;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                angle += 30;
                // Wraps the angle back into 0 to 359 after each step.
                angle = angle < 360 ? angle : angle - 360;
                invalidate();
                if (spinning) {
                    postDelayed(this, interval);
                }
            }
        };
    }

    /**
     * 设置动画的【刷新】速度
     *
     * @param speed 越快，值越大
     */
    public void setAnimationSpeed(float speed) {
        // Speed 2 gives 83 / 2 = 41.5, truncated to 41 ms; a speed of 0 divides to infinity, which
        // the cast turns into Integer.MAX_VALUE.
        interval = (int) (1000 / 12 / speed);
    }

    @Override
    protected void onDraw(Canvas c) {
        //固定中心
        c.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(c);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        // Posting rather than running directly lets the first step happen on the next message loop
        // pass.
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

}
