package com.evrovo.wys.book.wysbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that lays out every item at full height instead of scrolling.
 */
public class MyGridView extends GridView
{ 
	 public MyGridView(Context context)
	  {
	    super(context);
	  }
	 public MyGridView(Context paramContext, AttributeSet paramAttributeSet)
	  {
	    super(paramContext, paramAttributeSet);
	  }
	 public MyGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	  {
	    super(paramContext, paramAttributeSet, paramInt);
	  }

	  @Override
	  protected void onMeasure(int paramInt1, int paramInt2)
	  {
	    // 高度不受限，使所有条目都展开显示
	    int expandSpec = MeasureSpec.makeMeasureSpec(
	            0x1fffffff, MeasureSpec.AT_MOST);
	    // AT_MOST with a bound far above any real height lets the grid measure all rows.
	    // 0x1fffffff fits in the MeasureSpec size bits, and the width spec is passed through
	    // unchanged.
	    super.onMeasure(paramInt1, expandSpec);	    	   
	  }
}
