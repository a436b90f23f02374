/*
 * Full-screen playback screen for a single video whose path, title and optional cover arrive as
 * intent extras built by the three static factories. initView reads the extras and wires the
 * controller. initData then configures the player and starts playback half a second later, and
 * onDestroy releases it. A player state listener keeps the screen awake in some states. When the
 * intent carried a homework id, the listener asks at the end whether to submit, returning the
 * homework identifiers to the caller with result code 3.
 */
package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.WindowManager;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.StudentHomeworkDetailActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.wys.framework.utils.videoPlayer.MyVideoPlayerController;
import com.evrovo.wys.message.AlertDialog;
import com.evrovo.wys.message.ConfirmDialog;

/**
 * 视屏播放界面
 */
public class VideoPlayActivity extends BaseActivity {

    private MyVideoPlayerController controller;
    MyVideoPlayer videoPlayer;

    private String title;
    private String videoPath;
    private String homeworkId;//作业Id
    String coverPath;

    /**
     * 启动
     */
    public static Intent newIntent(Context context, String title, String videoPath) {
        // The extra keys written here must match those read in initView. Because coverPath and
        // homeworkId stay absent, initData takes the no-cover branch and no submit prompt appears.
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);

        return intent;
    }

    public static Intent newIntentWithCover(Context context, String title, String videoPath, String coverPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPath", coverPath);

        return intent;
    }

    /**
     * Only this factory sets homeworkId, which enables the submit prompt. resourceId and detailId
     * are not copied into fields and are read back from the intent in setHomeworkResult.
     */
    public static Intent newHomeworkIntent(Context context, String title, String videoPath, String homeworkId, String resourceId, String detailId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);

        return intent;
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        videoPath = getIntent().getStringExtra("videoPath");
        homeworkId = getIntent().getStringExtra("homeworkId");
        title = getIntent().getStringExtra("title");
        // coverPath stays null when the extra is missing; the TextUtils.isEmpty check in initData
        // treats null and empty alike.
        if (getIntent().getStringExtra("coverPath") != null) {
            coverPath = getIntent().getStringExtra("coverPath");
        }

        videoPlayer = (MyVideoPlayer) $(R.id.video_view);
        controller = new MyVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setVideoPlayerListener(playerListener);
        controller.setOnVideoPlayerControllerListener(new MyVideoPlayerController.ControllerListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        videoPlayer.setPlayerType(MyVideoPlayer.TYPE_NATIVE);

        // A missing or empty path shows an alert and closes the screen on confirm; the player is
        // never set up in that case.
        if (TextUtils.isEmpty(videoPath)) {
            AlertDialog.show(VideoPlayActivity.this, "提示", "视屏不存在!", new AlertDialog.AlertListener() {
                @Override
                public boolean onConfirm() {
                    finish();
                    return true;
                }
            });
        } else {

            //如果存在则设置封面
            if (!TextUtils.isEmpty(coverPath)) {
                // With a cover, the path goes to both the controller and the player. Without one,
                // the controller gets 0 and the two-argument setUp is used.
                controller.setImage(coverPath);
                videoPlayer.setUp(videoPath, null, coverPath);
            } else {
                controller.setImage(0);
                videoPlayer.setUp(videoPath, null);
            }

            videoPlayer.setController(controller);

            // Entering full screen and starting wait 500 ms. The null check covers onDestroy
            // having run in that time, since it sets videoPlayer to null.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(videoPlayer != null) {
                        videoPlayer.enterFullScreen();
                        videoPlayer.start();
                    }
                }
            }, 500);
        }


    }



    public void pausePlayback() {
        // Pauses only while playing; after onDestroy the field is null and the call does nothing.
        if(videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after release lets the delayed start and pausePlayback detect a
        // destroyed screen.
        if(videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    //有无播放完成
    private boolean playCompleted = false;

    private MyVideoPlayer.PlayerStateListener playerListener = new MyVideoPlayer.PlayerStateListener() {
        @Override
        public void onPlayerStateChanged(int playState) {
            // States 1 and 3 turn on FLAG_KEEP_SCREEN_ON, and states 4 and 7 turn it off; any
            // other value leaves the window flag unchanged.
            switch (playState) {
                case 1:
                case 3:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 4:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 7:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    playCompleted = true;
                    if(homeworkId != null && homeworkId.length() > 0) {//弹出提交作业提示
                        showSubmitDialog();
                    }
                    break;
            }
        }

        @Override
        public void onPlayerError(MediaPlayer mp, int what, int extra) {
        }

        @Override
        public void onPlayerInfo(MediaPlayer mp, int what) {

        }
    };

    /**
     * 弹出提交作业提示
     */
    private void showSubmitDialog() {
        ConfirmDialog.show(this, "提示", "提交作业", new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                // The result must be set before finish so the caller receives it; the left button
                // closes the prompt path without submitting.
                setHomeworkResult();
                finish();
                return false;
            }
        });
    }

    private void setHomeworkResult(){

        // The intent only carries the result extras: setResult does not start
        // StudentHomeworkDetailActivity, and code 3 sets this result apart from RESULT_OK and
        // RESULT_CANCELED.
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        setResult(3, intent);

    }
}
