/*
 * Full-screen pager over a picture dubbing's pictures, used either to play audio back or to record
 * the current user's own dubbing. In read mode it plays the original audio from the downloaded
 * resource folder, or fetches the chosen user's uploaded audio per picture into the audios map. In
 * record mode each finished recording of the current page is uploaded at once and stored in the
 * same map. currentIndex ties the pager, player and recorder together, and submit needs at least
 * one entry in audios.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.AppUtil;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.utils.audio.AudioRecorder;
import com.evrovo.wys.framework.widget.DubbingPagerAdapter;
import com.evrovo.wys.framework.widget.NoScrollViewPager;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 看图配音一页一图：isRead 时播放（isOriginal 为原音，否则为 userItem 的配音），否则为当前用户逐图录音，
 * 每录完一张就上传，完成后加入配音用户列表并以 RESULT_OK 返回
 */
public class DubbingDetailsActivity extends BaseActivity {
    private boolean isRead, isOriginal;
    private KanTuPeiYinListItem dubbingItem;
    private List<KanTuPeiYinPictureItem> pictures;
    private KanTuPeiYinUserItem userItem;
    /**
     * Maps picture id to audio, filled by the user-audio fetch in read mode or by successful
     * uploads in record mode; submit only checks that it is non-empty.
     */
    final Map<String, KanTuPeiYinUserAudioItem> audios = new HashMap<>();
    private NoScrollViewPager viewPager;
    private ImageView playButton;
    AudioPlayer player;
    private AudioRecorder recorder;
    /**
     * Page shown in the pager; starts at 0, follows onPageSelected and picks the picture for play,
     * record and upload.
     */
    private int currentIndex;

    public static Intent newIntent(Context context, boolean isRead, boolean isOriginal, KanTuPeiYinListItem item,
                                   List<KanTuPeiYinPictureItem> pictures, KanTuPeiYinUserItem userItem) {
        Intent intent = new Intent(context, DubbingDetailsActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("isRead", isRead);
        args.putBoolean("isOriginal", isOriginal);
        args.putParcelable("item", item);
        // Copied into an ArrayList so the Bundle gets a Serializable list; null becomes empty,
        // which leaves the pager with no pages.
        args.putSerializable("pictures", pictures == null ? new ArrayList<KanTuPeiYinPictureItem>() : new ArrayList<>(pictures));
        args.putParcelable("userItem", userItem);
        intent.putExtras(args);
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

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        // Missing extras default to playback mode with user audio rather than the original.
        isRead = getIntent().getBooleanExtra("isRead", true);
        isOriginal = getIntent().getBooleanExtra("isOriginal", false);
        dubbingItem = getIntent().getParcelableExtra("item");
        pictures = (List<KanTuPeiYinPictureItem>) getIntent().getSerializableExtra("pictures");
        userItem = getIntent().getParcelableExtra("userItem");

        getTextView(R.id.dubbing_title).setText(dubbingItem.getName());
        $(R.id.dubbing_back).setOnClickListener(this);
        playButton = getImageView(R.id.dubbing_btn_play);
        playButton.setOnClickListener(this);
        $(R.id.dubbing_edit_recorder_image).setOnClickListener(this);
        $(R.id.dubbing_submit).setOnClickListener(this);
        // Record mode swaps the footer for the recorder and submit controls.
        if (!isRead) {
            $(R.id.dubbing_details_footer).setVisibility(View.GONE);
            $(R.id.dubbing_edit_box).setVisibility(View.VISIBLE);
            $(R.id.dubbing_submit_box).setVisibility(View.VISIBLE);
        }
        player = new AudioPlayer(this, new AudioPlayerListener() {
            @Override
            public void onStarted(Object... args) {
                playButton.setImageResource(R.drawable.icon_pause4);
            }

            @Override
            public void onPaused(Object... args) {
                playButton.setImageResource(R.drawable.icon_play4);
            }

            @Override
            public void onCompletion(Object... args) {
                playButton.setImageResource(R.drawable.icon_play4);
            }
        });
        // Paging is locked while recording, so the file being recorded belongs to currentIndex;
        // the same index picks the picture to upload when recording stops.
        recorder = new AudioRecorder(this, new AudioRecorder.AudioRecorderListener() {
            @Override
            public void onRecordStart(Object... args) {
                viewPager.setCanScroll(false);
                getImageView(R.id.dubbing_edit_recorder_image).setImageResource(R.drawable.icon_pause3);
            }

            @Override
            public void onRecording(int index, Object... args) {
                // The value is divided by 1000 before formatting, e.g. 65400 becomes 65.
                getTextView(R.id.dubbing_edit_recorder_time).setText(CommonUtils.formatTime(index / 1000));
            }

            @Override
            public void onRecordStop(int seconds, Object... args) {
                viewPager.setCanScroll(true);
                getImageView(R.id.dubbing_edit_recorder_image).setImageResource(R.drawable.icon_play3);
                upload(pictures.get(currentIndex));
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            // Each page fragment gets its index, the dubbing id and its picture; the last argument
            // is null here.
            fragments.add(DubbingDetailsFragment.newInstance(i, dubbingItem.getId(), pictures.get(i), null));
        }
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new DubbingPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops playback when the page changes, so audio never continues over a different
                // picture.
                player.stop();
                currentIndex = position;
            }
        });
    }

