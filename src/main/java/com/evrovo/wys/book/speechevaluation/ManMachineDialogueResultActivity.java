/*
 * Shows the evaluated sentences passed in the Intent and attaches to each the record saved under
 * the given did and its sentence id. Tapping a row plays that row's own recording. The playing
 * field links the click handler, setPlaying and the player listener. A tap clears the old row,
 * marks the new one and starts playback. Progress callbacks update only that row, and completion
 * clears it. The click listener uses adapter, which initData creates.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.SQLSpokenInfo;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测结果：每句的得分（按单词着色），点一句播放自己的录音，点分数看详细评分
 */
public class ManMachineDialogueResultActivity extends BaseActivity {

    private ListView listView;
    private SpeechResultAdapter adapter;
    /**
     * Deserialized from the Intent. spokenInfo is transient, so it arrives null and is filled in
     * again in initData.
     */
    private ArrayList<SpeechEvaluationDetailItem> items;
    private AudioPlayer audioPlayer;
    /** 正在播放的行，-1 为没有 */
    private int playing = -1;

    /**
     * did 为作业id（练习为空串），结果按 did 与句子id 从 SQLSpokenInfo 读出
     */
    public static Intent createIntent(Context context, String title, String did, ArrayList<SpeechEvaluationDetailItem> items) {
        Intent intent = new Intent(context, ManMachineDialogueResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("did", did);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.listview);
        // The player reports progress and completion to playerListener, which decides which row to
        // update by reading playing.
        audioPlayer = new AudioPlayer(this, playerListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpeechEvaluationDetailItem item = adapter.getDetail(position);
                // A row with no recording path does nothing, so any current playback goes on.
                if (TextUtils.isEmpty(item.getEvaluationPath())) {
                    return;
                }
                // Clears the old row's highlight before the tapped row is marked. Playing is then
                // overwritten with the new position.
                setPlaying(-1);
                playing = position;
                item.setPlayAudio(true);
                item.setPlayProgress(0);
                adapter.refreshItem(position);
                audioPlayer.setPath(item.getEvaluationPath());
                audioPlayer.play();
            }
        });
    }

    @Override
    protected void initData() {
        items = (ArrayList<SpeechEvaluationDetailItem>) getIntent().getSerializableExtra("items");
        SQLSpokenInfo db = new SQLSpokenInfo(this);
        for (SpeechEvaluationDetailItem item : items) {
            // Runs one query per item. If several records match, only the first is used. If none
            // match, spokenInfo is left null and the row has no score.
            List<SpokenInfo> saved = db.find("did=? and unitId=?", new String[]{getIntent().getStringExtra("did"), item.getId()});
            item.setSpokenInfo(saved.isEmpty() ? null : saved.get(0));
        }
        adapter = new SpeechResultAdapter(this, listView, items);
        listView.setAdapter(adapter);
    }

    /** 停止高亮正在播放的行，row 为 -1 时只清除 */
    private void setPlaying(int row) {
        if (playing >= 0) {
            adapter.getDetail(playing).setPlayAudio(false);
            adapter.refreshItem(playing);
        }
        playing = row;
    }

    private AudioPlayerListener playerListener = new AudioPlayerListener() {
        @Override
        public void onProgress(int position, double percent, Object... args) {
            // Callbacks that arrive while no row is playing (playing is -1) are ignored.
            if (playing >= 0) {
                // The product is truncated toward zero; for example, a percent of 0.456 gives 45.
                adapter.getDetail(playing).setPlayProgress((int) (percent * 100));
                adapter.updateProgress(playing);
            }
        }

        @Override
        public void onCompletion(Object... args) {
            setPlaying(-1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in initView.
        audioPlayer.release();
    }
}
