/*
 * Drives a two-tab login screen: a student page and a teacher page, each inflated once and shown
 * through a ViewPager linked to a TabLayout. Clicks on both pages come back to the single onClick.
 * It checks the network and hands the trimmed credentials to the LoginPresenter, with login type
 * "1" for the student page and "4" for the teacher page, or it opens the reset-password or
 * register screens. Third-party sign-ins also go to the presenter; the Weixin one finishes through
 * a broadcast carrying a code, caught by a receiver registered in initView and unregistered in
 * onDestroy. When the presenter reports success through onLoggedIn, the activity opens
 * MainActivity and closes itself.
 */
package com.evrovo.wys.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.loginModel.LoginPresenter;
import com.evrovo.wys.base.loginModel.LoginView;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.message.ImageDialog;

import java.util.ArrayList;
import java.util.List;

public class ManyLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * Held so onDestroy can unregister the same instance that initView registered; it stays null
     * until initView runs.
     */
    private BroadcastReceiver loginReceiver;

    private Button loginButton;
    private Button teacherLoginButton;
    private EditText studentUsername;
    private EditText studentPassword;
    private EditText teacherUsername;
    private EditText teacherPassword;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Fixed list of the two pre-inflated pages, student at index 0 and teacher at index 1; the
     * adapter serves these instances rather than inflating new ones.
     */
    private List<View> pageViews;
    private View studentView, teacherView;

    /**
     * Tab labels indexed by page position, so the string array must hold at least as many entries
     * as pageViews.
     */
    private String[] tabTitles;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        mPresenter = new LoginPresenter(this, this);
        tabLayout = $(R.id.table_layout);
        viewPager = $(R.id.view_pager);
        // Order matters: initTeacherView also looks up the student page's buttons, so studentView
        // must already be inflated when it runs.
        initStudentView();
        initTeacherView();


        // Reads the stored run count (0 if none), adds one and writes it back, so each pass
        // through initView counts one run.
        int runCount = ToastUtils.getInt(this, "RUN_COUNT", 0);
        runCount++;
        ToastUtils.putInt(this, "RUN_COUNT", runCount);

        // 注册接受广播的receiver
        IntentFilter intentFilter = new IntentFilter(
                "com.evrovo.wys.after_weixin_auth_finish");
        // Acts only on the Weixin auth-finish action. It shows the loading indicator first,
        // because the Weixin button itself shows none, then passes the code extra to the
        // presenter.
        loginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.evrovo.wys.after_weixin_auth_finish".equals(action)) {
                    LoadingHelper.show(ManyLoginActivity.this);
                    String weixin_code = intent.getStringExtra("weixin_code");
                    mPresenter.loginWithWeixinCode(weixin_code);
                }

            }
        };
        registerReceiver(loginReceiver, intentFilter);

        // Broadcasts the alarm action with type 3 and an empty extras bundle; nothing here waits
        // for a reply.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type", 3);
        intent.putExtras(new Bundle());
        sendBroadcast(intent);            //发送广播
    }

    @Override
    protected void initData() {

        tabTitles = getResources().getStringArray(R.array.login_activity_tab);
        // Relies on initView having run first; otherwise studentView and teacherView are still
        // null and null pages would be added.
        pageViews = new ArrayList<>();
        getLayoutInflater();
        pageViews.add(studentView);
        pageViews.add(teacherView);

        // Because instantiateItem returns the page view itself, isViewFromObject can compare by
        // identity. destroyItem removes that same view, so it can be added again when the page
        // comes back.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initStudentView() {
        // Inflated without a parent because the pager adapter adds it to its container later.
        studentView = getLayoutInflater().inflate(R.layout.login_student, null, false);
        studentUsername = (EditText) studentView.findViewById(R.id.et_username);
        studentPassword = (EditText) studentView.findViewById(R.id.et_password);
        User user = UserSession.getUser();
        // Prefills the user name only when a stored user exists and has an empty login type. This
        // setText runs before the watchers are attached, so the button state is not recalculated
        // until the user edits a field.
        if(user != null && TextUtils.isEmpty(user.getLoginType())) {
            studentUsername.setText(user.getLoginName());
        }
        studentUsername.addTextChangedListener(new LoginTextWatcher());
        studentPassword.addTextChangedListener(new LoginTextWatcher());
    }

    private void initTeacherView() {
        teacherView = getLayoutInflater().inflate(R.layout.login_teacher, null, false);
        teacherLoginButton = (Button) teacherView.findViewById(R.id.btn_teacher_login);
        teacherLoginButton.setOnClickListener(this);
        teacherView.findViewById(R.id.forget_teacher_pwd).setOnClickListener(this);
        teacherView.findViewById(R.id.register_teacher_btn).setOnClickListener(this);

        // Student-page buttons are wired here rather than in initStudentView; all of them route to
        // this activity's onClick.
        loginButton = (Button) studentView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        studentView.findViewById(R.id.forget_pwd).setOnClickListener(this);
        studentView.findViewById(R.id.register_btn).setOnClickListener(this);
        studentView.findViewById(R.id.qq_login_btn).setOnClickListener(this);
        studentView.findViewById(R.id.weixi_login_btn).setOnClickListener(this);
        studentView.findViewById(R.id.weibo_login_btn).setOnClickListener(this);
        teacherUsername = (EditText) teacherView.findViewById(R.id.et_teacher_username);
        teacherPassword = (EditText) teacherView.findViewById(R.id.et_teacher_password);
        User user = UserSession.getUser();
        // Same prefill rule as the student page.
        if(user != null && TextUtils.isEmpty(user.getLoginType())) {
            teacherUsername.setText(user.getLoginName());
        }
        teacherUsername.addTextChangedListener(new LoginTextWatcher());
        teacherPassword.addTextChangedListener(new LoginTextWatcher());
    }

    @Override
    public void onClick(View view) {
        // Both login buttons check the network first; when it is down they show the no-network
        // image dialog instead of logging in.
        switch (view.getId()) {
            case R.id.btn_login:
                if(ToastUtils.isNetworkAvailable(ManyLoginActivity.this)) {
                    doStudentLogin();
                } else {
                    ImageDialog.show(this, "", "", R.drawable.icon_no_network);
                }
                break;
            case R.id.forget_pwd:
                // The reset-password screen uses request code 1, which has no branch in
                // onActivityResult, so its result is ignored.
                startActivityForResult(new Intent(this, ForegetPasswordActivity.class), 1);
                break;
            case R.id.register_btn:
                // Register screens use request code 0 and pass the account type, "1" here and "4"
                // for teachers; a RESULT_OK return is handled in onActivityResult.
                startActivityForResult(RegisterActivity.createIntent(this, "1"), 0);
                break;
            case R.id.btn_teacher_login:
                if(ToastUtils.isNetworkAvailable(ManyLoginActivity.this)) {
                    doTeacherLogin();
                } else {
                    ImageDialog.show(this, "", "",
                            R.drawable.icon_no_network);
                }
                break;
            case R.id.forget_teacher_pwd:
                startActivityForResult(new Intent(this, ForegetPasswordActivity.class), 1);
                break;
            case R.id.register_teacher_btn:
                startActivityForResult(RegisterActivity.createIntent(this, "4"), 0);
                break;
            case R.id.qq_login_btn:
                LoadingHelper.show(this);
                mPresenter.loginQQ();
                break;
            case R.id.weixi_login_btn:
                // No loading indicator here; it is shown when the auth-finish broadcast arrives.
                mPresenter.loginWeixin();
                break;
            case R.id.weibo_login_btn:
                LoadingHelper.show(this);
                mPresenter.startSsoLogin();
                break;
        }
    }

    @Override
    public void onLoggedIn() {
        // 登录成功，也应该显示之前可能未处理的推送消息
        Intent intent = new Intent(this, MainActivity.class);
        // Forwards any push content from the intent that opened this screen, so MainActivity can
        // show it; finish then takes the login screen off the back stack.
        intent.putExtra("push_content", getIntent().getStringExtra("push_content"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onPasswordReset() {
    }

    @Override
    public void setLoginState(boolean b) {

    }

    @Override
    public void onRegistered(String userJson) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the register screen. RegisterActivity sets RESULT_OK only after a successful
        // registration, and that is treated as a completed login. The other two codes pass their
        // data to the presenter's QQ handler and its general result handler.
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    mPresenter.onLoginSuccess();
                }
                break;
            case 11101:
                mPresenter.handleQQResult(data);
                break;

            case 32973:
                mPresenter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // =========================================================================
    // 密码登录

    private void doStudentLogin() {
        // Fields are trimmed before sending, so surrounding spaces are not part of the
        // credentials.
        String username = studentUsername.getText().toString().trim();
        String password = studentPassword.getText().toString().trim();
        LoadingHelper.show(this, R.string.loading_login);
        // Type "1" marks a student login; the loading indicator is shown before the request
        // starts.
        mPresenter.loginByAccount(username, password, "1");
    }


    private void doTeacherLogin() {
        String username = teacherUsername.getText().toString().trim();
        String password = teacherPassword.getText().toString().trim();
        LoadingHelper.show(this, R.string.loading_login);
        // Same flow as the student login, with type "4".
        mPresenter.loginByAccount(username, password, "4");
    }


    /**
     * One watcher class is attached to all four fields, and each event re-checks both pages, so
     * typing on either page refreshes both login buttons.
     */
    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A button is enabled with white text only when its user name has at least 3
            // characters and its password at least 4. For example, "abc" with "1234" enables it,
            // while "ab" with "1234" leaves it disabled in the shallow colour. Lengths are counted
            // before trimming.
            if (studentUsername.getText().length() >= 3 & studentPassword.getText().length() >= 4) {
                loginButton.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.white));//设置按钮文字颜色
                loginButton.setEnabled(true);//设置按钮可用
            } else {
                loginButton.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.shallow));//设置按钮文字颜色
                loginButton.setEnabled(false);//设置按钮不可用
            }
            if (teacherUsername.getText().length() >= 3 & teacherPassword.getText().length() >= 4) {
                teacherLoginButton.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.white));//设置按钮文字颜色
                teacherLoginButton.setEnabled(true);//设置按钮可用
            } else {
                teacherLoginButton.setTextColor(ContextCompat.getColor(ManyLoginActivity.this, R.color.shallow));//设置按钮文字颜色
                teacherLoginButton.setEnabled(false);//设置按钮不可用
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is only created in initView.
        if(loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }
}
