/*
 * Drives a picture-dubbing screen: for one role resource it makes sure the picture pack is on
 * disk, loads its items, shows one fragment per picture in a pager, and lets the user play a
 * sample clip, record their own reading and play that recording back. initData checks the pack
 * folder and either asks the presenter for the items or downloads and unpacks the pack, then runs
 * itself again. A single AudioPlayer and a single AudioRecorder are created lazily in
 * togglePlayback and shared by all pages, and currentPage picks the item whose clip, output path
 * and time limit they use. The flag isAudioTrack decides which ring and check box the player
 * callbacks update. Changing page stops both and starts the sample for the new page.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.evrovo.wys.AppUtil;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingPicItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserRoleDivisionItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.utils.audio.AudioRecorder;
import com.evrovo.wys.framework.widget.CircleProgressView;
import com.evrovo.wys.framework.widget.DubbingPagerAdapter;
import com.evrovo.wys.framework.widget.NoScrollViewPager;
import com.evrovo.wys.message.AlertDialog;
import com.evrovo.wys.message.DownloadDialog;
import com.iss.access.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 看图配音Activity
 */
public class DubbingActionActivity extends BaseActivity<DubbingPresenter> {


    // 是否认读
    CheckBox evenReadBox;
    // 是否展示翻译
    CheckBox translateBox;

    /**
     * Scrolling is switched off while recording runs and back on when it stops, so the page cannot
     * change under an active recording.
     */
    NoScrollViewPager viewPager;

    /**
     * Folder the picture pack is unpacked into; sample clips are read from its "record/"
     * subfolder.
     */
    String picDir;

    AudioPlayer audioPlayer;

    /**
     * Items returned by the presenter, indexed the same way as the pager pages and fragments.
     */
    List<DubbingPicItem> picItems;

    ArrayList<Fragment> fragments;

    // 范音环形进度
    CircleProgressView audioProgress;
    // 跟读环形进度
    CircleProgressView recorderProgress;
    // 播放跟读环形进度
    CircleProgressView myPlayProgress;

    /**
     * The three check boxes mirror play state only: the player callbacks set and clear them, and
     * clicks go to the progress rings instead.
     */
    CheckBox audioCheck;

    CheckBox recorderCheck;

    CheckBox myPlayCheck;

    /**
     * Path prefix for recordings; it is built from the resource id and the user id, and each
     * picture's recording appends its picture id.
     */
    String audioKey;

    // 从上一个页面得到的角色
    DubbingUserRoleDivisionItem roleItem;

    // 对应每个看图的录音实体
    private AudioRecorder recorder;

    // 录音时间
    private int readTime = 0;

    // 当前页面
    int currentPage;

    /**
     * True while the shared player holds the sample clip, false while it holds the user's
     * recording. Every player callback branches on it.
     */
    boolean isAudioTrack = true;

    boolean defaultTrack = false;

    // 录音回调
    private AudioRecorder.AudioRecorderListener recorderListener = new AudioRecorder.AudioRecorderListener() {
        // i is the elapsed recording progress reported every 100 ms. For example, with i = 50 and
        // readTime = 200 the ratio is 0.25 and the ring gets 25. Once i reaches readTime the
        // recording is stopped. If readTime is 0, the first callback stops it.
        @Override
        public void onRecording(int i, Object... objects) {
            if (i < readTime) {
                // 更新录音进度
                double roundProgress = (double) i / readTime;
                recorderProgress.setProgress((int) (roundProgress * 100));
            } else {
                if (recorder.isRecording()) {
                    recorder.stop();
                }
            }
        }

        @Override
        public void onRecordStart(Object... objects) {
            // Locks the pager for the length of the recording. onRecordStop releases it.
            viewPager.setCanScroll(false);
        }

        @Override
        public void onRecordStop(int i, Object... objects) {
            viewPager.setCanScroll(true);
            recorderProgress.setProgress(0);
            // Blocks the calling thread for 200 ms after the ring is reset.
            SystemClock.sleep(200);
            resetRecorder();

        }

        private void resetRecorder() {
        }
    };

