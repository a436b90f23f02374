/*
 * Shows the results of a word dictation test and lets the user play each word's audio, downloading
 * it first when no local file exists. The item list arrives as a serialized extra from newIntent;
 * initView reads the extras and sets up the list, download folder and audio player, and initData
 * clears playing flags, builds the adapter and asks the point presenter to load the rule for
 * finishing a word dictation. Row taps and speaker taps both go to itemClickListener, which plays,
 * pauses or starts a download. Download and player callbacks update the item at the tagged
 * position and call adapter.refreshItem, and playingPosition links them: a finished download
 * starts playback only if its row is still the last one tapped.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDownloadModel;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.point.model.PointPresenter;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.evrovo.wys.point.model.PointView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.Serializable;
import java.util.List;

/**
 * 描述: 默写单词结果界面
 */
public class WordDictationTestResultActivity extends BaseActivity<PointPresenter> implements PointView {

    private ListView listView;

    private List<WordDictationItem> itemList;

    private String bookId;
    private String unitId;

    /**
     * Row last tapped for playback, or -1 before any such tap; set on every tap except taps on a
     * row whose download is already running.
     */
    private int playingPosition = -1;

    private WordDictationAdapter adapter;

    private AudioPlayer audioPlayer;
    private WordDownloadModel audioStore;

    /**
     * Shared by the row click and the adapter's speaker icon, and uses adapter, so it needs
     * initData to have run first.
     */
    private WordDictationAdapter.OnPlayClickListener itemClickListener = new WordDictationAdapter.OnPlayClickListener() {

        @Override
        public void onItemClick(int position) {
            WordDictationItem item = adapter.getItemAt(position);
            if(!TextUtils.isEmpty(item.getSaveFilePath())) {
                // A second tap on the same row toggles pause and resume, while a tap on another
                // row loads its file and passes the position as the user param that the
                // audioListener callbacks read back.
                if(playingPosition == position) {
                    if(audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                } else {
                    audioPlayer.setAudioPath(item.getSaveFilePath());
                    audioPlayer.setUserParams(position);
                    audioPlayer.play();
                }
                playingPosition = position;


            } else {
                // Status 1 means a download is already running, so repeat taps are ignored. Any
                // other status marks this row as playingPosition even when it has no audio URL, so
                // a download that later finishes for an earlier row will not start playing.
                if(item.getDownLoadStatus() != 1) {
                    playingPosition = position;

                    if(!TextUtils.isEmpty(item.getAudioFile())) {
                        // The file is named downloadPath + id + suffix, and completed rebuilds the
                        // same path; for example id "12" with suffix ".mp3" is saved as
                        // downloadPath + "12.mp3".
                        String savePath = audioStore.downloadPath + item.getId() + item.getSuffix();
                        FileDownloader.getImpl().create(item.getAudioFile())
                                .setListener(downloadListener)
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100)
                                .setPath(savePath)
                                .setTag(Integer.valueOf(position))//给这个下载设定了 tag，在 FileDownloadListener 的回调中设置 View 的属性
                                .start();
                    }
                }

            }
        }
    };

    /**
     * One listener serves every download; each callback finds its row from the Integer position
     * set as the task tag.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            // The task id is stored and status 1 set while the download waits, so the row shows
            // "正在下载" and further taps are ignored.
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if(isFinishing()) return;
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            String savePath = audioStore.downloadPath + item.getId() + item.getSuffix();
            // Status -3 matches no case in bindView, but once the save path is set bindView takes
            // its local-file branch and shows the speaker icon instead.
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);                                                    //下载完成
            item.setSaveFilePath(savePath);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);

            // Plays the file at once only if the user has not tapped another row since starting
            // this download.
            if(playingPosition == position) {
                audioPlayer.setAudioPath(item.getSaveFilePath());
                audioPlayer.setUserParams(position);
                audioPlayer.play();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            // Status -2 shows the icon again, and since it is not 1, a tap starts a new download.
            item.setDownLoadStatus(-2);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // String.valueOf turns a null message into "null" for the log.
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            // Status -1 makes bindView show the icon again along with the "下载失败" note set below.
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * The position given to setUserParams comes back as userParams[0]; the start, pause, stop and
     * completion callbacks set the item's playing flag and refresh its row, switching the icon
     * between icon_horn_click and icon_horn.
     */
    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPlayStateChange(int currentState, double speed, Object... userParams) {

        }

