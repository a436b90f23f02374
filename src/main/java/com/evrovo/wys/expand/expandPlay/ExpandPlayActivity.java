/*
 * Plays the videos of one directory: the extras give an ExpandItem and an ExpandDirectoryItem,
 * ExpandVideoPresenter delivers pages of ExpandVideoItem, an ExpandPlayAdapter lists them, and the
 * chosen row is loaded into a MyVideoPlayer that fills the top half of the screen. selectItem is
 * the one path into the player, used for the first row of page 1, row taps, restoring playback
 * after sharing and advancing when the player reports state 7. A separate VideoPresenter serves
 * the collect button and is also called through collectVideo when playback reports state 1; its
 * replies come back through onUncollected and onDeleted, keyed by list index. An orientation
 * listener switches full screen, but only after playback has first reported state 1. The list
 * reloads when the cache screen returns RESULT_OK.
 */
package com.evrovo.wys.expand.expandPlay;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.base.ShareDialog;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheActivity;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoPresenter;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoView;
import com.evrovo.wys.expand.manager.video.VideoPresenter;
import com.evrovo.wys.expand.manager.video.VideoView;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.videoPlayer.MyVideoPlayer;
import com.evrovo.wys.framework.utils.videoPlayer.TxVideoPlayerController;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ExpandPlayActivity extends BaseActivity<ExpandVideoPresenter> implements
        ExpandVideoView, VideoView {



    /**
     * initView reads the extras back under these same two keys, so both objects must be put as
     * Parcelables under exactly "expandItem" and "item".
     */
    public static Intent getStartIntent(Context context, ExpandItem expandItem, ExpandDirectoryItem item) {
        Intent intent = new Intent(context, ExpandPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    private MyVideoPlayer videoPlayer;
    private VideoPresenter collectManager;
    private TxVideoPlayerController playerController;

    /**
     * The row last loaded by selectItem; share, collect and the player listener all act on it, and
     * currentIndex is the adapter position sent with collect requests so that the reply updates
     * the same row.
     */
    private ExpandVideoItem currentItem;
    private int currentIndex;
    private TextView tipView;

    private LinearLayout bottomBox;

    private ShareDialog shareDialog;

    private final int requestCodeShare = 100;

    /**
     * Matched in onActivityResult; any other request code is passed on to the share dialog.
     */
    private final int requestCodeCache = 101;

    private PullDownListView refreshView;
    private MyRecyclerView recyclerView;
    private ExpandPlayAdapter adapter;

    private ExpandDirectoryItem directoryItem;

    private ExpandItem expandItem;

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_activity;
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
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {

        // Every load request uses directoryItem.getId(), so the "item" extra must be present or
        // initData throws.
        directoryItem = getIntent().getParcelableExtra("item");
        expandItem = getIntent().getParcelableExtra("expandItem");

        collectManager = new VideoPresenter(ExpandPlayActivity.this);

        mPresenter = new ExpandVideoPresenter(this, this, expandItem, directoryItem);

        ((FrameLayout) $(R.id.expand_video_box)).getLayoutParams().height = ToastUtils.getScreenHeight(this) / 2;

        bottomBox = getLinearLayout(R.id.bottom_btn_box);

        tipView = getTextView(R.id.expand_tip);

        videoPlayer = (MyVideoPlayer) $(R.id.expand_video);

        // This listener drives isIdle, the keep-screen-on flag and the advance to the next row.
        videoPlayer.setVideoPlayerListener(playerListener);
        videoPlayer.setPlayerType(MyVideoPlayer.TYPE_NATIVE);

        // One controller is reused for every item; selectItem attaches it again after each setUp.
        playerController = new TxVideoPlayerController(this);

        $(R.id.expand_comments).setOnClickListener(this);
        $(R.id.expand_share).setOnClickListener(this);
        $(R.id.expand_collect).setOnClickListener(this);
        $(R.id.expand_cache).setOnClickListener(this);
        $(R.id.expand_back).setOnClickListener(this);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(ExpandPlayActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        addListEmpty(recyclerView, refreshView);

        refreshView = (PullDownListView) findViewById(R.id.pull_down_view);

        // Pull-to-refresh waits 1000 ms, then reloads from page 1 through initData; showVideos and
        // hideLoading stop the spinner.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

        // Orientation arrives in degrees. Rotating to about 270 enters full screen once, and
        // coming back near upright leaves it.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (videoPlayer == null) {
                    return;
                }
                // isIdle stays true until the player first reports state 1, so tilting the phone
                // before playback starts does nothing.
                if (isIdle) {
                    return;
                }
                // Worked cases: at 270 the reading is inside 10..350 and inside 261..279, so full
                // screen is entered and landscapeTriggered blocks repeats; at 300 nothing changes;
                // at 355 or 5 the reading is outside 10..350, and full screen is left only if
                // landscape was triggered earlier.
                if ((orientation <= 350) && (orientation >= 10)) {
                    if ((orientation > 260) && orientation < 280 && !landscapeTriggered) {
                        landscapeTriggered = true;
                        if (!videoPlayer.isFullScreen()) {
                            videoPlayer.enterFullScreen();
                        }
                    }
                } else if (landscapeTriggered) {
                    landscapeTriggered = false;
                    if (videoPlayer.isFullScreen()) {
                        videoPlayer.exitFullScreen();
                    }
                }
            }
        };

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

        exitFullScreen();

        showLoading();

    }

    OrientationEventListener orientationListener;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The position is saved only when the video is playing, so savedPosition stays 0 for a
            // paused video and the callbacks below then leave the player alone.
            case R.id.expand_share:
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        savedPosition = videoPlayer.getCurrentPosition();
                        videoPlayer.pause();
                    }
                    if (currentItem != null) {
                        try {
                            // The link carries the video path with its host prefix removed and the
                            // name URL-encoded twice as UTF-8; an encoding exception falls to the
                            // catch and is shown as a toast.
                            String shareUrl = String.format("http://web.example//expvideo.html?id=%1$s&name=%2$s",
                                    currentItem.getVideoPath().replaceAll("http://video.example/", ""),
                                    URLEncoder.encode(URLEncoder.encode(currentItem.getName(),"UTF-8"),"UTF-8"));
                            shareDialog = ShareDialog.showShareDialog(ExpandPlayActivity.this, currentItem.getName(), currentItem.getSubName(), shareUrl, currentItem.getBgkImg(), 0, new IUiListener() {

                                @Override
                                public void onComplete(Object o) {
                                    // All three outcomes close the dialog. If a position was
                                    // saved, they rebuild the player for the same row without
                                    // starting it, seek back to that position and reset it to 0 so
                                    // the next share starts fresh.
                                    shareDialog.closeDialog();
                                    if (savedPosition != 0) {
                                        videoPlayer.release();
                                        selectItem(currentIndex, false);
                                        videoPlayer.seekTo(savedPosition);
                                        savedPosition = 0;
                                    }
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    shareDialog.closeDialog();
                                    if (savedPosition != 0) {
                                        videoPlayer.release();
                                        selectItem(currentIndex, false);
                                        videoPlayer.seekTo(savedPosition);
                                        savedPosition = 0;
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    shareDialog.closeDialog();
                                    if (savedPosition != 0) {
                                        videoPlayer.release();
                                        selectItem(currentIndex, false);
                                        videoPlayer.seekTo(savedPosition);
                                        savedPosition = 0;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                    }
                }
                break;
            // A collected item sends deleteVideo, which is answered by onDeleted; otherwise
            // uncollectVideo is sent, answered by onUncollected. Both carry currentIndex.
            case R.id.expand_collect:
                if (currentItem != null) {
                    if (currentItem.isCollectStatus()) {
                        collectManager.deleteVideo(currentItem.getId(), currentIndex);
                    } else {
                        collectManager.uncollectVideo(currentItem.getId(), currentIndex);
                    }
                }
                break;


            // Before the first page arrives the adapter is null, so the tap only pauses;
            // afterwards the cache screen gets a copy of the loaded rows and the current index.
            case R.id.expand_cache:
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                if (adapter != null && adapter.getListData() != null) {
                    startActivityForResult(ExpandPlayCacheActivity.newIntent(this, new ArrayList<ExpandVideoItem>(adapter.getListData()), expandItem, directoryItem, currentIndex), requestCodeCache);
                }


                break;

            case R.id.expand_back:
                finish();
                break;
        }

    }

    @Override
    protected void initData() {
        // Always asks for the first page, so showVideos builds a new adapter and selects row 0
        // again.
        mPresenter.loadVideos(directoryItem.getId());
    }

    @Override
    protected void onDestroy() {
        // The player is released and the sensor listener is disabled before the base class tears
        // down, so neither outlives the screen.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void showVideos(int page, int totalPage, List<ExpandVideoItem> list) {
        refreshView.setRefreshing(false);
        refreshView.setLoading(false);
        // Page 1 replaces the adapter, loads row 0 without starting it and adds load-more only
        // when more pages exist; for example, page 1 of 3 installs a listener that asks for the
        // next page after 1000 ms.
        if (page == 1) {
            adapter = new ExpandPlayAdapter(this, list);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectItem(position, true);

                }
            });
            recyclerView.setAdapter(adapter);
            // If the list is empty this does nothing, because of the index check in
            // selectItem.
            selectItem(0, false);

            bottomBox.setVisibility(View.VISIBLE);

            if (page < totalPage) {
                refreshView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoadMore() {
                        refreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.loadNextPage(directoryItem.getId());
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // Later pages append their rows one at a time; an empty page removes the load-more
            // listener so pulling up stops asking for more.
            if (list.size() == 0) {
                refreshView.setOnLoadListener(null);
            }
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i));
            }
        }
    }

    @Override
    public void showVideos(List<ExpandVideoItem> list) {

    }

    @Override
    public void appendVideos(List<ExpandVideoItem> list) {

    }

    /**
     * This method selects the row at index and loads it into the player,
     * starting it only when start is true. An index at or beyond the item count is ignored.
     * Current playback is paused first, so switching items never leaves two sources running.
     */
    @Override
    public void selectItem(int index, boolean start) {
        if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBuffering())) {
            videoPlayer.pause();
        }
        // If the index is past the end, the pause above still happens but nothing else changes,
        // including currentIndex and currentItem.
        if (adapter != null && adapter.getItemCount() > index) {
            currentIndex = index;
            adapter.setSelectedPosition(index);
            ExpandVideoItem item = adapter.getItem(index);
            // Items with resourceFrom 0 get the first tip text; every other value gets the second.
            if (item.getResourceFrom() == 0) {
                tipView.setText(getResources().getString(R.string.expand_tip1));
            } else {
                tipView.setText(getResources().getString(R.string.expand_tip2));
            }
            // Sharing is hidden for items that are local paths, and onClick then has no button to
            // react to.
            $(R.id.expand_share).setVisibility(item.isLocalPath() ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(item.getVideoPath())) {

                playerController.setImage(0);
                playerController.setTitle(item.getName());

                // A downloaded copy in saveFilePath is preferred over the remote videoPath; the
                // cover image is the same in both cases.
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    videoPlayer.setUp(item.getVideoPath(), null, item.getBgkImg());
                    playerController.setImage(item.getBgkImg());
                } else {
                    videoPlayer.setUp(item.getSaveFilePath(), null, item.getBgkImg());
                    playerController.setImage(item.getBgkImg());

                }
                videoPlayer.setController(playerController);

            } else {
                showToast("获取播放地址失败");
            }
            // The star icon and currentItem are updated even when the item has no video path and
            // only the toast was shown.
            updateCollectIcon(item);
            currentItem = item;
            // start is false for the first row of page 1 and for the share restore, so those only
            // set up the player; taps and auto-advance pass true.
            if (start) {
                videoPlayer.start();
            }
        }
    }

    /**
     * Shows the filled star for a collected item and the outline star otherwise.
     */
    private void updateCollectIcon(ExpandVideoItem item) {
        if (item.isCollectStatus()) {
            getImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star_full2);
        } else {
            getImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star2);
        }

    }

    @Override
    public void onCollected(int index) {

    }

    @Override
    public void onUncollected(int index) {
        // The reply's index selects the row; its collect flag is set, the row is rebound through
        // update, and the header star is redrawn from that same item.
        adapter.getItem(index).setCollectStatus(true);
        adapter.update(index, adapter.getItem(index));
        updateCollectIcon(adapter.getItem(index));
        showToast("收藏成功");
    }

    @Override
    public void onDeleted(int index) {
        // Mirror of onUncollected: clears the flag, rebinds the row and redraws the star.
        adapter.getItem(index).setCollectStatus(false);
        adapter.update(index, adapter.getItem(index));
        updateCollectIcon(adapter.getItem(index));
        showToast("已取消收藏");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground, provided the player reports
        // it can pause.
        if (videoPlayer != null &&
                videoPlayer.canPause()) {
            videoPlayer.pause();
        }
    }

    /**
     * 0 means there is no position to restore after sharing.
     */
    private long savedPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestCodeCache:
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
            default:
                // The share dialog gets results for every other request code, so the sharing SDK
                // can finish its flow.
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Set when rotation reaches landscape; only while it is set does returning near upright leave
     * full screen.
     */
    private boolean landscapeTriggered = false;

    /**
     * Assigned only here and in state 1, so once playback has started the orientation listener
     * stays active for the life of the screen.
     */
    private boolean isIdle = true;

    //播放器状态监听
    private MyVideoPlayer.PlayerStateListener playerListener = new MyVideoPlayer.PlayerStateListener() {
        //播放器状态
        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                case 1:
                    // State 1 enables the orientation listener, sends collectVideo for the current
                    // row and keeps the screen on.
                    isIdle = false;

                    // currentItem is set by selectItem before any start, so it is non-null
                    // here.
                    collectManager.collectVideo(currentItem.getId(), currentIndex);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 3:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                case 4:

                    // State 4 lets the screen turn off again; state 3 above keeps it on.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case 7:
                    // State 7 starts the next row. For example, with 5 rows, index 3 moves to 4
                    // and plays it, while at index 4 the screen may turn off again and full screen
                    // is left.
                    if (currentIndex < adapter.getItemCount() - 1) {
                        selectItem(currentIndex + 1, true);
                    } else {
                        //播完了
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if (videoPlayer.isFullScreen()) {
                            videoPlayer.exitFullScreen();
                        }
                    }
                    break;
            }
        }

        //视频宽高
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

        }

        //缓存监听
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

        }

    };

    @Override
    public void onBackPressed() {
        // Back first leaves full screen and only closes the screen when not in full screen.
        if (videoPlayer != null &&
                videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void hideLoading() {
        // Both refresh indicators are stopped here too, so a load that ends without showVideos
        // still clears the spinner.
        super.hideLoading();
        refreshView.setRefreshing(false);
        refreshView.setLoading(false);
    }
}
