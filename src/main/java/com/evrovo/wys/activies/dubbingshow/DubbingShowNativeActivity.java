/*
 * Downloads a picture-dubbing resource, then plays or records one audio clip per picture in a
 * paged view. initData either reuses an up-to-date unpacked resource or downloads it again, and
 * then asks the presenter for the picture list and, when a statistics id exists, the user's
 * earlier recordings. setupPages turns both lists into one DubbingDetailsFragment per picture. The
 * intent picks one of three modes: system audio, read mode that plays the user's saved recordings,
 * or record mode that uploads each new recording and attaches it to its page. Page changes, player
 * and recorder callbacks and the download listener all share currentIndex, pictureItems,
 * fragmentMap and userAudioItems.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.AppUtil;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowBean;
import com.evrovo.wys.activies.dubbingshow.dialog.TakePartInfoDialog;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowSubmitBean;
import com.evrovo.wys.activies.dubbingshow.model.DubbingInfoItem;
import com.evrovo.wys.activies.dubbingshow.presenter.DubbingShowPresenter;
import com.evrovo.wys.activies.dubbingshow.view.DubbingShowView;
import com.evrovo.wys.dubbing.DubbingDetailsFragment;
import com.evrovo.wys.dubbing.model.DubbingDataCallback;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.utils.audio.AudioRecorder;
import com.evrovo.wys.framework.utils.oss.OssUploadCallback;
import com.evrovo.wys.framework.utils.oss.OssUploadItem;
import com.evrovo.wys.framework.utils.oss.OssUploadManager;
import com.evrovo.wys.framework.widget.CircleProgressView;
import com.evrovo.wys.framework.widget.DubbingPagerAdapter;
import com.evrovo.wys.framework.widget.NoScrollViewPager;
import com.evrovo.wys.message.AlertDialog;
import com.evrovo.wys.message.ConfirmDialog;
import com.evrovo.wys.message.DownloadDialog;
import com.iss.access.util.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screen for one dubbing resource. It acts as the presenter's view and as the data callback its
 * fragments ask for the translate setting. Most work starts in initData and continues in the
 * presenter callbacks onPictureListLoaded and onUserAudioListLoaded.
 */
