/*
 * Base class for dialog fragments that pair with a presenter and implement the shared view
 * contract. Its lifecycle hooks inflate the subclass layout, strip the title, apply the window
 * animation and cancel policy, then hand the view to initViewsAndEvents and size the window in
 * onStart. A two-call gate driven by onActivityCreated and the visibility hint decides when
 * onFirstUserVisible runs, while later hint changes go to onUserVisible and onUserInvisible. Views
 * found by id are cached per inflated layout, and helpers cover navigation, an empty-list
 * placeholder, loading and toast feedback, and adding or removing dialogs with commits that
 * tolerate saved state.
 */
package com.evrovo.wys.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.point.model.PointRuleEnum;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialogFragment<T extends BasePresenter> extends DialogFragment implements OnClickListener, BaseView {
    /**
     * Captured in onCreate and used by the helpers below; null until onCreate has run.
     */
    public Activity mActivity;
    public View mLayout;

    /**
     * Not assigned in this class; subclasses set it.
     */
    public T mPresenter;

    /**
     * isPrepared flips on the first initPrepare call and is never reset here; isFirstVisible and
     * isFirstInvisible send the first true and first false hints down their one-off branches.
     */
    private boolean isPrepared = false;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears the id-to-view cache so lookups after the view is recreated do not return views
        // from the old layout.
        baseViews.clear();
        if (getContentViewLayoutID() != 0) {
            // Inflated with a null root, so the root's own layout_ attributes are not applied; the
            // dialog window is sized in setDialogWidth instead.
            mLayout = inflater.inflate(getContentViewLayoutID(), null);
            if (!isShowTitle()) {
                // The no-title feature has to be requested before the dialog's content is set,
                // which is why it happens during view creation.
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            // The cancel policy comes from isCancelable, which returns false unless a subclass
            // overrides it, so back presses and outside touches do not dismiss by default.
            getDialog().getWindow().getAttributes().windowAnimations = getDialogAnim();
            this.setCancelable(isCancelable());
        } else {//getContentViewLayoutID() == 0 时为继承自定义onCheateView 的子类
            // A layout id of 0 means the subclass overrides onCreateView itself; this path returns
            // whatever the platform DialogFragment gives.
            mLayout = super.onCreateView(inflater, container, savedInstanceState);
        }

        return mLayout;
    }

    /**
     * Style resource used as the dialog window's animations; override to change the enter and exit
     * effect.
     */
    public int getDialogAnim() {
        return R.style.dialogFadeAnim;
    }

    public boolean isShowTitle() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mLayout is set and $ lookups work inside initViewsAndEvents.
        initViewsAndEvents(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized after super.onStart, where the dialog is shown, so these window attributes take
        // effect.
        setDialogWidth();
    }

    /**
     * Sets the window to 90% of the screen width, truncated, with height wrapping content; e.g. a
     * 1080 px wide display gives 972 px. Does nothing when the fragment has no dialog.
     */
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = (int)( 0.9 * dm.widthPixels );

            dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the hint was set to false before this point, only the call above runs and
        // onFirstUserVisible waits for the first true hint through setUserVisibleHint.
        initPrepare();
        if (isFirstVisible && getUserVisibleHint()) {
            isFirstVisible = false;
            initPrepare();
        }
    }

    /**
     * onFirstUserVisible runs only on the second call. The calls come from onActivityCreated and
     * the first visible hint (read in onActivityCreated when none was sent), so it fires once both
     * have happened, in either order.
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
        // onUserInvisible; the first true hint only feeds the gate in initPrepare, and the first
        // false hint goes to an empty hook.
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
        // Subclass cleanup runs before super.onDestroy, while the fragment is still attached.
        DetoryViewAndThing();
        super.onDestroy();
    }

    /**
     * 释放内存
     */
    protected abstract void DetoryViewAndThing();


    /**
     * 返回布局id resource int
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化Views和Events
     */
    protected abstract void initViewsAndEvents(View mLayout);

    @Override
    public void onClick(View v) {

    }

    public void gotoActivity(Class<?> targetActivity) {
        gotoActivity(targetActivity, false, null);
    }

    public void gotoActivity(Class<?> targetActivity, boolean isFinish) {
        gotoActivity(targetActivity, isFinish, null);
    }

    /**
     * Starts targetActivity from the host activity, copying bundle extras when given; with
     * isFinish the host activity is finished right after the start request.
     */
    public void gotoActivity(Class<?> targetActivity, boolean isFinish, Bundle bundle) {
        Intent mIntent = new Intent(mActivity, targetActivity);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivity(mIntent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    /**
     * Cache of views looked up in mLayout by id, cleared on each onCreateView.
     */
    private Map<Integer, View> baseViews = new HashMap();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        View view = baseViews.get(id);
        if (view == null) {
            view = mLayout.findViewById(id);
            baseViews.put(id, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        TextView view = $(viewId);
        return view;
    }

    public Button getButton(int viewId) {
        Button view = $(viewId);
        return view;
    }

    public ImageView getImageView(int viewId) {
        ImageView view = $(viewId);
        return view;
    }

    public ImageButton getImageButton(int viewId) {
        ImageButton view = $(viewId);
        return view;
    }

    public EditText getEditText(int viewId) {
        EditText view = $(viewId);
        return view;
    }

    /**
     * Throws NullPointerException when the id is not in the layout, since the lookup result is
     * used directly.
     */
    public String getEditTextValue(int id) {
        EditText view = $(id);
        return view.getText().toString();
    }

    public LinearLayout getLinearLayout(int viewId) {
        LinearLayout view = $(viewId);
        return view;
    }

    public RecyclerView getRecyclerView(int id) {
        RecyclerView view = $(id);
        return view;
    }

    public MyRecyclerView getMyRecyclerView(int id) {
        MyRecyclerView view = $(id);
        return view;
    }

    /**
     * Single placeholder per fragment: the first setListEmpty call builds and attaches it, later
     * calls only restyle it.
     */
    private View emptyView;

    public void addListEmpty(ViewGroup listview, ViewGroup emptylayout) {
        // Uses the default no-data text and icon with no click listener.
        setListEmpty(listview, emptylayout, "没有数据", R.drawable.icon_no_data, null);
    }

    /**
     * Does nothing for a null list. On the first call the placeholder is inflated, filled with tip
     * and imgIcon and hidden so the list decides when to show it; a ListView gets it added to
     * emptylayout (if given) and registered as its empty view, a MyRecyclerView only registers it,
     * and other list types leave it unattached. Later calls update text, icon and clickability but
     * never re-attach it, even for a different list.
     */
    public void setListEmpty(ViewGroup listview, ViewGroup emptylayout, String tip, int imgIcon, OnClickListener listener) {
        if (listview != null) {
            if (emptyView == null) {
                emptyView = mActivity.getLayoutInflater().inflate(R.layout.view_list_empty, null);
                TextView emptyText = (TextView) emptyView.findViewById(R.id.no_data_title);
                emptyText.setText(tip);
                ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.no_data_image);
                emptyImage.setImageResource(imgIcon);
                emptyView.setVisibility(View.GONE);
                if (listener != null) {
                    emptyView.setOnClickListener(listener);
                }
                if (listview instanceof ListView) {
                    if(emptylayout != null)emptylayout.addView(emptyView);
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
        LoadingHelper.show(mActivity);
    }

    @Override
    public void hideLoading() {
        LoadingHelper.dismiss();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(mActivity, msg);
    }

    @Override
    public void setUpdatePoint(PointRuleEnum rule, int scorenum) {
        // Skips the points toast for the daily sign-in rule and for scores of zero or less,
        // comparing rules by key; e.g. any other rule with scorenum 5 shows a toast saying 5
        // points were earned.
        if (!rule.getKey().equals(PointRuleEnum.eSignInDay.getKey())) {
            if (scorenum > 0) {
                ToastUtils.showIconToast(mActivity, R.drawable.icon_coins, "获得" + scorenum + "积分");
            }
        }

        // The refresh broadcast is sent every time, including for sign-in and zero scores, so
        // receivers of this action are notified whether or not a toast appeared.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_REFRESH_POINT");
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void setData(Object data) {

    }

    /**
     * 对话框
     */
    public void showDialog(Activity context, DialogFragment dialog) {
        // Skipped while the activity is finishing. commitAllowingStateLoss avoids the exception a
        // plain commit throws after state is saved, at the cost of the transaction being lost if
        // state is restored. The tag is whatever dialog.getTag() returns at this point.
        if (!context.isFinishing()) {
            final FragmentManager fragmentManager = context.getFragmentManager();
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dialog, dialog.getTag());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 关闭对话框只能使用DialogFragment  {@link #showDialog}方法启动
     */
    public void closeDialog() {
        // Removes this fragment through its activity's fragment manager, which is how a dialog
        // added by showDialog is closed; skipped when detached or when the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final FragmentManager fragmentManager = getActivity().getFragmentManager();
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
