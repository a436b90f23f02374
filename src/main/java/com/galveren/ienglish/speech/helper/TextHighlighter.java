/*
 * Colours a sentence's words by their evaluation scores in a SpannableStringBuilder, and shows a
 * one-time full-screen guide image. highlight() takes parallel comma-separated word and score
 * strings, finds each word in order in the lower-cased text, and colours it by score; any
 * exception colours the whole text red. showGuide() adds the image only when the cache has no
 * "speech_guide_first" entry.
 */
package com.galveren.ienglish.speech.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galveren.flippedjxb.utils.ACache;
import com.galveren.ienglish.speech.R;

import java.util.Arrays;

/**
 * 用于高亮文本
 */
public class TextHighlighter {

    /**
     * 根据评测结果高亮文本
     * @param text 功课文本内容
     * @param result 识别出的单词及对应语音分数
     */
    public static SpannableStringBuilder highlight(String text, String[] result) {
        System.out.println(text + "/" + Arrays.toString(result));
        SpannableStringBuilder span = new SpannableStringBuilder("");
        span.append(text);
        try {
            String[] scores = result[1].split(",");
            String[] words = result[0].split(",");
            ForegroundColorSpan colorSpan;
            int wordBegin = 0;
            int wordEnd = 0;
            int wordScore = 0;
            int position = 0;
            for (int i = 0; i < words.length; i++) {
                // Searching from the end of the previous match keeps repeated words matched in
                // order. Only the text is lower-cased, so a word containing capitals is not found.
                wordBegin = text.toLowerCase().indexOf(words[i], position);
                // A missing word colours red everything from the end of the last match to the end
                // of the text. position is left unchanged, so later words are still searched from
                // the last match.
                if (wordBegin == -1) {
                    //找不到单词时，从上一个单词结尾到文本末尾标红
                    colorSpan = new ForegroundColorSpan(Color.RED);
                    setSpan(span, colorSpan, wordEnd, text.length());
                    wordEnd = text.length();
                } else {
                    wordEnd = wordBegin + words[i].length();
                    position = wordEnd;
                    // Scores are multiplied by 20, e.g. "3.6" gives 72, which falls in the blue
                    // band. Below 60 is red, 60 to 79 is blue, and 80 or more is green.
                    wordScore = (int) (Float.valueOf(scores[i]) * 20);
                    //对不同分数的单词用不同的颜色
                    if (wordScore < 60) {
                        colorSpan = new ForegroundColorSpan(Color.parseColor("#ff1f1f"));
                    } else if (wordScore < 80) {
                        colorSpan = new ForegroundColorSpan(Color.parseColor("#23a7f1"));
                    } else {
                        colorSpan = new ForegroundColorSpan(Color.parseColor("#23de4f"));
                    }
                    setSpan(span, colorSpan, wordBegin, wordEnd);
                }
            }
        } catch (Exception e) {
            // An exception, such as a result with fewer than two entries, fewer scores than words,
            // or an unparsable score, adds a red span over the whole text on top of any spans
            // already set.
            setSpan(span, new ForegroundColorSpan(Color.RED), 0, text.length());
        }
        return span;
    }

    private static void setSpan(SpannableStringBuilder span, ForegroundColorSpan colorSpan, int start, int end) {
        span.setSpan(colorSpan, start, end, 0);
    }

    public static void showGuide(final Context context, FrameLayout layout) {

        final ACache cache = ACache.get(context);
        String value = cache.getAsString("speech_guide_first");
        // The guide is added only when the cache key is absent; GuideClickListener receives the
        // layout and the cache.
        if (value == null) {
            // 第一次使用
            //新建ImageView显示图片
            final ImageView iv = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(R.drawable.ienglish_img_navigate6);

            //设置点击事件
            iv.setOnClickListener(new GuideClickListener(layout, cache));

            layout.addView(iv);
        }
    }
}
