/*
 * Runs one word dictation pass. For each word it plays the pronunciation and shows the meaning,
 * then collects the typed spelling; after the last word it scores all answers at once.
 * createIntent packs the words, unit and paths, initView reads them back, and initData shows word
 * 0. The next button then advances current until finishTest. In practice mode the result screen
 * opens straight away with the wrong words. In homework mode the score string is first submitted
 * through HomeworkPresenter, and onSubmitted broadcasts a list refresh before opening the same
 * result screen.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.wys.book.homework.presenter.HomeworkPresenter;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词默写：听读音、看释义，写出单词。写完后答错的单词在结果页里复习；作业还要提交并通知作业列表刷新。
 */
public class WordDictationTestActivity extends BaseActivity<HomeworkPresenter> implements HomeworkSubmitCallback {

    private List<WordDictationItem> words;
    private WordDictationListItem listItem;
    private String bookId;
    private String downloadPath;
    private String[] answers;
    private int current;
    private boolean isHomework;
    private EditText wordEdit;
    private AudioPlayer audioPlayer;
    private ArrayList<WordDictationItem> wrongWords = new ArrayList<>();

    /**
     * Packs every extra the screen reads in initView. The words are copied into an ArrayList so
     * the Bundle receives a Serializable list type.
     */
    public static Intent createIntent(Context context, String bookId, String downloadPath, WordDictationListItem listItem,
                                      List<WordDictationItem> words, boolean isHomework) {
        Intent intent = new Intent(context, WordDictationTestActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("downloadPath", downloadPath);
        intent.putExtra("isHomework", isHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listItem", listItem);
        bundle.putSerializable("words", new ArrayList<>(words));
        intent.putExtras(bundle);
        return intent;
    }

    /** 作业：要求的次数与作业id */
    public static Intent createIntent(Context context, String bookId, String downloadPath, WordDictationListItem listItem,
                                      List<WordDictationItem> words, boolean isHomework, int listenTimes, String homeworkId) {
        // Homework variant that adds listenTimes and homeworkId to the basic extras. finishTest
        // reads homeworkId back when it submits.
        Intent intent = createIntent(context, bookId, downloadPath, listItem, words, isHomework);
        intent.putExtra("listenTimes", listenTimes);
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_dictation_test;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        downloadPath = intent.getStringExtra("downloadPath");
        isHomework = intent.getBooleanExtra("isHomework", false);
        listItem = (WordDictationListItem) intent.getSerializableExtra("listItem");
        words = (List<WordDictationItem>) intent.getSerializableExtra("words");
        // One answer slot per word, indexed like words. A slot is filled only when the user moves
        // past that word with a non-blank entry, so by finishTest every slot holds text.
        answers = new String[words.size()];
        setToolBarTitle(listItem.getName());
        wordEdit = getEditText(R.id.et_word);
        getImageView(R.id.iv_play).setOnClickListener(this);
        getButton(R.id.btn_next).setOnClickListener(this);
        audioPlayer = new AudioPlayer(this, new AudioPlayerListener() {
        });
        mPresenter = new HomeworkPresenter(this);
    }

    @Override
    protected void initData() {
        showWord();
    }

    private void showWord() {
        // Shows a 1-based counter: current 2 of 5 words displays 3/5. An empty word list shows 0/0
        // and returns here, so nothing below indexes into the list.
        getTextView(R.id.tv_index).setText(words.isEmpty() ? "0/0" : (current + 1) + "/" + words.size());
        if (words.isEmpty()) {
            return;
        }
        getTextView(R.id.tv_paraphrase).setText(words.get(current).getParaphrase());
        // Clears the field so the previous word's answer is not carried over.
        wordEdit.setText("");
        // On the last index the button reads finish instead of next. onClick makes the same
        // last-index check to decide between advancing and scoring.
        getButton(R.id.btn_next).setText(current == words.size() - 1 ? "完成" : "下一个");
        play();
    }

    /** 有本地读音就放本地的，否则放网上的 */
    private void play() {
        WordDictationItem item = words.get(current);
        // The local file name is downloadPath followed by id and suffix with nothing in between.
        // For example, dir/ + 12 + .mp3 gives dir/12.mp3, so downloadPath must already end with a
        // separator.
        String local = downloadPath + item.getId() + item.getSuffix();
        // Preference order: the item's saved path, then the derived local file if it exists, then
        // the remote audioFile. If the chosen value is empty, nothing plays.
        String path = !TextUtils.isEmpty(item.getSaveFilePath()) ? item.getSaveFilePath()
                : FileUtils.fileExists(local) ? local : item.getAudioFile();
        if (!TextUtils.isEmpty(path)) {
            audioPlayer.setPath(path);
            audioPlayer.play();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                play();
                break;
            case R.id.btn_next:
                // With no words the button only closes the screen.
                if (words.isEmpty()) {
                    finish();
                    break;
                }
                String answer = wordEdit.getText().toString().trim();
                // A blank or whitespace-only answer blocks advancing, which keeps every answer
                // slot filled.
                if (answer.isEmpty()) {
                    showToast("请写出单词");
                    break;
                }
                answers[current] = answer;
                // Advances while there are more words. A press on the last word scores the test
                // instead.
                if (current < words.size() - 1) {
                    current++;
                    showWord();
                } else {
                    finishTest();
                }
                break;
        }
    }

    /**
     * 不分大小写比对；tf 为每个单词 1 对 0 错，逗号分隔
     */
    private void finishTest() {
        // Stops playback before scoring so audio does not run on into the result screen.
        audioPlayer.stop();
        StringBuilder tf = new StringBuilder();
        // Cleared first so the list holds only this run's mistakes.
        wrongWords.clear();
        for (int i = 0; i < words.size(); i++) {
            // The expected word is trimmed and compared to the trimmed answer ignoring case. For
            // example, an expected "Apple " with the answer "apple" counts as right.
            boolean right = words.get(i).getName().trim().equalsIgnoreCase(answers[i]);
            if (!right) {
                wrongWords.add(words.get(i));
            }
            // Appends one flag per word in order, with no leading comma. Right, wrong, right gives
            // 1,0,1.
            tf.append(i == 0 ? "" : ",").append(right ? "1" : "0");
        }
        showToast("答对" + (words.size() - wrongWords.size()) + "个，答错" + wrongWords.size() + "个");
        // Homework waits for the submission before showing results; practice goes straight to the
        // result screen.
        if (isHomework) {
            HomeworkSubmitItem item = new HomeworkSubmitItem();
            item.setUserId(UserSession.getUserId());
            item.setHomeworkId(getIntent().getStringExtra("homeworkId"));
            item.setResourceId(listItem.getId());
            // listenTimes and status are sent as the fixed value "1".
            item.setListenTimes("1");
            item.setStatus("1");
            item.setTf(tf.toString());
            // The loading indicator stays up until onSubmitted hides it.
            showLoading();
            mPresenter.submitHomework(item);
        } else {
            showResult();
        }
    }

    private void showResult() {
        // Hands the wrong words to the result page and finishes this screen, so going back does
        // not return to a completed test.
        startActivity(WordDictationTestResultActivity.newIntent(this, bookId, listItem.getId(), listItem.getName(), wrongWords));
        finish();
    }

    @Override
    public void onSubmitted(boolean needRefresh) {
        hideLoading();
        // The REFRESH_LIST broadcast goes out before the result screen opens, so the homework list
        // can reload behind it.
        sendBroadcast(new Intent("REFRESH_LIST"));
        showResult();
    }

    @Override
    public void onMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onSpeechItemsLoaded(List<HomeworkSpeechShowItem> speechItems) {
    }

    @Override
    public void onScoreUpdated(String homeworkId, int score, int curCount, int sumCount) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in initView once the screen is destroyed.
        audioPlayer.release();
    }
}