    // 音频播放回调
    AudioPlayerListener audioListener = new AudioPlayerListener() {
        // Sizes the active ring to the clip duration once the player is prepared. The duration is
        // cast to int, as the position is in onProgress.
        @Override
        public void onPrepared(Object... objects) {
            if (isAudioTrack) {
                audioProgress.setMaxProgress((int) audioPlayer.getDuration());
            } else {
                myPlayProgress.setMaxProgress((int) audioPlayer.getDuration());
            }
        }

        @Override
        public void onError(int i, int i1, Object... objects) {

        }

        @Override
        public void onBuffering(Object... objects) {
        }

        @Override
        public void onProgress(int i, double v, Object... objects) {
            // Called at the player's 100 ms progress interval. The ring's value is the raw
            // playback position, in the same units as the max set from getDuration.
            if (isAudioTrack) {
                audioProgress.setProgress((int) audioPlayer.getCurrentPosition());
            } else {
                myPlayProgress.setProgress((int) audioPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onPlay(Object... objects) {
            if (isAudioTrack) {
                audioProgress.setMaxProgress((int) audioPlayer.getDuration());
                audioCheck.setChecked(true);
            } else {
                myPlayProgress.setMaxProgress((int) audioPlayer.getDuration());
                myPlayCheck.setChecked(true);
            }
        }

        @Override
        public void onPause(Object... objects) {
            if (isAudioTrack) {
                audioCheck.setChecked(false);
            } else {
                myPlayCheck.setChecked(false);
            }
        }

        @Override
        public void onStop(Object... objects) {
            // Stop and completion both clear the active box and ring, so a stopped or finished
            // clip starts from an empty ring.
            if (isAudioTrack) {
                audioCheck.setChecked(false);
                audioProgress.setProgress(0);
            } else {
                myPlayCheck.setChecked(false);
                myPlayProgress.setProgress(0);
            }
        }

        @Override
        public void onCompletion(Object... objects) {
            if (isAudioTrack) {
                audioCheck.setChecked(false);
                audioProgress.setProgress(0);
            } else {
                myPlayCheck.setChecked(false);
                myPlayProgress.setProgress(0);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dubbing_activity;
    }

    @Override
    protected void initView() {
        // The role passed by the previous screen. initData reads its resource id, update date and
        // download address without a null check, so the intent must carry it.
        roleItem = getIntent().getParcelableExtra("item");
        // The presenter must exist before initData, which calls loadPicItems on it.
        mPresenter = new DubbingPresenter(this);
        $(R.id.dubbing_back).setOnClickListener(this);
        evenReadBox = $(R.id.dubbing_evenread);
        translateBox = $(R.id.dubbing_translate);
        viewPager = $(R.id.viewPager);
        audioProgress = $(R.id.audio_cpv);
        recorderProgress = $(R.id.recorder_cpv);
        myPlayProgress = $(R.id.my_play_cpv);
        audioCheck = $(R.id.audio_cb);
        recorderCheck = $(R.id.recorder_cb);
        myPlayCheck = $(R.id.my_play_cb);
        audioProgress.setOnClickListener(this);
        recorderProgress.setOnClickListener(this);
        myPlayProgress.setOnClickListener(this);
        audioProgress.setProgress(0);
        recorderProgress.setProgress(0);
        myPlayProgress.setProgress(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dubbing_back:
                finish();
                break;

            case R.id.audio_cpv:
                togglePlayback(true);
                break;

            case R.id.recorder_cpv:
                // Pauses any playback first, so the sample or earlier recording is not left
                // running while recording.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                // The recorder and its output path exist only after togglePlayback has run once
                // for a loaded item, so before that this tap does nothing.
                if (recorder != null && !TextUtils.isEmpty(recorder.getOutputPath())) {
                    if (recorder.isRecording()) {
                        recorder.stop();
                    } else {
                        try {
                            // A start failure is only reported with a toast, and the state is left
                            // as it was.
                            recorder.start();
                        } catch (Exception e) {
                            showToast("启动录音失败");
                        }
                    }
                }
                break;

            case R.id.my_play_cpv:
                togglePlayback(false);
                break;
        }
    }

    @Override
    protected void initData() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //获取录音存储路径
        audioKey = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, roleItem.getResourceId(), UserSession.getUserId());
        //获取资源包存储路径
        picDir = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, roleItem.getResourceId());

        // The update check runs only when the role carries an update date.
        if (!TextUtils.isEmpty(roleItem.getUpdateDate())) {
            AppUtil.checkResourceUpdate(picDir, roleItem.getResourceId(), roleItem.getUpdateDate(), "", "");
        }
        try {
            File dir = new File(picDir);
            // listFiles returns null for a missing or non-directory path. The null check below
            // covers that, so a missing or empty folder goes to the download branch.
            File[] files = dir.listFiles();
            if (dir.exists() && files != null && files.length > 0) {
                mPresenter.loadPicItems(roleItem.getResourceId(), new HttpCallback2<DubbingPicItem>() {
                    @Override
                    public void onSuccess(DubbingPicItem dubbingPicItem, List<DubbingPicItem> list, int totalPage, Object... objects) {
                        // The items arrive through the presenter callback, and the pager is only
                        // built after they arrive.
                        picItems = list;
                        buildFragments();
                    }

                    @Override
                    public void onError(HttpErrorItem httpErrorItem) {
                        // A failed item load shows the error message and closes the screen when
                        // the dialog is confirmed.
                        AlertDialog.show(DubbingActionActivity.this, "", httpErrorItem.getMsg(), new AlertDialog.AlertListener() {
                            @Override
                            public boolean onConfirm() {
                                finish();
                                return true;
                            }
                        });
                    }
                });
            } else {
                downloadPicPack();
            }
        } catch (Exception e) {
            // Any exception in the folder check or the load call ends the same way as a load
            // error: an alert, then finish.
            AlertDialog.show(DubbingActionActivity.this, "", e.getMessage(), new AlertDialog.AlertListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            selectPage(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Downloads the zip for this resource to zipDir plus the resource id and extracts it into
     * picDir. On success it re-enters initData, which now finds files in picDir and loads the
     * items. A download error is only logged, so the screen stays as it is.
     */
    private void downloadPicPack() {
        /**
         * 下载解压文件地址
         */
        final String zipDir = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");

        // 下载看图配音的资源包
        DownloadDialog.show(this,
                zipDir + roleItem.getResourceId(),
                picDir,
                roleItem.getResourceAddress(),
                false, new DownloadDialog.DownloadCallback() {
                    @Override
                    public void onComplete(String s, String s1) {
                        FileUtils.deleteFile(zipDir);
                        FileUtils.renameFiles(s, ".jpg");
                        FileUtils.renameFiles(s, "");
                        // Records the role's update date for this resource after unpacking, before
                        // initData runs its update check again.
                        AppUtil.saveResourceUpdate(roleItem.getResourceId(), roleItem.getUpdateDate(), "");
                        initData();
                    }

                    @Override
                    public void onError(String s) {
                        LogUtils.e(s);
                    }

                    @Override
                    public void onButtonClick() {
                    }
                });
    }

    /**
     * Builds one fragment per item, passing its index, the item and picDir. picItems must hold at
     * least one item, because the first fragment is read directly.
     */
    private void buildFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < picItems.size(); i++) {
            fragments.add(DubbingFragment.newInstance(i, picItems.get(i), picDir));
        }
        viewPager.setAdapter(new DubbingPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Marks the first fragment visible by hand, since setCurrentItem(0) on a fresh pager does
        // not fire onPageSelected.
        fragments.get(0).setUserVisibleHint(true);
        viewPager.setCurrentItem(0);
    }

    private void selectPage(int i) {
        // currentPage starts at 0, so the first page's sample is not played automatically.
        // Reselecting the same page does nothing.
        if (currentPage != i) {
            if (audioPlayer != null) {
                // Stops both the player and any running recording before switching, so neither
                // carries over to the new page.
                audioPlayer.stop();
            }
            if (recorder != null && recorder.isRecording()) {
                recorder.stop();
            }
            currentPage = i;
            togglePlayback(true);
        }
    }

    /**
     * audio = true targets the page's sample clip, false targets the user's recording for that
     * page. The player and recorder are created once and then reused. The recorder's output path,
     * readTime and ring limit are updated on every call for the current item. If picItems is not
     * loaded or currentPage is out of range, only the player is created.
     */
    private void togglePlayback(boolean audio) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this, audioListener);
            audioPlayer.setProgressInterval(100);
        }
        if (picItems != null && picItems.size() > currentPage && picItems.get(currentPage) != null) {
            DubbingPicItem item = picItems.get(currentPage);
            if (recorder == null) {
                recorder = new AudioRecorder(this, recorderListener);
                recorder.setUpdateInterval(100);
            }
            //设置录音存储名
            recorder.setOutputPath(audioKey + item.getPictureId());

            //设置总计读题时长
            readTime = (int) item.getReadTime();

            recorderProgress.setMaxProgress(readTime);

            /**
             * 音频播放地址
             */
            String url = picDir + "record/" + CommonUtils.getFileName(item.getAudioName());

            /**
             * 是否播放音频
             */
            if (!audio) {
                url = recorder.getOutputPath();
            }

            // With no URL loaded yet, the player takes the chosen clip and starts right away.
            if (TextUtils.isEmpty(audioPlayer.getUrl())) {
                isAudioTrack = audio;
                audioPlayer.setUrl(url);
                audioPlayer.play();
                return;
            }
            // Tapping the same clip again toggles pause and resume rather than restarting it.
            if (audioPlayer.getUrl().equals(url)) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    audioPlayer.play();
                }
            } else {
                // The player is stopped while isAudioTrack still names the old clip, so the stop
                // callback resets the old ring and box before the flag is switched to the new
                // clip.
                audioPlayer.stop();
                isAudioTrack = audio;
                audioPlayer.setUrl(url);
                audioPlayer.play();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Ends any running recording and releases the player before the activity is torn down.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    com.evrovo.wys.framework.utils.callback.CallbackHelper.SimpleCallback noopListener = new com.evrovo.wys.framework.utils.callback.CallbackHelper.SimpleCallback() {

    };

}
