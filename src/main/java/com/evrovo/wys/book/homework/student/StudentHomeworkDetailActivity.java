/*
 * Shows the details of one homework passed in the launch intent and routes each tapped entry to
 * the screen that handles its module. StudentHomeworkPresenter loads the list and prepares
 * resources, then calls back into this activity. Those callbacks open a screen directly or first
 * download through FileDownloader, tracking progress in one shared ProgressDialog and unzipping
 * where needed. Child screens report back by result code, and the activity answers with a reload,
 * a submit through HomeworkPresenter, or a deferred error dialog. The field position remembers the
 * last tapped row, so later reloads and the error dialog act on that row only.
 */
package com.evrovo.wys.book.homework.student;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.base.WebViewActivity;
import com.evrovo.wys.book.clickread.ClickReadActivity;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.presenter.HomeworkPresenter;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.wys.book.homework.student.adapter.HomeworkDetailAdapter;
import com.evrovo.wys.book.homework.student.presenter.StudentHomeworkPresenter;
import com.evrovo.wys.book.homework.student.view.HomeworkCallback;
import com.evrovo.wys.book.homework.student.view.MediaFileErrorDialog;
import com.evrovo.wys.book.listenExercise.ListenExercise;
import com.evrovo.wys.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.wys.book.listentext.ListenTextActivity;
import com.evrovo.wys.book.speechevaluation.SpeechActivity;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.book.word.WordDictationTestActivity;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.AnalyticsHolder;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ZipUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudentHomeworkDetailActivity extends BaseActivity<HomeworkPresenter> implements
        HomeworkSubmitCallback, HomeworkDetailAdapter.OnHomeworkActionListener,
        HomeworkCallback {

    /**
     * 跳转页面
     *
     * @param context
     * @param homeworkListItem
     * @return
     */
    public static Intent createIntent(Context context,
                                      HomeworkListItem homeworkListItem) {
        Intent intent = new Intent(context, StudentHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("homeworkListItem", homeworkListItem);
        intent.putExtras(bundle);
        return intent;
    }

    private MyRecyclerView recyclerView;
    /**
     * Registered in initData and unregistered in onDestroy; its only job is to reload the detail
     * list on a REFRESH_LIST broadcast.
     */
    private BroadcastReceiver refreshReceiver;//广播接收者，用来接收刷新过后的Item的结果

    /**
     * Null until the first successful showHomeworkList. A non-null adapter together with a set
     * position switches later reloads to single-row updates.
     */
    private HomeworkDetailAdapter adapter;
    private StudentHomeworkPresenter studentPresenter;
    /**
     * Shared by both download listeners: pending shows it, progress fills it, and every
     * completion, error or warn path resets and dismisses it.
     */
    ProgressDialog progressDialog;

    private HomeworkListItem homeworkListItem;
    /**
     * Holds the last resource passed to launchDownloadedActivity so the media-file error dialog
     * can download it again.
     */
    private DownLoadItem downLoadItem;
    /**
     * Latest list from showHomeworkList, indexed by position when a single row is refreshed or a
     * file is re-downloaded.
     */
    private ArrayList<HomeworkDetailItem> homeworkDetailItems;

    /**
     * Stays -1 until onAction first runs. After that, showHomeworkList updates only this row
     * instead of building a new adapter.
     */
    private int position = -1;//一个点击的Item位置
    /**
     * Filled from the extras of a submit result and used by onSubmitted to open the report for
     * that homework.
     */
    private String homeworkId = "";
    /**
     * Set by result code 400 and cleared on the next switch to portrait, so the error dialog
     * appears once per such result.
     */
    private boolean needReload = false;//是否需要刷新

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_homework_detail;
    }

    @Override
    protected void initView() {
        // Two presenters are used: mPresenter only submits results, while studentPresenter loads
        // details, prepares modules and downloads files. Loading is hidden again in
        // showHomeworkList or showNotice.
        mPresenter = new HomeworkPresenter(this);
        showLoading();
        studentPresenter = new StudentHomeworkPresenter(this, this);
        // The activity depends on this extra. If it is absent, the next line's getClazzName call
        // throws a NullPointerException.
        homeworkListItem = getIntent().getParcelableExtra("homeworkListItem");
        setToolBarTitle(homeworkListItem.getClazzName());
        studentPresenter.loadHomeworkDetails(UserSession.getUserId(),
                homeworkListItem.getId());

        // The view is looked up after the load request is sent, but the adapter is attached only
        // when showHomeworkList receives data.
        recyclerView = getMyRecyclerView(R.id.recyclerview_click_read);
    }

    @Override
    protected void initData() {
        // Horizontal style with a maximum of 100 matches the percentage computed in the progress
        // callbacks. Making it non-cancelable keeps the user from hiding it while a file is still
        // downloading.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("下载作业资源");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.progressbar);
        progressDialog.setProgressDrawable(drawable);

        //注册广播接收者
        registerRefreshReceiver();
    }

    /**
     * 广播接收者，用来接收刷新过后的Item的结果
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("REFRESH_LIST".equals(action)) {
                    // Reloads the full list but leaves position unchanged, so once a row has been
                    // tapped, only that row is refreshed in the adapter.
                    studentPresenter.loadHomeworkDetails(UserSession.getUserId(),
                            homeworkListItem.getId());
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();  //创建IntentFilter对象
        intentFilter.addAction("REFRESH_LIST");
        registerReceiver(refreshReceiver, intentFilter); // 注册Broadcast Receiver
    }

    @Override
    public void onAction(final HomeworkDetailItem curHomeworkDetailItem, int position) {
        // Saved before dispatch because showHomeworkList and showMediaFileErrorDialog later read
        // it, even for module ids that fall to the default branch.
        this.position = position;//保存下position
        switch (curHomeworkDetailItem.getModuleId()) {
            case "8":
            case "32"://点读、听课文
                //点读就直接进入点读操作
                studentPresenter.prepareClickRead(curHomeworkDetailItem);
                break;
            case "20"://口语
                // Copies the detail fields into a unit item. A hasTalk of 0 maps to false and any
                // other value to true, and the language number is converted to a String by
                // appending "".
                SpeechEvaluationListUnitItem speechEvaluationListUnitItem = new SpeechEvaluationListUnitItem();
                speechEvaluationListUnitItem.setHasTalk(curHomeworkDetailItem
                        .getHasTalk() == 0 ? false : true);
                speechEvaluationListUnitItem.setLanguage(curHomeworkDetailItem
                        .getLanguage() + "");
                speechEvaluationListUnitItem.setQuantity(curHomeworkDetailItem
                        .getQuantity());
                speechEvaluationListUnitItem.setName(curHomeworkDetailItem
                        .getUnitSubName());
                speechEvaluationListUnitItem.setOralunitId(curHomeworkDetailItem
                        .getResourceId());
                // Request code 0 plays no part in onActivityResult, which looks only at the result
                // code this screen returns.
                startActivityForResult(SpeechActivity.createIntent(this, curHomeworkDetailItem.getBookId(),
                        speechEvaluationListUnitItem, false,
                        true, curHomeworkDetailItem.getChallengeTimes(),//挑战次数
                        curHomeworkDetailItem.getVoicetestTimes(),//及格次数
                        curHomeworkDetailItem.getHomeworkId()), 0);
                break;
            case "23"://单词
                // The loading indicator stays visible until the presenter calls startDictation or
                // showNotice.
                showLoading();
                studentPresenter.fetchDictationList(curHomeworkDetailItem,this);
                break;
            case "26"://听力练习
                // The cast requires the runtime list to be an ArrayList; any other List
                // implementation would throw a ClassCastException here.
                ArrayList<ListenExercise> questionList = (ArrayList<ListenExercise>) curHomeworkDetailItem
                        .getQuestionList();
                startActivityForResult(ListenExerciseShowActivity.createIntent(this, curHomeworkDetailItem.getBookId(),
                        curHomeworkDetailItem.getModuleId(),
                        curHomeworkDetailItem.getResourceId(),
                        curHomeworkDetailItem.getUnitName(), questionList,
                        true,
                        curHomeworkDetailItem.getHomeworkId()), 2);
                break;
            case "25"://素材课文
            case "13"://素材视频
                // The presenter resolves the download state and answers through startDownload.
                studentPresenter.prepareVideoOrWeb(curHomeworkDetailItem);
                break;
            case "38"://上传图片,复用问题列表
                // Reuses the question list as an image list by taking each entry's title. An empty
                // question list opens the photo screen with no images. This screen is started
                // without a result, so onActivityResult never hears back from it.
                List<ListenExercise> questionList1 = curHomeworkDetailItem.getQuestionList();
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < questionList1.size(); i++) {
                    images.add(questionList1.get(i).getTitle());
                }
                startActivity(PhotoSubmitActivity.createIntent(this, images, curHomeworkDetailItem.getHomeworkId(),
                        curHomeworkDetailItem.getResourceId(), curHomeworkDetailItem.getUnitName(), curHomeworkDetailItem.getBookName()));
                break;
            // Any other module id does nothing, but position has already been overwritten.
            default:
                break;
        }
    }

    @Override
    public void showHomeworkList(ArrayList<HomeworkDetailItem> homeworkDetailItems) {
        // Loading is hidden before the null check so that a null result does not leave the
        // indicator showing.
        hideLoading();
        if (homeworkDetailItems == null) {
            return;
        }
        this.homeworkDetailItems = homeworkDetailItems;
        // Example: on the first load, adapter is null and a full adapter is built. After the user
        // taps row 3 and a reload arrives, only adapter.update(3, list.get(3)) runs. The new list
        // must therefore have more than position items.
        if (adapter != null && position != -1) {
            //已有列表时只更新点击过的那一项
            adapter.update(position, this.homeworkDetailItems.get(position));
        } else {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            adapter = new HomeworkDetailAdapter(this,
                    this.homeworkDetailItems, 1);
            recyclerView.setAdapter(adapter);
            adapter.setOnHomeworkActionListener(this);
        }
    }

    /**
     * 开始默写
     * @param dictationItem
     */
    @Override
    public void startDictation(WordDictationListItem dictationItem, HomeworkDetailItem curHomeworkDetailItem, List<WordDictationItem> itemList, String unzipDirPath) {
        hideLoading();
        // Called by the presenter after fetchDictationList has the word items and the directory
        // they were unpacked into. It hides the loading shown in onAction first.
        startActivity(WordDictationTestActivity.createIntent(
                StudentHomeworkDetailActivity.this, curHomeworkDetailItem.getBookId(), unzipDirPath,dictationItem, itemList, true,
                curHomeworkDetailItem.getListenTimes(),
                curHomeworkDetailItem.getHomeworkId()));
    }

    @Override
    public void showNotice(String msg) {
        // This is the failure path for presenter requests; it clears the loading indicator as well
        // as showing the message.
        hideLoading();
        showToast(msg);
    }

    /**
     * 进入视频，网页作业
     *
     * @param downLoadItem
     * @param curHomeworkDetailItem
     * @param savePath
     */
    @Override
    public void startDownload(DownLoadItem downLoadItem, HomeworkDetailItem curHomeworkDetailItem, String savePath) {
        // There are three cases here. In the first, an update is needed and the old file exists,
        // so it is deleted, the flags are reset and the file is downloaded again. In the second,
        // an update is needed but the file is missing, so only the flags are reset and a toast
        // shows. Because saveFilePath is then "" and needUpdate is false, the next tap takes the
        // download branch. In the third, no update is needed, and a non-empty path opens the file.
        if (downLoadItem.isNeedUpdate()) {
            if (FileUtils.exists(downLoadItem.getSaveFilePath())) {
                // The existence check uses getSaveFilePath, while the delete call uses
                // getFilePath.
                studentPresenter.deleteFile(downLoadItem.getFilePath());
                downLoadItem.setSaveFilePath("");
                downLoadItem.setSqlId(-1);// 先标记未下载
                downLoadItem.setNeedUpdate(false);// 标记不需要更新
                downloadResourceFile(downLoadItem, curHomeworkDetailItem, savePath);// 进行下载
            } else {
                downLoadItem.setSaveFilePath("");
                downLoadItem.setSqlId(-1);// 先标记未下载
                downLoadItem.setNeedUpdate(false);// 标记不需要更新
                showToast("文件删除失败！请重新尝试！");
            }
        } else {
            // A non-empty saved path counts as already downloaded and unpacked. The path must not
            // be null, or length() throws.
            if (downLoadItem.getSaveFilePath().length() > 0) {
                launchDownloadedActivity(downLoadItem, curHomeworkDetailItem);
            } else {
                downloadResourceFile(downLoadItem, curHomeworkDetailItem, savePath);
            }
        }
    }

    /**
     * 跳转到对应执行
     *
     * @param downLoadItem
     */
    private void launchDownloadedActivity(DownLoadItem downLoadItem, HomeworkDetailItem curHomeworkDetailItem) {
        // Kept for re-download from showMediaFileErrorDialog. Module "13" opens the video with
        // request code 5 and module "25" opens the web page with request code 4; other ids start
        // nothing.
        this.downLoadItem = downLoadItem;
        switch (curHomeworkDetailItem.getModuleId()) {
            case "13":// 素材视频
                startActivityForResult(VideoPlayActivity.newHomeworkIntent(this,
                        downLoadItem.getName(), downLoadItem.getSaveFilePath(), homeworkListItem.getId(), curHomeworkDetailItem.getResourceId(), curHomeworkDetailItem.getDetailId()), 5);
                break;
            case "25":// 素材课文
                // 网页阅读
                startActivityForResult(WebViewActivity.newHomeworkIntent(this,
                        downLoadItem.getName(), downLoadItem.getSaveFilePath()
                                + "index.html", true, false, 0, homeworkListItem.getId(), curHomeworkDetailItem.getResourceId(), curHomeworkDetailItem.getDetailId()), 4);
                break;
        }
    }

    /**
     * 需要更新时删除旧文件后重新下载；
     * 已有文件时直接跳转；没有文件时进行下载
     */
    @Override
    public void openHomework(HomeworkDetailItem curHomeworkDetailItem, String savePath) {
        // Uses the same three cases as startDownload, but the state lives on the detail item
        // itself and downloads go through downloadAndExtractResource.
        if (curHomeworkDetailItem.isNeedUpdate()) {//需要更新
            if (FileUtils.exists(curHomeworkDetailItem.getSaveFilePath())) {
                studentPresenter.deleteFile(curHomeworkDetailItem
                        .getFilePath());
                curHomeworkDetailItem
                        .setSaveFilePath("");
                curHomeworkDetailItem.setSqlId(-1);// 先标记未下载
                curHomeworkDetailItem.setNeedUpdate(false);// 标记不需要更新
                downloadAndExtractResource(curHomeworkDetailItem, savePath);// 进行下载
            } else {
                curHomeworkDetailItem.setSaveFilePath("");
                curHomeworkDetailItem.setSqlId(-1);// 先标记未下载
                curHomeworkDetailItem.setNeedUpdate(false);// 标记不需要更新
                showToast("文件删除失败！请重新尝试！");
            }
        } else {
            // Any non-empty path is treated as an existing file. A null path would throw from
            // equals.
            if (!curHomeworkDetailItem.getSaveFilePath()
                    .equals("")) {//不需要更新，并且存在文件，进行跳转
                openResourceActivity(curHomeworkDetailItem, savePath);
            } else {//不需要更新，但是不存在文件，进行下载
                downloadAndExtractResource(curHomeworkDetailItem, savePath);
            }
        }
    }

    //调用该Activity
    private void openResourceActivity(HomeworkDetailItem homeworkDetailItem, String savePath) {
        // Module "8" opens click-read with its page list, and every other id that reaches here
        // opens listen-text. For example, a chapterPage of "1,2,3" splits into {"1","2","3"}. A
        // non-zero isHScreen becomes true.
        if (homeworkDetailItem.getModuleId().equals("8")) {// 点读
            String[] chapterPage = homeworkDetailItem.getChapterPage().split(",");
            startActivityForResult(ClickReadActivity.createHomeworkIntent(this, null,
                    homeworkDetailItem, homeworkListItem.getClazzId(),
                    homeworkDetailItem.getResourceId(),
                    homeworkDetailItem.getUnitName(), savePath,
                    chapterPage, homeworkDetailItem.getListenTimes(), true, homeworkDetailItem.getIsHScreen() != 0), 0);
        } else {// 听课文
            // Unlike the click-read branch, which receives the caller's savePath, listen-text
            // receives the item's own saved path.
            String[] chapterNo = homeworkDetailItem.getChapterNo().split(",");
            startActivityForResult(ListenTextActivity.createIntent(this, homeworkDetailItem.getResourceId(),
                    "", homeworkDetailItem.getUnitName(), homeworkDetailItem.getSaveFilePath(), homeworkDetailItem.getBookImage(),
                    0, chapterNo, true, homeworkDetailItem), 0);
        }
    }

    private void downloadAndExtractResource(final HomeworkDetailItem curHomeworkDetailItem, final String savePath) {
        studentPresenter.download(this, curHomeworkDetailItem, new FileDownloadListener() {
            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The dialog is shown once the task is queued. Every later path that ends the
                // download dismisses it.
                progressDialog.show();
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The cast to double before dividing avoids integer division. For example, 512 of
                // 2048 bytes gives 0.25 * 100 = 25, while int division would give 0.
                if (!isFinishing()) {
                    progressDialog
                            .setProgress((int) ((double) soFarBytes / totalBytes * 100));
                }
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (!isFinishing()) {
                    // 解压
                    String fileName;
                    // The archive name is the storage directory plus resourceId plus suffix. It
                    // must match where presenter.download wrote the file.
                    if (studentPresenter.isExternalStorage()) {
                        fileName = studentPresenter.getExternalDirectory() +
                                curHomeworkDetailItem.getResourceId() + curHomeworkDetailItem.getSuffix();
                    } else {
                        fileName = studentPresenter.getInternalDirectory() +
                                curHomeworkDetailItem.getResourceId() + curHomeworkDetailItem.getSuffix();
                    }
                    // This is the unzip target, derived from the book id, the user id and the
                    // resource id.
                    String saveFilePath = DownLoadFileDefine.getDownLoadFilePath(
                            curHomeworkDetailItem.getBookId(),
                            studentPresenter.getUserId(), curHomeworkDetailItem.getResourceId());
                    if (studentPresenter.isExternalStorage()) {
                        try {
                            ZipUtils.unzip(fileName, saveFilePath);
                            FileUtils.exists(fileName);
                            //解压完成后，取出图片和声音文件
                            if (curHomeworkDetailItem.getModuleId().equals("8") || curHomeworkDetailItem.getModuleId().equals("32")) {
                                FileUtils.deleteFilesBySuffix(saveFilePath, ".jpg");
                                FileUtils.deleteFilesBySuffix(saveFilePath, ".mp3");
                            }
                            // The path is set only after unzip succeeds, so a non-empty path tells
                            // openHomework that the content is ready to open.
                            curHomeworkDetailItem.setSaveFilePath(
                                    saveFilePath);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                            // 进行跳转
                            openResourceActivity(curHomeworkDetailItem, savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("解压失败");
                            if (FileUtils
                                    .exists(curHomeworkDetailItem
                                            .getSaveFilePath())) {
                                curHomeworkDetailItem
                                        .setSaveFilePath("");
                                curHomeworkDetailItem.setSqlId(-1);
                                curHomeworkDetailItem.setNeedUpdate(false);
                            }
                            curHomeworkDetailItem
                                    .setDownLoadStatus((byte) -1);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                        }
                    } else {
                        // Without external storage the archive is not unpacked. An update record
                        // is written with the URL built from the fixed host plus filePath, and the
                        // item keeps the archive path and the record id.
                        FileUpdateInfo fileUpdateInfo = studentPresenter.recordFileUpdate(
                                "http://files.example/"
                                        + curHomeworkDetailItem.getFilePath(),
                                curHomeworkDetailItem.getUpdateDate());
                        curHomeworkDetailItem.setSaveFilePath(fileName);
                        curHomeworkDetailItem.setSqlId(fileUpdateInfo.id);
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                    }

                }
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A pause only checks isFinishing and does nothing else, so the dialog stays on
                // screen.
                if (!isFinishing()) {
                }
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable throwable) {
                if (!isFinishing()) {
                    // Reports the throwable text to analytics before telling the user. The
                    // isFinishing guard skips UI calls on a closing activity.
                    AnalyticsHolder.AnalyticsTracker.getInstance()
                            .reportError(StudentHomeworkDetailActivity.this, "下载异常：" + throwable.toString());
                    showToast("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                // A warning is handled like an error, but nothing is reported to analytics.
                if (!isFinishing()) {
                    showToast("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }
        });
    }


    private void downloadResourceFile(final DownLoadItem downLoadItem, final HomeworkDetailItem curHomeworkDetailItem,
                                      final String savePath) {
        // Works like downloadAndExtractResource, but names files by the DownLoadItem id and always
        // unpacks them. Each successful completion writes an update record and opens the resource
        // through launchDownloadedActivity.
        studentPresenter.download(this, curHomeworkDetailItem, new FileDownloadListener() {
            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressDialog.show();
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (!isFinishing()) {
                    progressDialog
                            .setProgress((int) ((double) soFarBytes / totalBytes * 100));
                }
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (!isFinishing()) {
                    // 解压
                    String fileName;
                    if (studentPresenter.isExternalStorage()) {
                        fileName = studentPresenter.getExternalDirectory() +
                                downLoadItem.getId() + downLoadItem.getSuffix();
                    } else {
                        fileName = studentPresenter.getInternalDirectory() +
                                downLoadItem.getId() + downLoadItem.getSuffix();
                    }
                    String saveFilePath = DownLoadFileDefine.getDownLoadFilePath(curHomeworkDetailItem.getBookId(),
                            studentPresenter.getUserId(), downLoadItem.getId());
                    if (studentPresenter.isExternalStorage()) {
                        try {
                            ZipUtils.unzip(fileName, saveFilePath);
                            FileUtils.exists(fileName);
                            downLoadItem.setSaveFilePath(saveFilePath);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                            // 跳转
                            FileUpdateInfo fileUpdateInfo = studentPresenter.recordFileUpdate(
                                    downLoadItem.getFilePath(), downLoadItem.getUpdateTime());
                            downLoadItem.setSqlId(fileUpdateInfo.id);
                            launchDownloadedActivity(downLoadItem, curHomeworkDetailItem);
                        } catch (IOException e) {
                            // Clears the path and flags only if the old path exists, then marks
                            // the status -1 and leaves the screen in place.
                            e.printStackTrace();
                            showToast("解压失败");
                            if (FileUtils
                                    .exists(downLoadItem
                                            .getSaveFilePath())) {
                                downLoadItem
                                        .setSaveFilePath("");
                                downLoadItem.setSqlId(-1);
                                downLoadItem.setNeedUpdate(false);
                            }
                            downLoadItem
                                    .setDownLoadStatus(-1);
                            progressDialog.setProgress(0);
                            progressDialog.dismiss();
                        }
                    } else {
                        // Without external storage the archive is unpacked in the internal folder.
                        saveFilePath = studentPresenter.getInternalDirectory() + downLoadItem.getId() + "/";
                        try {
                            ZipUtils.unzip(fileName, saveFilePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("解压失败");
                            downLoadItem.setDownLoadStatus(-1);
                            progressDialog.dismiss();
                            return;
                        }
                        FileUpdateInfo fileUpdateInfo = studentPresenter.recordFileUpdate(
                                downLoadItem.getFilePath(), downLoadItem.getUpdateTime());
                        downLoadItem.setSaveFilePath(saveFilePath);
                        downLoadItem.setSqlId(fileUpdateInfo.id);
                        progressDialog.setProgress(0);
                        progressDialog.dismiss();
                        // 跳转
                        launchDownloadedActivity(downLoadItem, curHomeworkDetailItem);
                    }

                }
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A pause only checks isFinishing and does nothing else.
                if (!isFinishing()) {
                }
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable throwable) {
                if (!isFinishing()) {
                    // Unlike the other listener, this one reports nothing to analytics on error.
                    showToast("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (!isFinishing()) {
                    showToast("下载异常");
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch depends only on the result code; request codes 0, 2, 4 and 5 are never checked.
        // Each if is independent. A result of 2 reloads the list, and because position is kept,
        // only the tapped row refreshes.
        if (resultCode == 2) {
            //如果返回2，则需要刷新作业已经完成的次数
            showLoading();
            studentPresenter.loadHomeworkDetails(UserSession.getUserId(), homeworkListItem.getId());
        }
        // The dialog is deferred because the result may arrive while the device is in landscape.
        // onConfigurationChanged shows it on the next switch to portrait.
        if(resultCode == 400){
            needReload = true;
        }
        // Requires data with extras, or getExtras() throws. This path uses LoadingHelper, which is
        // dismissed in onSubmitted's report branch. listenTimes and status are fixed to "1", and
        // tf is sent only when the finish string is non-empty.
        if (resultCode == 3) {//提交完成的作业
            LoadingHelper.show(this);

            String resourceId = data.getExtras().getString("resourceId");
            String detailId = data.getExtras().getString("detailId");
            String homeworkFinishString = data.getExtras().getString("homeworkFinishString");
            homeworkId = data.getExtras().getString("homeworkId");
            HomeworkSubmitItem item = new HomeworkSubmitItem();
            item.setUserId(UserSession.getUserId());
            item.setHomeworkId(homeworkId);
            item.setResourceId(resourceId);
            item.setListenTimes("1");
            item.setStatus("1");
            item.setDetailId(detailId);
            if (!TextUtils.isEmpty(homeworkFinishString)) {
                item.setTf(homeworkFinishString);
            }
            mPresenter.submitHomework(item);
        }

        // Submits an exercise result using the returned finish count as listenTimes. tf is always
        // set and no detailId is sent. This path shows the base loading indicator instead of
        // LoadingHelper.
        if (resultCode == 5) {
            showLoading();
            String exerciseId = data.getExtras().getString("exerciseId");
            String finishCount = data.getExtras().getString("finishCount");
            String tf = data.getExtras().getString("tf");
            homeworkId = data.getExtras().getString("homeworkId");
            HomeworkSubmitItem item = new HomeworkSubmitItem();
            item.setUserId(UserSession.getUserId());
            item.setHomeworkId(homeworkId);
            item.setResourceId(exerciseId);
            item.setListenTimes(finishCount);
            item.setTf(tf);
            item.setStatus("1");
            mPresenter.submitHomework(item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity is declared to handle orientation changes
        // itself. Otherwise the activity is recreated and needReload starts again as false.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            if (needReload) {
                // The flag is cleared before the dialog is shown, so repeated rotations do not
                // show it again.
                needReload = false;
                showMediaFileErrorDialog();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // pauseAll pauses every FileDownloader task in the process, not only the ones this screen
        // started.
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }

        // The receiver is null only if initData never ran, which avoids unregistering a receiver
        // that was never registered.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * These callback methods are required by the implemented interfaces and are left empty here.
     */
    @Override
    public void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> speechItems) {
    }

    @Override
    public void onSubmitted(boolean needRefresh) {
        // needRefresh reloads the detail list. Otherwise, LoadingHelper is dismissed and the
        // report opens for the homeworkId saved from the last submit result.
        showToast("提交成功");
        if (needRefresh) {
            studentPresenter.loadHomeworkDetails(UserSession.getUserId(), homeworkListItem.getId());
        } else {
            LoadingHelper.dismiss();
            startActivity(HomeworkReportActivity.createIntent(this, homeworkId, true));
        }
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount) {

    }

    /**
     * 提示媒体文件出错，确认后删除文件并重新下载
     */
    public void showMediaFileErrorDialog() {
        // Acts on the row at position, so the list must be loaded and a row must have been tapped.
        // Confirming deletes the file by filePath, resets the flags and re-downloads the stored
        // downLoadItem, using the internal directory as savePath. If the saved file is missing,
        // only a toast shows and the flags stay unchanged.
        MediaFileErrorDialog.showErrorDialog(this, getResources().getString(R.string.homework_error), new MediaFileErrorDialog.SureListener() {
            @Override
            public void onSure() {
                HomeworkDetailItem curHomeworkDetailItem = homeworkDetailItems.get(position);
                if (FileUtils
                        .exists(curHomeworkDetailItem
                                .getSaveFilePath())) {
                    studentPresenter.deleteFile(curHomeworkDetailItem
                            .getFilePath());
                    curHomeworkDetailItem
                            .setSaveFilePath("");
                    curHomeworkDetailItem.setSqlId(-1);// 先标记未下载
                    curHomeworkDetailItem.setNeedUpdate(false);// 标记不需要更新
                    downloadResourceFile(downLoadItem, homeworkDetailItems.get(position), studentPresenter.getInternalDirectory());
                } else {
                    showToast("文件删除失败！请重新尝试！");
                }
            }
        });
    }


}
