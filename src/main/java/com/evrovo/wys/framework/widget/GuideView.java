/*
 * Builder creates a full-window dimming overlay; show adds it to the activity's decor view and
 * hide removes it. onDraw fills the overlay with the paint color and cuts a circular or
 * rectangular hole over the target using an even-odd path. onLayout places the custom guide view
 * next to the target according to direction plus offset. Both compute the target's rectangle from
 * window coordinates relative to this overlay. A click anywhere on the overlay goes to the
 * listener.
 */
package com.evrovo.wys.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导：盖在整个窗口上的半透明蒙层，在目标控件处留出一个圆形或方形的洞，
 * 并在目标旁边（按方向和偏移）放一个说明控件。点击蒙层回调监听。
 */
public class GuideView extends FrameLayout {

    /** 说明控件相对目标控件的位置 */
    public enum Direction {
        /**
         * RIGHT is handled by the default branch in onLayout: the guide view sits right of the
         * target with the tops aligned.
         */
        LEFT_TOP, LEFT_BOTTOM, RIGHT, RIGHT_BOTTOM, SQUARE_BOTTOM
    }

    /** 洞的形状 */
    public enum MyShape {
        CIRCULAR, SQUARE
    }

    public interface GuideViewListener {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.RIGHT;
    private MyShape shape = MyShape.CIRCULAR;
    private int offsetX;
    private int offsetY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GuideViewListener listener;

    /**
     * The constructor is private, so instances come from Builder. setWillNotDraw(false) is
     * required because a FrameLayout otherwise skips onDraw. The default overlay color is black at
     * alpha 0xcc.
     */
    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.argb(0xcc, 0, 0, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickedGuideView();
                }
            }
        });
    }

    public void show() {
        // The parent check makes repeated show calls add the view only once. The context must be
        // an Activity for this cast to succeed.
        if (getParent() == null) {
            ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** 目标控件在本蒙层中的位置 */
    private Rect targetRect() {
        // Subtracts this overlay's window position from the target's, so the rect is in this
        // view's coordinates. For example, a target at (100, 300) and an overlay at (0, 50) give
        // left 100 and top 250.
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        return new Rect(left, top, left + targetView.getWidth(), top + targetView.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (customGuideView == null || targetView == null) {
            return;
        }
        Rect rect = targetRect();
        // These are the sizes from the FrameLayout measure pass, since build added the guide view
        // as a child.
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        int x;
        int y;
        switch (direction) {
            case LEFT_TOP:
                // The guide view's bottom-right corner meets the target's top-left corner.
                x = rect.left - w;
                y = rect.top - h;
                break;
            case LEFT_BOTTOM:
                x = rect.left - w;
                y = rect.bottom;
                break;
            case RIGHT_BOTTOM:
                x = rect.right;
                y = rect.bottom;
                break;
            case SQUARE_BOTTOM:
                x = rect.left;
                y = rect.bottom;
                break;
            default:
                x = rect.right;
                y = rect.top;
                break;
        }
        // The offsets are applied after the direction is chosen. For example, RIGHT with
        // rect.right 200, rect.top 250 and offset (10, -20) places the view at (210, 230).
        x += offsetX;
        y += offsetY;
        // Replaces the position that super.onLayout just gave this child.
        customGuideView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Even-odd fill leaves the area covered by both the full rectangle and the hole unpainted,
        // so the hole shows through.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetView != null) {
            Rect rect = targetRect();
            if (shape == MyShape.SQUARE) {
                path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            } else {
                // The radius is half the larger side, so the circle covers the whole target. For
                // example, an 80×40 target gets radius 40.
                path.addCircle(rect.exactCenterX(), rect.exactCenterY(), Math.max(rect.width(), rect.height()) / 2f, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Each setter writes straight into the single GuideView created in the constructor. build then
     * adds the custom guide view to it as a child and returns it.
     */
    public static class Builder {

        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder setOnGuideClickListener(GuideViewListener listener) {
            guideView.listener = listener;
            return this;
        }

        public GuideView build() {
            if (guideView.customGuideView != null) {
                guideView.addView(guideView.customGuideView);
            }
            return guideView;
        }
    }
}
