/*
 * About screen that shows the app version, opens the update dialog and opens the usage and
 * disclaimer web pages. An update marker is shown when UserSession.latestVersion is already set as
 * the screen starts. It is also shown when a broadcast with action "com.evrovo.wys.me.update"
 * arrives while the screen is open. initData registers that receiver and onDestroy unregisters it.
 * The receiver changes newUpdateText and checkUpdateImage, so those views must be bound before any
 * broadcast can arrive. Each web page takes its title from the text of its row, so renaming a row
 * in the layout also renames the page header.
 */
package com.evrovo.wys.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.update.UpdateDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver mReceiver;
    private LinearLayout useDescLayout;
    private LinearLayout disclaimerDescLayout;
    private LinearLayout checkUpdateLayout;
    private ImageView checkUpdateImage;
    private TextView newUpdateText;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        // 版本号
        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        txtVersion.setText(ToastUtils.getVersionName(this));

        checkUpdateLayout = (LinearLayout) findViewById(R.id.checkUpdate);
        checkUpdateLayout.setOnClickListener(this);
        useDescLayout = (LinearLayout) findViewById(R.id.useDesc);
        disclaimerDescLayout = (LinearLayout) findViewById(R.id.disclaimerDesc);
        useDescLayout.setOnClickListener(this);
        disclaimerDescLayout.setOnClickListener(this);
        newUpdateText = (TextView) findViewById(R.id.new_update);
        checkUpdateImage = (ImageView) findViewById(R.id.img_checkUpdate);
        // A non-null latestVersion counts as an update being available. The label is shown and the
        // image is hidden, the same change the broadcast makes later.
        if (UserSession.latestVersion != null) {
            newUpdateText.setVisibility(View.VISIBLE);
            checkUpdateImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter("com.evrovo.wys.me.update");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already admits only this action, and the check repeats it before
                // touching the views.
                if ("com.evrovo.wys.me.update".equals(intent.getAction())) {
                    newUpdateText.setVisibility(View.VISIBLE);
                    checkUpdateImage.setVisibility(View.GONE);
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkUpdate: {
                // Opens the update dialog from this activity.
                UpdateDialog.show(this, true);
            }
            break;
            case R.id.useDesc: {
                // The page title is read from the row's TextView at click time, and the
                // application instance is passed as the context.
                startActivity(WebViewActivity.newIntent(App.getInstance(),
                        ((TextView) findViewById(R.id.txt_useDesc)).getText().toString(),
                        BaseModel.getUseDescUrl(),
                        false,
                        true,
                        -1));
            }
            break;
            case R.id.disclaimerDesc: {
                startActivity(WebViewActivity.newIntent(App.getInstance(),
                        ((TextView) findViewById(R.id.txt_disclaimerDesc)).getText().toString(),
                        BaseModel.getDisclaimerUrl(),
                        false,
                        true,
                        -1));

            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initData never ran and no receiver was registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
