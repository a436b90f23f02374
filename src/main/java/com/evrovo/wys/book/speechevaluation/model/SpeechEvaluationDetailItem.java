/*
 * A serializable sentence record: fields from the server plus evaluation and playback state that
 * the screens set. getContextSpannable parses the saved result XML again on each call and colours
 * each word it finds in the text. spokenInfo is transient, so it is lost whenever the item is
 * serialized, as in an Intent extra, and must be attached again from the database.
 */
package com.evrovo.wys.book.speechevaluation.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evrovo.wys.base.evaluation.EvalLine;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.base.evaluation.EvalWord;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.utils.parser.SpeechResultParser;

import java.io.Serializable;
import java.util.Locale;

/**
 * 口语评测的一句（moduleOralunit/detailList 的一项）与它的评测状态
 */
public class SpeechEvaluationDetailItem implements Serializable {
    /** 句子id */
    private String id;
    /** 原文 */
    private String text;
    /** 译文 */
    private String translate;
    /** 原音的下载地址 */
    private String mp3File;

    /** 以下由界面设置：学生录音、评测结果（存于 SQLSpokenInfo）、播放状态与进度 */
    private String evaluationPath;
    /**
     * Transient, so it is lost on serialization, unlike evaluationPath and the play-state fields.
     */
    private transient SpokenInfo spokenInfo;
    private boolean playAudio;
    private int playProgress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        this.mp3File = mp3File;
    }

    public String getEvaluationPath() {
        return evaluationPath;
    }

    public void setEvaluationPath(String evaluationPath) {
        this.evaluationPath = evaluationPath;
    }

    public SpokenInfo getSpokenInfo() {
        return spokenInfo;
    }

    public void setSpokenInfo(SpokenInfo spokenInfo) {
        this.spokenInfo = spokenInfo;
    }

    public boolean isPlayAudio() {
        return playAudio;
    }

    public void setPlayAudio(boolean playAudio) {
        this.playAudio = playAudio;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /**
     * 原文，按评测结果给每个单词着色：60 分以上绿色，以下红色。没有评测结果时为原文。
     */
    public Spannable getContextSpannable() {
        // Null text gives an empty string, so no word can match.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Parses on every call. With no record or an empty result, the text is returned
        // uncoloured.
        EvalResult result = spokenInfo == null || TextUtils.isEmpty(spokenInfo.getResult()) ? null
                : new SpeechResultParser().parse(spokenInfo.getResult());
        if (result == null || result.segments == null) {
            return spannable;
        }
        // Matching ignores case under the US locale. The span uses the word's own length, which
        // equals the length of the match.
        String lower = spannable.toString().toLowerCase(Locale.US);
        // from moves forward after each match, so a repeated word colours its occurrences in
        // order. For example, in "the cat and the dog" the second "the" is found at 12.
        int from = 0;
        for (EvalLine line : result.segments) {
            for (EvalWord word : line.words) {
                int at = lower.indexOf(word.text.toLowerCase(Locale.US), from);
                // An unmatched word is skipped and from stays where it was, so later words still
                // search from the last match.
                if (at < 0) {
                    continue;
                }
                // The word score is multiplied by 20 and compared with 60. For example, a score of
                // 3 gives 60 and is green; anything under 3 is red.
                int color = word.score * 20 >= 60 ? Color.parseColor("#4caf50") : Color.parseColor("#f44336");
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the span is
                // not coloured.
                spannable.setSpan(new ForegroundColorSpan(color), at, at + word.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + word.text.length();
            }
        }
        return spannable;
    }
}
