/*
 * Reads the downloaded unit's rectInfo.json, groups its pages into texts by chapterNo and works
 * out each text's start and end time in the single recording. It then lists the texts and plays
 * them as ranges of that recording. Playback runs through the texts one after another: each
 * finished range starts the next, and finishing the last one counts one listening. In homework
 * mode the list is cut down to the homework's chapters, a tip shows the listenings done against
 * those required, and submitting sends the count through HomeworkPresenter, whose onSubmitted
 * closes the page with result 2.
 */
package com.evrovo.wys.book.listentext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.wys.book.homework.presenter.HomeworkPresenter;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 听课文：按课文（rectInfo.json 的 chapterNo）列出下载好的点读包，逐篇连续播放录音。
 * 做作业时只列出作业要求的课文，听完后可提交。
 */
public class ListenTextActivity extends BaseActivity<HomeworkPresenter> implements HomeworkSubmitCallback {

    private ListView chapterList;
    private AudioPlayer audioPlayer;

    /** 课文名称，以及每篇课文在录音中的起止时间（秒） */
    private List<String> chapters = new ArrayList<>();
    /**
     * Runs parallel to chapters: ranges.get(i) is {start, end} in seconds for chapters.get(i), so
     * both lists must always be added to and removed from together.
     */
    private List<float[]> ranges = new ArrayList<>();

    /**
     * Index of the text being played, where -1 means none; onStop sets it back to -1 after the
     * last text.
     */
    private int current = -1;
    /** 是否已开始播放某篇课文 */
    private boolean started;
    private boolean doHomework;
    private HomeworkDetailItem homeworkDetail;
    /**
     * Counts full passes through all listed texts; the count is sent as listenTimes on submit.
     */
    private int listenedCount = 0;

    public static Intent newIntent(Context context, String resourceId, String moduleName, String name, String path, String image, int index) {
        Intent intent = new Intent(context, ListenTextActivity.class);
        intent.putExtra("id", resourceId);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        intent.putExtra("image", image);
        intent.putExtra("index", index);
        return intent;
    }

