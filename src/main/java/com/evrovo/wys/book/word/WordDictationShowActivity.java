/*
 * Lists the words of one dictation unit and plays each word's audio, downloading it on first tap
 * into a per-unit folder set up by WordDownloadModel. Row taps, the play button, auto-play and
 * onResume all go through itemClickListener. It plays a saved file or starts a download tagged
 * with the row position. downloadListener records each task's status on its row and plays the file
 * on completion, and audioListener, which receives the row position as its first param, updates
 * the row and chains auto-play to the next word. currentIndex, autoPlaying and isPaused are shared
 * by these listeners and by onPause and onResume; homework mode shows the select-and-save layout
 * instead of the play and start buttons.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.WordDictationHomeworkSaveActivity;
import com.evrovo.wys.book.listenExercise.ListenExerciseShowActivity;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.book.word.model.WordDownloadModel;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.util.List;

/**
 * 单词听写展现界面
 */
public class WordDictationShowActivity extends BaseActivity {

    private static final String logTag = WordDictationShowActivity.class.getSimpleName();

    private ListView listView;
    private TextView numberText;
    private WordDictationAdapter adapter;

    private String bookId;
    private String moduleId;

    private WordDictationListItem listItem; //单词考纲
    private List<WordDictationItem> wordItems;
    private WordDownloadModel repository;

    private AudioPlayer audioPlayer;

    /**
     * Stays -1 until the first word is tapped, then holds the row last tapped, even while its
     * audio is still downloading, which lets completed and onCompletion tell whether that row is
     * still the one wanted.
     */
    private int currentIndex = -1; //当前播发的索引

    private ImageView playButton; //播放按钮
    /**
     * Toggled by the play button and cleared by the start button; while true, each finished word
     * schedules the next one.
     */
    private boolean autoPlaying = false; //是否自动播放
    /**
     * True between onPause and onResume; while it is set, a finished download or a scheduled next
     * word does not start playing.
     */
    private boolean isPaused = false;

    private LinearLayout homeworkLayout; //作业布局
    private CheckBox selectAllCheckBox; //全选
    private Button startButton; //开始听写按钮
    private boolean isHomework = false;
    private Button chooseButton;

    private String bookName;

