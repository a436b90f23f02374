/*
 * Draws a light-gray full ring and, over it, a colored arc that starts at the top and sweeps
 * clockwise in proportion to progress over maxProgress. Each setter stores its value and
 * invalidates the view to redraw.
 */
package com.evrovo.wys.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 进度/最大值 画出彩色弧（从顶部顺时针）
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int pColor = Color.parseColor("#4CAF50");
    private int progress = 0;
    private int maxProgress = 100;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 进度弧的颜色
     */
    public void setpColor(int color) {
        pColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, but at least 4 px. For example, a 120×96
        // view gets 96/12 = 8 px.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // Insets the oval by the padding plus half the stroke, so the stroke isn't clipped at the
        // view's edges.
        oval.set(getPaddingLeft() + stroke / 2, getPaddingTop() + stroke / 2,
                getWidth() - getPaddingRight() - stroke / 2, getHeight() - getPaddingBottom() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Nothing is drawn over the gray ring when either value is zero or negative, which also
        // avoids dividing by zero.
        if (maxProgress > 0 && progress > 0) {
            paint.setColor(pColor);
            // Progress is clamped to maxProgress, so the sweep is at most a full circle. For
            // example, progress 30 of 120 sweeps 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, paint);
        }
    }
}
