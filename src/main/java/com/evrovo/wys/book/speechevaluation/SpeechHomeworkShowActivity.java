/*
 * Shows a student's oral-evaluation homework as a list and plays back the recorded answers.
 * initData fetches the unit's detail rows for the report's resource id. Only when that list is
 * non-null does the presenter fetch the student's results by record id. onSpeechItemsLoaded then
 * merges those results onto the rows and builds the adapter. Row taps go through togglePlayback to
 * one shared AudioPlayer, whose listener writes play state and progress back into the adapter. A
 * DownloadManager listener reacts to tasks listed in downloadIds, and onDestroy undoes the player
 * and listener setup.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.presenter.HomeworkPresenter;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音评测
 */

public class SpeechHomeworkShowActivity extends BaseActivity<HomeworkPresenter> implements HomeworkSubmitCallback {

    /**
     * Null until the detail request returns. It becomes an empty list when the response has no
     * obj, and the adapter is built over this same list.
     */
    private List<SpeechEvaluationDetailItem> speechDetails;
    private SpeechHomeworkAdapter adapter;
    private MyRecyclerView recyclerView;
    private HomeworkReportItem reportItem;
    /**
     * Row most recently tapped, or -1 before any tap. togglePlayback and onProgress use it to
     * address the row being played.
     */
    private int currentPosition = -1;
    private AudioPlayer audioPlayer;
    /**
     * Download task ids this screen reacts to. onTaskUpdate ignores every other task, and
     * onDestroy pauses those still in the manager's task map.
     */
    private List<Integer> downloadIds = new ArrayList<>();

    /**
     * Stores the report under the key "item", which initView reads back with getParcelableExtra.
     * The two keys must match.
     */
    public static Intent createIntent(Context context, HomeworkReportItem reportItem) {
        Intent intent = new Intent(context, SpeechHomeworkShowActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("item", reportItem);
        intent.putExtras(b);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle("作业详情");
        Intent intent = getIntent();
        reportItem = intent.getParcelableExtra("item");
        // The presenter is given this activity as its callback, which is how onSpeechItemsLoaded
        // receives the student's results.
        mPresenter = new HomeworkPresenter(this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.addDivider(
                new DividerItemDecoration(this, 0));

        addListEmpty(recyclerView, getLinearLayout(R.id.recyclerview_box));

        // The player and the download listener are created here and released or unregistered in
        // onDestroy.
        audioPlayer = new AudioPlayer(this, playerListener);
        DownloadManager.getInstance().addListener(downloadListener);

        addListEmpty(recyclerView, "该生未进行口语评测！", null);
    }

    @Override
    protected void initData() {
        showLoading();
        // First of two requests. The adapter is only built once the details and, when present, the
        // student's results have both arrived.
        ApiClient.getInstance().getApiService().listOralunitDetails(reportItem.getResourceId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel baseModel) {
                        hideLoading();
                        // A missing obj yields null; otherwise the JSON array is parsed into
                        // detail rows.
                        speechDetails = baseModel.obj == null ? null
                                : JSON.parseArray(baseModel.obj.toString(), SpeechEvaluationDetailItem.class);
                        if (speechDetails != null) {
                            // The adapter is not built yet; onSpeechItemsLoaded builds it after
                            // attaching scores and audio paths.
                            mPresenter.loadSpeechResults(reportItem.getRecordId());
                        } else {
                            // With no details, the adapter is still built, over an empty list
                            // rather than a null one.
                            speechDetails = new ArrayList<>();
                            setupAdapter();
                        }
                    }

                    @Override
                    public void onMyFailure(BaseCallModel baseModel) {
                        // On failure or error no adapter is set, so the list stays empty and taps
                        // have nothing to act on.
                        hideLoading();
                        showToast(baseModel.msg);
                    }

                    @Override
                    public void onMyError(String e) {
                        hideLoading();
                        showToast(e);
                    }
                });
    }

