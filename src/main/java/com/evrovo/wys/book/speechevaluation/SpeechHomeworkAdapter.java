/*
 * A RecyclerView adapter that binds each sentence's text, translation and score, and colours the
 * score background at a 70-point threshold. Two pieces of adapter state each mark one row. One is
 * the playing row, with its progress and pause state. The other is the download row, whose percent
 * replaces the score text. The setters store the new state and notify only the rows affected.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.evrovo.wys.R;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 学生口语作业的每句：原文、译文、得分，播放录音的那一行显示进度
 */
public class SpeechHomeworkAdapter extends BaseRecyclerAdapter<SpeechEvaluationDetailItem> {

    /** 播放中的行（-1 为没有）、进度（0..100）、状态（0 播放，1 暂停，2 准备） */
    private int playPosition = -1;
    private int playProgress;
    private int playState;
    /**
     * The row whose score text shows a download percent until progress reaches 100; -1 means none.
     */
    private int downloadPosition = -1;
    private int downloadProgress;

    public SpeechHomeworkAdapter(Context context, List<SpeechEvaluationDetailItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_speech_result;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, SpeechEvaluationDetailItem item) {
        SpokenInfo info = item.getSpokenInfo();
        holder.getTextView(R.id.speech_result_content).setText(item.getText());
        holder.getTextView(R.id.speech_result_translation).setText(item.getTranslate());
        // An unscored row shows a fixed text. A scored row being downloaded shows a percent such
        // as 45%, and goes back to showing its score at 100.
        holder.getTextView(R.id.speech_result_score).setText(info == null ? "未评测"
                : position == downloadPosition && downloadProgress < 100 ? downloadProgress + "%" : info.getScore() + "");
        // Green at 70 or above. Red otherwise, including rows with no score.
        holder.getImageView(R.id.speech_result_image).setImageResource(info != null && info.getScore() >= 70
                ? R.drawable.score_green_bg : R.drawable.score_red_bg);
        ProgressBar bar = holder.getProgressBar(R.id.speech_result_bar);
        bar.setVisibility(position == playPosition ? View.VISIBLE : View.GONE);
        bar.setProgress(position == playPosition ? playProgress : 0);
        // The playing row is white unless it is paused (state 1). Every other row uses the window
        // background.
        holder.getLinearLayout(R.id.speech_result_box).setBackgroundResource(position == playPosition && playState != 1
                ? R.color.white : R.color.windowBg);
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayState(int position, int progress, int state) {
        int old = playPosition;
        playPosition = position;
        playProgress = progress;
        playState = state;
        // Redraws the previous row so its bar is hidden. Passing -1 clears the playing row without
        // redrawing any new one.
        if (old >= 0 && old != position) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setDownloadProgress(int position, int progress) {
        downloadPosition = position;
        downloadProgress = progress;
        // Only the given row is redrawn.
        notifyItemChanged(position);
    }
}
