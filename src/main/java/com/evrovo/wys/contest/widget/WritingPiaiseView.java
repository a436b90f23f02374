/*
 * Like icon that swaps between an unliked and a liked drawable according to a checked flag,
 * optionally playing a short scale-back from 130% to normal size. It starts unchecked with the
 * plain drawable.
 */
package com.evrovo.wys.contest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrovo.wys.R;

/**
 * 点赞的图标：未赞与已赞两种图片，点赞时可放大一下
 */
public class WritingPiaiseView extends ImageView {
    private boolean checked;

    public WritingPiaiseView(Context context) {
        this(context, null);
    }

    public WritingPiaiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.icon_praise);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Updates state and image without animation.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * @param animate 为 true 时图标放大后还原
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.icon_praise_checked : R.drawable.icon_praise);
        if (animate) {
            // Scale is set to 1.3x before animate() so the enlarged size shows at once, then
            // animates back to 1x over 200 ms.
            setScaleX(1.3f);
            setScaleY(1.3f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
