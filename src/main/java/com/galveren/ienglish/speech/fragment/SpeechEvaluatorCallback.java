/*
 * Receives the iFlytek evaluator's callbacks and writes their outcome straight into fields of the
 * owning SpeechTestFragment, then asks the fragment's handler to redraw. For a "口语评测" test, the
 * final result is parsed from XML, scored on a whole-number scale, stored on the current sentence
 * and counted as a success. A rejected or empty result, or an error, is counted as a failure.
 * Speech begin and end only show prompt toasts.
 */
package com.galveren.ienglish.speech.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.galveren.flippedjxb.utils.FlippedjxbUtils;
import com.galveren.ienglish.speech.helper.TextHighlighter;

class SpeechEvaluatorCallback implements EvaluatorListener {

    final SpeechTestFragment fragment;

    SpeechEvaluatorCallback(SpeechTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // Only the last chunk of a "口语评测" evaluation is handled; partial results and other test
        // types are ignored.
        if (isLast && fragment.testType.equals("口语评测")) {
            fragment.evaluating = false;
            String evaResult = result.getResultString();
            // Concatenation keeps resultString a non-null String, so the TextUtils check below
            // only separates empty results from real ones.
            fragment.resultString = "" + evaResult;
            if (!TextUtils.isEmpty(fragment.resultString)) {
                XmlResultParser resultParser = new XmlResultParser();
                fragment.evaluateResult = resultParser.parse(fragment.resultString);
                if (!fragment.evaluateResult.is_rejected) {
                    fragment.usageStats.recordSuccess();
                    // Multiplying by 20 and truncating gives the score the user sees, e.g. a
                    // total_score of 4.37 becomes 87.
                    fragment.score = (int) (fragment.evaluateResult.total_score * 20);
                    fragment.wordScores = fragment.parseWordScores(fragment.evaluateResult.sentences);
                    // wordScores[1] holds the comma-separated per-word scores. When only one word
                    // was scored, that word's score replaces the total, e.g. "3.5" gives 70.
                    String[] s = fragment.wordScores[1].split(",");
                    if (s.length == 1) {
                        fragment.score = (int) (Float.parseFloat(s[0]) * 20);
                    }
                    // The stored best score only ever rises; a lower retry leaves it unchanged.
                    if (fragment.sentences.get(fragment.currentIndex).getBestScore() < fragment.score) {
                        fragment.sentences.get(fragment.currentIndex).setBestScore(fragment.score);
                    }
                    // Only an accepted attempt uses up one of the chances that message 1 resets to
                    // 3.
                    fragment.remainingChances--;
                    fragment.sentences.get(fragment.currentIndex).setWordScores(fragment.wordScores);
                    fragment.sentences.get(fragment.currentIndex).setHighlight(TextHighlighter.highlight(fragment.sentences.get(fragment.currentIndex).getContent(), fragment.wordScores));
                    // Message 3 makes SpeechTestHandler redraw the sentence, score and
                    // remaining-chance text from the fields set above.
                    fragment.handler.sendEmptyMessage(3);
                } else {
                    fragment.usageStats.recordFailure();
                    // A rejected recording sets no score and uses no chance; the record view is
                    // reset so the user can try again.
                    fragment.recordView.reset();
                    if (fragment.getActivity() != null) {
                        FlippedjxbUtils.showToast(fragment.getActivity(), "检测到无音量或音量小", 1000);
                    }

                }
            } else {
                fragment.usageStats.recordFailure();
                // An empty result still triggers a redraw, showing whatever score the fragment
                // already holds.
                fragment.handler.sendEmptyMessage(3);
            }

        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onError(SpeechError e) {
        // The record view and the evaluating flag are reset even when the fragment is detached and
        // no toast can be shown.
        fragment.recordView.reset();
        fragment.evaluating = false;
        if (fragment.getActivity() != null) {
            // Error code 11401 gets the same low-volume message as a rejected result; other errors
            // show the SDK's own description.
            if (e.getErrorCode() == 11401) {
                FlippedjxbUtils.showToast(fragment.getActivity(), "检测到无音量或音量小", 1000);
            } else if (fragment.getActivity() != null) {
                FlippedjxbUtils.showToast(fragment.getActivity(), "出错了，" + e.getErrorDescription(), 1000);
            }
        }
        fragment.usageStats.recordFailure();
    }

    @Override
    public void onEndOfSpeech() {
        if (fragment.getActivity() != null) {
            FlippedjxbUtils.showToast(fragment.getActivity(), "正在评测", 800);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        if (fragment.getActivity() != null) {
            FlippedjxbUtils.showToast(fragment.getActivity(), "请朗读", 800);
        }
    }
}
