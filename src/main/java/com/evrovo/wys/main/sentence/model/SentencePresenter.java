/*
 * Drives the daily sentence screen. It loads a month's sentences page by page through
 * SentenceModel and reports them to SentenceView. It also runs a SpeechEvaluator that records a
 * reading to a wav file for each sentence and scores it. The page counter is shared: loadSentences
 * resets it, and loadMoreSentences advances it before its request. A main-looper handler runs a
 * 100 ms progress task, which startProgress restarts and stopProgress or stopEvaluation cancels.
 */
package com.evrovo.wys.main.sentence.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechEvaluator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 每日一句：按月分页加载句子，跟读录音并评测
 */
public class SentencePresenter extends BasePresenter<SentenceModel, SentenceView> {

    /**
     * Items per request, so the server's totalPage counts pages of this size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The progress task's interval in milliseconds, and also the step added to the reported time
     * on each tick.
     */
    private static final int TICK = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechEvaluator evaluator;
    /**
     * The one-based page of the latest request, shared by the first-page and load-more calls.
     */
    private int page = 1;
    private int tick, progressMax;

    public SentencePresenter(Context context, SentenceView view) {
        this.context = context;
        setVM(new SentenceModel(), view);
    }

    /**
     * First page of the month (month 1-based).
     */
    public void loadSentences(int year, int month) {
        page = 1;
        load(year, month, false);
    }

    public void loadMoreSentences(int year, int month) {
        // Advanced before the request, so the request asks for the page after the last one
        // requested.
        page++;
        load(year, month, true);
    }

    private void load(int year, int month, final boolean more) {
        mModel.loadSentences(year + "-" + month, "", page, PAGE_SIZE, new SentenceModel.SentenceListCallback() {
            @Override
            public void onSentencesLoaded(int pageIndex, int pageCount, List<SentenceItem> list) {
                // A page past the last one comes back empty, which ends paging in the view.
                if (list == null || pageIndex > pageCount) list = new ArrayList<>();
                // more chooses the view callback. A first page goes to onSentencesLoaded, and any
                // later page goes to onSentencesLoadedMore.
                if (more) {
                    mView.onSentencesLoadedMore(list);
                } else {
                    mView.onSentencesLoaded(list);
                }
            }

            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailed(String msg) {
                mView.showToast(msg);
                // Only a load-more gets an empty list on failure, which ends paging in the view. A
                // failed first page leaves the view with just the toast.
                if (more) mView.onSentencesLoadedMore(new ArrayList<SentenceItem>());
            }

            @Override
            public void onError(HttpErrorItem item) {
                mView.showToast(item.getMsg());
                if (more) mView.onSentencesLoadedMore(new ArrayList<SentenceItem>());
            }
        });
    }

    /**
     * Opening a sentence counts one more reader.
     */
    public void loadSentence(String id) {
        mModel.updateHits(id);
    }

    /**
     * The recording of the last evaluation of this sentence.
     */
    public String getRecordPath(String id) {
        // Example: id s1 gives the eSentence record directory followed by s1.wav. The same path is
        // reused for every evaluation of that sentence.
        return DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eSentence, "record") + id + ".wav";
    }

    public boolean isEvaluating() {
        // False before the first startEvaluation, because the evaluator is only created there.
        return evaluator != null && evaluator.isEvaluating();
    }

    /**
     * Records the reading for at most mp3Time ms and scores it against text.
     */
    public void startEvaluation(String id, String text, int mp3Time, EvaluatorListener listener) {
        String recordPath = getRecordPath(id);
        // Creates the record directory first, so the evaluator has a folder to write the audio
        // file into.
        new File(recordPath).getParentFile().mkdirs();
        // A new evaluator is created on each call and replaces the stored reference. isEvaluating
        // and stopEvaluation act only on the latest one.
        evaluator = SpeechEvaluator.createEvaluator(context, null);
        evaluator.setParameter(SpeechConstant.LANGUAGE, "en_us");
        evaluator.setParameter(SpeechConstant.ISE_CATEGORY, "read_sentence");
        // mp3Time, in milliseconds, becomes the speech timeout that ends the recording.
        evaluator.setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, String.valueOf(mp3Time));
        evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, recordPath);
        evaluator.startEvaluating(text, null, listener);
    }

    /**
     * Ends the recording; what was read so far is scored.
     */
    public void stopEvaluation() {
        if (evaluator != null) {
            evaluator.stopEvaluating();
        }
        stopProgress();
    }

    /**
     * Reports the time spoken every 100 ms, up to max ms.
     */
    public void startProgress(int max) {
        // Cancelling first keeps a second start from running two tasks on the same tick counter.
        stopProgress();
        tick = 0;
        progressMax = max;
        handler.postDelayed(progressTask, TICK);
    }

    public void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    /**
     * Each run adds one tick and reports the elapsed time capped at progressMax. It posts itself
     * again only while the uncapped time is below the maximum. Example: with max 350 it reports
     * 100, 200, 300 and 350, then stops after the fourth tick. With max 0 it reports 0 once and
     * stops.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            tick++;
            mView.onProgress(tick, Math.min(tick * TICK, progressMax));
            if (tick * TICK < progressMax) {
                handler.postDelayed(this, TICK);
            }
        }
    };
}
