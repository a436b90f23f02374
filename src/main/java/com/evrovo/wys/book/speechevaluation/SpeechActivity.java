/*
 * Loads a speaking unit's sentences from the server and lets the user step through them one at a
 * time. For each sentence the user can hear the model audio, record and score a reading with the
 * speech evaluator, and replay the recording. Each score is saved locally under did() and the
 * sentence id, so practice and each homework keep separate records. current indexes both details
 * and tries, and showSentence redraws the screen for that index after loading, after navigation
 * and after each score. In practice the result button opens the result list. In homework it
 * uploads ids, scores and audio files, then finishes.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.evaluation.EvalResult;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.SQLSpokenInfo;
import com.evrovo.wys.framework.db.entity.SpokenInfo;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.evrovo.wys.framework.utils.parser.SpeechResultParser;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 语音评测：逐句听原音、录音评测（得分为百分制，保存在 SQLSpokenInfo），评完看结果。
 * 做作业时（doHomework）每句最多评 challengeTimes 次，全部评完后提交作业并以结果码 2 返回。
 */
public class SpeechActivity extends BaseActivity {

    private SpeechEvaluationListUnitItem unitItem;
    private List<SpeechEvaluationDetailItem> details = new ArrayList<>();
    /**
     * The index into details and tries. Only the prev and next buttons change it, one step at a
     * time, and their enabled states keep it inside the list.
     */
    private int current;
    private boolean doHomework;
    private int challengeTimes;
    private String homeworkId;
    /** 本句已评测的次数（作业） */
    private int[] tries = new int[0];
    private SpeechEvaluator evaluator;
    private SQLSpokenInfo spokenDb;
    private AudioPlayer audioPlayer;
    private Button recordButton;

