/*
 * Base class for support-library fragments that pair with a presenter and implement the shared
 * view contract. onCreateView inflates the subclass layout and resets per-view state,
 * onViewCreated hands it to initViewsAndEvents, and a gate shared by onActivityCreated and the
 * first true visibility hint runs onFirstUserVisible once both have happened. Every hint change is
 * also reported to the analytics tracker as a page start or end. Cached view lookups, an
 * empty-list placeholder that can attach itself next to the list, and loading, toast and points
 * feedback make up the helpers.
 */
package com.evrovo.wys.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements OnClickListener, BaseView {
    /**
     * Simple name of the concrete subclass, used as the analytics page name.
     */
    private String className = this.getClass().getSimpleName();

    public Activity activity;
    public View rootView;

    public T presenter;

    /**
     * isPrepared arms the gate in initPrepare; the other two flags send the first true and first
     * false hints down their one-off branches.
     */
    private boolean isPrepared = false;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu participation is enabled here and again in onCreateView.
        setHasOptionsMenu(true);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view cache and the empty placeholder belong to the previous view hierarchy, so both
        // are reset whenever a new view is created; setListEmpty then builds a fresh placeholder.
        baseViews.clear();
        emptyView = null;
        if (getContentViewLayoutID() != 0) {
            // Inflated with a null root, so the root's own layout_ attributes from XML are not
            // applied.
            rootView = inflater.inflate(getContentViewLayoutID(), null);
        } else {
            // A layout id of 0 means the subclass supplies its view by overriding onCreateView;
            // this path returns the support Fragment's result.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only one gate call happens here, so onFirstUserVisible also needs a true visibility
        // hint; a fragment that never receives setUserVisibleHint(true) never gets that callback.
        initPrepare();
    }

    /**
     * The first call arms the gate and the second runs onFirstUserVisible; e.g. a true hint before
     * the activity is created sets isPrepared, then onActivityCreated fires the callback.
     */
    private synchronized void initPrepare() {
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    /**
     * 第一次fragment可见（进行初始化工作）
     */
    protected abstract void onFirstUserVisible();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // After the first hint of each kind, true hints go to onUserVisible and false hints to
        // onUserInvisible; the first false hint goes to an empty hook.
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }

        // Runs for every hint, repeats included, so each true hint starts a page and each false
        // hint ends it.
        trackPageView(isVisibleToUser);

    }

    /**
     * Reports a page start when visible and a page end when hidden to the shared analytics tracker
     * under the class name, and logs each change.
     */
    public void trackPageView(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (className != null) {
                AnalyticsHolder.AnalyticsTracker.getInstance().onPageStart(className);
                Log.i("UmengPageTrack", className + " - display - ");
            }
        } else {
            if (className != null) {
                AnalyticsHolder.AnalyticsTracker.getInstance().onPageEnd(className);
                Log.w("UmengPageTrack", className + " - hidden - ");
            }
        }
    }

    protected abstract void onUserVisible();

    /**
     * 第一次fragment不可见（不建议在此处理事件）
     */
    private void onFirstUserInvisible() {
    }

    protected abstract void onUserInvisible();

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before super.onDestroy.
        destroyViewAndThing();
        super.onDestroy();
    }

    /**
     * 释放内存
     */
    protected abstract void destroyViewAndThing();

    /**
     * 返回布局id resource int
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化Views和Events
     */
    protected abstract void initViewsAndEvents(View rootView);

    @Override
    public void onClick(View v) {

    }

    private Map<Integer, View> baseViews = new HashMap<>();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findCachedView(int id) {
        View view = baseViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            baseViews.put(id, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        TextView view = findCachedView(viewId);
        return view;
    }

    public ImageView getImageView(int viewId) {
        ImageView view = findCachedView(viewId);
        return view;
    }

    public ImageButton getImageButton(int viewId) {
        ImageButton view = findCachedView(viewId);
        return view;
    }

    public EditText getEditText(int viewId) {
        EditText view = findCachedView(viewId);
        return view;
    }

    public LinearLayout getLinearLayout(int viewId) {
        LinearLayout view = findCachedView(viewId);
        return view;
    }

    public RelativeLayout getRelativeLayout(int viewId) {
        RelativeLayout view = findCachedView(viewId);
        return view;
    }

    public MyRecyclerView getMyRecyclerView(int id) {
        MyRecyclerView view = findCachedView(id);
        return view;
    }

    public MRecyclerView getMRecyclerView(int id) {
        MRecyclerView view = findCachedView(id);
        return view;
    }

    /**
     * Single placeholder for the current view, reset in onCreateView.
     */
    private View emptyView;

    public void addListEmpty(ViewGroup list, ViewGroup root) {
        setListEmpty(list, root, "没有数据", R.drawable.icon_no_data, null);
    }

    /**
     * Same as the two-argument form, with errorTitle in place of the default no-data text.
     */
    public void addListEmpty(ViewGroup list, String errorTitle, ViewGroup root) {
        setListEmpty(list, root, errorTitle, R.drawable.icon_no_data, null);
    }

    /**
     * Does nothing for a null list. The first call inflates, fills and hides the placeholder, then
     * adds it to emptylayout or, when that is null, to the list's own parent with full-size
     * centred LinearLayout parameters. A ListView then registers it as its empty view and a
     * MyRecyclerView only registers it. Later calls update text, icon and click handling.
     */
    public void setListEmpty(ViewGroup listview, ViewGroup emptylayout, String tip, int imgIcon, OnClickListener listener) {
        if (listview != null) {
            if (emptyView == null) {
                emptyView = activity.getLayoutInflater().inflate(R.layout.view_list_empty, null);
                TextView emptyText = (TextView) emptyView.findViewById(R.id.no_data_title);
                emptyText.setText(tip);
                ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
                emptyImage.setImageResource(imgIcon);
                emptyView.setVisibility(View.GONE);
                if (listener != null) {
                    emptyView.setOnClickListener(listener);
                }
                if (emptylayout != null) emptylayout.addView(emptyView);
                else {
                    ViewParent vp = listview.getParent();
                    // When the list's parent is not a ViewGroup, nothing is attached and
                    // emptylayout stays null.
                    if (vp instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) vp;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        viewGroup.addView(emptyView, layoutParams);
                        emptylayout = viewGroup;
                    }
                }

                if (listview instanceof ListView) {
                    // the empty view may already have been attached above
                    if (emptylayout != null && emptyView.getParent() == null) emptylayout.addView(emptyView);
                    ((ListView) listview).setEmptyView(emptyView);
                } else if (listview instanceof MyRecyclerView) {
                    ((MyRecyclerView) listview).setEmptyView(emptyView);
                }
            } else {
                TextView emptyText = (TextView) emptyView.findViewById(R.id.no_data_title);
                emptyText.setText(tip);
                ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
                emptyImage.setImageResource(imgIcon);
                // On later calls a null listener turns clicks off instead of leaving the earlier
                // listener active.
                if (listener != null) {
                    emptyView.setClickable(true);
                    emptyView.setOnClickListener(listener);
                } else emptyView.setClickable(false);
            }
        }
    }

    @Override
    public void showLoading() {
        LoadingHelper.show(activity);
    }

    @Override
    public void hideLoading() {
        LoadingHelper.dismiss();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void setUpdatePoint(PointRuleEnum rule, int scorenum) {
        // Toast only for positive scores of rules other than daily sign-in, compared by key; the
        // refresh broadcast below is sent in every case.
        if (!rule.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            if (scorenum > 0) {
                ToastUtils.showIconToast(activity, R.drawable.icon_coins, "获得" + scorenum + "积分");
            }
        }

        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_POINT");
        activity.sendBroadcast(intent);
    }
}