    @Override
    protected void initData() {
        // Only playback of another user's dubbing needs the server list; original audio is read
        // from disk, and record mode fills audios through uploads.
        if (isRead && !isOriginal) {
            showLoading();
            ApiClient.getInstance().getApiService().getUserDubbingAudio(UserSession.getUserId(), userItem.getUserId(), dubbingItem.getId())
                    .enqueue(new ViewHttpCallback(DubbingDetailsActivity.this) {
                        @Override
                        public void onMySuccess(BaseCallModel model) {
                            hideLoading();
                            // A later entry with the same picture id overwrites an earlier one.
                            for (KanTuPeiYinUserAudioItem audio : JSON.parseArray(String.valueOf(model.obj), KanTuPeiYinUserAudioItem.class)) {
                                audios.put(audio.getPictureId(), audio);
                            }
                        }
                    });
        }
    }

    /**
     * 原音在下载的资源包中，用户的配音在服务器上
     */
    private String audioPath(KanTuPeiYinPictureItem picture) {
        if (isOriginal) {
            // e.g. the resource dir, then "record/", then the file name taken from the picture's
            // audio name.
            return resourceDir() + "record/" + CommonUtils.getFileName(picture.getAudioName());
        }
        KanTuPeiYinUserAudioItem audio = audios.get(picture.getPictureId());
        // Empty string when this picture has no uploaded audio.
        return audio == null ? "" : AppUtil.getFileUrl(audio.getMp3File());
    }

    private String resourceDir() {
        return DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, dubbingItem.getId());
    }

    private String recordPath(KanTuPeiYinPictureItem picture) {
        // Each user records into their own subfolder of the dubbing's resource directory, one mp3
        // per picture id, so re-recording a picture overwrites its file.
        return resourceDir() + UserSession.getUserId() + "/" + picture.getPictureId() + ".mp3";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dubbing_back:
                finish();
                break;
            case R.id.dubbing_btn_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    String path = audioPath(pictures.get(currentIndex));
                    // The path is replaced only when it changes, so the same picture keeps the
                    // player's current source.
                    if (!path.equals(player.getPath())) {
                        player.setPath(path);
                    }
                    player.play();
                }
                break;
            case R.id.dubbing_edit_recorder_image:
                if (recorder.isRecording()) {
                    recorder.stop();
                } else {
                    // The output path is set for the current page before each start.
                    recorder.setOutputPath(recordPath(pictures.get(currentIndex)));
                    try {
                        recorder.start();
                    } catch (Exception e) {
                        showToast("启动录音失败");
                    }
                }
                break;
            case R.id.dubbing_submit:
                submit();
                break;
        }
    }

    private void upload(final KanTuPeiYinPictureItem picture) {
        File file = new File(recordPath(picture));
        // File.length is 0 for an empty or missing file, so nothing was recorded and no upload is
        // made.
        if (file.length() <= 0) {
            showToast("录音失败，请检查录音权限后重试");
            return;
        }
        showLoading();
        // Sent as a multipart part named file with a generic binary media type.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        ApiClient.getInstance().getApiService().uploadDubbingAudio(UserSession.getUserId(), picture.getPictureId(), part)
                .enqueue(new ViewHttpCallback(DubbingDetailsActivity.this) {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        KanTuPeiYinUserAudioItem audio = new KanTuPeiYinUserAudioItem();
                        audio.setPictureId(picture.getPictureId());
                        // The response obj is kept as the uploaded mp3 reference, alongside the
                        // local record path.
                        audio.setMp3File(String.valueOf(model.obj));
                        audio.setSaveFilePath(recordPath(picture));
                        audios.put(picture.getPictureId(), audio);
                    }
                });
    }

    /**
     * 至少配好一张图片后加入配音用户
     */
    private void submit() {
        // e.g. one successful upload is enough to submit; recordings whose upload failed do not
        // count.
        if (audios.isEmpty()) {
            showToast("请先配音！");
            return;
        }
        showLoading();
        ApiClient.getInstance().getApiService().addDubbingUser(UserSession.getUserId(), dubbingItem.getId()).enqueue(new ViewHttpCallback(DubbingDetailsActivity.this) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                hideLoading();
                // Empty result Intent; the caller only learns that the dubbing was added.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops an ongoing recording before teardown, then releases the player.
        if (recorder.isRecording()) {
            recorder.stop();
        }
        player.release();
        super.onDestroy();
    }
}
