/*
 * Colours the words of a sentence by their evaluation scores. It gathers the words of every
 * segment of an EvalResult in order, then puts a foreground colour span over each word it can find
 * in the text.
 */
package com.evrovo.wys.main.sentence.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evrovo.wys.R;
import com.evrovo.wys.base.evaluation.EvalLine;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.base.evaluation.EvalWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 按评测结果给句子里的单词上色：4 分（满分 5）及以上绿色，3 分及以上橙色，其余红色
 */
public class SentenceSpanHelper {

    /**
     * A null result or null segments return the text with no spans.
     */
    public static SpannableString buildScoredText(Context context, String text, EvalResult result) {
        SpannableString spanned = new SpannableString(text);
        List<EvalWord> words = new ArrayList<>();
        if (result != null && result.segments != null) {
            for (EvalLine line : result.segments) {
                if (line.words != null) words.addAll(line.words);
            }
        }
        // Words are matched in order; a scored word not found in the text is skipped.
        String lower = text.toLowerCase(Locale.US);
        int from = 0;
        for (EvalWord word : words) {
            if (word.text == null || word.text.isEmpty()) continue;
            // Matching ignores case and starts after the previous match, so a repeated word
            // colours its next occurrence. Example: with scored words good, day, good in "Good
            // day, good night", the second good is found at index 10, not 0.
            int at = lower.indexOf(word.text.toLowerCase(Locale.US), from);
            if (at < 0) continue;
            // Scores of 4 and above take score_good, scores of 3 and above take score_fair, and
            // anything lower takes score_poor.
            int color = word.score >= 4 ? R.color.score_good : word.score >= 3 ? R.color.score_fair : R.color.score_poor;
            spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), at, at + word.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = at + word.text.length();
        }
        return spanned;
    }
}
