/*
 * Dialog fragment that asks the user to download one book through a FlippedjxbFile, shows progress
 * while it downloads and unzips, then opens the book through the SDK service. showDialog packs the
 * book id, name and image into the arguments, and initViewsAndEvents reads them back, binds the
 * views and creates the file object that onClick and downloadFile both use. The download button's
 * label doubles as its state: "开始下载" starts a download, after a network check, and any other label
 * pauses it. When unzipping succeeds, the dialog dismisses itself and asks the service to open the
 * book in FULL mode.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.wys.App;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.galveren.flippedjxb.sdk.Help.FlippedConstans;
import com.galveren.flippedjxb.sdk.Listener.DownloadSingleFileListener;
import com.galveren.flippedjxb.sdk.Listener.ModuleListener;
import com.galveren.flippedjxb.sdk.data.FlippedjxbFile;
import com.galveren.ienglish.Listener.IFlipped;
import com.galveren.ienglish.entrance.Flippedjxb;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class DownloadDialog extends BaseDialogFragment {

    private Activity activity;

    private Button btnCancel;
    private Button btnDownload;
    private TextView state;
    private TextView tvTitle;
    private TextView tvSize;
    private ImageView ivBook;
    private ProgressBar pb_progress;
    private DecimalFormat df2;
    private String bookID;
    private String swichBookName;
    private String swichBookImage;
    /**
     * Created in initViewsAndEvents for bookID; both button handlers call it, so it must exist
     * before any click arrives.
     */
    private FlippedjxbFile file;

    /**
     * 显示对话框
     *
     * @param activity
     * @param bookId
     * @param swichBookName
     * @param swichBookImage
     */
    public static DownloadDialog showDialog(Activity activity, String bookId,
                                            String swichBookName, String swichBookImage) {
        // The values travel in the arguments Bundle instead of fields, because Android keeps
        // fragment arguments when it re-creates the fragment.
        DownloadDialog dialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("swichBookName", swichBookName);
        bundle.putString("swichBookImage", swichBookImage);
        dialog.setArguments(bundle);
        dialog.showDialog(activity, dialog);
        return dialog;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_download;
    }

    @Override
    protected void initViewsAndEvents(View contentView) {
        ivBook = (ImageView) $(R.id.iv_book);
        state = (TextView) $(R.id.state);
        tvTitle = (TextView) $(R.id.tv_title);
        tvSize = (TextView) $(R.id.tv_size);
        pb_progress = (ProgressBar) $(R.id.pb_progress);
        btnCancel = (Button) $(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnDownload = (Button) $(R.id.btn_download);
        btnDownload.setOnClickListener(this);
        // Keeps two decimal places, e.g. 1.5 becomes "1.50".
        df2 = new DecimalFormat("###0.00");
        Bundle bundle = getArguments();
        bookID = bundle.getString("bookId");
        swichBookName = bundle.getString("swichBookName");
        swichBookImage = bundle.getString("swichBookImage");
        tvTitle.setText("请先下载课本：" + swichBookName);
        ImageLoader2.loadImage(mActivity, ivBook, swichBookImage);

        file = new FlippedjxbFile(bookID);


    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancel stops the download before dismissing, even if the download was never
                // started.
                file.stopDownload(mActivity);
                dismiss();
                break;
            case R.id.btn_download:

                // The label is the only download state: "开始下载" means idle or paused, and any other
                // text means a download is running, so this click pauses it.
                if (((TextView) v).getText().equals("开始下载")) {
                    String netWorkType = ToastUtils.getNetworkType(mActivity);
                    // The network types "null" and "wifi" start at once; any other type must first
                    // be confirmed in openWifiDialog.
                    if ("null".equals(netWorkType) || "wifi".equals(netWorkType)) {

                        state.setText("准备下载");
                        ((TextView) v).setText("暂停下载");
                        downloadFile();

                    } else {
                        openWifiDialog(v);
                    }
                } else {
                    ((TextView) v).setText("开始下载");
                    file.stopDownload(mActivity);

                }

                break;

        }
    }

    /**
     * 下载图书文件
     */
    private void downloadFile() {
        // Every callback below changes the dialog's views, so the status text, size line and
        // progress bar follow the SDK's download and unzip events.
        file.downloadFile(mActivity, true, new DownloadSingleFileListener() {
            @Override
            public void onDownloadStart() {
                state.setVisibility(View.VISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnzipStart() {
                super.onUnzipStart();
            }

            @Override
            public void onMessage(String s) {
            }

            @Override
            public void onDownloadProgress(long downLoadSize, long totalSize, String currentMessage) {
                // Bytes become megabytes: 1572864 of 3145728 bytes gives 1.5 and 3.0, shown as
                // "1.50/3.00 MB".
                tvSize.setText(df2.format(downLoadSize / 1024f / 1024) + "/" + df2.format(totalSize / 1024f / 1024) + " MB");
                // Computed in double before the cast, so 1572864 of 3145728 gives 50; with
                // totalSize 0 the division yields infinity or NaN, which the cast turns into
                // Integer.MAX_VALUE or 0.
                int rate = (int) (100.0 * downLoadSize / totalSize);
                state.setText("正在下载：" + rate + "%");
                pb_progress.setProgress(rate);
            }

            @Override
            public void onDownloadSuccess() {
                state.setText("下载成功");
            }

            @Override
            public void onUnzipSuccess() {
                super.onUnzipSuccess();
                // The progress views are hidden before openBook, which also dismisses the dialog.
                pb_progress.setVisibility(View.INVISIBLE);
                state.setVisibility(View.INVISIBLE);
                tvSize.setVisibility(View.INVISIBLE);
                openBook();

            }

            @Override
            public void onError(int errCode, String msgInfo) {
                showToast("当前网络状态不佳，请稍后再试。");
                // Resetting the label makes the next click start a new download rather than pause.
                btnDownload.setText("开始下载");
            }

            @Override
            public void onUnzipProgress() {
                state.setText("正在解压,请稍后...");
            }

            @Override
            public void onPause() {
                // Only the status text changes; the button label is left as the click handler set
                // it.
                state.setText("暂停下载");
            }
        });
    }

    /**
     * 弹出wifi提示框
     */
    private void openWifiDialog(final View v) {
        // The continue button repeats the Wi-Fi path: it sets the label to "暂停下载", closes the
        // alert and starts downloadFile. The cancel button leaves the label at "开始下载", so the next
        // click asks again.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mActivity);
        builder.setTitle(App.getInstance().getString(R.string.default_version_text));
        builder.setMessage(R.string.not_wifi_tips);
        builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                state.setText("准备下载");
                ((TextView) v).setText("暂停下载");
                dialog.dismiss();
                downloadFile();
            }
        });
        builder.setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) v).setText("开始下载");
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openBook() {
        // The dialog closes before the book opens; on failure the SDK's onError shows a toast
        // holding its message, and the other callbacks take no action.
        dismiss();
        Flippedjxb.getService(IFlipped.class).openBook(mActivity, bookID, FlippedConstans.OPENBOOK_TYPE.FULL, new ModuleListener() {
            @Override
            public void onError(int code, String msg) {
                showToast("失败：" + msg);
            }

            @Override
            public void onActivity(WeakReference<Activity> reference, boolean s) {
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