    /**
     * chapterNo lists the texts of the homework; only those are shown.
     */
    public static Intent createIntent(Context context, String resourceId, String moduleName, String name, String path, String image, int index,
                                      String[] chapterNo, boolean doHomework, HomeworkDetailItem detailItem) {
        Intent intent = newIntent(context, resourceId, moduleName, name, path, image, index);
        Bundle bundle = new Bundle();
        bundle.putStringArray("chapterNo", chapterNo);
        bundle.putBoolean("isDoHomework", doHomework);
        bundle.putParcelable("homeworkDetailItem", detailItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_text;
    }

    @Override
    protected void initView() {
        mPresenter = new HomeworkPresenter(this);
        chapterList = (ListView) findViewById(R.id.lv_chapter);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playChapter(position);
            }
        });
        getButton(R.id.btn_play).setOnClickListener(this);
        getButton(R.id.homework_submit_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        setToolBarTitle(intent.getStringExtra("name"));
        doHomework = intent.getBooleanExtra("isDoHomework", false);
        homeworkDetail = intent.getParcelableExtra("homeworkDetailItem");
        String image = intent.getStringExtra("image");
        if (!TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).into(getImageView(R.id.iv_cover));
        }
        String[] homeworkChapters = intent.getStringArrayExtra("chapterNo");
        String path = intent.getStringExtra("path");
        try {
            // If reading or parsing fails before the player is created, audioPlayer stays null,
            // the play button does nothing, and the list shows only the texts added before the
            // failure.
            JSONObject json = new JSONObject(ToastUtils.readFile(path + "/rectInfo.json"));
            String mp3Name = json.getString("mp3Name");
            // Splitting with limit -1 keeps trailing empty entries, so each array index stays a
            // page number that the rect group values refer to; for example, "1||2" gives pages 0
            // to 2, with page 1 empty.
            String[] chapterNo = json.getString("chapterNo").split("\\|", -1);
            JSONArray rectInfo = json.getJSONArray("rectInfo");
            // A page with an empty chapterNo continues the text before it.
            int chapter = -1;
            for (int page = 0; page < chapterNo.length; page++) {
                // A new text starts only at a non-empty chapterNo that differs from the name of
                // the last text added. A repeated name, or an empty entry, extends that text.
                // Pages before the first named page belong to no text and are skipped through the
                // chapter >= 0 test.
                if (!TextUtils.isEmpty(chapterNo[page]) && (chapter == -1 || !chapterNo[page].equals(chapters.get(chapter)))) {
                    chapters.add(chapterNo[page]);
                    // Starting at {MAX_VALUE, 0} lets the first matching rect's begin and end
                    // replace both bounds through min and max.
                    ranges.add(new float[]{Float.MAX_VALUE, 0});
                    chapter++;
                }
                for (int j = 0; chapter >= 0 && j < rectInfo.length(); j++) {
                    JSONObject rect = rectInfo.getJSONObject(j);
                    // Every rect whose group is this page widens the current text's range; for
                    // example, rects 3.2 to 5.0 and 5.1 to 8.4 on its pages give {3.2, 8.4}.
                    if (rect.getInt("group") == page) {
                        float[] range = ranges.get(chapter);
                        range[0] = Math.min(range[0], (float) rect.getDouble("begin"));
                        range[1] = Math.max(range[1], (float) rect.getDouble("end"));
                    }
                }
            }
            if (doHomework && homeworkChapters != null) {
                List<String> wanted = Arrays.asList(homeworkChapters);
                // Removing from the end keeps the earlier indexes valid, and removing from both
                // lists keeps them aligned.
                for (int i = chapters.size() - 1; i >= 0; i--) {
                    if (!wanted.contains(chapters.get(i))) {
                        chapters.remove(i);
                        ranges.remove(i);
                    }
                }
            }
            audioPlayer = new AudioPlayer(this, audioListener);
            // The file name is cut at the first ".mp3", so "unit1.mp3" gives record/unit1. A name
            // without ".mp3" makes indexOf return -1, so substring throws and the catch shows the
            // notice.
            audioPlayer.setDataSource(path + "/record/" + mp3Name.substring(0, mp3Name.indexOf(".mp3")));
        } catch (Exception e) {
            showToast("配置文件不存在，请重新下载！");
        }
        chapterList.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_item2, android.R.id.text1, chapters));
        findViewById(R.id.do_homework_tools).setVisibility(doHomework ? View.VISIBLE : View.GONE);
        // The intent's index is one-based here: index 1 selects text 0, and the default of 0 gives
        // -1, so playback starts from the first text.
        current = intent.getIntExtra("index", 0) - 1;
        showHomeworkTip();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                if (audioPlayer == null) {
                    break;
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else if (started && current >= 0 && current < chapters.size()) {
                    audioPlayer.resume();
                } else {
                    playChapter(current >= 0 && current < chapters.size() ? current : 0);
                }
                break;
            case R.id.homework_submit_btn:
                // Sends status "1" with the number of full passes so far; the reply arrives in
                // onSubmitted, or in onMessage if the request fails.
                HomeworkSubmitItem item = new HomeworkSubmitItem();
                item.setUserId(UserSession.getUserId());
                item.setHomeworkId(homeworkDetail.getHomeworkId());
                item.setResourceId(homeworkDetail.getResourceId());
                item.setChapterNo(homeworkDetail.getChapterNo());
                item.setListenTimes("" + listenedCount);
                item.setStatus("1");
                item.setDetailId(homeworkDetail.getDetailId());
                mPresenter.submitHomework(item);
                break;
        }
    }

    private void playChapter(int position) {
        if (audioPlayer == null || position >= chapters.size()) {
            return;
        }
        current = position;
        chapterList.setItemChecked(position, true);
        float[] range = ranges.get(position);
        // Range bounds are in seconds and are truncated to whole milliseconds; for example, 3.2 to
        // 8.4 plays 3200 to 8400.
        audioPlayer.playRange((int) (range[0] * 1000), (int) (range[1] * 1000));
        started = true;
    }

    private void showHomeworkTip() {
        if (doHomework) {
            // For example, after one pass of a three-pass homework this reads 已听1遍，共需听3遍.
            getTextView(R.id.tv_homework).setText("已听" + listenedCount + "遍，共需听" + homeworkDetail.getListenTimes() + "遍");
        }
    }

    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onStop(Object... objs) {
            // Each text that ends starts the next one; the last one counts one listening.
            if (current < chapters.size() - 1) {
                playChapter(current + 1);
            } else {
                current = -1;
                listenedCount++;
                showHomeworkTip();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void onSubmitted(boolean needRefresh) {
        showToast("提交成功");
        // Result code 2 tells the caller that this part of the homework was submitted.
        setResult(2);
        finish();
    }

    /**
     * Left empty because this page only submits and shows no speech results or score changes.
     */
    @Override
    public void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> speechItems) {
    }

    @Override
    public void onMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount) {
    }
}
