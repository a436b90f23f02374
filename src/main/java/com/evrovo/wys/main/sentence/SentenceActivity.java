/*
 * Shows one sentence item passed in through the launching intent and lets the user play its
 * reference audio, record an evaluated reading of it, and play that recording back. The reference
 * audio is cached on disk under the item id and downloaded first when absent, and the player is
 * built once the file exists. The evaluation runs through the presenter, which reports back
 * through evaluatorListener and moves the evaluation ring through onProgress. Two AudioPlayer
 * fields share the screen, and the click handlers pause one player or refuse while an evaluation
 * runs. A final result rewrites the sentence views with scored spans and shows the score box.
 */
package com.evrovo.wys.main.sentence;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.book.speechevaluation.MyResultMsgDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.utils.parser.SpeechResultParser;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.CircleProgressView;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.main.sentence.model.SentencePresenter;
import com.evrovo.wys.main.sentence.model.SentenceSpanHelper;
import com.evrovo.wys.main.sentence.model.SentenceView;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @Description:句子活动
 */
public class SentenceActivity extends BaseActivity<SentencePresenter> implements SentenceView {

    /**
     * Packs the item as a Parcelable under the key "item", which initView reads back with the same
     * key, so the two must stay in step.
     */
    public static Intent createIntent(Context context, SentenceItem item) {
        Intent intent = new Intent(context, SentenceActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("item", item);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Set once in initView and read by every handler; evaluate may fill in its mp3 time.
     */
    private SentenceItem item;
    /**
     * Last parsed evaluation; it stays null until the first final result, so tapping the score box
     * does nothing before then.
     */
    private EvalResult evalResult;

    private ImageView speechImage, evaluationImage, playImage;
    private TextView speechText, evaluationText;
    private CircleProgressView speechProgress, evaluationProgress, playProgress;
    /**
     * Each player is created lazily on first use, and null means not prepared yet; evaluate sets
     * recordPlayer back to null so a new recording gets a fresh player.
     */
    private AudioPlayer sentencePlayer, recordPlayer;
    /**
     * Local cache path of the reference audio, built in initView from the download directory plus
     * the item id, so each sentence gets its own file.
     */
    private String filePath;
    /**
     * Must match the publish date text read in initView, because a date in any other form fails to
     * parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.sentence_activity;
    }

    @Override
    protected void initView() {
        // The presenter reports back to this activity through the SentenceView callbacks,
        // including onProgress during evaluation.
        mPresenter = new SentencePresenter(this, this);

        item = getIntent().getParcelableExtra("item");
        Calendar cal = Calendar.getInstance();
        // If parsing fails, the calendar keeps the current time and the title shows today's day
        // and month; "2019-03-08" would give "8 " followed by the month text.
        try {
            cal.setTime(dateFormat.parse(item.getPublishDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setToolBarTitle(cal.get(Calendar.DATE) + " " + ToastUtils.getMonthText(cal));
        ImageLoader2.loadImage(getImageView(R.id.image),item.getImagePath());
        getTextView(R.id.title).setText(item.getTitle());
        getTextView(R.id.sentence).setText(item.getContent());
        getTextView(R.id.translate).setText(item.getTranslate());
        setHtmlText(getTextView(R.id.remark), item.getUsage());
        $(R.id.score_box).setOnClickListener(this);

        // A second sentence appears only when contentSec is non-empty; then both sentences get a
        // leading dash, and the second usage box is shown only if its own usage text is present.
        if (!TextUtils.isEmpty(item.getContentSec())) {
            getLinearLayout(R.id.sentence_box2).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getUsageSec())) {
                getLinearLayout(R.id.remark_box2).setVisibility(View.VISIBLE);
            }
            // Overwrites the text set above so that both lines carry the dash prefix.
            getTextView(R.id.sentence).setText("—" + item.getContent());
            getTextView(R.id.sentence2).setText("—" + item.getContentSec());
            getTextView(R.id.translate2).setText(item.getTranslateSec());
            setHtmlText(getTextView(R.id.remark2), item.getUsageSec());
        }

        speechImage = getImageView(R.id.speech_image_speech);
        evaluationImage = getImageView(R.id.speech_image_evaluation);
        playImage = getImageView(R.id.speech_image_play);
        speechImage.setOnClickListener(this);
        evaluationImage.setOnClickListener(this);
        playImage.setOnClickListener(this);

        speechProgress = ((CircleProgressView) $(R.id.speech_btn_speech));
        evaluationProgress = ((CircleProgressView) $(R.id.speech_btn_evaluation));
        playProgress = ((CircleProgressView) $(R.id.speech_btn_play));
        // The rings start empty, and their max values are set later from the download size, the
        // audio duration or the mp3 time.
        speechProgress.setProgress(0);
        evaluationProgress.setProgress(0);
        playProgress.setProgress(0);
        speechText = getTextView(R.id.speech_text_speech);
        evaluationText = getTextView(R.id.speech_text_evaluation);

        filePath = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eSentence) + item.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tap only prepares the reference audio, downloading it if needed, and later
            // taps toggle pause and play on the existing player; both are refused while an
            // evaluation is running.
            case R.id.speech_image_speech:
                if (mPresenter.isEvaluating()) {
                    showToast("正在评测，请稍候");
                    return;
                }
                if (sentencePlayer == null) {
                    prepareSentenceAudio();
                } else {
                    if (sentencePlayer.isPlaying()) {
                        sentencePlayer.pause();
                    } else {
                        sentencePlayer.play();
                    }
                }
                break;
            case R.id.score_box:
                // The score box becomes visible only after a final result, and this null check
                // covers taps before that.
                if (evalResult != null) {
                    MyResultMsgDialog.show(this, evalResult.toString());
                }
                break;
            case R.id.speech_image_evaluation:
                evaluate();
                break;
            case R.id.speech_image_play:
                // Pauses the reference audio before the evaluation check, so it stops even when
                // the toast then blocks playback.
                if (sentencePlayer != null && sentencePlayer.isPlaying()) {
                    sentencePlayer.pause();
                }
                if (mPresenter.isEvaluating()) {
                    showToast("正在评测，请稍后");
                    return;
                }

                // recordPlayer stays null until a recording file exists; prepareRecordAudio
                // creates nothing when the file is missing, so the tap then has no effect.
                if (recordPlayer != null) {
                    if (recordPlayer.isPlaying()) {
                        recordPlayer.pause();
                    } else {
                        recordPlayer.play();
                    }
                } else {
                    prepareRecordAudio();
                }
                break;
        }

    }

    /**
     * Turns <strong> highlighting in the usage HTML into coloured font tags and renders it; the
     * Html.fromHtml overload with a mode flag exists from API 24, and older devices use the
     * one-argument form. Null or empty text clears the view.
     */
    private void setHtmlText(TextView textView, String sentence) {
        if (!TextUtils.isEmpty(sentence)) {
            sentence = sentence.replaceAll("<strong>", "<font color=\'#82993a\'>");
            sentence = sentence.replaceAll("</strong>", "</font>");
            if (Build.VERSION.SDK_INT >= 24) {
                textView.setText(Html.fromHtml(sentence, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(sentence));
            }
        } else {
            textView.setText("");
        }
    }

    @Override
    protected void initData() {
        // Asks the presenter for this sentence by id; the list callbacks that such loads report to
        // are empty in this activity.
        mPresenter.loadSentence(item.getId());
    }

    /**
     * Toggles evaluation: it stops a running one and otherwise starts a new one. Both players are
     * quieted first, and the recording player is released because a new evaluation replaces its
     * recording.
     */
    private void evaluate() {
        if (sentencePlayer != null && sentencePlayer.isPlaying()) {
            sentencePlayer.pause();
        }
        if (recordPlayer != null) {
            if (recordPlayer.isPlaying()) {
                recordPlayer.pause();
            }
            recordPlayer.release();
            recordPlayer = null;
        }

        // An mp3 time of 0 means unknown, so a limit is derived: the reference duration plus 5000
        // (4200 gives 9200), or 200000 when no reference player exists yet. The value is stored
        // back on the item, so later evaluations reuse it.
        if (item.getMp3Time() == 0) {
            if (sentencePlayer != null) {
                item.setMp3Time((int) sentencePlayer.getDuration() + 5 * 1000);
            } else {
                item.setMp3Time(200 * 1000);
            }
        }
        // The ring's max equals the limit that the presenter timer counts toward through
        // onProgress.
        evaluationProgress.setMaxProgress(item.getMp3Time());

        if (mPresenter.isEvaluating()) {
            mPresenter.stopEvaluation();
            onEvaluationEnded();
        } else {
            // The second sentence is appended directly with no separator, so the evaluator
            // receives both as one text.
            String textContent = item.getContent();
            if (!TextUtils.isEmpty(item.getContentSec())) {
                textContent += item.getContentSec();
            }

            mPresenter.startEvaluation(item.getId(), textContent, item.getMp3Time(), evaluatorListener);
            onEvaluationStarted();
        }
    }

    /**
     * Builds the player when the cached file exists; otherwise it starts a download into filePath
     * whose completion callback calls this method again, which then finds the file. The
     * isFinishing check stops a late completion from building a player for a closing activity.
     */
    private void prepareSentenceAudio() {
        if (!isFinishing()) {
            if (FileUtils.isFileExist(filePath)) {
                sentencePlayer = new AudioPlayer(this, filePath, sentenceAudioListener, true, new Object[]{""});
            } else {
                // The identity Accept-Encoding header requests an unencoded body, so the byte
                // counts reported to the ring match the file size; progress callbacks are limited
                // to about 50.
                ToastUtils.startTask(this,
                        FileDownloader.getImpl().create(item.getFilePath())
                                .setListener(downloadListener)
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(50)
                                .setPath(filePath));

            }
        }
    }

    private void prepareRecordAudio() {
        // Creates the player only when the presenter's recording file for this id exists.
        if (FileUtils.isFileExist(mPresenter.getRecordPath(item.getId()))) {
            recordPlayer = new AudioPlayer(this, mPresenter.getRecordPath(item.getId()), recordAudioListener, true, new Object[]{""});
        }
    }

    private void onEvaluationStarted() {

    }

    private void onEvaluationEnded() {

    }

    /**
     * Drives the speech ring with downloaded bytes: pending sets the max to the total size,
     * progress moves it, and completed resets it and hands over to prepareSentenceAudio. The
     * speech label stays visible only while the download runs.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {    //等待
            speechText.setVisibility(View.VISIBLE);
            speechProgress.setMaxProgress(totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {    //下载中
            speechProgress.setProgress(soFarBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {    //下载失败
            speechText.setVisibility(View.GONE);
            showToast("音频下载失败");
        }

        @Override
        protected void completed(BaseDownloadTask task) {    //下载完成
            speechProgress.setProgress(0);
            speechText.setVisibility(View.GONE);
            prepareSentenceAudio();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            speechText.setVisibility(View.GONE);
        }
    };
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the final result is parsed, and partial results are ignored.
            if (isLast) {
                SpeechResultParser parser = new SpeechResultParser();
                evalResult = parser.parse(result.getResultString());
                // The parsed score is scaled by 20 and rounded, so 3.6 becomes 72; below 70 the
                // red image and the "加油" text replace the number.
                int score = Math.round(evalResult.score * 20);
                // Both sentence views are rebuilt from the same result, each from its own text.
                SpannableString spanned = SentenceSpanHelper.buildScoredText(SentenceActivity.this, item.getContent(), evalResult);
                getTextView(R.id.sentence).setText(spanned);
                if (!TextUtils.isEmpty(item.getContentSec())) {
                    spanned = SentenceSpanHelper.buildScoredText(SentenceActivity.this, item.getContentSec(), evalResult);
                    getTextView(R.id.sentence2).setText(spanned);
                }
                $(R.id.score_box).setVisibility(View.VISIBLE);
                if (score < 70) {
                    getImageView(R.id.score_image).setImageResource(R.drawable.score_red_bg);
                    getTextView(R.id.speech_score).setText("加油");
                } else {
                    getImageView(R.id.score_image).setImageResource(R.drawable.icon_boom);
                    getTextView(R.id.speech_score).setText(score + "");
                }
                // The new recording now exists, so the playback player is created for it.
                prepareRecordAudio();
            }
        }

        @Override
        public void onError(SpeechError errir) {
            // Resets the ring and timer, then maps the listed evaluator error codes to fixed
            // messages; any other code keeps the SDK's plain description.
            evaluationProgress.setProgress(0);
            mPresenter.stopProgress();
            onEvaluationEnded();
            String errorMsg = "评测失败：" + errir.getPlainDescription(true);
            switch (errir.getErrorCode()) {
                case 11403:
                case 11405:
                case 11406:
                case 11407:
                    errorMsg = "评测失败";
                    break;
                case 11408:
                    errorMsg = "该内容无法评测";
                    break;
                case 11404:
                    errorMsg = "单词格式错误";
                    break;
                case 11401:
                    errorMsg = "无语音或音量太小";
                    break;
                case 11402:
                    errorMsg = "信噪比低或有效语音过短";
                    break;
            }
            showToast(errorMsg);
        }

        @Override
        public void onBeginOfSpeech() {
            // Hides the previous score when speaking begins and starts the presenter timer that
            // counts up to the mp3 time.
            $(R.id.score_box).setVisibility(View.GONE);
            mPresenter.startProgress(item.getMp3Time());
        }

        @Override
        public void onEndOfSpeech() {
            // End of speech stops the timer and clears the ring; the score appears later in
            // onResult.
            evaluationProgress.setProgress(0);
            mPresenter.stopProgress();
            onEvaluationEnded();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }
    };

    /**
     * The activity loads a single sentence, so both list callbacks do nothing here.
     */
    @Override
    public void onSentencesLoaded(List<SentenceItem> items) {

    }

    @Override
    public void onSentencesLoadedMore(List<SentenceItem> items) {

    }

    /**
     * Keeps the speech button icon and ring in step with the reference player; onPlay sets the
     * ring max to the duration so that positions fill it.
     */
    private AudioPlayerListener sentenceAudioListener = new AudioPlayerListener() {
        @Override
        public void onLoading(Object... object) {

        }

        @Override
        public void onPrepared(Object... object) {

        }

        @Override
        public void onError(int what, int extra, Object... args) {

        }

        @Override
        public void onPlay(Object... object) {
            speechImage.setImageResource(R.drawable.icon_pause3);
            speechProgress.setMaxProgress((int) sentencePlayer.getDuration());
        }

        @Override
        public void onPause(Object... object) {
            speechImage.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onProgress(int position, double percent, Object... args) {
            speechProgress.setProgress(position);
        }

        @Override
        public void onStop(Object... object) {
            speechImage.setImageResource(R.drawable.icon_play3);
        }

        @Override
        public void onCompletion(Object... object) {
            speechProgress.setProgress(0);
            speechImage.setImageResource(R.drawable.icon_play3);
        }
    };
    /**
     * Does the same for the recording player and the playback button.
     */
    private AudioPlayerListener recordAudioListener = new AudioPlayerListener() {
        @Override
        public void onLoading(Object... object) {

        }

        @Override
        public void onPrepared(Object... object) {

        }

        @Override
        public void onError(int what, int extra, Object... args) {

        }

        @Override
        public void onPlay(Object... object) {
            playImage.setImageResource(R.drawable.icon_playback_click);
            playProgress.setMaxProgress((int) recordPlayer.getDuration());
        }

        @Override
        public void onPause(Object... object) {
            playImage.setImageResource(R.drawable.icon_playback);
        }

        @Override
        public void onProgress(int position, double percent, Object... args) {
            playProgress.setProgress(position);
        }

        @Override
        public void onStop(Object... object) {
            playImage.setImageResource(R.drawable.icon_playback);
        }

        @Override
        public void onCompletion(Object... object) {
            playProgress.setProgress(0);
            playImage.setImageResource(R.drawable.icon_playback);
        }
    };

    /**
     * Called by the presenter's evaluation timer; progress counts against the max set in evaluate.
     */
    @Override
    public void onProgress(int tick, int progress) {
        evaluationProgress.setProgress(progress);
    }

    @Override
    protected void onDestroy() {
        // Both players are paused and released, and any running evaluation is stopped, so nothing
        // keeps playing or recording after the screen closes.
        super.onDestroy();
        if (sentencePlayer != null) {
            sentencePlayer.pause();
            sentencePlayer.release();
            sentencePlayer=null;
        }
        if (recordPlayer != null) {
            recordPlayer.pause();
            recordPlayer.release();
            recordPlayer=null;
        }
        mPresenter.stopEvaluation();
    }
}
