/*
 * Launch screen that waits SHOW_MILLIS and then routes once. On the first run, while guideShown is
 * unset in the "splash" preferences, it opens GuideActivity. Otherwise it opens MainActivity when
 * UserSession holds a user and WYSLoginActivity when it does not. initView sets the static
 * splashShown flag, initData posts the delayed jump, and onDestroy cancels the jump if the screen
 * goes away first.
 */
package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.main.MainActivity;

/**
 * 启动页：短暂显示后，首次运行进入引导页；否则已保存登录用户时进入首页，未登录时进入登录页
 */
public class SplashActivity extends BaseActivity {
    private static final String PREFS_NAME = "splash";
    private static final String KEY_GUIDE_SHOWN = "guideShown";
    private static final long SHOW_MILLIS = 1500;

    /**
     * 本次运行是否已经过启动页（没有经过时，ClazzJoinActivity 返回时先回到启动页）
     */
    public static boolean splashShown;

    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void initView() {
        splashShown = true;
    }

    @Override
    protected void initData() {
        // Kept in a field so onDestroy can remove the pending jump. Without that, leaving the
        // splash within 1500 ms would still start the next screen.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, nextScreen()));
                finish();
            }
        }, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private Class<?> nextScreen() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            // The flag is written before the guide is returned, so later launches skip straight to
            // the user check.
            prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
            return GuideActivity.class;
        }
        return UserSession.getUser() != null ? MainActivity.class : WYSLoginActivity.class;
    }
}
