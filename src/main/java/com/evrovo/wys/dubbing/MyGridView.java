/*
 * A GridView that draws a 20-pixel strip of a bookshelf drawable along the bottom of each row
 * before drawing its children. The row height is taken from the first visible child, and strips
 * repeat from that child's top until they pass the view's height.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.evrovo.wys.R;

public class MyGridView extends GridView {

    /**
     * The drawable is loaded once per view, and the rect is reused for every strip rather than
     * allocated on each draw.
     */
    Drawable background = getResources().getDrawable(R.drawable.bookshelf_bg);
    Rect bounds = new Rect();

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(getChildCount()>0)
        {
            View firstItem = getChildAt(0);
            if(firstItem!=null)
            {
                int height = getHeight();
                View lastItem = firstItem;
                int itemHeight = firstItem.getHeight();
                bounds.left = 0;
                bounds.right = getWidth();
                //绘制边框背景
                for(int top = lastItem.getTop();itemHeight>0 && top<=height;){
                    bounds.top = top+itemHeight-20;
                    bounds.bottom = top+itemHeight;
                    background.setBounds(bounds);
                    background.draw(canvas);
                    top += itemHeight;
                }

            }
        }
        // Called after the strips, so the grid's items are drawn on top of them.
        super.dispatchDraw(canvas);

    }

}
