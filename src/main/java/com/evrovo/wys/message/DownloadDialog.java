/*
 * Shows a progress dialog that downloads one URL to a file and, when an unzip target is given,
 * extracts the archive and deletes it. The static show method packs the paths, URL and cancel flag
 * into the fragment arguments. initViewsAndEvents reads them back, binds the progress views,
 * registers the listener with the DownloadManager singleton and starts a download tagged with
 * listener type 1. Status changes from that listener update the size, speed and percentage texts,
 * then end in a DownloadCallback call and closing the dialog. Teardown cancels any pending unzip
 * timer, unregisters the listener and pauses and removes every type 1 task.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.AppUtil;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ZipUtils;
import com.evrovo.wys.framework.widget.CircleProgressView;
import com.iss.access.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class DownloadDialog extends BaseDialogFragment {

    /**
     * Filled from the arguments in initViewsAndEvents; an empty or null unzipFile means the
     * downloaded file is handed to the callback as is.
     */
    String saveFile;
    String unzipFile;
    String url;
    CircleProgressView progressView;
    TextView progressText,sizeText,fileSizeText,speedText;
    boolean canCancel = true;
    /**
     * Assigned directly by show rather than stored in the Bundle, so every use checks it for null.
     */
    DownloadCallback callback;
    public static void show(Activity mActivity, String saveFile, String unzipFile, String url, boolean isCanCancel, DownloadCallback callback) {
        DownloadDialog downloadDialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("savefile", saveFile);
        bundle.putString("unZipFile", unzipFile);
        bundle.putString("url", url);
        bundle.putBoolean("isCanCancel", isCanCancel);
        downloadDialog.setArguments(bundle);
        downloadDialog.callback = callback;
        downloadDialog.showDialog(mActivity, downloadDialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.download_dialog;
    }

    @Override
    protected void initViewsAndEvents(View layout) {
        saveFile = getArguments().getString("savefile");
        unzipFile = getArguments().getString("unZipFile");
        url = getArguments().getString("url");
        // show never puts a title, so the title view stays in its layout state unless arguments
        // with a non-empty title come from elsewhere.
        String title = getArguments().getString("title","");
        canCancel = getArguments().getBoolean("isCanCancel",true);
        if (!TextUtils.isEmpty(title)){
            getTextView(R.id.download_title_tv).setText(title);
            getTextView(R.id.download_title_tv).setVisibility(View.VISIBLE);
        }
        $(R.id.download_btn).setOnClickListener(this);
        progressView = (CircleProgressView)$(R.id.circleprogress);

        progressView.setpColor(ContextCompat.getColor(mActivity, R.color.green5));
        progressView.setProgress(0);
        // Placeholder maximum; it is replaced by the total byte count once the task reports
        // pending, connected or started.
        progressView.setMaxProgress(100);
        sizeText = getTextView(R.id.download_size_tv);
        fileSizeText = getTextView(R.id.download_filesize_tv);
        speedText = getTextView(R.id.download_speed_tv);
        progressText = getTextView(R.id.download_progress_tv);
        // When cancelling is not allowed the button is hidden, so onClick and its callback can
        // never fire.
        if (!canCancel){
            $(R.id.download_btn).setVisibility(View.GONE);
        }
        // The listener must be registered before starting, otherwise early status events for this
        // task would be missed.
        DownloadManager.getInstance().addListener(downloadListener);
        // listener type 1 marks tasks started by this dialog
        DownloadManager.getInstance().startDownload(url, AppUtil.getDownloadKey(url),saveFile, 1);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_btn:{
                if (callback != null){
                    // The callback runs before the dialog closes; closing then reaches teardown,
                    // which pauses the task.
                    callback.onButtonClick();
                }
                closeDialog();
                break;
            }
        }
    }

    @Override
    protected void DetoryViewAndThing() {
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        DownloadManager.getInstance().removeListener(downloadListener);
        // Downloads are paused and dropped here, so leaving the dialog by any route abandons an
        // unfinished download.
        Map<Integer, BaseDownloadTask> map = DownloadManager.getInstance().getTasks(1);
        if (map != null){
            Iterator iterator = map.keySet().iterator();
            while(iterator.hasNext()) {
                Integer taskId = (Integer)iterator.next();
                map.get(taskId).pause();
                DownloadManager.getInstance().removeTask(taskId);
            }
        }
    }

    CountDownTimer countDownTimer;
    /**
     * DownloadManager is a shared singleton, so this listener also receives events for tasks other
     * screens started and filters them by tag.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskEvent(BaseDownloadTask task, int taskStatus) {

        }

        @Override
        public void onTaskStatusChanged(BaseDownloadTask task, int taskStatus) {
            if (task == null){
                return;
            }
            // tag GROUP_TAG holds the listener type the task was started with
            int downloadLisenterType = (int)task.getTag(DownloadManager.GROUP_TAG);
            if (downloadLisenterType != 1){
                return;
            }
            switch (taskStatus){
                // completed
                case -3:{
                    // Without an unzip target the dialog reports saveFile, whereas after unzipping
                    // it reports unzipFile.
                    if (TextUtils.isEmpty(unzipFile)){
                        if (callback != null){
                            callback.onComplete(saveFile, url);
                        }
                        dismissDialog();
                    }else {
                        // Defers the unzip by one 200 ms interval; the timer is kept in a field so
                        // teardown can cancel it if the dialog closes first.
                        countDownTimer = new CountDownTimer(200,200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // If the saved file is missing, nothing runs: no callback fires
                                // and the dialog stays open.
                                if (FileUtils.isFileExists(saveFile)) {
                                    try {
                                        ZipUtils.unzip(saveFile, unzipFile);
                                        // The archive is deleted before the dialog closes and the
                                        // callback gets the extraction folder; on failure it is
                                        // deleted too, so a retry downloads afresh.
                                        FileUtils.deleteFile(saveFile);
                                        dismissDialog();
                                        if (callback != null){
                                            callback.onComplete(unzipFile,url);
                                        }
                                    } catch (IOException e) {
                                        LogUtils.e(Log.getStackTraceString(e));
                                        FileUtils.deleteFile(saveFile);
                                        if (callback != null){
                                            callback.onError("解压失败，请重试~");
                                        }
                                        dismissDialog();
                                    }
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                    break;
                }
                // progress
                case 3:{
                    // The speed is scaled by 1024 before formatFileSize, which expects a byte
                    // count.
                    speedText.setText(Formatter.formatFileSize(mActivity, task.getSpeed() * 1024L) + "/s");
                    sizeText.setText(Formatter.formatFileSize(mActivity,  task.getSmallFileSoFarBytes()));
                    // The circle counts raw bytes against the byte maximum set below, while the
                    // text shows a rounded-down percentage, e.g. 512 of 2048 bytes gives 25.0 and
                    // "25%".
                    progressView.setProgress(task.getSmallFileSoFarBytes());
                    float progress = (float)task.getSmallFileSoFarBytes() / (float)task.getSmallFileTotalBytes() * 100f;
                    progressText.setText((int)progress + "%");

                    break;
                }
                // error
                case -1:{
                    LogUtils.e(Log.getStackTraceString(task.getErrorCause()));
                    if (callback != null){
                        callback.onError("解压失败，请重试~");
                    }
                    dismissDialog();
                    break;
                }
                // pending, connected, started
                case 1:
                case 2:
                case 6:{
                    sizeText.setText("0B");
                    fileSizeText.setText("/" + Formatter.formatFileSize(mActivity, task.getSmallFileTotalBytes()));
                    // Resets the displayed size and sets the circle's maximum to the file's total
                    // bytes, matching the raw byte progress set above.
                    progressView.setMaxProgress(task.getSmallFileTotalBytes());
                    break;
                }
            }
        }
    };

    private void dismissDialog() {
        closeDialog();
    }

    public interface DownloadCallback{
        void onButtonClick();
        void onComplete(String filePath, String url);
        void onError(String msg);
    }
}
