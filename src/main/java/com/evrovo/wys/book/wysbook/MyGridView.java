/*
 * GridView that measures itself at the full height of its content, so that inside a scrolling
 * parent every row is laid out rather than the grid scrolling on its own.
 */
package com.evrovo.wys.book.wysbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView
{ 
	 public MyGridView(Context context)
	  {
	    super(context);
	  }
	 public MyGridView(Context context, AttributeSet attrs)
	  {
	    super(context, attrs);
	  }
	 public MyGridView(Context context, AttributeSet attrs, int defStyle)
	  {
	    super(context, attrs, defStyle);
	  }

	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
	    // 高度不受限，使所有条目都展开显示
	    int expandSpec = MeasureSpec.makeMeasureSpec(
	            0x1fffffff, MeasureSpec.AT_MOST);
	    // Only the height spec is replaced; the width spec passes through unchanged, so the
	    // columns still fit the parent's width, and 0x1fffffff is a bound far larger than any real
	    // layout.
	    super.onMeasure(widthMeasureSpec, expandSpec);	    	   
	  }
}
