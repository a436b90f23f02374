/*
 * List footer with three states: loading with a spinner, click-to-load, and no-more. Each state is
 * set through its own public method, which updates the private state and the text. A click on the
 * footer goes to the callback in every state, and isLoading and isNoMore let the caller decide
 * whether to act.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;

/**
 * 列表底部的加载更多：加载中、点击加载更多、没有更多三种状态，点击时回调
 */
public class LoadingMoreFooter extends LinearLayout {
    private static final int STATE_COMPLETE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NO_MORE = 2;

    public interface LoadingMoreFooterCallback {
        void onLoadMoreClicked(View v);
    }

    private int state = STATE_COMPLETE;
    private final SpinView spinView;
    private final TextView textView;
    private LoadingMoreFooterCallback callback;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of top and bottom padding in pixels, for example 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        spinView = new SpinView(context);
        addView(spinView);
        textView = new TextView(context);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLoadMoreClicked(v);
                }
            }
        });
        // Calls loadComplete so a new footer starts with the spinner hidden and the click-to-load
        // text.
        loadComplete();
    }

    public void setLoadingMoreFooterClickCallback(LoadingMoreFooterCallback callback) {
        this.callback = callback;
    }

    public void startLoading() {
        setState(STATE_LOADING, R.string.list_loading_more);
    }

    public void loadComplete() {
        setState(STATE_COMPLETE, R.string.list_click_load_more);
    }

    public void setNoMore() {
        setState(STATE_NO_MORE, R.string.list_no_more);
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isNoMore() {
        return state == STATE_NO_MORE;
    }

    private void setState(int state, int textRes) {
        this.state = state;
        // The spinner shows only while loading. The text comes from the resource id passed by the
        // calling method.
        spinView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        textView.setText(textRes);
    }
}
