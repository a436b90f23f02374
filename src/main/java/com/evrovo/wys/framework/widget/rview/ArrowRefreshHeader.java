/*
 * Pull-to-refresh header whose visible size is its layout height, starting at 0. onMove grows or
 * shrinks it by half the finger movement and switches between NORMAL and RELEASE_TO_REFRESH around
 * a 60 dp threshold. releaseAction either starts REFRESHING at the threshold height or collapses
 * the header. refreshComplete shows DONE, then collapses back to NORMAL 200 ms later. Each state
 * change swaps the arrow for the spinner and sets the matching status text.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;

/**
 * 下拉刷新的头部：随手指拉出，超过自身高度后松手开始刷新
 */
public class ArrowRefreshHeader extends LinearLayout {
    /**
     * These values double as indexes into the text array in setState, so their order must match
     * that array.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private int state = STATE_NORMAL;
    private final int refreshHeight;
    private final ImageView arrowView;
    private final SpinView spinView;
    private final TextView statusView;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Both the threshold and the refreshing height: 60 dp in pixels, for example 120 px at
        // density 2.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Starts at height 0, so the header stays hidden until it is pulled.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_refresh_arrow);
        addView(arrowView);
        spinView = new SpinView(context);
        spinView.setVisibility(GONE);
        addView(spinView);
        statusView = new TextView(context);
        addView(statusView);
        setState(STATE_NORMAL);
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public int getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    /**
     * Clamps to 0, so pushing back further than the header is tall just collapses it.
     */
    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /**
     * 手指移动 delta 像素；拉出一半的距离
     */
    public void onMove(float delta) {
        // Upward movement is ignored while the header is fully collapsed. For example, a 300 px
        // pull adds 150 px, which passes a 120 px threshold and sets RELEASE_TO_REFRESH.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) (delta / 2));
            // Only NORMAL and RELEASE_TO_REFRESH are toggled here, so dragging during REFRESHING
            // or DONE leaves the state and text alone.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * 松手：拉出超过自身高度时开始刷新并返回 true，否则收起
     */
    public boolean releaseAction() {
        boolean startRefresh = false;
        if (state == STATE_RELEASE_TO_REFRESH) {
            setState(STATE_REFRESHING);
            startRefresh = true;
        }
        // A header that is already REFRESHING snaps back to the threshold height and returns
        // false.
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return startRefresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // The delay keeps the done text visible briefly before the header collapses.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibleHeight(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    private void setState(int state) {
        this.state = state;
        arrowView.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
        spinView.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        // Indexed by state, so a state outside 0..3 would throw.
        int[] texts = {R.string.list_pull_to_refresh, R.string.list_release_to_refresh, R.string.list_refreshing, R.string.list_refresh_done};
        statusView.setText(texts[state]);
    }
}
