/*
 * Hosts the four main tabs and the work that runs after startup. initView builds the bottom
 * navigation bar, creates or reuses four fragments in a list whose order matches the tab
 * positions, and registers a receiver that reloads sign-in points. initData sets the title, sends
 * the JPush registration ID to the server and queues alias and tag setup through MessageHandler.
 * showUpdate reloads messages and points, and setData shows the sign dialog and passes the sign
 * info to two fragments. onDestroy unregisters the receiver and clears pending handler messages.
 */
package com.evrovo.wys.main;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.listentext.alarm.AlarmHintDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.framework.model.StartupLoader;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.advance.AdvancedFragment;
import com.evrovo.wys.main.book.BookFragment;
import com.evrovo.wys.main.find.WYSFindFragment;
import com.evrovo.wys.main.message.MessagePresenter;
import com.evrovo.wys.main.message.MessageView;
import com.evrovo.wys.main.profile.ProfileFragment;
import com.evrovo.wys.me.update.UpdateDialog;
import com.evrovo.wys.me.update.UpdateItem;
import com.evrovo.wys.me.update.UpdatePresenter;
import com.evrovo.wys.me.update.UpdateView;
import com.evrovo.wys.message.MessageAwardsDialog;
import com.evrovo.wys.message.MessageDialog;
import com.evrovo.wys.message.MessageItem;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.SignPointInfo;
import com.evrovo.wys.point.sign.SignDialog;
import com.galveren.ienglish.Listener.IUser;
import com.galveren.ienglish.entrance.Flippedjxb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements MessageView, UpdateView {
    /**
     * A public static reference to the most recently created instance, set in
     * onBeforeSetContentLayout.
     */
    public static MainActivity instance;
    private static final String TAG = MainActivity.class.getSimpleName();

    private String userName = "";
    /**
     * Index into fragments of the tab now shown. It starts at 0, matching
     * setFirstSelectedPosition(0) and initFragments showing bookFragment.
     */
    private int currentTab = 0;
    private BookFragment bookFragment;
    private AdvancedFragment advancedFragment;
    private WYSFindFragment findFragment;
    private ProfileFragment profileFragment;
    private BottomNavigationBar bottomNavigationBar;
    private ArrayList<Fragment> fragments;
    private BroadcastReceiver updateReceiver;

    private MessagePresenter mainPresenter;
    private SignDialog signDialog;
    /**
     * uptimeMillis of the last back press that showed the exit toast; 0 until then.
     */
    private long lastBackPressTime;

    /**
     * The handler holds this activity only through a weak reference.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // ApiClient is initialised here, before the content layout is set.
        ApiClient.init();
        instance = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowTitle() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected BaseActivity.Permission[] requirePermission() {
        // Four permissions are requested, but only RECORDAUDIO decides what allPermissionGranted
        // does.
        return new BaseActivity.Permission[]{ Permission.EREADWRITESTORAGE, Permission.RECORDAUDIO, Permission.LOCATION, Permission.PHONE_STATE };
    }

    @Override
    protected void allPermissionGranted(boolean isGranted) {

        // When all are granted, startup loading still runs only if recording is allowed. When not
        // all are granted, the blocking dialog appears only if recording is missing; other denials
        // are passed over.
        if (isGranted) {
            //判断是否获取了录音权限
            if (!lacksPermissions(Permission.RECORDAUDIO)) {
                new StartupLoader(this).load();
            }
        } else {
            if (lacksPermissions(Permission.RECORDAUDIO)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("权限被禁用");
                builder.setMessage("程序运行需要录音权限，请在设置界面将其打开。");

                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's system settings page and then finishes, so the user
                        // relaunches after granting.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);

                        finish();
                    }
                });

                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                // 禁止响应按back键的事件
                builder.setCancelable(false);
                builder.show();
            }
        }

    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment != null) {
            if (bookFragment == null && fragment instanceof BookFragment) {
                bookFragment = (BookFragment) fragment;
            } else if (advancedFragment == null && fragment instanceof AdvancedFragment) {
                advancedFragment = (AdvancedFragment) fragment;
            } else if (findFragment == null && fragment instanceof WYSFindFragment) {
                findFragment = (WYSFindFragment) fragment;
            } else if (profileFragment == null && fragment instanceof ProfileFragment) {
                profileFragment = (ProfileFragment) fragment;
            }
        }
    }

    @Override
    protected void initView() {
        mToolbar.setVisibility(View.GONE);
        // Any exception in this block is caught and logged with its details. The steps after
        // the failing one are skipped.
        try {
            mainPresenter = new MessagePresenter(this, this);

            mToolbar.setNavigationIcon(null);
            bottomNavigationBar = (BottomNavigationBar) $(R.id.bottom_navigation_bar);
            bottomNavigationBar.setMode(1);
            bottomNavigationBar.setActiveColor(R.color.colorPrimary).setInActiveColor(R.color.tab_text);
            bottomNavigationBar
                    .addItem(new BottomNavigationItem(R.drawable.icon_jiaocai, getResources().getString(R.string.bookshelf)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_jiaocai_un)))
                    .addItem(new BottomNavigationItem(R.drawable.icon_jinjie, getResources().getString(R.string.advance)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_jinjie_un)))
                    .addItem(new BottomNavigationItem(R.drawable.tab_icon_kewai, getResources().getString(R.string.find)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.tab_icon_kewai_unselected)))
                    .addItem(new BottomNavigationItem(R.drawable.icon_wo, getResources().getString(R.string.me)).setInactiveIcon(ContextCompat.getDrawable(this, R.drawable.icon_wo_un))).setFirstSelectedPosition(0).initialise();

            bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {

                @Override
                public void onTabSelected(int position) {
                    // Positions outside 0..3 change no tab.
                    switch (position) {
                        case 0:
                            switchTab(0);
                            break;
                        case 1:
                            switchTab(1);
                            break;
                        case 2:
                            switchTab(2);
                            break;
                        case 3:
                            switchTab(3);
                            break;
                        default:
                            break;
                    }
                    // Shows the chosen fragment again after switchTab, adding it to the container
                    // first if it is not attached. The size check guards positions past the list.
                    if (fragments != null && position < fragments.size()) {
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        Fragment fragment = fragments.get(position);
                        fragment.setUserVisibleHint(true);
                        if (!fragment.isAdded())
                            transaction.add(R.id.fragment_container, fragment);
                        transaction.show(fragment).commit();
                    }

                }

                @Override
                public void onTabUnselected(int position) {

                    // Hides the deselected tab's fragment and marks it not visible to the user.
                    if (fragments != null && position < fragments.size()) {
                        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment = fragments.get(position);
                        fragment.setUserVisibleHint(false);
                        transaction.hide(fragment).commit();
                    }
                }

                @Override
                public void onTabReselected(int position) {

                }
            });

            initFragments();
            // Any broadcast with the action "RECEIVER_REFRESH_POINT" triggers refreshPoints.
            // onDestroy undoes this registration.
            IntentFilter iFilter = new IntentFilter("RECEIVER_REFRESH_POINT");
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("RECEIVER_REFRESH_POINT".equals(action)) {
                        refreshPoints();
                    }
                }
            };
            registerReceiver(updateReceiver, iFilter);

            // When launched with isAlarm true, the alarm hint dialog is added as a framework
            // fragment. The state-loss commit lets it go through even after the state has been
            // saved.
            if (getIntent().getBooleanExtra("isAlarm", false)) {
                AlarmHintDialog dialog = AlarmHintDialog.newInstance();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(dialog, "AlarmHintDialog");
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e("initView", "错误", e);
        }
    }

    /**
     * Builds one transaction. Each of the four fragments is created and added only if
     * onAttachFragment did not already capture it. The book fragment is shown and the others
     * hidden, and the list is filled in tab order before the commit.
     */
    private void initFragments() {

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bookFragment == null) {
            bookFragment = (BookFragment) BookFragment.newInstance();
            transaction.add(R.id.fragment_container, bookFragment);
        }
        bookFragment.setUserVisibleHint(true);
        transaction.show(bookFragment);

        if (advancedFragment == null) {
            advancedFragment = AdvancedFragment.newInstance();
            transaction.add(R.id.fragment_container, advancedFragment);
        }
        transaction.hide(advancedFragment);

        if (findFragment == null) {
            findFragment = (WYSFindFragment) WYSFindFragment.newInstance();
            transaction.add(R.id.fragment_container, findFragment);
        }
        transaction.hide(findFragment);

        if (profileFragment == null) {
            profileFragment = (ProfileFragment) ProfileFragment.newInstance();
            transaction.add(R.id.fragment_container, profileFragment);
        }
        transaction.hide(profileFragment);
        // A list index equals a bottom bar position, which switchTab and the tab listener both
        // rely on.
        fragments = new ArrayList<Fragment>();
        fragments.add(bookFragment);
        fragments.add(advancedFragment);
        fragments.add(findFragment);
        fragments.add(profileFragment);
        transaction.commit();
    }

    @Override
    protected void initData() {

        refreshUserName();

        // 获取极光的注册ID号
        registerPush();

        // A non-empty push_content extra opens the push message screen with that text.
        String content = getIntent().getStringExtra("push_content");
        if (!TextUtils.isEmpty(content)) {
            startActivity(JpushMessageShowActivity.createIntent(this, content));
        }

        User user = UserSession.getUser();
        Flippedjxb.getService(IUser.class).loginByPhoneAndUserID("", user.getPhone());
    }

    //更新用户名字
    public void refreshUserName() {

        // Does nothing when no user is in the session.
        if (UserSession.getUser() != null) {
            userName = UserSession.getUser().getName();
            setToolBarTitle(userName);
        }
    }


    private void switchTab(int i) {
        // Ignores reselection of the current tab, and any index before fragments exist or past its
        // end.
        if (i == currentTab) {
            return;
        }
        if (fragments == null || i >= fragments.size()) {
            return;
        }

        android.support.v4.app.FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = fragments.get(currentTab);
        Fragment nextFragment = fragments.get(i);
        if (!nextFragment.isAdded())
            ftr.add(R.id.fragment_container, nextFragment);

        // The visibility hints flip before the hide/show commit. currentTab changes only after the
        // commit, so an early return leaves it as it was.
        currentFragment.setUserVisibleHint(false);
        nextFragment.setUserVisibleHint(true);

        ftr.hide(currentFragment).show(nextFragment).commit();
        currentTab = i;
    }

    @Override
    public void onBackPressed() {
        long currentTime = SystemClock.uptimeMillis();
        // Two presses within 2000 ms exit. For example, presses at 10000 and 11500 finish the
        // activity; presses at 10000 and 12500 only restart the window and show the toast again.
        if (currentTime - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.showToast(this, R.string.tip_double_click_exit);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1002 refreshes the title and the book fragment, 2001 refreshes only the book
        // fragment, and 20 is forwarded to the profile fragment. Other codes are ignored.
        if (resultCode == 1002) {
            if (UserSession.getUser() != null) {
                userName = UserSession.getUser().getName();
                setToolBarTitle(userName);
            }
            if (bookFragment != null)
                bookFragment.initPrepare();
        } else if (resultCode == 2001) {
            if (bookFragment != null)
                bookFragment.initPrepare();
        } else if (resultCode == 20) {
            if (profileFragment != null) {
                profileFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 极光推送
     */
    private void registerPush() {
        String registrationID = JPushInterface.getRegistrationID(this);
        // 更新推送设备码到服务器
        final User user = UserSession.getUser();
        // The server receives the registration ID only when JPush returns a non-null one. The user
        // type is sent as its decimal string.
        if (registrationID != null) {
            ApiClient.getInstance().getApiService().updateAuroraInfo(
                    user.getUid(), registrationID, user.getType() + "").enqueue(userInfoCallback);
        }

        // The alias message is queued either way, carrying userType and userId in its bundle.
        // handleMessage turns userType into the single tag.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("userType", user.getType() + "");
        bundle.putString("userId", user.getUid());
        msg.setData(bundle);
        // It is sent without delay and handled on a later pass of the handler's looper.
        msg.what = MSG_SET_ALIAS;

        handler.sendMessage(msg);
    }

    public void refreshData() {
        // The presenter was built with this activity as its MessageView.
        mainPresenter.loadMessage();
    }

    public void checkUpdate() {
        // A new UpdatePresenter, with this activity as its view, is built on each call.
        UpdatePresenter presenter = new UpdatePresenter(this);
        presenter.checkUpdate();
    }

    public void refreshPoints() {
        // pointPresenter is created lazily with the session user ID and then reused.
        if (pointPresenter == null)
            pointPresenter = new PointPresenter(UserSession.getUserId(), this);

        pointPresenter.loadSignInfo();
    }

    @Override
    public void setData(Object object) {
        // The object is cast to SignPointInfo. The sign dialog appears only when today is unsigned
        // and no dialog was created before. signDialog is only ever assigned here, so it shows at
        // most once per activity instance. Both fragments receive the info whether or not a dialog
        // appears.
        SignPointInfo info = (SignPointInfo) object;
        if (!info.isTodaySign() && signDialog == null) {
            signDialog = SignDialog.newInstance(info, this);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(signDialog, "SignDialog");
            ft.commitAllowingStateLoss();
        }

        if (profileFragment != null) profileFragment.updateSignPoint(info);
        if (bookFragment != null) bookFragment.setSignPointInfo(info);
    }

    @Override
    public void setUpdatePoint(PointRuleEnum pointRule, int pointCount) {
        super.setUpdatePoint(pointRule, pointCount);
    }

    @Override
    public void showMessage(MessageItem item) {
        // Type 2 opens the awards dialog; every other type opens the plain message dialog.
        if (item.getType() == 2) {
            MessageAwardsDialog.show(this, item);
        } else {
            MessageDialog.show(this, item);
        }
    }

    @Override
    public void showUpdate(UpdateItem item) {
        // The update dialog shows only when the item needs an update. Messages and points are
        // reloaded in either case.
        if (item.isneedupdate()) UpdateDialog.showIfNeeded(this, item, false);

        refreshData();
        refreshPoints();
    }


    /*********************
     * 消息推送
     *****************************/
    private static final int MSG_SET_ALIAS = 1001;

    private void setAliasAndTags(String alias, Set<String> tags) {
        // The JPush result arrives in aliasCallback.
        JPushInterface.setAliasAndTags(this, alias, tags, aliasCallback);
    }

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 stores the "setJpushAliasAndTag" flag, which stops later handler messages
            // from setting the alias again. Code 6002 retries after 60 000 ms: the tags are joined
            // back into userType (for example {"2"} becomes "2") and alias becomes userId,
            // matching the bundle registerPush builds. Other codes are only logged.
            switch (code) {
                case 0:
                    Log.i(TAG, "Set tag and alias success");
                    ToastUtils.putBoolean(getApplicationContext(), "setJpushAliasAndTag", true);
                    break;

                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    StringBuilder sb = new StringBuilder();
                    for (String s : tags) {
                        sb.append(s);
                    }
                    // 延迟 60 秒来调用 Handler 设置别名
                    Message msg = handler.obtainMessage(MSG_SET_ALIAS, alias);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", alias);
                    bundle.putString("userType", sb.toString());
                    msg.setData(bundle);

                    handler.sendMessageDelayed(msg, 1000 * 60);
                    break;

                default:
                    Log.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * 极光推送
     */
    private static final class MessageHandler extends Handler {
        /**
         * Held weakly so that a pending message, such as the 60-second retry, does not keep a
         * finished activity reachable.
         */
        WeakReference<MainActivity> activityRef;

        public MessageHandler(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity theActivity = activityRef.get();
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    String threadName = Thread.currentThread().getName();
                    Log.d(TAG, "Set alias in handler." + "Thread :" + threadName);
                    // 调用 JPush 接口来设置别名。
                    Bundle bundle = msg.getData();
                    String userType = bundle.getString("userType");
                    String userId = bundle.getString("userId");
                    Set<String> tags = new HashSet<>();
                    tags.add(userType);
                    // Skips the JPush call once an earlier success has set the flag.
                    if (!ToastUtils.isFlagSet(theActivity, "setJpushAliasAndTag")) {
                        theActivity.setAliasAndTags(userId, tags);
                    }
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    }

    /**
     * The result of the registration-ID upload is only logged; nothing is retried.
     */
    private final HttpCallback userInfoCallback = new HttpCallback<JSONObject>() {

        @Override
        public void onMySuccess(BaseCallModel jsonObjectBaseCallModel) throws JSONException {
            Log.i("updateAuroraInfo", "success");
        }

        @Override
        public void onMyFailure(BaseCallModel jsonObjectBaseCallModel) {
            if (jsonObjectBaseCallModel.msg != null) Log.e("updateAuroraInfo", jsonObjectBaseCallModel.msg);
        }

        @Override
        public void onMyError(String message) {
            Log.e("updateAuroraInfo", message);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initView and drops all queued handler messages, including
        // any pending retry, before the base teardown.
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }
}
