/*
 * A dialog fragment that checks for, offers, downloads and installs a new app version. Opened
 * without an item, it asks UpdatePresenter to query the server and is redrawn through showUpdate.
 * Opened with an UpdateItem, it shows that item at once. The OK button's tag acts as a small state
 * machine (0 start, 1 pause, 2 resume), moved along by the download listener's callbacks, and
 * completion hands the saved APK to the package installer. Cancelling an optional update stores
 * its version number under "IGNORE_VERSION_CODE", so showIfNeeded stays silent for it unless
 * showIgnore is set.
 */
package com.evrovo.wys.me.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新版本更新
 */

public class UpdateDialog extends BaseDialogFragment<UpdatePresenter> implements View.OnClickListener, UpdateView {
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    /**
     * The message area is swapped for the progress area once a download becomes pending.
     */
    private LinearLayout msgLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    //是否显示忽略更新按钮
    private boolean showIgnore;
    private UpdateItem updateItem;
    /**
     * Stays null until the first OK tap; cancel checks it before pausing.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Created when a download starts and reused on resume, so the resumed task drives the same UI
     * updates.
     */
    private FileDownloadListener downloadListener;
    /**
     * Set when a download starts and reused on resume so the same file is continued; installApk
     * reads it.
     */
    private String apkPath;

