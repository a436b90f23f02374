/*
 * Exposes CustomViewPager's swipe switch as setCanScroll. Passing false blocks swiping, while
 * setCurrentItem still changes pages.
 */
package com.evrovo.wys.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以禁止手势滑动翻页的 ViewPager（setCurrentItem 仍可翻页）
 */
public class NoScrollViewPager extends CustomViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        setPagingEnabled(canScroll);
    }
}