    private void setupAdapter() {
        adapter = new SpeechHomeworkAdapter(this, speechDetails);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the previously marked row before the new tap is handled, but only when a
                // row was tapped before and it differs from the adapter's current play position.
                if (currentPosition != -1 && currentPosition != adapter.getPlayPosition()) {
                    adapter.setPlayState(-1, 0, 0); // 恢复之前点击的
                }
                currentPosition = position;
                togglePlayback();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rows without an evaluation path do nothing. A path different from the player's switches the
     * player, marks the row with state 2 and plays from the start. The same path toggles between
     * pause and play.
     */
    private void togglePlayback() {
        if (adapter != null) {
            SpeechEvaluationDetailItem item = adapter.getItem(currentPosition);
            if (item != null && !TextUtils.isEmpty(item.getEvaluationPath())) {
                // 如果点击的位置和开始播放的位置不一致
                if (!audioPlayer.getPath().equals(item.getEvaluationPath())) {
                    adapter.setPlayState(currentPosition, 0, 2);
                    audioPlayer.setPath(item.getEvaluationPath());
                    audioPlayer.play();
                } else {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, then calls pause() on every tracked task still in the task map and
        // unregisters the listener. Any exception here is ignored.
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        try {
            for (int i = 0; i < downloadIds.size(); i++) {
                // Checking containsKey first skips ids whose tasks have already left the manager's
                // task map.
                if (DownloadManager.getInstance().getTaskMap().containsKey(downloadIds.get(i))) {
                    DownloadManager.getInstance().getTaskMap().get(downloadIds.get(i)).pause();
                }
            }
            DownloadManager.getInstance().removeListener(downloadListener);
        } catch (Exception e) {
        }

    }


    /**
     * Maps player events onto the adapter's play state. Resume sets state 0 and pause sets state
     * 1, both keeping the current position and progress. Progress updates currentPosition, and
     * completion or stop resets the position to -1.
     */
    AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... args) {

        }

        @Override
        public void onStarted(Object... args) {

        }

        @Override
        public void onError(int warnCode, int errCode, Object... args) {

        }

        @Override
        public void onResumed(Object... args) {
            adapter.setPlayState(adapter.getPlayPosition(), adapter.getPlayProgress(), 0);
        }

        @Override
        public void onPaused(Object... args) {
            adapter.setPlayState(adapter.getPlayPosition(), adapter.getPlayProgress(), 1);
        }

        @Override
        public void onProgress(int duration, double percent, Object... args) {
            if (adapter != null) {
                // Converts the fraction to a whole percentage. For example, percent 0.375 gives 37
                // after the int cast truncates.
                adapter.setPlayState(currentPosition, (int) (percent * 100), 0);
            }
        }

        @Override
        public void onCompleted(Object... args) {
            // A play position of -1 leaves no row marked as playing.
            adapter.setPlayState(-1, 0, 0);
        }

        @Override
        public void onStopped(Object... args) {
            if (adapter != null) {
                adapter.setPlayState(-1, 0, 0);
            }
        }
    };

    /**
     * Tracks downloads for rows on this screen. It refreshes rows on status changes, shows
     * download progress, and starts playback once the tapped row's file finishes.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskStart(com.liulishuo.filedownloader.BaseDownloadTask task) {
        }

        @Override
        public void onTaskUpdate(com.liulishuo.filedownloader.BaseDownloadTask task) {
            if (task != null && downloadIds.contains(task.getId())) {
                // The row index comes from the task's getTag() value. It is bounds-checked because the
                // list may have been rebuilt since the task started.
                int position = (Integer) task.getTag();
                if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                    // Status values follow the FileDownloader library: -3 completed, -2 paused, -1
                    // error, 3 progress. The remaining listed values are earlier stages that only
                    // need a row refresh.
                    switch (task.getStatus()) {
                        case -3: { // 已下载完成
                            // Playback starts only if the user is still on the row whose download
                            // just finished.
                            if (currentPosition == position) {
                                togglePlayback();
                            }
                            break;
                        }
                        case -2:
                        case -1: {
                            adapter.notifyItemChanged(position);
                            break;
                        }
                        case 1:
                        case 6:
                        case 0:
                        case 2: {
                            adapter.notifyItemChanged(position);
                            break;
                        }
                        case 3: { // 进行中
                            // The cast to double avoids integer division, which would give 0 until
                            // the end. For example, getSmallFileSoFarBytes() 512 over getSmallFileTotalBytes() 2048 is 0.25, so the progress
                            // is 25.
                            double fraction = ((double) task.getSmallFileSoFarBytes()) / task.getSmallFileTotalBytes();
                            adapter.setDownloadProgress(position, (int) (fraction * 100));
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * This screen only displays results, so the score, submit and message callbacks do nothing.
     */
    @Override
    public void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount) {

    }

    @Override
    public void onSubmitted(boolean needRefresh) {
    }

    @Override
    public void onMessage(String msg) {
    }

    /**
     * Builds a map from detail id to result, where a duplicate id keeps the last result. For each
     * detail row whose id is in the map, it attaches a SpokenInfo with the score and mp3 path and
     * sets the same mp3 as the playback path. Unmatched rows keep no evaluation path, so tapping
     * them plays nothing. It is only reached after speechDetails was set non-null.
     */
    @Override
    public void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> speechItems) {
        Map<String,HomeworkSpeechShowItem> map = new HashMap<>();
        for (int i = 0; i < speechItems.size(); i++) {
            HomeworkSpeechShowItem item = speechItems.get(i);
            map.put(item.getChlunitDetailId(),item);
        }
        for (int i = 0; i < speechDetails.size(); i++) {
            SpeechEvaluationDetailItem item = speechDetails.get(i);
            if (map.containsKey(item.getId())) {
                HomeworkSpeechShowItem resultItem = map.get(item.getId());
                SpokenInfo spokenInfo = new SpokenInfo();
                spokenInfo.setScore(resultItem.getScore());
                spokenInfo.setSpeakFilePath(resultItem.getMp3File());

                item.setEvaluationPath(resultItem.getMp3File());
                item.setSpokenInfo(spokenInfo);
            }
        }
        setupAdapter();
    }
}
