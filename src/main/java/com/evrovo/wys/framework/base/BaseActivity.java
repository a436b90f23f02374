/*
 * Base activity that runs a fixed start-up sequence for subclasses: optional window features, the
 * content layout, the toolbar, the status bar colour, runtime permission requests, then the
 * subclass's initView and initData hooks. Subclasses change its behaviour by overriding small hook
 * methods such as getLayoutId, isShowTitle, isFullScreen and requirePermission, and it reports the
 * permission outcome back through allPermissionGranted. It also hides the soft keyboard on outside
 * taps, caches view lookups, shows a shared empty-list view, and implements the BaseView loading,
 * toast and point callbacks. It registers each live instance with ActivityCollector on create and
 * removes it on destroy.
 */
package com.evrovo.wys.framework.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.jpush.JpushMessageShowActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, BaseView {

    /**
     * Subclasses return these from requirePermission; lacksPermissions and showRequiredPermission
     * each map a constant to one or two manifest permissions with the same switch.
     */
    public enum Permission{
        EREADWRITESTORAGE,
        RECORDAUDIO,
        CAMERA,
        PHONE_STATE,
        LOCATION
    }

    protected String mTag = getClass().getSimpleName();
    protected Toolbar mToolbar;
    private TextView mToolbarTitleTv;
    /**
     * Cache for $(id), keyed by view id, so repeated lookups skip findViewById.
     */
    private Map<Integer, View> baseViews = new HashMap<>();
    /**
     * Created on the first setListEmpty call and reused for the life of the activity, so each
     * activity has at most one empty view.
     */
    private View emptyView;

    /**
     * This class never assigns or reads it; subclasses set it.
     */
    public T mPresenter;


    /**
     * Created lazily by updatePoint and then reused.
     */
    public PointPresenter pointPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // Must run before setContentView, because requestFeature throws once content has been
            // added.
            onBeforeSetContentLayout();
            // A layout id of 0 (the default) means no content view is set here.
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            }
            // When an existing instance is brought to the front, any push payload is forwarded to
            // JpushMessageShowActivity and this copy finishes. Only JpushMessageShowActivity
            // itself and VIEW intents skip this branch, and in that branch none of the
            // initialisation below runs.
            if (((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) && !"JpushMessageShowActivity".equals(getClass().getSimpleName()) && !"android.intent.action.VIEW".equals(getIntent().getAction())) {
                String pushContent = getIntent().getStringExtra("push_content");
                if (null != pushContent) {
                    startActivity(JpushMessageShowActivity.createIntent(this, pushContent));
                }
                finish();
            } else {
                // Registration happens only for activities that stay open, and onDestroy removes
                // them again.
                ActivityCollector.INSTANCE.push(this);
                mToolbar = (Toolbar) findViewById(R.id.toolbar);
                mToolbarTitleTv = (TextView) findViewById(R.id.tv_toolbar_title);
                if (null != mToolbar) {
                    initToolBar();
                }
                // init applies the status bar colour, so it has to come after setContentView; the
                // KitKat branch needs a child inside the content view.
                init(savedInstanceState);
                // Permissions are requested before initView and initData, but the answer comes
                // back asynchronously through allPermissionGranted, so those hooks cannot assume
                // the permissions are granted.
                showRequiredPermission();
                initView();
                initData();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.i("tag","=====================重启应用："+ex.getMessage());
            // Any exception during start-up relaunches the app's launch activity with CLEAR_TOP
            // and closes this one.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics tracker sees each visible period of
        // the activity.
        AnalyticsHolder.AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHolder.AnalyticsTracker.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the collector before the framework teardown runs.
        ActivityCollector.INSTANCE.killActivity(this);
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected int getToolBarTitle() {
        // Default title; a subclass that returns 0 leaves the toolbar title untouched.
        return R.string.default_version_text;
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected boolean isShowTitle() {
        return true;
    }

    protected boolean isFullScreen() {
        // Consulted only when isShowTitle returns false, both in onBeforeSetContentLayout and in
        // setStatusBarColor.
        return true;
    }

    protected int setToolBarLeftButton() {
        return R.drawable.icon_back;
    }

    public void showTitle() {
        // Both showTitle and hideTitle do nothing for activities that declare no title, because in
        // that case the toolbar was already hidden in initToolBar.
        if (isShowTitle() && mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle() {
        if (isShowTitle() && mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Once the full-screen flag is cleared, the status bar colour is applied again.
        setStatusBarColor(getBarColor());
    }

    protected int getBarColor() {
        return R.color.colorPrimary;
    }

    /**
     * Runs before setContentView, because requestFeature must be called before content is added.
     * With no title and full screen, FLAG_FULLSCREEN is set.
     */
    protected void onBeforeSetContentLayout() {
        if (!isShowTitle()) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (isFullScreen()) {
                enterFullScreen();
            }
        }
    }

    /**
     * 初始化
     */
    protected void init(Bundle savedInstanceState) {
        setStatusBarColor(getBarColor());
    }

    //设置状态栏颜色
    private void setStatusBarColor(int color) {
        // Colouring is skipped only for the combination of no title and full screen, since the
        // status bar is hidden in that mode.
        if (isShowTitle() || !isFullScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later the window draws the bar background itself, and the
                // translucent flag has to be cleared or setStatusBarColor has no effect.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat the bars are made translucent and tinted with SystemBarTintManager,
                // and the first content child fits the system windows so it is not drawn under the
                // bar. Nothing happens if the content view has no child yet.
                ViewGroup contentView = ((ViewGroup) this.findViewById(android.R.id.content));
                if (contentView.getChildCount() > 0) {
                    contentView.getChildAt(0).setFitsSystemWindows(true);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    tintManager.setStatusBarTintEnabled(true);
                    tintManager.setStatusBarTintResource(color);
                }
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        // The title is written into the custom TextView before the toolbar becomes the action bar.
        int toolBarTitle = getToolBarTitle();
        if (toolBarTitle != 0) {
            setToolBarTitle(toolBarTitle);
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (hasBackButton()) {
            // The built-in title is turned off here so that only the centred custom TextView shows
            // text; pressing the icon reaches onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            mToolbar.setNavigationIcon(setToolBarLeftButton());
        }
        if (!isShowTitle()) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void setToolBarTitle(int toolBarTitleRes) {
        if (toolBarTitleRes != 0) {
            setToolBarTitle(getString(toolBarTitleRes));
        }
    }

    public void setToolBarTitle(String toolBarTitle) {
        // An empty or null title falls back to the default string rather than leaving the bar
        // blank.
        if (TextUtils.isEmpty(toolBarTitle)) {
            toolBarTitle = getString(R.string.default_version_text);
        }
        if (mToolbar != null) {
            // The toolbar's own title is cleared so it does not draw alongside the custom
            // TextView.
            mToolbar.setTitle("");
            mToolbarTitleTv.setText(toolBarTitle);
        }
    }

    /**
     * 菜单、返回键响应
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //有编辑框时隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The bounds come from getLocationInWindow, and the touch is tested with strict
        // inequalities. Example: an EditText at left 100, top 200, 300 wide and 50 high spans x
        // 100..400 and y 200..250. A touch at (150, 220) keeps the keyboard; a touch at (450,
        // 220), or exactly on an edge, hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // Guards against a focused view with no window token.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException at the caller's
     * assignment rather than here.
     */
    protected <T extends View> T $(int id) {
        View view = baseViews.get(id);
        if (null == view) {
            // A missing id stores null, and because get then returns null the lookup is repeated
            // on the next call instead of being served from the cache.
            view = super.findViewById(id);
            baseViews.put(id, view);
        }
        return (T) view;
    }

    /**
     * 查找&缓存View
     */
    public TextView getTextView(int id) {
        // Each typed getter below simply casts the cached result of $(id).
        TextView result = (TextView) this.$(id);
        return result;
    }

    public Button getButton(int id) {
        Button result = (Button) this.$(id);
        return result;
    }

    public ImageView getImageView(int id) {
        ImageView result = (ImageView) this.$(id);
        return result;
    }

    public ImageButton getImageButton(int id) {
        ImageButton result = (ImageButton) this.$(id);
        return result;
    }

    public EditText getEditText(int id) {
        EditText result = (EditText) this.$(id);
        return result;
    }

    public LinearLayout getLinearLayout(int id) {
        LinearLayout result = (LinearLayout) this.$(id);
        return result;
    }

    public RecyclerView getRecyclerView(int id) {
        RecyclerView recyclerView = (RecyclerView) this.$(id);
        return recyclerView;
    }

    public MyRecyclerView getMyRecyclerView(int id) {
        MyRecyclerView recyclerView = (MyRecyclerView) this.$(id);
        return recyclerView;
    }

    public MRecyclerView getMRecyclerView(int id) {
        MRecyclerView recyclerView = (MRecyclerView) this.$(id);
        return recyclerView;
    }

    public RadioButton getRadioButton(int id) {
        RadioButton radioButton = (RadioButton) this.$(id);
        return radioButton;
    }

    public RelativeLayout getRelativeLayout(int id) {
        RelativeLayout relativeLayout = (RelativeLayout) this.$(id);
        return relativeLayout;
    }

    public void addListEmpty(ViewGroup listView, String text, ViewGroup toAddEmpty) {
        // Shows the no-data icon with the given text and no click handler; the overload at 397
        // does the same with the arguments in a different order.
        setListEmpty(listView, toAddEmpty, text, R.drawable.icon_no_data, null);
    }

    public void addListEmpty(ViewGroup listView, ViewGroup toAddEmpty) {
        // Falls back to the default no-data text.
        addListEmpty(listView, "没有数据", toAddEmpty);
    }

    public void addListEmpty(ViewGroup listView, ViewGroup toAddEmpty, String text) {
        setListEmpty(listView, toAddEmpty, text, R.drawable.icon_no_data, null);
    }

    /**
     * 设置列表空数据提示（公共）
     *
     * @param listView 列表数据源
     * @param parent   要加载空视图的父控件
     */
    public void setListEmpty(ViewGroup listView, ViewGroup parent, String text, int imgResId, View.OnClickListener clickListener) {
        // A null listView skips everything, including creating the empty view.
        if (listView == null) return;
        if (emptyView == null) {
            // First call: inflate, fill in text and image, start hidden, and attach either to the
            // given parent or, when parent is null, as a centred full-size layer over the activity
            // content.
            emptyView = getLayoutInflater().inflate(R.layout.view_list_empty, null);
            ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(text);
            ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imgResId);
            emptyView.setVisibility(View.GONE);
            if (clickListener != null)
                emptyView.setOnClickListener(clickListener);
            if (parent != null) {
                parent.addView(emptyView);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                this.addContentView(emptyView, params);
            }
            // Only ListView and MyRecyclerView are wired to toggle the empty view automatically;
            // for any other ViewGroup the view is added but stays hidden unless the caller changes
            // it.
            if (listView instanceof ListView) {
                ((ListView) listView).setEmptyView(emptyView);
            } else if (listView instanceof MyRecyclerView) {
                ((MyRecyclerView) listView).setEmptyView(emptyView);
            }
        } else {
            ((TextView) emptyView.findViewById(R.id.no_data_title)).setText(text);
            ((ImageView) emptyView.findViewById(R.id.no_data_image)).setImageResource(imgResId);
            // Later calls only refresh the text, image and click state. The listView and parent
            // arguments are ignored, because the view is already attached.
            if (clickListener != null) {
                emptyView.setClickable(true);
                emptyView.setOnClickListener(clickListener);
            } else {
                emptyView.setClickable(false);
            }
        }
    }

    @Override
    public void showLoading() {
        LoadingHelper.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingHelper.dismiss();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(this, toast);
    }

    @Override
    public void setUpdatePoint(PointRuleEnum pointRuleEnum, int point) {
        // No coin toast is shown for the daily sign-in rule or for non-positive points, but the
        // refresh broadcast is sent in every case.
        if (!pointRuleEnum.getKey().equals(PointRuleEnum.eSignInDay.getKey()))
            if (point > 0) {
                ToastUtils.showIconToast(this, R.drawable.icon_coins, "获得" + point + "积分");
            }
        Intent intent = new Intent();
        // Receivers listening for this action reload the displayed point total.
        intent.setAction("RECEIVER_REFRESH_POINT");
        sendBroadcast(intent);
    }

    @Override
    public void setData(Object data) {

    }

    public void updatePoint(PointRuleEnum rule) {
        if (pointPresenter == null) {
            // The user id is read only when the presenter is first created; later calls reuse that
            // presenter.
            pointPresenter = new PointPresenter(UserSession.getUserId(), this);
        }
        // The presenter's result comes back through the BaseView callbacks, such as
        // setUpdatePoint.
        pointPresenter.loadRulePoint(rule);
    }

    //------------------------------------------ 权限 ------------------------------------------//

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    protected Permission[] requirePermission(){
        // Default: no permissions, so showRequiredPermission does nothing and allPermissionGranted
        // is not called.
        return new Permission[0];
    }

    public boolean lacksPermissions(Permission permission){
        List<String> permissions = new ArrayList<>();
        switch (permission){
            case EREADWRITESTORAGE:
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case RECORDAUDIO:
                permissions.add(Manifest.permission.RECORD_AUDIO);
                break;
            case CAMERA:
                permissions.add(Manifest.permission.CAMERA);
                break;
            case PHONE_STATE:
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                break;
            case LOCATION:
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
        }
        // Returns true as soon as any mapped permission is denied. Example: LOCATION with coarse
        // granted and fine denied returns true.
        for (int i = 0; i < permissions.size(); i++) {
            if(lacksPermission(permissions.get(i))) return true;
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED;
    }

    private void showRequiredPermission(){
        // requirePermission is called twice here, once for the length check and once for the loop.
        if(requirePermission().length>0){
            List<String> permissions = new ArrayList<>();
            for (Permission item: requirePermission()) {
                switch (item){
                    case EREADWRITESTORAGE:
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case RECORDAUDIO:
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        break;
                    case CAMERA:
                        permissions.add(Manifest.permission.CAMERA);
                        break;
                    case PHONE_STATE:
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                        break;
                    case LOCATION:
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        break;
                }
            }
            // Varargs overload below does the filtering and the request.
            showRequiredPermission(permissions.toArray(new String[permissions.size()]));
        }
    }

    /**
     * 申请权限
     */
    private void showRequiredPermission(String ...permissions){
        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Only permissions not yet granted are requested. Example: CAMERA and RECORDAUDIO with
            // camera already granted request RECORD_AUDIO alone.
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }
        if (permissionList.size() > 0) {
            // The answer arrives later in onRequestPermissionsResult under request code 100.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // Everything is already granted, so the hook is called synchronously during onCreate,
            // before initView.
            allPermissionGranted(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ASK_PERMISSIONS:
                // result turns false only for denied storage, audio or camera permissions. A
                // denied phone-state or location permission gives no toast and leaves result true.
                // With empty arrays the loop does nothing and result stays true.
                boolean  result = true;
                for (int i = 0; i < permissions.length; i++) {
                    String item = permissions[i];
                    // The grantResults index matches the permissions index, so each result is read
                    // for the permission at the same position.
                    if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                        if(item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            result = false;
                            ToastUtils.showToast(this,"您已拒绝读写文件夹权限");
                        }else if(item.equals(Manifest.permission.RECORD_AUDIO)){
                            result = false;
                            ToastUtils.showToast(this,"您已拒绝录音权限");
                        }else if(item.equals(Manifest.permission.CAMERA)){
                            result = false;
                            ToastUtils.showToast(this,"您已拒绝拍照权限");
                        }
                    }
                }
                // Reported once per request, whatever the number of permissions asked for.
                allPermissionGranted(result);
                break;
            default:
                // Request codes other than 100 belong to other components and go to the framework
                // handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Hook for subclasses: true when every storage, audio or camera permission requested is
     * granted or nothing needed requesting.
     */
    protected void allPermissionGranted(boolean result){

    }
}