    /**
     * Keys must match the reads in initView; the unit item must be non-null, since initView reads
     * its name at once.
     */
    public static Intent createIntent(Context context, String bookId, String bookName, String moduleId, WordDictationListItem item, boolean isHomework) {
        Intent intent = new Intent(context, WordDictationShowActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("item", item);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_dictation_show;
    }

    @Override
    protected void initView() {
        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        bookName = intent.getStringExtra("bookName");
        isHomework = intent.getBooleanExtra("isHomework", false);
        listItem = (WordDictationListItem) intent.getSerializableExtra("item");

        setToolBarTitle(listItem.getName());
        audioPlayer = new AudioPlayer(this, audioListener);
        playButton = (ImageView) findViewById(R.id.word_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with nothing played yet, turning auto-play on starts row 0; after row 4
                // was played it resumes row 4, and if audio is already playing it lets that run.
                // Turning it off pauses audio but keeps currentIndex.
                autoPlaying = !autoPlaying;
                if (autoPlaying) {
                    playButton.setImageResource(R.drawable.icon_pause4);
                    if (!audioPlayer.isPlaying()) {
                        if (currentIndex == -1) {
                            itemClickListener.onItemClick(0);
                        } else {
                            itemClickListener.onItemClick(currentIndex);
                        }
                    }
                } else {
                    playButton.setImageResource(R.drawable.icon_play4);
                    audioPlayer.pause();
                }
            }
        });
        numberText = (TextView) findViewById(R.id.word_num);
        numberText.setText(listItem.getQuantity());
        listView = (ListView) findViewById(R.id.listView);

        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox);
        chooseButton = getButton(R.id.btn_choose);

        addListEmpty(listView, null);
        repository = new WordDownloadModel(this);

        // The checkbox only relabels chooseButton; the choice itself is read when chooseButton is
        // tapped.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chooseButton.setText("已选单词听写");
                } else {
                    chooseButton.setText("未选择");
                }
            }
        });


        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllCheckBox.isChecked()) {
                    // The word count is passed as text, built from the loaded list's size.
                    Intent intent = WordDictationHomeworkSaveActivity.createIntent(WordDictationShowActivity.this, listItem, bookName, "" + wordItems.size());
                    startActivity(intent);
                } else {
                    showToast("请选择单词听写");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(position);
            }
        });

        homeworkLayout = getLinearLayout(R.id.ll_homework);

        startButton = (Button) findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-play is switched off and audio paused before leaving, so nothing keeps
                // playing behind the next screen.
                autoPlaying = false;
                playButton.setImageResource(R.drawable.icon_play4);
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                // moduleId "17" opens the listen-exercise screen for this unit; any other module
                // opens the dictation test with the download folder and the word list, in which
                // some words may not have a saved file yet.
                if ("17".equals(moduleId)) {
                    Intent intent = ListenExerciseShowActivity.createIntent(WordDictationShowActivity.this, bookId, moduleId, listItem.getId(), listItem.getName());
                    startActivity(intent);
                } else {
                    Intent intent = WordDictationTestActivity.createIntent(WordDictationShowActivity.this, bookId, repository.downloadPath, listItem, wordItems, false);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        LoadingHelper.show(this);

        // Must run before the request so that downloadPath is set when the success callback checks
        // for existing files.
        repository.initDownloadPath(bookId, moduleId, listItem.getId());

        //查询单词
        ApiClient.getInstance().getApiService()
                .getWordDetailList(listItem.getId())
                .enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onMySuccess(BaseCallModel result) {
                        LoadingHelper.dismiss();
                        wordItems = JSON.parseArray(result.obj.toString(), WordDictationItem.class);
                        for (int i = 0; i < wordItems.size(); i++) {
                            WordDictationItem item = wordItems.get(i);
                            // A word's file is downloadPath + id + suffix; when it already exists,
                            // setting saveFilePath lets a tap play it at once instead of
                            // downloading.
                            String fileName = repository.downloadPath + item.getId() + item.getSuffix();
                            if (FileUtils.fileExists(fileName)) {
                                item.setSaveFilePath(fileName);
                            }
                        }
                        adapter = new WordDictationAdapter(WordDictationShowActivity.this, listView, wordItems, itemClickListener);
                        listView.setAdapter(adapter);
                        // Homework mode shows only the homework layout; otherwise the play and
                        // start buttons appear, and only after the words have loaded.
                        if (isHomework) {
                            homeworkLayout.setVisibility(View.VISIBLE);
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                            startButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMyFailure(BaseCallModel result) {
                        LoadingHelper.dismiss();
                        ToastUtils.showToast(WordDictationShowActivity.this, result.msg);
                    }

                    @Override
                    public void onMyError(String error) {
                        LoadingHelper.dismiss();
                        ToastUtils.showToast(WordDictationShowActivity.this, error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Downloads started from this screen all use downloadListener, so pausing by listener
        // covers each of them; the player is stopped before it is released.
        FileDownloader.getImpl().pause(downloadListener);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Auto-play goes on with the current word when the screen comes back.
        if (autoPlaying && currentIndex != -1 && !audioPlayer.isPlaying()) {
            itemClickListener.onItemClick(currentIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the audio is paused here; autoPlaying keeps its value, and onResume goes on.
        isPaused = true;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    //播放点击监听
    private WordDictationAdapter.OnPlayClickListener itemClickListener = new WordDictationAdapter.OnPlayClickListener() {
        @Override
        public void onItemClick(int position) {
            // Three cases: the word has a saved file, so a tap on the current row toggles pause
            // and play while a tap on another row loads and plays that file; the word has no file
            // and no pending download, so it becomes current and its audio is downloaded; or a
            // download is already pending (status 1), so the tap is ignored.
            WordDictationItem item = adapter.getItemAt(position);

            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                if (currentIndex == position) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                } else {
                    audioPlayer.setPath(item.getSaveFilePath());
                    // The row position goes along as the player's params, so audioListener knows
                    // which row to update.
                    audioPlayer.setParams(new Object[]{position});
                    audioPlayer.play();
                }
                currentIndex = position;
            } else {
                if (item.getDownLoadStatus() != 1) {
                    // Set before the download starts, so completed plays the file only if no other
                    // row was tapped meanwhile.
                    currentIndex = position;
                    if (!TextUtils.isEmpty(item.getAudioFile())) {
                        // Same path as initData's existence check, so a finished download is found
                        // again on the next visit.
                        String fileName = repository.downloadPath + item.getId() + item.getSuffix();
                        FileDownloader.getImpl().create(item.getAudioFile())
                                .setListener(downloadListener)
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100)
                                .setPath(fileName)
                                .setTag(position)
                                .start();
                    } else {
                        showToast("音频不存在");
                    }
                }
            }
        }
    };

    //下载监听
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The tag is the row position set in itemClickListener; status 1 marks the download
            // pending, and itemClickListener ignores taps on the row while it holds.
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable throwable, int retryingTimes, int soFarBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            String fileName = repository.downloadPath + item.getId() + item.getSuffix();
            // Status -3 and id -1 mark a finished download; with saveFilePath set, later taps play
            // the file directly.
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);
            item.setSaveFilePath(fileName);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);

            // Plays only if this row is still the last one tapped and the screen is in the
            // foreground.
            if (currentIndex == position && !isPaused && !isFinishing()) {
                audioPlayer.setPath(item.getSaveFilePath());
                audioPlayer.setParams(new Object[]{position});
                audioPlayer.play();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            // Status -2 marks a paused download; since it is not 1, a later tap on the row starts
            // the download again.
            item.setDownLoadStatus(-2);
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            Log.e("DownLoad", String.valueOf(throwable.getMessage()), throwable);
            int position = (int) task.getTag();
            WordDictationItem item = adapter.getItemAt(position);
            // Status -1 with a message marks failure; a later tap on the row tries the download
            // again.
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");
            adapter.setItemAt(position, item);
            adapter.refreshItem(position);
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };


    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onStart(Object... params) {
            if (!isFinishing()) {
                // params[0] is the row position set through setParams; callbacks without it are
                // ignored, as are any after the screen starts finishing.
                if (params.length > 0) {
                    int position = (int) params[0];
                    WordDictationItem item = adapter.getItemAt(position);
                    item.setPlaying(true);
                    adapter.setItemAt(position, item);
                    adapter.refreshItem(position);
                    if (autoPlaying) {
                        listView.setSelection(position);
                    }
                }
            }
        }

        @Override
        public void onPause(Object... params) {
            // Pause and stop only clear the row's playing mark; only onCompletion moves auto-play
            // on to another word.
            if (!isFinishing()) {
                if (params.length > 0) {
                    int position = (int) params[0];
                    WordDictationItem item = adapter.getItemAt(position);
                    item.setPlaying(false);
                    adapter.setItemAt(position, item);
                    adapter.refreshItem(position);
                }
            }
        }

        @Override
        public void onStop(Object... params) {
            if (!isFinishing()) {
                if (params.length > 0) {
                    int position = (int) params[0];
                    WordDictationItem item = adapter.getItemAt(position);
                    item.setPlaying(false);
                    adapter.setItemAt(position, item);
                    adapter.refreshItem(position);
                }
            }
        }

        @Override
        public void onPrepared(Object... params) {

        }

        @Override
        public void onBuffering(Object... params) {

        }

        @Override
        public void onProgress(int currentMSec, double percentProgress, Object... params) {

        }

        @Override
        public void onCompletion(Object... params) {
            if (!isFinishing()) {
                if (params.length > 0) {
                    final int position = (int) params[0];
                    WordDictationItem item = adapter.getItemAt(position);
                    item.setPlaying(false);
                    adapter.setItemAt(position, item);
                    adapter.refreshItem(position);
                    if (autoPlaying) {
                        if (currentIndex == position) { //两次播放不是同一个位置，不自动播下一曲
                            // Example with 10 rows: after row 4 ends, row 5 starts one second
                            // later; after row 9, playback wraps to row 0. The conditions are
                            // checked again when the delay ends, because auto-play may be switched
                            // off or the screen paused within that second.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing() && autoPlaying && !isPaused) {
                                        if (position < adapter.getCount() - 1) {
                                            itemClickListener.onItemClick(position + 1);
                                        } else {
                                            itemClickListener.onItemClick(0);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, int playIndex, Object... params) {

        }
    };

}