public class DubbingShowNativeActivity extends BaseActivity<DubbingShowPresenter> implements DubbingShowView,
        DubbingDataCallback {

    /**
     * Intent extra keys written by createIntent and read back in initView. The three must stay in
     * step.
     */
    private static final String PARAM_SYS_AUDIO = "isSysAudio";
    private static final String PARAM_READ_MODE = "isRead";
    private static final String PARAM_DUBBING_BEAN = "dubbingShowBean";

    /**
     * True in read mode, which plays the user's saved recordings. When both this and isSysAudio
     * are false, the screen is in record mode.
     */
    private boolean isReadMode;

    private String resourceId;
    private String resourceAddress;
    private String statisticsId;
    private String userId;
    private String resourceName;
    private String updateTime;

    /**
     * Directory paths built from DownLoadFileDefine. The unzip directory is keyed by resourceId.
     * The zip directory is a shared "zip" folder that is deleted after each unpack.
     */
    private String rootDir;
    private String unzipDir;
    private String zipDir;
    private String resourceDir;

    private RadioButton evenReadButton;
    private RadioButton translateButton;
    private NoScrollViewPager viewPager;
    private CircleProgressView playProgress;
    private ImageView playButton;
    private FrameLayout playBox;
    private FrameLayout editBtnBox;
    private FrameLayout submitBox;
    private ImageView editPlayImage;
    private ImageView recorderImage;
    private ImageView audioImage;
    private CircleProgressView editPlayProgress;
    private CircleProgressView recorderProgress;
    private CircleProgressView audioProgress;
    private LinearLayout recorderTimeBox;
    private TextView recorderTimeText;

    /**
     * Handler and runnable for the 3-second automatic page turn. The handler is created lazily by
     * scheduleAutoTurn. The runnable is cleared on every page change and in onDestroy.
     */
    private Handler handler;
    private Runnable autoTurnRunnable;
    /**
     * fragmentMap finds a page's fragment by picture id. fragments holds the same fragments in
     * picture order for the pager adapter.
     */
    private HashMap<String, DubbingDetailsFragment> fragmentMap;
    private ArrayList<Fragment> fragments;
    /**
     * Recording limit for the current picture, taken from its read time. The recorder's index is
     * compared with it and divided by 1000 for the clock display.
     */
    private int readTime = 0;

    private AudioPlayer playbackPlayer;
    private AudioPlayer userAudioPlayer;
    private AudioRecorder recorder;

    private boolean isTranslate = false;
    /**
     * Toggled by the even-read button. When set in system-audio or read mode, the pager moves to
     * the next picture after a clip ends, or after 3 seconds on a page with nothing to play.
     */
    private boolean isEvenRead = true; //是否连读
    private boolean isSysAudio = false;
    private boolean isPreview;
    private TextView downloadTipText;
    private DubbingShowBean dubbingShowBean;

    /**
     * The user's audio item for each picture id, filled from the server list and updated after
     * each upload. setupPages hands these items to newly created fragments.
     */
    private HashMap<String, KanTuPeiYinUserAudioItem> userAudioItems = new HashMap<>();
    private List<KanTuPeiYinPictureItem> pictureItems;
    /**
     * Index of the page whose audio is loaded. onPageChanged updates it only when the selected
     * position differs.
     */
    private int currentIndex = 0;
    private String userAudioDir;
    /**
     * Becomes true once a non-null user audio list is loaded. Submit then asks whether to replace
     * the earlier entry instead of opening the entry form.
     */
    private boolean hasPreviousSubmit = false;
    /**
     * JSON built at submit time. It is kept in a field so the confirm dialog's callback can send
     * it later.
     */
    private String submitJson;

    /**
     * Builds the launch intent. The bean must be non-null because initView reads its fields
     * without a check.
     */
    public static Intent createIntent(Context context, DubbingShowBean bean, boolean isSysAudio, boolean isRead) {
        Intent intent = new Intent(context, DubbingShowNativeActivity.class);
        intent.putExtra(PARAM_SYS_AUDIO, isSysAudio);
        intent.putExtra(PARAM_READ_MODE, isRead);
        intent.putExtra(PARAM_DUBBING_BEAN, bean);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitry_dubbed_details;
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

        // Keeps the display on during playback and recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // If the extra is missing, the screen defaults to read mode and not system audio.
        isReadMode = intent.getBooleanExtra(PARAM_READ_MODE, true);
        isSysAudio = intent.getBooleanExtra(PARAM_SYS_AUDIO, false);
        dubbingShowBean = intent.getParcelableExtra(PARAM_DUBBING_BEAN);

        resourceId = dubbingShowBean.getResourceId();
        resourceAddress = dubbingShowBean.getResourceAddress();
        resourceName = dubbingShowBean.getResourceName();
        statisticsId = dubbingShowBean.getStatisticsId();
        updateTime = dubbingShowBean.getUpdateTime();
        userId = dubbingShowBean.getUserId();

        // 初始化presenter
        mPresenter = new DubbingShowPresenter(this, this);
        // Registers for progress on the user-audio downloads started in onUserAudioListLoaded.
        // onDestroy removes this listener.
        DownloadManager.getInstance().addListener(downloadListener);

        downloadTipText = getTextView(R.id.dubbing_download_tip);
        $(R.id.dubbing_back).setOnClickListener(this);
        getTextView(R.id.dubbing_title).setText(resourceName);
        evenReadButton = (RadioButton) findViewById(R.id.dubbing_evenread);
        evenReadButton.setOnClickListener(this);

        translateButton = (RadioButton) findViewById(R.id.dubbing_translate);
        translateButton.setOnClickListener(this);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        playProgress = (CircleProgressView) findViewById(R.id.dubbing_progress);
        playProgress.setProgress(0);

        playButton = (ImageView) findViewById(R.id.dubbing_btn_play);
        playButton.setOnClickListener(this);

        playBox = (FrameLayout) findViewById(R.id.dubbing_play_box);
        editBtnBox = (FrameLayout) findViewById(R.id.dubbing_edit_btn_box);


        $(R.id.dubbing_submit).setOnClickListener(this);
        submitBox = (FrameLayout) findViewById(R.id.dubbing_submit_box);

        editPlayImage = (ImageView) findViewById(R.id.dubbing_edit_play_image);
        recorderImage = (ImageView) findViewById(R.id.dubbing_edit_recorder_image);
        audioImage = (ImageView) findViewById(R.id.dubbing_edit_audio_image);

        editPlayImage.setOnClickListener(this);
        recorderImage.setOnClickListener(this);
        audioImage.setOnClickListener(this);

        editPlayProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_play_progress);
        recorderProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_recorder_progress);
        audioProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_audio_progress);
        recorderTimeBox = (LinearLayout) findViewById(R.id.dubbing_edit_recorder_time_box);
        recorderTimeBox.setOnClickListener(this);
        recorderTimeText = (TextView) findViewById(R.id.dubbing_edit_recorder_time);

        editPlayProgress.setProgress(0);
        recorderProgress.setProgress(0);
        audioProgress.setProgress(0);

        // All four progress rings use the accent colour.
        playProgress.setpColor(ContextCompat.getColor(this, R.color.colorAccent));
        editPlayProgress.setpColor(ContextCompat.getColor(this, R.color.colorAccent));
        recorderProgress.setpColor(ContextCompat.getColor(this, R.color.colorAccent));
        audioProgress.setpColor(ContextCompat.getColor(this, R.color.colorAccent));

        $(R.id.dubbing_praise).setOnClickListener(this);
        $(R.id.dubbing_consulting).setOnClickListener(this);

        updateTranslateButton();

        // Two players and a recorder, each reporting progress every 100 ms. playbackPlayer plays
        // either the system clip or a saved recording. userAudioPlayer replays the recording in
        // record mode.
        playbackPlayer = new AudioPlayer(this, playbackListener);
        playbackPlayer.setUpdateInterval(100);

        userAudioPlayer = new AudioPlayer(this, userAudioListener);
        userAudioPlayer.setUpdateInterval(100);

        recorder = new AudioRecorder(this, recorderListener);
        recorder.setUpdateInterval(100);

        // Record mode swaps the playback footer for the recording controls and hides even-read,
        // since record mode never pages automatically.
        if (!isReadMode && !isSysAudio) {
            $(R.id.dubbing_details_footer).setVisibility(View.GONE);
            $(R.id.dubbing_edit_box).setVisibility(View.VISIBLE);
            evenReadButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Any exception while locating or checking the resource shows an alert whose confirm
        // button closes the screen.
        try {
            rootDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, resourceId);
            File downDir = new File(rootDir);
            File[] files = downDir.listFiles();
            // A resource counts as present only if its folder exists and lists at least one file.
            // Otherwise it is downloaded.
            if (downDir.exists() && files != null && files.length > 0) {
                // needUpdate compares the bean's updateTime with the stored record for this
                // address. If it is stale, the unpacked folder and the record are cleared first,
                // so the fresh download does not mix with old files.
                if (mPresenter.needUpdate(updateTime, "http://files.example/" + resourceAddress, rootDir + resourceId +
                        "/")) {
                    FileUtils.deleteDir(rootDir + resourceId + "/");
                    mPresenter.clearUpdateRecord("http://files.example/" + resourceAddress);
                    downloadResource();
                } else {
                    // The resource is up to date, so loading starts at once. The loading indicator
                    // is hidden in onPictureListLoaded or onUserAudioListLoaded.
                    showLoading();
                    mPresenter.loadPictureList(resourceId, UserSession.getUserId());
                }
            } else {
                downloadResource();
            }
        } catch (Exception e) {
            AlertDialog.show(this, "加载数据失败", e.getMessage(), new AlertDialog.AlertListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
        }
    }

    private void downloadResource() {
        // The archive is saved as zipDir plus resourceId and unpacked into unzipDir. The dialog
        // drives the download and the unpacking.
        unzipDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, resourceId);
        zipDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");
        DownloadDialog.show(this, zipDir + resourceId, unzipDir, AppUtil.getResourceUrl(resourceAddress), false, new DownloadDialog
                .DownloadCallback() {
            @Override
            public void onComplete(String filePath, String url) {
                // After unpacking, the zip folder is deleted, the unpacked .jpg and .mp3 files are
                // processed, and the update record is saved before loading. The next initData then
                // finds the resource current.
                FileUtils.deleteDir(zipDir);
                FileUtils.processFiles(unzipDir, ".jpg");
                FileUtils.processFiles(unzipDir, ".mp3");
                showLoading();
                mPresenter.saveUpdateRecord("http://files.example/" + resourceAddress, updateTime);
                mPresenter.loadPictureList(resourceId, UserSession.getUserId());
            }

            @Override
            public void onError(String errorMessage) {
                // A failed download is only logged. No picture list is loaded, so the pager stays
                // empty.
                LogUtils.e(errorMessage);
            }

            @Override
            public void onButtonClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dubbing_back: {
                finish();
            }
            break;
            // Only flips the flag and the check state. Pending auto-turns and the current clip
            // keep their earlier behaviour until the next completion or page change.
            case R.id.dubbing_evenread: {
                isEvenRead = !isEvenRead;
                evenReadButton.setChecked(isEvenRead);
            }
            break;
            // The new translate state goes to every fragment already created. Fragments created
            // later read it through isShowTranslate or setupPages.
            case R.id.dubbing_translate: {
                isTranslate = isTranslate ? false : true;
                updateTranslateButton();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof DubbingDetailsFragment) {
                            ((DubbingDetailsFragment) f).setShowTranslate(isTranslate);
                        }
                    }
                }
            }
            break;
            case R.id.dubbing_btn_play: {
                if (playbackPlayer.isPlaying()) playbackPlayer.pause();
                else playbackPlayer.play();
            }
            break;
            // Replays the user's recording for this page. It is ignored while recording, and also
            // when the player has no args, which playCurrentItem arranges for pages without a
            // saved recording.
            case R.id.dubbing_edit_play_image: {
                if (playbackPlayer.isPlaying()) playbackPlayer.pause();
                if (recorder.isRecording()) {
                    return;
                }
                if (userAudioPlayer.getArgs().length <= 0) {
                    return;
                }
                if (userAudioPlayer.isPlaying()) {
                    userAudioPlayer.pause();
                } else {
                    userAudioPlayer.play();
                }
            }
            break;
            // Starts or stops recording after pausing both players. The output path is empty until
            // playCurrentItem has run for a page in record mode, so the button does nothing before
            // the first page loads.
            case R.id.dubbing_edit_recorder_image: {
                //录音
                if (playbackPlayer.isPlaying()) {
                    playbackPlayer.pause();
                }
                if (userAudioPlayer.isPlaying()) {
                    userAudioPlayer.pause();
                }
                if (TextUtils.isEmpty(recorder.getOutputPath())) {
                    return;
                }
                if (recorder.isRecording()) {
                    recorder.stop();
                } else {
                    try {
                        recorder.start();
                    } catch (Exception e) {
                        showToast("启动录音失败");
                    }
                }
            }
            break;
            // Plays the original clip. It is blocked while recording, so playback never overlaps a
            // recording.
            case R.id.dubbing_edit_audio_image: {
                //播放原音
                if (userAudioPlayer.isPlaying()) userAudioPlayer.pause();

                if (recorder.isRecording()) {
                    return;
                }
                if (playbackPlayer.isPlaying()) {
                    playbackPlayer.pause();
                } else {
                    playbackPlayer.play();
                }
            }
            break;
            case R.id.dubbing_edit_recorder_time_box: {
                //停止录音
                if (recorder.isRecording()) {
                    recorder.stop();
                }
            }
            break;
            case R.id.dubbing_consulting: {
                if (playbackPlayer.isPlaying()) playbackPlayer.pause();
                if (userAudioPlayer.isPlaying()) userAudioPlayer.pause();
            }
            break;
            // Submit is refused while any upload is still pending, because the uploaded key is
            // only stored in the audio item when the upload completes.
            case R.id.dubbing_submit: {
                //提交数据
                List<DubbingShowSubmitBean> list = new ArrayList<>();
                if (uploadingCount > 0) {
                    AlertDialog.show(this, "", "正在上传音频，请稍后", null);
                    return;
                }
                // Each picture is included only if its local recording file is non-empty and its
                // fragment holds an audio item. Pictures without a recording are skipped, so
                // partial submissions are allowed.
                for (KanTuPeiYinPictureItem item : pictureItems) {
                    //获取到录音信息
                    if (FileUtils.getFileSize(new File(pictureDir + item.getPictureId() + ".mp3")) <= 0) {
                        continue;
                    }
                    DubbingShowSubmitBean bean = new DubbingShowSubmitBean();
                    KanTuPeiYinUserAudioItem audioItem = fragmentMap.get(item.getPictureId()).getUserAudioItem();
                    if (audioItem != null) {
                        bean.setMp3File(audioItem.getMp3FileOriginal());
                        bean.setPictureId(item.getPictureId());
                        bean.setPictureName(item.getPictureName());
                        bean.setPictureFile(item.getPictureOriginalFile());
                        list.add(bean);
                    }
                }
                if (list.size() > 0) {
                    DubbingInfoItem infoItem = new DubbingInfoItem();
                    infoItem.setSubmit(true);
                    infoItem.setDubbingInfo(list);
                    submitJson = JSON.toJSONString(infoItem);

                    // With an earlier entry, the user confirms a replacement and the presenter
                    // submits with the stored entrant details. Without one, the entry dialog
                    // collects those details and submits by itself.
                    if (hasPreviousSubmit) {
                        ConfirmDialog.show(this, "提示", "是否替换上一次提交的参赛作品？", "取消", "替换",
                                new ConfirmDialog.ConfirmListener() {

                                    @Override
                                    public boolean onLeftClick() {
                                        return true;
                                    }

                                    @Override
                                    public boolean onRightClick() {
                                        DubbingShowBean.DubbingUserBean userBean = dubbingShowBean.getDubbingUserBean();
                                        mPresenter.submitDubbing(userBean.getId(), userBean.getName(), userBean
                                                .getTeacher(), userBean.getPhone(), userBean.getSchool(), userBean
                                                .getAddress(), submitJson, userBean.getGuidePhone());
                                        return true;
                                    }
                                });
                    } else {
                        TakePartInfoDialog.show(this, dubbingShowBean.getStatisticsId(), submitJson, new
                                TakePartInfoDialog.OnSubmitSuccessListener() {
                                    @Override
                                    public void onSubmitSuccess() {
                                        // Result code 10 is also set by onSubmitSuccess, so the
                                        // caller sees the same code from both submit paths.
                                        setResult(10);
                                        finish();
                                    }
                                });
                    }
                    LogUtils.e(submitJson);

                } else {
                    // No picture has a non-empty recording, so nothing is sent.
                    showToast("请先配音！");
                }
            }
            break;
        }
    }

    @Override
    protected void onStop() {
        // Pausing here as well as in onPause is harmless. Both players check isPlaying or pause at
        // most once.
        if (playbackPlayer.isPlaying()) playbackPlayer.pause();
        if (userAudioPlayer.isPlaying()) userAudioPlayer.pause();

        super.onStop();
    }

    private void updateTranslateButton() {
        if (translateButton != null) {
            translateButton.setChecked(isTranslate);
        }
    }

    /**
     * Moves to the next page 3 seconds after being scheduled. The runnable is built only once and
     * captures the pageIndex of that call. onPageChanged clears it on every page change, so each
     * page gets a fresh runnable.
     */
    private void scheduleAutoTurn(final int pageIndex) {
        if (autoTurnRunnable == null) {
            autoTurnRunnable = new Runnable() {
                @Override
                public void run() {
                    // Turns only if the user is still on that page and it is not the last page.
                    // For example, scheduled on page 2 of 5 with currentIndex still 2, the pager
                    // moves to page 3.
                    if (!isFinishing() && pageIndex == currentIndex) {
                        if (currentIndex < pictureItems.size() - 1) {
                            viewPager.setCurrentItem(currentIndex + 1, true);
                        }
                    }
                }
            };
        }
        if (handler == null) handler = new Handler();
        handler.postDelayed(autoTurnRunnable, 3000);
    }

    /**
     * Prepares audio for the page at currentIndex in the active mode. It also sets the recorder's
     * output file and the user-audio player. It is called from setupPages, from page changes,
     * after an upload, and when the current page's download completes.
     */
    private void playCurrentItem() {
        KanTuPeiYinPictureItem item = pictureItems.get(currentIndex);
        readTime = (int) item.getReadTime();
        // Recordings are kept in a per-user folder under the resource, one file named after each
        // picture id. Submit and uploadRecording rebuild the same path.
        pictureDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                resourceId, UserSession.getUserId());
        recorder.setOutputPath(pictureDir + item.getPictureId() + ".mp3");

        resourceDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                resourceId);

        String path = resourceDir + "record/" + CommonUtils.getFileName(item.getAudioName());
        if (isSysAudio) {
            //播放系统默认音频
            if (!TextUtils.isEmpty(item.getAudioName())) {
                playBox.setVisibility(View.VISIBLE);
                playbackPlayer.setPath(resourceDir + "record/" + CommonUtils.getFileName(item.getAudioName()));
                playbackPlayer.setArgs(currentIndex);

                // Playback starts after 500 ms on a new Handler. The isFinishing check stops a
                // closing screen from starting audio.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            playbackPlayer.play();
                        }
                    }
                }, 500);
            } else {
                // A page without a system clip has nothing to finish, so in even-read mode the
                // page turn is scheduled by timer instead.
                playBox.setVisibility(View.INVISIBLE);
                if (isEvenRead) {
                    scheduleAutoTurn(currentIndex);
                }
                return;
            }

        } else if (isReadMode) {
            //播放配音音频
            KanTuPeiYinUserAudioItem audioItem = fragmentMap.get(item.getPictureId()).getUserAudioItem();
            if (playbackPlayer != null && audioItem != null && !TextUtils.isEmpty(audioItem.getSaveFilePath())) {
                playBox.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.icon_play4);
                playbackPlayer.setPath(audioItem.getSaveFilePath());
                playbackPlayer.setArgs(currentIndex);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            playbackPlayer.play();
                        }
                    }
                }, 500);
            } else {
                playBox.setVisibility(View.INVISIBLE);
                if (isEvenRead) {
                    scheduleAutoTurn(currentIndex);
                }
            }
        } else {
            //录音模式
            if (playbackPlayer != null && !TextUtils.isEmpty(item.getAudioName())) {
                playbackPlayer.setPath(path);
                playbackPlayer.setArgs(currentIndex);

                editBtnBox.setVisibility(View.VISIBLE);

                KanTuPeiYinUserAudioItem audioItem = fragmentMap.get(item.getPictureId()).getUserAudioItem();
                editPlayProgress.setProgress(0);
                // Points the replay player at the page's saved recording. With no recording, its
                // args are emptied so the replay button ignores clicks.
                if (audioItem != null && !TextUtils.isEmpty(audioItem.getSaveFilePath())) {
                    userAudioPlayer.setPath(audioItem.getSaveFilePath());
                    userAudioPlayer.setArgs(currentIndex);
                } else {
                    userAudioPlayer.setArgs();
                }

            } else {
                editBtnBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds the pager pages. Fragments the FragmentManager still holds are reused by matching
     * their index to a picture. New fragments are created for the rest, with any loaded user audio
     * item attached.
     */
    private void setupPages() {
        if (pictureItems != null) {
            fragments = new ArrayList<>();
            fragmentMap = new HashMap<>();

            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null && f instanceof DubbingDetailsFragment) {
                        // A restored fragment whose index falls outside the current picture list
                        // throws. The error is logged and that fragment is not reused.
                        try {
                            DubbingDetailsFragment detailsFragment = (DubbingDetailsFragment) f;
                            KanTuPeiYinPictureItem item = pictureItems.get(detailsFragment.getIndex());
                            detailsFragment.setShowTranslate(isTranslate);
                            fragmentMap.put(item.getPictureId(), detailsFragment);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                }
            }

            boolean needPlayCurrent = true;

            for (int i = 0; i < pictureItems.size(); i++) {
                KanTuPeiYinPictureItem pictureItem = pictureItems.get(i);
                KanTuPeiYinUserAudioItem userAudioItem = null;
                if (userAudioItems.containsKey(pictureItem.getPictureId())) {
                    userAudioItem = userAudioItems.get(pictureItem.getPictureId());
                }

                //直接将fragment 保存起来、会提告一次界面的显示速度。
                if (fragmentMap.get(pictureItem.getPictureId()) != null) {
                    fragments.add(fragmentMap.get(pictureItem.getPictureId()));
                } else {
                    DubbingDetailsFragment fragment = DubbingDetailsFragment.newInstance(i, resourceId, pictureItem, userAudioItem);
                    fragments.add(fragment);
                    fragmentMap.put(pictureItem.getPictureId(), fragment);
                }
                // In read mode, if the first picture's recording is named but has no local path
                // yet, it is still downloading. Playback is then left to the download listener
                // instead of starting here.
                if (i == 0 && isReadMode && userAudioItem != null && TextUtils.isEmpty(userAudioItem.getSaveFilePath())
                        && userAudioItem.getMp3File().length() != 0) {
                    needPlayCurrent = false;
                }
            }
            DubbingPagerAdapter adapter = new DubbingPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // The page stays at 0, so onPageChanged sees no index change and does not play. The
            // explicit playCurrentItem below covers the first page.
            viewPager.setCurrentItem(0);
            if (needPlayCurrent) {
                playCurrentItem();
            }
        }
    }

    @Override
    public void onUserAudioListLoaded(List<KanTuPeiYinUserAudioItem> data) {
        hideLoading();
        // A non-null list means the user has taken part before, even if the list is empty.
        if (data != null) {
            hasPreviousSubmit = true;
            userAudioDir = DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                    resourceId, userId);
            for (int i = 0; i < data.size(); i++) {
                KanTuPeiYinUserAudioItem item = data.get(i);
                userAudioItems.put(item.getPictureId(), item);
                String path = userAudioDir + CommonUtils.getFileName(item.getMp3File());
                // A recording already on disk is marked with -3, the same status the download
                // listener sets on completion. Others are downloaded in group 5, tagged with the
                // picture id that the listener reads back.
                if (FileUtils.isFileExists(path)) {
                    item.setSaveFilePath(path);
                    item.setDownLoadStatus(-3);
                } else {
                    long downloadId = DownloadManager.getInstance().startDownload(item.getMp3File(), AppUtil.getFileUrl(item.getMp3File
                            ()), path, 5, new Object[]{item.getPictureId()});
                    item.setDownLoadId(downloadId);
                }
            }
        }
        // Pages are built even when the list is null, so the pictures still show without
        // recordings.
        setupPages();
    }

    @Override
    public void onPictureListLoaded(boolean showOriginal, List<KanTuPeiYinPictureItem> data) {
        pictureItems = data;
        // Without a statistics id there is no earlier entry to fetch, so pages are built right
        // away.
        if (!TextUtils.isEmpty(statisticsId)) {
            mPresenter.loadUserAudioList(statisticsId);
        } else {
            hideLoading();
            setupPages();
        }
    }

    @Override
    public void onSubmitSuccess() {
        submitBox.setVisibility(View.GONE);
        setResult(10);
        finish();
    }

    /**
     * Set by playCurrentItem. Submit and uploadRecording rely on it having run at least once.
     */
    String pictureDir;

    /**
     * Stores an uploaded recording for the picture at index. path is the uploaded value kept as
     * mp3File, and the local file path is kept as saveFilePath. The fragment and userAudioItems
     * get the same item, and the page is reloaded so the replay player uses the new file.
     */
    public void saveRecordedAudio(int index, String path, String pictureId) {
        if (isFinishing()) {
            return;
        }
        KanTuPeiYinPictureItem item = pictureItems.get(index);
        DubbingDetailsFragment fragment = fragmentMap.get(item.getPictureId());
        KanTuPeiYinUserAudioItem userAudioItem = fragment.getUserAudioItem();
        if (userAudioItem != null) {
            userAudioItem.setMp3File(path);
            userAudioItem.setSaveFilePath(pictureDir + item.getPictureId() + ".mp3");
        } else {
            userAudioItem = new KanTuPeiYinUserAudioItem();
            userAudioItem.setMp3File(path);
            userAudioItem.setSaveFilePath(pictureDir + item.getPictureId() + ".mp3");
        }
        fragment.setUserAudioItem(userAudioItem);
        userAudioItems.put(item.getPictureId(), userAudioItem);
        playCurrentItem();
    }

    /**
     * Callbacks for the original-clip player. args carry the page index set in playCurrentItem,
     * and each UI update is skipped when no args are present.
     */
    private AudioPlayerListener playbackListener = new AudioPlayerListener() {

        @Override
        public void onPrepare(Object... arg) {
        }

        @Override
        public void onPrepared(Object... arg) {
        }

        @Override
        public void onTimeUpdate(int index, int millis, Object... arg) {
        }

        @Override
        public void onStarted(Object... arg) {
            if (arg.length > 0) {
                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_pause4);
                audioProgress.setProgress(0);
                audioImage.setImageResource(R.drawable.icon_pause3);
            }
        }

        @Override
        public void onPaused(Object... arg) {
            if (arg.length > 0) {
                playButton.setImageResource(R.drawable.icon_play4);
                audioImage.setImageResource(R.drawable.icon_play3);
            }
        }

        @Override
        public void onProgress(int index, double progress, Object... arg) {
            if (!isFinishing() && arg.length > 0) {
                playProgress.setProgress((int) (progress * 100));
                audioProgress.setProgress((int) (progress * 100));
            }
        }

        @Override
        public void onError(Object... arg) {
            if (!isFinishing() && arg.length > 0) {
                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_play4);
                audioProgress.setProgress(0);
                audioImage.setImageResource(R.drawable.icon_play3);
                // Clears the args after an error, the same call playCurrentItem uses for a page
                // without a recording.
                playbackPlayer.setArgs();
            }
        }

        @Override
        public void onCompletion(Object... arg) {
            if (!isFinishing() && arg.length > 0) {
                int pageIndex = (Integer) arg[0];

                playProgress.setProgress(0);
                playButton.setImageResource(R.drawable.icon_play4);
                audioProgress.setProgress(0);
                audioImage.setImageResource(R.drawable.icon_play3);

                // The page turns only in read or system-audio mode with even-read on. The finished
                // clip must belong to the current page, and the last page never advances. For
                // example, a clip on page 4 of 5 ends and the pager moves to page 5; on page 5 it
                // stays.
                if (isEvenRead && pageIndex == currentIndex && (isReadMode || isSysAudio)) {
                    if (pageIndex < pictureItems.size() - 1) {
                        viewPager.setCurrentItem(pageIndex + 1, true);
                    }
                }
            }
        }
    };

    /**
     * Callbacks for the recording replay player. They drive only the edit-area button and ring.
     */
    private AudioPlayerListener userAudioListener = new AudioPlayerListener() {

        @Override
        public void onPrepare(Object... arg) {
        }

        @Override
        public void onPrepared(Object... arg) {
        }

        @Override
        public void onTimeUpdate(int index, int millis, Object... arg) {
        }

        @Override
        public void onStarted(Object... arg) {
            if (arg.length > 0) {
                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback_click);
            }
        }

        @Override
        public void onPaused(Object... arg) {
            if (arg.length > 0) {
                editPlayImage.setImageResource(R.drawable.icon_playback);
            }
        }

        @Override
        public void onProgress(int index, double progress, Object... arg) {
            if (!isFinishing() && arg.length > 0) {
                editPlayProgress.setProgress((int) (progress * 100));
            }
        }

        @Override
        public void onError(Object... arg) {
            if (!isFinishing() && arg.length > 0) {
                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback);
                userAudioPlayer.setArgs();
            }
        }

        @Override
        public void onCompletion(Object... arg) {
            if (!isFinishing() && arg.length > 0) {

                editPlayProgress.setProgress(0);
                editPlayImage.setImageResource(R.drawable.icon_playback);

            }
        }
    };
    /**
     * Recorder callbacks. They update the timer ring, stop at the read-time limit, lock paging
     * during recording, and start the upload when recording stops.
     */
    private AudioRecorder.AudioRecorderListener recorderListener = new AudioRecorder.AudioRecorderListener() {
        @Override
        public void onRecording(int index, Object... arg) {
            //回调过程
            //录音计时
            if (index < readTime) {
                double progress = (double) index / readTime;
                recorderProgress.setProgress((int) (100 * progress));
                recorderTimeText.setText(CommonUtils.formatTime(index / 1000));
            } else {
                if (recorder.isRecording()) {
                    recorder.stop();
                }
            }

        }

        @Override
        public void onRecordStart(Object... arg) {
            //录音启动，显示计时
            recorderProgress.setProgress(0);
            recorderImage.setVisibility(View.GONE);
            recorderTimeBox.setVisibility(View.VISIBLE);
            recorderTimeText.setText("00:00");

            // Swiping is locked while recording so the file stays tied to this page. onRecordStop
            // unlocks it.
            viewPager.setCanScroll(false);
        }

        @Override
        public void onRecordStop(int seconds, Object... arg) {
            //录音结束，开启上传逻辑
            recorderProgress.setProgress(0);
            recorderImage.setVisibility(View.VISIBLE);
            recorderTimeBox.setVisibility(View.GONE);
            recorderTimeText.setText("00:00");

            viewPager.setCanScroll(true);

            // Blocks the calling thread for 200 ms before the file size is checked in
            // uploadRecording.
            SystemClock.sleep(200);

            uploadRecording();
        }
    };

    /**
     * Number of uploads started but not yet finished. It only changes on the UI thread and must be
     * zero before submit proceeds.
     */
    int uploadingCount = 0;

    /**
     * Uploads the current page's recording file if it is non-empty. The item is captured now, so
     * the result attaches to the recorded picture even if the page changes during the upload. An
     * empty or missing file shows a permission hint instead.
     */
    private void uploadRecording() {
        final KanTuPeiYinPictureItem item = pictureItems.get(currentIndex);

        //获取到录音信息
        if (FileUtils.getFileSize(new File(pictureDir + item.getPictureId() + ".mp3")) > 0) {
            uploadingCount++;

            OssUploadManager.getInstance().init(this).upload(pictureDir + item.getPictureId() + ".mp3", OssUploadItem.UPLOAD_MP3,
                    new OssUploadCallback() {
                        @Override
                        public void onComplete(final Map<String, String> succMap, final List<String> errList) {
                            // The upload callback may arrive off the main thread. The counter and
                            // the fragments are changed only inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadingCount--;
                                    // Any failed entry discards the whole result. Otherwise each
                                    // success entry's value is saved as the picture's recording.
                                    if (errList != null && errList.size() > 0) {
                                        showToast("上传录音失败！请重新录音！");
                                    } else {
                                        Set<String> keySet = succMap.keySet();
                                        for (String key : keySet) {
                                            saveRecordedAudio(pictureItems.indexOf(item), succMap.get(key), item.getPictureId());
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize, boolean isSuccess) {
                        }
                    });
        } else {
            showToast("录音失败，请检查录音权限后重试");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playbackPlayer != null) {
            playbackPlayer.pause();
        }
        if (userAudioPlayer != null) {
            userAudioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the user-audio downloads of group 5 and unregisters the listener before the
        // players are released, so no late callback touches released objects.
        DownloadManager.getInstance().pauseGroup(5);
        DownloadManager.getInstance().removeListener(downloadListener);
        if (recorder.isRecording()) {
            recorder.stop();
        }
        // The handler is non-null whenever the runnable is, because scheduleAutoTurn creates the
        // handler at the same time.
        if (autoTurnRunnable != null) {
            handler.removeCallbacks(autoTurnRunnable);
            autoTurnRunnable = null;
        }

        // The players are stopped, released and set to null. The pause in onPause and the null
        // checks here allow for that.
        if (playbackPlayer != null) {
            playbackPlayer.stop();
            playbackPlayer.release();
            playbackPlayer = null;
        }
        if (userAudioPlayer != null) {
            userAudioPlayer.stop();
            userAudioPlayer.release();
            userAudioPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Read by fragments through DubbingDataCallback to choose whether to show translations.
     */
    @Override
    public boolean isShowTranslate() {
        return isTranslate;
    }

    /**
     * Forwards page selection to onPageChanged. Scroll events are not used.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }

    }

    /**
     * Handles a newly selected page. It cancels any pending auto-turn, shows the submit box only
     * on the last page in record mode, and reloads audio only when the position really changed.
     */
    private void onPageChanged(int position) {
        if (autoTurnRunnable != null) {
            handler.removeCallbacks(autoTurnRunnable);
            autoTurnRunnable = null;
        }
        if (!isSysAudio && !isReadMode && !isPreview) {
            if (position == fragments.size() - 1) {
                submitBox.setVisibility(View.VISIBLE);
            } else {
                submitBox.setVisibility(View.GONE);
            }
        }

        if (currentIndex != position) {
            // Stops both players before switching, so audio from the old page cannot finish and
            // trigger an auto-turn on the new one.
            playbackPlayer.stop();
            if (userAudioPlayer != null && userAudioPlayer.isPlaying()) {
                userAudioPlayer.stop();
            }
            currentIndex = position;
            playCurrentItem();
        }
    }

    /**
     * Tracks user-audio downloads, matched to pages by the picture id in each task's tag. Status
     * codes follow the inline labels. Only the current page's UI is changed, but every matching
     * fragment's audio item is updated.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onError(BaseDownloadTask task, int errCode) {
        }

        @Override
        public void onStatusChanged(BaseDownloadTask task, int status) {
            if (task != null && !isFinishing()) {
                String pictureId = "";
                try {
                    // The tag is the one-element array set in onUserAudioListLoaded. An empty
                    // array, or a tag that is not a String, leaves pictureId empty and the event
                    // is ignored.
                    if (task.getTag() instanceof Object[]) {
                        Object[] tag = (Object[]) task.getTag();
                        if (tag != null && tag.length == 0) return;
                        if (tag[0] instanceof String) pictureId = tag[0].toString();
                    }
                } catch (Exception e) {
                    LogUtils.e(Log.getStackTraceString(e));
                    return;
                }

                if (!TextUtils.isEmpty(pictureId) && fragmentMap != null && fragmentMap.containsKey(pictureId)) {
                    DubbingDetailsFragment f = fragmentMap.get(pictureId);
                    if (f != null) {
                        KanTuPeiYinUserAudioItem userAudioItem = f.getUserAudioItem();
                        switch (status) {
                            case -4: // warn
                            case -1: { // error
                                LogUtils.e(Log.getStackTraceString(task.getErrorCause()));
                                // A failure on the current page hides the play button and shows
                                // the failure text. Pages off screen only record the error in
                                // their audio item.
                                if (f.getIndex() == currentIndex) {
                                    playButton.setVisibility(View.GONE);
                                    downloadTipText.setText("下载失败");
                                    downloadTipText.setVisibility(View.VISIBLE);
                                }

                                if (userAudioItem != null) {
                                    userAudioItem.setDownLoadStatus(-1);
                                    userAudioItem.setMsg(Log.getStackTraceString(task.getErrorCause()));
                                    f.setUserAudioItem(userAudioItem);
                                }

                            }
                            break;
                            case -3: { // completed
                                playButton.setVisibility(View.VISIBLE);
                                downloadTipText.setVisibility(View.GONE);

                                // On completion, the local path is rebuilt the same way as in
                                // onUserAudioListLoaded and stored on both the shared map and the
                                // fragment. The current page is reloaded so read mode can start
                                // playback.
                                KanTuPeiYinUserAudioItem item = userAudioItems.get(pictureId);
                                item.setSaveFilePath(userAudioDir + CommonUtils.getFileName(item.getMp3File()));
                                item.setDownLoadStatus(-3);
                                userAudioItems.put(pictureId, item);
                                f.setUserAudioItem(item);

                                if (f.getIndex() == currentIndex) {
                                    playCurrentItem();
                                }
                            }
                            break;
                            case 3: { // progress
                                if (f.getIndex() == currentIndex) {
                                    // Byte counts become a percentage, so 300 of 1200 bytes shows
                                    // 25 on the play ring.
                                    double per = (double) task.getSmallFileSoFarBytes() / (double) task.getSmallFileTotalBytes();
                                    per *= 100;
                                    playProgress.setProgress((int) per);
                                }
                            }
                            break;
                            case 6: { // started
                                // While the current page's file downloads, the play button is
                                // hidden and the downloading text is shown until completion or
                                // failure.
                                if (f.getIndex() == currentIndex) {
                                    playButton.setVisibility(View.GONE);
                                    downloadTipText.setText("下载中");
                                    downloadTipText.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

}
