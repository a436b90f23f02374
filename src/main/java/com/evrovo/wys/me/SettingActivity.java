/*
 * Shows and clears three kinds of stored data for the settings screen: the app cache directories,
 * downloads in the "yyb" folder under FileUtils.getSdcardPath(), and the HTTP cache held by
 * ApiClient. It also offers logout. initData fills the three size labels through
 * refreshCacheSizes. Each clear action first asks for confirmation through ConfirmDialog, and once
 * confirmed it deletes the data and calls refreshCacheSizes again so the labels match what
 * remains. Logout resets the stored login state and returns to the login screen.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.message.ConfirmDialog;

import java.io.File;
import java.io.IOException;

public class SettingActivity extends BaseActivity{
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        return intent;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setToolBarTitle("设置");

        // $ comes from BaseActivity, and onClick below dispatches these taps by view id.
        $(R.id.clear_cache).setOnClickListener(this);
        $(R.id.clear_download).setOnClickListener(this);
        $(R.id.logout_btn).setOnClickListener(this);
        $(R.id.clear_net_cache).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        refreshCacheSizes();
    }

    /**
     * All three labels are set inside one try block, so an exception from one size lookup leaves
     * the labels after it unchanged, and the error is only printed.
     */
    private void refreshCacheSizes(){
        try {
            getTextView(R.id.cache_size).setText(getCacheSize(this));
            getTextView(R.id.download_size).setText(getDownloadSize(this));
            // The network cache size is formatted with the platform Formatter, while the other two
            // labels use FileUtils.formatSize.
            getTextView(R.id.net_cache_size).setText(Formatter.formatFileSize(this, ApiClient.getInstance().getCache().getSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_cache:
                confirmClearCache();
                break;

            case R.id.clear_download:
                confirmClearDownload();
                break;

            case R.id.logout_btn:
                // Logout runs in this order: the login flag is set to false, the stored
                // "setJpushAliasAndTag" flag is reset, ActivityCollector is cleared, and then the
                // login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
                LoadingHelper.setLoginState(this, false);
                //清除极光推送标签
                ToastUtils.putBoolean(getApplicationContext(), "setJpushAliasAndTag", false);
                ActivityCollector.INSTANCE.clear();
                startActivity(new Intent(this, WYSLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case R.id.clear_net_cache:
                confirmClearNetCache();
                break;
        }

    }

    private void confirmClearCache(){
        ConfirmDialog.show(this, "清空缓存", "确认要清空缓存吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onLeftClick() {
                // The left button performs no action besides closing with true.
                return true;
            }

            @Override
            public boolean onRightClick() {
                // Both the internal and the external cache directories are emptied.
                // getExternalCacheDir returns null when shared storage is unavailable, so it is
                // checked before deleting.
                FileUtils.deleteDir(getCacheDir().getAbsolutePath());
                File externalCacheDir = getExternalCacheDir();
                if (externalCacheDir != null) {
                    FileUtils.deleteDir(externalCacheDir.getAbsolutePath());
                }

                ToastUtils.showToast(SettingActivity.this, "缓存已清空");
                refreshCacheSizes();
                return true;
            }
        });
    }

    private void confirmClearDownload(){
        ConfirmDialog.show(this, "清空下载", "确认要清空下载吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                FileUtils.deleteDir(FileUtils.getSdcardPath() + "/yyb");
                ToastUtils.showToast(SettingActivity.this, "下载已清空");

                // After the downloads are deleted, a broadcast with action
                // "com.evrovo.wys.dubbing.list" is sent so receivers of that action can react to
                // the removed files.
                Intent intent = new Intent();
                intent.setAction("com.evrovo.wys.dubbing.list");
                sendBroadcast(intent);

                refreshCacheSizes();
                return true;
            }
        });
    }

    private void confirmClearNetCache(){
        ConfirmDialog.show(this, "清空网络缓存", "确认要清空网络缓存吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                // clear() may throw an IOException. The refresh sits in the same try block, so the
                // labels are refreshed only when clearing succeeds.
                try {
                    ApiClient.getInstance().getCache().clear();
                    refreshCacheSizes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /** 获取缓存大小 */
    public static String getCacheSize(Context context) throws Exception {
        // The internal cache always counts, and the external cache is added only when the storage
        // state is MEDIA_MOUNTED. For example, 2 MB internal plus 3 MB external becomes one
        // formatted string for 5 MB.
        long fileSize = FileUtils.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            fileSize += FileUtils.getFolderSize(context.getExternalCacheDir());
        }
        return FileUtils.formatSize(fileSize);
    }

    /**
     * 获取下载大小
     */
    public static String getDownloadSize(Context context) throws Exception {
        // Only the "yyb" folder under FileUtils.getSdcardPath() is measured, which is the same
        // path that confirmClearDownload deletes.
        long fileSize = FileUtils.getFolderSize(new File(FileUtils.getSdcardPath() + "/yyb"));
        return FileUtils.formatSize(fileSize);
    }
}
