/*
 * Draws overlays on a click-read page image. Area coordinates are in pixels of the original image
 * (setRealSize). toView scales them to the view for drawing, and onTouchEvent scales taps back so
 * the listener gets image pixels. Recite covers are drawn first, then outlines, then the highlight
 * with an optional translation strip, each layer on top of the last.
 */
package com.evrovo.wys.book.clickread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读页：显示页图，画出点读区域、背诵遮挡、当前朗读的区域及其翻译，
 * 点击时把位置换算为页图像素坐标交给监听。
 */
public class ClickReadView extends ImageView {

    public interface ClickReadTouchListener {
        /**
         * x, y are in the pixels of the original page image, like the areas of rectInfo.
         */
        void onTrackTouch(float x, float y);
    }

    /**
     * Starts empty so onDraw has nothing to loop over before setTrackInfo. That setter keeps the
     * caller's list itself, not a copy.
     */
    private List<ClickRead.ClickReadArea> areas = new ArrayList<>();
    private ClickReadTouchListener touchListener;
    /**
     * Zero means not set; toView then scales by 1 and draws area coordinates as view pixels.
     */
    private int realWidth;
    private int realHeight;
    private int screenHeight;
    private boolean showAllArea;
    private boolean showRecite;
    private ClickRead.ClickReadArea highlight;
    private boolean translateShown;

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint recitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClickReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setStrokeWidth(3);
        areaPaint.setColor(Color.rgb(0x2E, 0x9E, 0x5B));
        highlightPaint.setColor(Color.argb(0x66, 0xF5, 0xB4, 0x00));
        recitePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        textBgPaint.setColor(Color.argb(0xCC, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * 页图的原始像素大小，用来换算区域坐标
     */
    public void setRealSize(int width, int height) {
        this.realWidth = width;
        this.realHeight = height;
    }

    public void setTrackInfo(List<ClickRead.ClickReadArea> areas) {
        this.areas = areas;
        invalidate();
    }

    public void setTouchListener(ClickReadTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setShowAllReadClick(boolean show) {
        showClickArea(show);
    }

    public void showClickArea(boolean show) {
        showAllArea = show;
        invalidate();
    }

    public void showReciteArea(boolean show) {
        showRecite = show;
        invalidate();
    }

    /**
     * Only one area is highlighted at a time; a new call replaces both the area and its translate
     * setting.
     */
    public void highlightArea(ClickRead.ClickReadArea area, boolean showTranslate) {
        highlight = area;
        translateShown = showTranslate;
        invalidate();
    }

    public void setTranslateShown(boolean shown) {
        translateShown = shown;
        invalidate();
    }

    public void clearHighlight() {
        highlight = null;
        invalidate();
    }

    /**
     * 从页图中裁出区域（原始像素坐标，超出部分去掉）
     */
    public static Bitmap cropArea(Bitmap image, ClickRead.ClickReadArea area) {
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        int width = Math.max(1, Math.min(image.getWidth(), (int) area.right) - left);
        int height = Math.max(1, Math.min(image.getHeight(), (int) area.bottom) - top);
        return Bitmap.createBitmap(image, left, top, width, height);
    }

    private RectF toView(ClickRead.ClickReadArea area) {
        // Example: a 1000 px wide image in a 500 px wide view gives sx 0.5, so an area at left 200
        // is drawn at 100.
        float sx = realWidth > 0 ? (float) getWidth() / realWidth : 1;
        float sy = realHeight > 0 ? (float) getHeight() / realHeight : 1;
        return new RectF(area.left * sx, area.top * sy, area.right * sx, area.bottom * sy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or before layout, ImageView handles the touch. The size check also
        // keeps the divisions below off zero.
        if (touchListener == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the finger lift is reported; in the example above, x 100 becomes 200. Returning
            // true consumes ACTION_DOWN, which is needed for ACTION_UP to arrive.
            touchListener.onTrackTouch(event.getX() * realWidth / getWidth(), event.getY() * realHeight / getHeight());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ClickRead.ClickReadArea area : areas) {
            RectF rect = toView(area);
            if (showRecite && area.recite) {
                canvas.drawRect(rect, recitePaint);
            }
            if (showAllArea) {
                canvas.drawRect(rect, areaPaint);
            }
        }
        if (highlight != null) {
            RectF rect = toView(highlight);
            canvas.drawRect(rect, highlightPaint);
            if (translateShown && !TextUtils.isEmpty(highlight.translate)) {
                float textWidth = textPaint.measureText(highlight.translate);
                float lineHeight = textPaint.getTextSize() * 1.4f;
                // The strip goes under the area unless it would pass the view's bottom, in which
                // case it goes above. Example: 42 px text gives a 58.8 px strip, and in an 800 px
                // view an area ending at 780 gets the strip at its top minus 58.8.
                float top = rect.bottom + lineHeight > getHeight() ? rect.top - lineHeight : rect.bottom;
                // There is a quarter line of padding on each side of the text, matching the
                // drawText offset. The baseline sits one text size below the strip's top.
                canvas.drawRect(rect.left, top, rect.left + textWidth + lineHeight / 2, top + lineHeight, textBgPaint);
                canvas.drawText(highlight.translate, rect.left + lineHeight / 4, top + textPaint.getTextSize(), textPaint);
            }
        }
    }
}