    /** 练习 */
    public static Intent createIntent(Context context, String bookId, SpeechEvaluationListUnitItem unitItem, boolean fromHomework,
                                      boolean doHomework, BookInfoItem bookInfo, String groupName) {
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("fromHomework", fromHomework);
        intent.putExtra("doHomework", doHomework);
        intent.putExtra("groupName", groupName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("unitItem", unitItem);
        bundle.putSerializable("bookItem", bookInfo);
        intent.putExtras(bundle);
        return intent;
    }

    /** 做作业：挑战次数、及格次数、作业id */
    public static Intent createIntent(Context context, String bookId, SpeechEvaluationListUnitItem unitItem, boolean fromHomework,
                                      boolean doHomework, int challengeTimes, int voicetestTimes, String homeworkId) {
        // Reuses the practice factory with a null book and group, then adds the homework extras.
        // voicetestTimes is only read back when the homework is submitted.
        Intent intent = createIntent(context, bookId, unitItem, fromHomework, doHomework, null, null);
        intent.putExtra("challengeTimes", challengeTimes);
        intent.putExtra("voicetestTimes", voicetestTimes);
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }

    @Override
    protected Permission[] requirePermission() {
        return new Permission[]{Permission.RECORDAUDIO};
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        unitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("unitItem");
        doHomework = intent.getBooleanExtra("doHomework", false);
        // Defaults to 0 when the extra is missing, which disables recording for every sentence in
        // homework mode.
        challengeTimes = intent.getIntExtra("challengeTimes", 0);
        homeworkId = intent.getStringExtra("homeworkId");
        setToolBarTitle(unitItem.getName());
        recordButton = getButton(R.id.btn_record);
        // The activity is the click listener for all six buttons; onClick dispatches on the view
        // id.
        for (int id : new int[]{R.id.btn_listen, R.id.btn_record, R.id.btn_play_mine, R.id.btn_prev, R.id.btn_next, R.id.btn_result}) {
            findViewById(id).setOnClickListener(this);
        }
        spokenDb = new SQLSpokenInfo(this);
        // No player callbacks are handled on this screen.
        audioPlayer = new AudioPlayer(this, new AudioPlayerListener() {
        });
        // Created with no init listener. Its parameters are set again before each recording in
        // startEvaluating.
        evaluator = SpeechEvaluator.createEvaluator(this, null);
        if (SpeechTipDialog.shouldShowTip(this)) {
            new SpeechTipDialog().show(getFragmentManager(), "speech_tip");
        }
    }

    @Override
    protected void initData() {
        showLoading();
        ApiClient.getInstance().getApiService().listOralunitDetails(unitItem.getOralunitId())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        if (model.obj != null) {
                            // If obj is null, details keeps its empty list and the screen shows
                            // 0/0.
                            details = JSON.parseArray(model.obj.toString(), SpeechEvaluationDetailItem.class);
                        }
                        // Sized only now, when the sentence count is known. showSentence and
                        // onScored index it with current.
                        tries = new int[details.size()];
                        for (SpeechEvaluationDetailItem item : details) {
                            List<SpokenInfo> saved = findSpoken(item);
                            // In homework mode saved records are looked up but not attached. Each
                            // sentence therefore starts unscored, and its first score creates a
                            // new record in onScored.
                            if (!saved.isEmpty() && !doHomework) {
                                item.setSpokenInfo(saved.get(0));
                                item.setEvaluationPath(saved.get(0).getSpeakFilePath());
                            }
                        }
                        showSentence();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
    }

    /** 本句在本地保存的评测（作业按作业id分开保存） */
    private List<SpokenInfo> findSpoken(SpeechEvaluationDetailItem item) {
        return spokenDb.find("did=? and unitId=?", new String[]{did(), item.getId()});
    }

    private String did() {
        // Practice uses an empty did, so all practice records for a sentence share one key.
        return homeworkId == null ? "" : homeworkId;
    }

    private void showSentence() {
        boolean empty = details.isEmpty();
        // The index is shown one-based; for example, current 0 of 5 sentences shows 1/5.
        getTextView(R.id.tv_index).setText(empty ? "0/0" : (current + 1) + "/" + details.size());
        if (empty) {
            return;
        }
        SpeechEvaluationDetailItem item = details.get(current);
        getTextView(R.id.tv_sentence).setText(item.getContextSpannable());
        getTextView(R.id.tv_translate).setText(item.getTranslate());
        SpokenInfo info = item.getSpokenInfo();
        getTextView(R.id.tv_score).setText(info == null ? "" : info.getScore() + "分");
        getButton(R.id.btn_prev).setEnabled(current > 0);
        // These two enabled states are the only thing that keeps current within 0..size-1.
        getButton(R.id.btn_next).setEnabled(current < details.size() - 1);
        // In homework, recording is disabled once this sentence's tries reach challengeTimes. For
        // example, with 3 allowed, the button turns off after the third accepted score.
        recordButton.setEnabled(!doHomework || tries[current] < challengeTimes);
    }

    @Override
    public void onClick(View view) {
        // With nothing loaded, every button does nothing, which also keeps details.get(current)
        // from running on an empty list.
        if (details.isEmpty()) {
            return;
        }
        SpeechEvaluationDetailItem item = details.get(current);
        switch (view.getId()) {
            case R.id.btn_listen:
                play(item.getMp3File());
                break;
            case R.id.btn_play_mine:
                play(item.getEvaluationPath());
                break;
            case R.id.btn_record:
                // One button both starts and stops. Stopping ends the recording, and the score
                // then arrives through onResult.
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                } else {
                    startEvaluating(item);
                }
                break;
            case R.id.btn_prev:
            case R.id.btn_next:
                // Cancels any running evaluation before moving. onScored increments
                // tries[current], so a result that arrived after the move would be counted against
                // the new sentence.
                evaluator.cancel();
                recordButton.setText("开始录音");
                // Adds one for next and subtracts one for prev.
                current += view.getId() == R.id.btn_next ? 1 : -1;
                showSentence();
                break;
            case R.id.btn_result:
                finishUnit();
                break;
        }
    }

    private void play(String path) {
        if (!TextUtils.isEmpty(path)) {
            audioPlayer.setPath(path);
            audioPlayer.play();
        }
    }

