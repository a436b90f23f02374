/*
 * Draws a translucent black overlay that, once given a box, outlines that box with a white dashed
 * rectangle. It places a slide icon in the box's upper slot and a bold white hint line beneath it.
 * setCircleLocation stores the box and calls invalidate, and each onDraw redraws from the stored
 * array. Until an array is set, only the background shows.
 */
package com.evrovo.wys.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.ToastUtils;

/**
 * 带虚线框和滑动提示的半透明遮罩层
 */

public class TipsView extends FrameLayout {

  private final Context context;
  /**
   * Read as left, top, right, bottom in this view's coordinates, so it needs at least four
   * entries.
   */
  private int[]         circleLocation;

  public TipsView(@NonNull Context context) {
    this(context,null);
  }

  public TipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public TipsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  private void initView() {
    // Giving a FrameLayout a background clears its skip-draw state, which is what lets onDraw run.
    setBackgroundColor(ContextCompat.getColor(context,R.color.colorTranslucent_black));
  }

  public void setCircleLocation(int[] ints) {
    this.circleLocation = ints;
    // The array reference is kept as passed. Passing null removes the frame, icon and text on the
    // next draw.
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(circleLocation!=null){
      int width=circleLocation[2]-circleLocation[0];
      int height=circleLocation[3]-circleLocation[1];
      Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.WHITE);
      paint.setStrokeWidth(2f);
      // Dashes 10 pixels long with 10-pixel gaps, starting at phase 0.
      PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
      paint.setPathEffect(effects);
      canvas.drawRect(circleLocation[0],circleLocation[1],circleLocation[2],circleLocation[3],paint);
      //绘制图片
      Paint bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
      Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_tips_slide);
      int bitWidth=bitmap.getWidth();
      int bitHeight=bitmap.getHeight();


      // A text size of 20dp is converted to pixels and also reused as the gap below the icon.
      int textSize=ToastUtils.dip2px(context,20);
      Paint textPaint=new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setFilterBitmap(true);
      textPaint.setColor(Color.WHITE);
      textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
      textPaint.setTextSize(textSize);

      Rect rect=new Rect();
      String str="左右滑动选择课本";
      textPaint.getTextBounds(str,0,str.length(),rect);
      int textWidth=rect.width();
      int textHeight=rect.height();
      int textX=0;
      // Centres the text in the box when it fits. For a 300-wide box and 200-wide text, textX is
      // 50. Otherwise the text starts at the box's left edge.
      if(width>textWidth){
        textX=(width-textWidth)/2;
      }

      // Reserves the text height plus one text size below the icon slot. With height 200,
      // textHeight 40 and textSize 60, the slot is 100 high.
      int imgHeight=height-textHeight-textSize;
      if(bitWidth>width||bitHeight>imgHeight){
        // Shrinks by a whole-number factor, the larger of the two ratios rounded up. A 600x300 icon
        // in a slot 200 wide and 100 high uses 3 and draws at 200x100.
        int scale=Math.max((bitWidth+width-1)/width,(bitHeight+imgHeight-1)/imgHeight);
        bitWidth=bitWidth/scale;
        bitHeight=bitHeight/scale;
      }

      // Centres the possibly shrunken icon horizontally in the box and vertically in its slot.
      int imgLeft=circleLocation[0]+(width-bitWidth)/2;
      int imgTop=circleLocation[1]+(imgHeight-bitHeight)/2;

      // A null source rect draws the whole bitmap scaled into the destination, which is how the
      // reduced size takes effect.
      canvas.drawBitmap(bitmap,null,new Rect(imgLeft,imgTop,imgLeft+bitWidth,imgTop+bitHeight),bitmapPaint);
      // The baseline sits one text size below the icon's bottom.
      canvas.drawText(str,circleLocation[0]+textX,imgTop+bitHeight+textSize,textPaint);
    }
  }
}
