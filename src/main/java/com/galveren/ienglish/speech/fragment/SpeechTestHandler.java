/*
 * Performs SpeechTestFragment's UI updates on the handler's thread, chosen by msg.what. Message 1
 * prepares the current sentence, 3 shows an evaluation result (SpeechEvaluatorCallback sends it),
 * and 4 and 5 close the dialog and move the pager on. It reads the fragment's fields directly, so
 * currentIndex and sentences must already be set when a message is sent. Any other message value
 * is ignored.
 */
package com.galveren.ienglish.speech.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galveren.ienglish.speech.R;
import com.galveren.ienglish.speech.activity.SpeechActivity;

class SpeechTestHandler extends Handler {

    final SpeechTestFragment fragment;

    SpeechTestHandler(SpeechTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //初始化当前句子
                fragment.remainingChances = 3;
                fragment.score = 0;
                fragment.nextButton.setEnabled(false);
                fragment.nextButton.setBackgroundResource(R.drawable.ienglish_fragment_speech_test_grey);
                // The title keeps only the text before the first "-", e.g. "Unit 1-Lesson 2" shows
                // "Unit 1". A title with no dash, or one starting with a dash, is shown whole.
                int i = fragment.lessonTitle.indexOf("-");
                if (i > 0) {
                    fragment.titleView.setText(fragment.lessonTitle.substring(0, i));
                } else {
                    fragment.titleView.setText(fragment.lessonTitle);
                }
                // Progress is one-based, e.g. index 2 of 10 sentences shows "3/10".
                fragment.progressView.setText((fragment.currentIndex + 1) + "/" + fragment.sentences.size());
                fragment.sentenceView.setText(fragment.sentences.get(fragment.currentIndex).getContent());

                fragment.recordLayout.setVisibility(View.VISIBLE);
                fragment.resultLayout.setVisibility(View.GONE);

                // In auto mode paging is left enabled; otherwise the pager stays locked until
                // message 4 unlocks it.
                if (!SpeechActivity.autoMode) {
                    fragment.pageListener.setNextEnabled(false);
                }

                if (fragment.dialog != null && fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }

                // The first sentence is not played automatically; every later one is played as
                // soon as it is shown.
                if (fragment.currentIndex != 0) {
                    fragment.playSentence();
                }
                break;
            case 3:
                //渲染文本
                if (fragment.colorSwitch.isChecked()) {
                    if (fragment.sentences.get(fragment.currentIndex).getHighlight() == null) {
                        fragment.sentenceView.setText(fragment.sentences.get(fragment.currentIndex).getContent());
                    } else {
                        fragment.sentenceView.setText(fragment.sentences.get(fragment.currentIndex).getHighlight(), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    fragment.sentenceView.setText(fragment.sentences.get(fragment.currentIndex).getContent());
                }

                fragment.recordView.reset();
                fragment.nextButton.setEnabled(true);
                fragment.nextButton.setBackgroundResource(R.drawable.ienglish_fragment_speech_test_blue);
                fragment.scoreView.setText(fragment.score + "");
                // The chance count here has already been decremented by SpeechEvaluatorCallback
                // for an accepted attempt.
                fragment.chanceView.setText("您还有" + fragment.remainingChances + "次机会，目前最高分为" + fragment.sentences.get(fragment.currentIndex).getBestScore());
                // Both branches swap the record layout for the result layout; only the last
                // sentence also relabels the next button to "完 成".
                if (fragment.currentIndex == fragment.sentences.size() - 1) {
                    fragment.recordLayout.setVisibility(View.GONE);
                    fragment.resultLayout.setVisibility(View.VISIBLE);
                    fragment.nextButton.setText("完 成");
                } else {
                    fragment.recordLayout.setVisibility(View.GONE);
                    fragment.resultLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (fragment.dialog != null && fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                // Message 4 advances with next(false) only in auto mode; otherwise it just unlocks
                // paging. Message 5 always advances with next(true).
                if (SpeechActivity.autoMode) {
                    fragment.pageListener.next(false);
                } else {
                    fragment.pageListener.setNextEnabled(true);
                }
                break;
            case 5:
                if (fragment.dialog != null && fragment.dialog.isShowing()) {
                    fragment.dialog.dismiss();
                }
                fragment.pageListener.next(true);
                break;
        }
    }
}