    /**
     * No "item" argument is stored, so the dialog fetches update info itself once its views are
     * set up.
     */
    public static void show(Activity activity, boolean showIgnore) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowIgnore", showIgnore);
        dialog.setArguments(bundle);
        dialog.showDialog(activity, dialog);
    }

    /**
     * The item must be non-null. Example: with showIgnore true the dialog always appears, even
     * when no update is needed; with it false, it appears only when an update is needed and this
     * versionNum is not the stored ignored one.
     */
    public static void showIfNeeded(Activity activity, UpdateItem item, boolean showIgnore) {
        UpdateDialog dialog = new UpdateDialog();
        boolean isIgnore = dialog.isIgnoredVersion(item);
        if (showIgnore || (!isIgnore && item.isneedupdate())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            bundle.putBoolean("isShowIgnore", showIgnore);
            dialog.setArguments(bundle);
            dialog.showDialog(activity, dialog);
        }
    }

    @Override
    public boolean isShowTitle() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.view_dialog_update;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        // Created before initViews because initViews may call checkUpdate at once.
        mPresenter = new UpdatePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.showIgnore = bundle.getBoolean("isShowIgnore", false);
            // Whether "item" is present decides between fetch mode and display mode.
            if (bundle.get("item") != null) {
                this.updateItem = (UpdateItem) getArguments().getSerializable("item");
            }
        }
        //android监听dialog的返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both branches consume the key, so Back never closes this dialog, forced update
                // or not.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (updateItem != null && updateItem.ismustupdate()) {
                        //如果是强制更新，则不允许点击返回取消下载
                        return true;
                    } else {
                        return true;
                    }
                }
                // Other keys fall through to the dialog's default handling.
                return false;
            }
        });
        initViews();
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Can run twice, first on setup and again from showUpdate with fetched data, so it re-binds
     * the views, resets the texts and puts the OK tag back to 0 each time.
     */
    private void initViews() {
        titleView = getTextView(R.id.update_title);
        contentView = getTextView(R.id.update_content);
        msgLayout = (LinearLayout) $(R.id.update_msg);
        progressLayout = (LinearLayout) $(R.id.update_progress);
        progressBar = (ProgressBar) $(R.id.update_progressbar);
        progressText = getTextView(R.id.update_progress_text);
        okButton = getButton(R.id.update_ok);
        // Tag 0 tells onClick that the next OK tap starts a new download.
        okButton.setTag(0);
        cancelButton = getButton(R.id.update_cancel);
        cancelButton.setOnClickListener(this);
        titleView.setText("版本更新");
        if (updateItem == null) {
            //如果updateItem==null，则根据接口去请求版本更新信息
            contentView.setText("检查更新中");
            // OK stays hidden until there is something to download; on a later pass with no update
            // needed it stays hidden.
            okButton.setVisibility(View.GONE);
            mPresenter.checkUpdate();
        } else {
            if (updateItem.isneedupdate()) {
                titleView.setText("发现新版本:" + updateItem.getVersion());
                okButton.setVisibility(View.VISIBLE);
                contentView.setText(updateItem.getDesc());
                okButton.setOnClickListener(this);
                // A forced update clears any stored ignore and hides cancel, leaving OK as the
                // only way forward.
                if (updateItem.ismustupdate()) {
                    ToastUtils.remove(getActivity(), "IGNORE_VERSION_CODE");
                    //如果是强制更新，则禁用掉取消按钮
                    cancelButton.setVisibility(View.GONE);
                } else {
                    // For an optional update, the stored ignore is cleared only if it belongs to
                    // another version. Example: stored "12" with item versionNum "13" is removed,
                    // while stored "13" is kept.
                    if (!isIgnoredVersion(updateItem)) {
                        ToastUtils.remove(getActivity(), "IGNORE_VERSION_CODE");
                    }
                }
                UserSession.latestVersion = updateItem.getVersion();
                // The broadcast is sent only while the host activity is still alive.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.evrovo.wys.me.update");
                    broadcast.putExtra("version", updateItem.getVersion());
                    //发送广播，设置tabbar版本号红点
                    mActivity.sendBroadcast(broadcast);
                }
            } else {
                // Clearing latestVersion tells other screens no update is pending, and the cancel
                // button turns into a plain confirm button.
                UserSession.latestVersion = null;
                contentView.setText("已经是最新版本");
                cancelButton.setText(getResources().getString(R.string.btn_sure));
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancel:
                // Any running download is paused before the dialog closes.
                if (downloadTask != null) {
                    downloadTask.pause();
                }
                // Forced updates hide the cancel button, so in practice only optional updates get
                // stored as ignored here.
                if (updateItem != null && updateItem.isneedupdate()) {
                    //如果是选择更新，并且点击了取消按钮，则cache本地，下次不再提示
                    ToastUtils.putString(getActivity(), "IGNORE_VERSION_CODE", updateItem.getVersionNum());
                }
                closeDialog();
                break;
            case R.id.update_ok:
                // The tag always holds an Integer set through setTag, so the cast unboxes it.
                switch ((int) v.getTag()) {
                    case 0:
                        // Choosing to download clears any earlier decision to ignore a version.
                        ToastUtils.remove(getActivity(), "IGNORE_VERSION_CODE");
                        //开始下载
                        createDownloadListener();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        String dateFolder = simpleDateFormat.format(new Date());
                        // The file name is the base download path, then the yyyyMMdd day stamp, an
                        // underscore, the versionNum and ".apk"; versionNum 13 gives a name ending
                        // in "_13.apk".
                        apkPath = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileZiDongShengJi);
                        apkPath = apkPath + dateFolder + "_" + updateItem.getVersionNum() + ".apk";
                        // "Accept-Encoding: identity" asks for the body without content coding,
                        // and progress is reported at most 100 times over the download.
                        downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl()).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setListener(downloadListener).setPath(apkPath);
                        downloadTask.start();
                        break;
                    case 1:
                        //暂停下载
                        downloadTask.pause();
                        break;
                    case 2:
                        //继续下载
                        downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl()).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setListener(downloadListener).setPath(apkPath);
                        downloadTask.start();
                        break;
                }
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    /**
     * Each callback only updates the dialog. Pending shows the progress area and turns OK into
     * pause, paused turns it into continue, completed fills the bar and installs, and error toasts
     * the message.
     */
    private void createDownloadListener() {
        downloadListener = new FileDownloadListener() {
            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int etcSoFarBytes, int etcTotalBytes) {
                msgLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                okButton.setTag(1);
                okButton.setText("暂停");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int etcTotalBytes) {
                // The division is done in double so it does not truncate to 0; for example,
                // 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25.
                int progress = (int) ((double) soFarBytes / etcTotalBytes * 100);
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int etcTotalBytes) {
                okButton.setTag(2);
                okButton.setText("继续");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int etcSoFarBytes, int etcTotalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                progressBar.setProgress(100);
                progressText.setText("100%");
                installApk();
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean fromBeginning, int etcSoFarBytes, int etcTotalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtils.showToast(getActivity(), e.getMessage());
            }
        };
    }

    private void installApk() {
        // Without a live activity or a known file path there is nothing to launch the installer
        // from.
        if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.fileprovider_authority), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        getActivity().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        if (!updateItem.ismustupdate()) {
            closeDialog();
        }
    }

    /**
     * 判断是否忽略该版本更新
     *
     * @param item
     * @return
     */
    public boolean isIgnoredVersion(UpdateItem item) {

        // Uses the application context because showIfNeeded calls this on an instance that has not
        // been attached yet. A null versionNum on the item never matches.
        return ToastUtils.getString(App.getContext(), "IGNORE_VERSION_CODE", "").equals(item.getVersionNum());
    }

    @Override
    public void showUpdate(UpdateItem item) {
        // The presenter's result replaces the current item, and the views are rebuilt from it.
        updateItem = item;
        initViews();
    }

}