    private void startEvaluating(final SpeechEvaluationDetailItem item) {
        // Stops any playback before recording starts.
        audioPlayer.stop();
        // The path depends only on did and the sentence id, so every attempt at one sentence uses
        // the same file name.
        final String wav = new File(getFilesDir(), "speech_" + did() + "_" + item.getId() + ".wav").getAbsolutePath();
        // Evaluates English sentence reading, and the evaluator writes the recorded audio to the
        // wav path.
        evaluator.setParameter(SpeechConstant.LANGUAGE, "en_us");
        evaluator.setParameter(SpeechConstant.ISE_CATEGORY, "read_sentence");
        evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, wav);
        recordButton.setText("停止录音");
        evaluator.startEvaluating(item.getText(), null, new EvaluatorListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                recordButton.setText("开始录音");
            }

            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // Partial results are ignored; only the result flagged last is parsed and saved.
                if (isLast) {
                    onScored(item, result.getResultString(), wav);
                }
            }

            @Override
            public void onError(SpeechError error) {
                // On error the label is reset, nothing is saved and tries does not change.
                recordButton.setText("开始录音");
                showToast(error.getErrorDescription());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    /**
     * 保存一次评测：被拒（乱读、音量太小）只提示，不计分
     */
    private void onScored(SpeechEvaluationDetailItem item, String xml, String wav) {
        EvalResult result = new SpeechResultParser().parse(xml);
        // A rejected reading leaves the stored score, the recording path and tries unchanged.
        if (result == null || result.hasError) {
            showToast("检测到无音量或音量小");
            return;
        }
        // Reuses the item's existing record, so repeated attempts update one row and raise its
        // speak count. A positive id takes the update path, and anything else is added.
        SpokenInfo info = item.getSpokenInfo() != null ? item.getSpokenInfo() : new SpokenInfo();
        info.setDid(did());
        info.setUnitId(item.getId());
        info.setSpeak(info.getSpeak() + 1);
        // Scales the parsed score by 20 and rounds it; for example, 4.37 becomes round(87.4) = 87.
        // The same factor of 20 is used for the word colours in SpeechEvaluationDetailItem.
        info.setScore(Math.round(result.score * 20));
        info.setResult(xml);
        info.setSpeakFilePath(wav);
        if (info.getId() > 0) {
            spokenDb.updata(info);
        } else {
            spokenDb.add(info);
        }
        item.setSpokenInfo(info);
        item.setEvaluationPath(wav);
        // Only accepted attempts are counted. showSentence then disables recording if the limit
        // has been reached.
        tries[current]++;
        showSentence();
    }

    /**
     * 练习看结果；作业要每句都评过才能提交
     */
    private void finishUnit() {
        // Copies details into an ArrayList, because the result Intent puts the list as a
        // Serializable.
        ArrayList<SpeechEvaluationDetailItem> items = new ArrayList<>(details);
        if (!doHomework) {
            // The result screen reads the records again by did, because spokenInfo is transient
            // and is not carried in the Intent.
            startActivity(ManMachineDialogueResultActivity.createIntent(this, unitItem.getName(), did(), items));
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder scores = new StringBuilder();
        List<MultipartBody.Part> files = new ArrayList<>();
        // Builds comma-joined ids and scores in the same order as the files, for example ids a,b
        // with scores 87,60.
        for (SpeechEvaluationDetailItem item : details) {
            // One unevaluated sentence stops the submit before any request is sent.
            if (item.getSpokenInfo() == null) {
                showToast("还有句子没有评测");
                return;
            }
            ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            scores.append(scores.length() == 0 ? "" : ",").append(item.getSpokenInfo().getScore());
            // onScored sets evaluationPath together with spokenInfo, so every item that gets this
            // far has a recording path.
            File file = new File(item.getEvaluationPath());
            files.add(MultipartBody.Part.createFormData("files", file.getName(),
                    RequestBody.create(MediaType.parse("audio/wav"), file)));
        }
        Intent intent = getIntent();
        showLoading();
        // Both counts are sent as strings, and the oral unit id fills two of the parameters.
        ApiClient.getInstance().getApiService().submitHomework(UserSession.getUserId(), homeworkId, null,
                unitItem.getOralunitId(), null, null, null, "1",
                "" + intent.getIntExtra("voicetestTimes", 0), "" + challengeTimes, null,
                unitItem.getOralunitId(), ids.toString(), scores.toString(), files, null)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        hideLoading();
                        showToast("提交成功");
                        // Result code 2 is set only on success. On failure the screen stays open,
                        // so the user can submit again.
                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        hideLoading();
                        showToast(model.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initView has created these objects.
        if (evaluator != null) {
            evaluator.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