        @Override
        public void onPlayError(Object... userParams) {
        }

        @Override
        public void onPlayPrepared(Object... userParams) {

        }

        @Override
        public void onPlayProgress(int current, int total, Object... userParams) {

        }

        @Override
        public void onPlayStart(Object... userParams) {
            if(isFinishing()) return;
            // Calls with no user params carry no position and are ignored.
            if(userParams.length > 0) {
                int position = (int)userParams[0];
                WordDictationItem item = adapter.getItemAt(position);
                item.setPlaying(true);
                adapter.setItemAt(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onPlayPause(Object... userParams) {
            if(isFinishing()) return;
            if(userParams.length > 0) {
                int position = (int)userParams[0];
                WordDictationItem item = adapter.getItemAt(position);
                item.setPlaying(false);
                adapter.setItemAt(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onStopped(Object... userParams) {
            if(isFinishing()) return;
            if(userParams.length > 0) {
                int position = (int)userParams[0];
                WordDictationItem item = adapter.getItemAt(position);
                item.setPlaying(false);
                adapter.setItemAt(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onCompletion(Object... userParams) {
            if(isFinishing()) return;
            if (userParams.length > 0) {
                int position = (int)userParams[0];
                WordDictationItem item = adapter.getItemAt(position);
                item.setPlaying(false);
                adapter.setItemAt(position, item);
                adapter.refreshItem(position);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override
    protected void initView() {

        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        unitId = intent.getStringExtra("unitId");
        setToolBarTitle(intent.getStringExtra("unitName"));

        mPresenter = new PointPresenter(UserSession.getUserId(), this);


        // Comes from the copyDataList extra put by newIntent; initData iterates it, so starting
        // this screen without that extra fails there.
        itemList = (List<WordDictationItem>)intent.getSerializableExtra("copyDataList");

        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.setSelector(R.color.colorTranslucent);

        addListEmpty(listView, null);

        // The download path must be set before any tap, because both itemClickListener and
        // completed build file paths from downloadPath.
        audioStore = new WordDownloadModel(this);
        audioStore.initDownloadPath(bookId, null, unitId);
        audioPlayer = new AudioPlayer(this, audioListener);

        // A tap anywhere on the row acts the same as a tap on its speaker icon.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                itemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    protected void initData() {

        mPresenter.loadRulePoint(PointRuleEnum.eFinishWordDictation);

        // Playing flags are cleared so no row starts out with the playing icon before any audio
        // has played here.
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setPlaying(false);
        }

        // The adapter wraps itemList itself, so setItemAt calls from the callbacks change this
        // same list.
        adapter = new WordDictationAdapter(this, listView, itemList, itemClickListener);
        listView.setAdapter(adapter);

    }

    public static Intent newIntent(Context context, String bookId, String unitId, String unitName, List<WordDictationItem> itemList) {
        Intent intent = new Intent(context, WordDictationTestResultActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("unitId", unitId);
        intent.putExtra("unitName", unitName);
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList; any other list
        // throws ClassCastException here.
        bundle.putSerializable("copyDataList", (Serializable) itemList);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the downloads started with this screen's listener.
        FileDownloader.getImpl().pause(downloadListener);
        if(audioPlayer != null) {
            // The player is stopped before release, and the null check covers a destroy that comes
            // before initView has created it.
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(audioPlayer != null) {
            audioPlayer.pause();
        }
    }

}
