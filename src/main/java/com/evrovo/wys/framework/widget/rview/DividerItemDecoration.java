/*
 * Reserves space under RecyclerView items and paints a divider into that space, using a Drawable
 * (the theme's listDivider or a given resource), a solid-color Paint, or both. The constructors
 * choose the divider source, its thickness and its end inset. getItemOffsets sizes the gap below
 * each item, and onDraw picks vertical or horizontal drawing from the orientation fixed at
 * construction. When a drawable and a paint are both set, both are drawn at the same bounds, with
 * the paint's rectangle on top.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private int orientation;
    private Drawable divider;

    /**
     * 图形画笔
     */
    private Paint dividerPaint;
    private int dividerHeight = 1;
    private int offset = 0;
    //绘制线条而不是图形
    private boolean useLinePath = false;


    /**
     * Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws. The
     * theme's listDivider drawable is read here, and the TypedArray is recycled once it has been
     * read.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * The theme drawable is replaced by resId. A height of 0 falls back to the drawable's
     * intrinsic height. marginLeft becomes the inset taken off both ends of every divider.
     */
    public DividerItemDecoration(Context context, int orientation, int resId, int marginLeft, int height) {
        this(context, orientation);
        this.divider = ContextCompat.getDrawable(context, resId);
        if (height != 0) {
            this.dividerHeight = height;
        } else {
            this.dividerHeight = divider.getIntrinsicHeight();
        }
        this.offset = marginLeft;
    }

    /**
     * Adds a filled color paint with no inset. The theme drawable loaded by the two-argument
     * constructor is kept, so both can be drawn.
     */
    public DividerItemDecoration(Context context, int direction, int height, int color) {
        this(context, direction);
        this.dividerHeight = height;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Same as the color constructor, with an inset: the margin is truncated toward zero, so 8.9
     * becomes 8.
     */
    public DividerItemDecoration(Context context, int direction, int height, int color, double margin) {
        this(context, direction);
        this.dividerHeight = height;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
        offset = (int) margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 普通Item底部留出分割线高度，其余Item只留1像素
        if (parent instanceof MRecyclerView) {
            if (((MRecyclerView) parent).isNormalItem(parent.getChildAdapterPosition(view))) {
                outRect.set(0, 0, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, 1);
            }
        } else {
            // A plain RecyclerView gives every item the full dividerHeight below it, in either
            // orientation.
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL takes the horizontal path. The constructor already
        // limits orientation to the two values.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's content width minus offset at each side. For example,
        // width 1080, no padding and offset 30 give x from 30 to 1050.
        final int left = parent.getPaddingLeft() + offset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - offset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts under the child's bottom margin and is dividerHeight tall. For
            // example, bottom 200, margin 0 and height 2 cover y 200 to 202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                if (useLinePath) {
                    Path sPath = new Path();
                    //线条方式
                    //设置起点
                    sPath.moveTo(left, top);
                    //设置第一条边
                    sPath.lineTo(left, right);
                    c.drawPath(sPath, dividerPaint);
                } else {
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // In horizontal mode the inset is taken off the top and bottom. Each divider sits right of
        // the child's right margin and is dividerHeight wide.
        final int top = parent.getPaddingTop() + offset;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - offset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                // useLinePath is not read here; the paint always fills a rectangle.
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


}
