/*
 * Looks up a typed word or phrase and shows one of three panels. search checks input and network,
 * shows loading and asks TranslationPresenter to translate. The presenter answers through
 * showJinShanResult for a word entry or showBaiduResult for a sentence translation. Both set
 * pageState and call showResult. For word entries, the British and American audio are cached to
 * disk. Files that already exist go straight to their players; missing ones are downloaded
 * together and handed to the players in downloadListener.completed. The play buttons toggle
 * playback, keep only one player sounding and animate the active icon.
 */
package com.evrovo.wys.main.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.grounding.AudioCompleteListener;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.main.find.adapter.TranslationAdapter;
import com.evrovo.wys.main.find.view.TranslationView;
import com.evrovo.wys.main.find.fragment.LookUpWordFragment;
import com.evrovo.wys.main.find.model.bean.BaiduTranslationBean;
import com.evrovo.wys.main.find.model.bean.JinShanTranslationBean;
import com.evrovo.wys.main.find.presenter.TranslationPresenter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查单词界面
 */
public class LookUpWordActivity extends BaseActivity<TranslationPresenter> implements TranslationView {

    private static final String TAG = LookUpWordFragment.class.getSimpleName();

    private EditText searchEditText;
    private ImageView searchButton;
    private TextView wordText;
    private TextView enPhoneticText;
    private ImageView enPlayButton;
    private TextView amPhoneticText;
    private ImageView amPlayButton;
    private MyRecyclerView formRecyclerView;
    private LinearLayout wordLayout;
    private LinearLayout chineseLayout;
    private TextView originalText;
    private TextView translationText;
    private RelativeLayout noDataLayout;

    /**
     * Set by each result callback just before showResult and read only there; it stays null until
     * the first result arrives.
     */
    private PageState pageState;

    /**
     * Start empty, so the length checks in showJinShanResult have a value before any word result
     * is stored here.
     */
    private String enAudioUrl = "";
    private String amAudioUrl = "";

    private AudioPlayer enPlayer;
    private AudioPlayer amPlayer;
    /**
     * Local file paths of the cached British and American audio; completed compares against them
     * to drop downloads that finish after a newer search has replaced them.
     */
    private String enAudioPath;
    private String amAudioPath;

    enum PageState {
        STATE_WORD,
        STATE_CHINESE,
        STATE_NO_DATE
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, LookUpWordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look_up_word;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.look_up_word_title;
    }

    @Override
    protected void initView() {
        mPresenter = new TranslationPresenter(this);

        searchEditText = getEditText(R.id.et_word);
        // The keyboard's action key becomes a search key, and the listener below runs the same
        // search as the search button.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handle = true;
                }
                return handle;
            }
        });

        searchButton = getImageView(R.id.ib_search);
        searchButton.setOnClickListener(this);

        wordLayout = getLinearLayout(R.id.ll_word);
        wordText = getTextView(R.id.tv_word);
        enPhoneticText = getTextView(R.id.tv_en);
        enPlayButton = getImageView(R.id.ib_en);
        enPlayButton.setOnClickListener(this);
        amPhoneticText = getTextView(R.id.tv_am);
        amPlayButton = getImageView(R.id.ib_am);
        amPlayButton.setOnClickListener(this);
        formRecyclerView = getMyRecyclerView(R.id.rv_form);

        chineseLayout = getLinearLayout(R.id.ll_chinese);
        originalText = getTextView(R.id.tv_original);
        translationText = getTextView(R.id.tv_translation);

        noDataLayout = getRelativeLayout(R.id.rl_no_date);

        // Each player's completion listener restores only its own icon, ending the playing
        // animation when the audio finishes.
        if (enPlayer == null) {
            enPlayer = new AudioPlayer(this, new AudioCompleteListener() {
                @Override
                public void onComplete(Object... obj) {
                    resetEnIcon();
                }
            });
        }

        if (amPlayer == null) {
            amPlayer = new AudioPlayer(this, new AudioCompleteListener() {
                @Override
                public void onComplete(Object... obj) {
                    resetAmIcon();
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The players are released and nulled, so the null checks in onClick and the download
        // listener skip them after destruction.
        if (enPlayer != null) {
            enPlayer.release();
            enPlayer = null;
        }
        if (amPlayer != null) {
            amPlayer.release();
            amPlayer = null;
        }

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        // The cache directory yyb/wscache under the storage root is deleted each time this screen
        // is destroyed.
        String yybDirectory = com.evrovo.wys.framework.utils.FileUtils.getRootPath();
        String enDirectory = yybDirectory + "/yyb" + "/wscache/";
        com.evrovo.wys.framework.utils.FileUtils.deleteDirectory(enDirectory);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_search:
                search();
                break;
            case R.id.ib_en:
                // The other button's icon is reset first, so its animation stops showing whatever
                // happens next.
                amPlayButton.setImageResource(R.drawable.trumpet4);

                // A missing file means the download has not finished yet, so the tap only shows a
                // toast and leaves the players alone.
                if (!new File(enAudioPath).exists()) {
                    showToast("音频正在缓冲，请稍后再试");
                    return;
                }

                // A tap on the button that is already playing stops and rewinds it, so the button
                // works as a play/stop toggle.
                if (enPlayer != null && enPlayer.isPlaying()) {
                    enPlayer.pause();
                    enPlayer.seekTo(0);
                    resetEnIcon();
                    return;
                }

                // Stops the American player first so that only one recording sounds at a time.
                if (amPlayer != null && amPlayer.isPlaying()) {
                    amPlayer.pause();
                    amPlayer.seekTo(0);
                    resetAmIcon();
                }

                if (enPlayer != null) {
                    enPlayer.start();
                }
                // Swaps in the animated trumpet and starts it; resetEnIcon, called on completion
                // or stop, puts back the static trumpet4.
                enPlayButton.setImageResource(R.drawable.trumpet_play_anmilist);
                ((AnimationDrawable) enPlayButton.getDrawable()).start();
                break;
            case R.id.ib_am:
                // Mirrors the English branch with the roles swapped: reset the other icon, check
                // the file, toggle, stop the other player, then play and animate.
                enPlayButton.setImageResource(R.drawable.trumpet4);

                if (!new File(amAudioPath).exists()){
                    showToast("音频正在缓冲，请稍后再试");
                    return;
                }
                if (amPlayer.isPlaying()) {
                    amPlayer.pause();
                    amPlayer.seekTo(0);
                    resetAmIcon();
                    return;
                }

                if (enPlayer != null && enPlayer.isPlaying()) {
                    enPlayer.pause();
                    enPlayer.seekTo(0);
                    resetEnIcon();
                }

                if (amPlayer != null) {
                    amPlayer.start();
                }
                amPlayButton.setImageResource(R.drawable.trumpet_play_anmilist);
                ((AnimationDrawable) amPlayButton.getDrawable()).start();
                break;
            default:
                break;
        }
    }

    private void search() {
        // The text is trimmed, so input made only of spaces counts as empty and is not sent.
        String string = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(string)) {
            showToast("请输入要查询的单词！");
        } else {
            // Network is checked before showLoading, so the loading indicator appears only when a
            // request is actually sent.
            boolean connect = ToastUtils.isNetworkAvailable(this);
            if (!connect) {
                showToast("请开启网络！");
            } else {
                showLoading();
                mPresenter.translate(string);

            }
        }
    }

    private void resetEnIcon() {

        enPlayButton.setImageResource(R.drawable.trumpet4);

    }

    private void resetAmIcon() {
        amPlayButton.setImageResource(R.drawable.trumpet4);
    }

    @Override
    public void showJinShanResult(JinShanTranslationBean bean, List<String> list) {
        // A null word_name is taken to mean no entry was found, which shows the no-data panel.
        if (bean.word_name == null) {
            pageState = PageState.STATE_NO_DATE;
        } else {
            pageState = PageState.STATE_WORD;
            // Only the first symbols entry supplies the phonetics, audio URLs and parts of speech.
            JinShanTranslationBean.SymbolsBean symbolsBean = bean.symbols.get(0);
            String phEN = symbolsBean.ph_en;
            String phAM = symbolsBean.ph_am;
            enAudioUrl = symbolsBean.ph_en_mp3;
            amAudioUrl = symbolsBean.ph_am_mp3;

            wordText.setText(bean.word_name);

            // Both recordings share this directory. Each file name is the last URL segment
            // prefixed with 1 for British or 2 for American. For example, .../a.mp3 becomes
            // path+"1a.mp3" and path+"2a.mp3", so equal file names in both URLs cannot collide.
            String path = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eWordSearch);

            // All downloads for this search share one queue and the single downloadListener, which
            // routes finished files by tag.
            FileDownloadQueueSet fileQueue = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> downloadTaskList = new ArrayList<>();
            if (enAudioUrl.length() != 0) {
                enPlayButton.setVisibility(View.VISIBLE);
                enPhoneticText.setVisibility(View.VISIBLE);
                enPhoneticText.setText("英" + "[" + phEN + "]");
                String[] segments = enAudioUrl.split("/");
                String audioName = segments[segments.length - 1];
                enAudioPath = path + "1" + audioName;
                // A file cached by an earlier search is given to the player at once and is not
                // downloaded again.
                boolean existSuccess = new File(enAudioPath).exists();
                if (!existSuccess) {
                    // Tag 1 marks the British file, so completed can hand it to enPlayer.
                    BaseDownloadTask task = FileDownloader.getImpl().create(enAudioUrl)
                            .setTag(Integer.valueOf(1))
                            .setPath(enAudioPath);
                    downloadTaskList.add(task);
                } else {
                    if (enPlayer != null) {
                        enPlayer.setDataSource(enAudioPath);
                    }
                }
            } else {
                enPlayButton.setVisibility(View.GONE);
                enPhoneticText.setVisibility(View.GONE);
            }

            if (amAudioUrl.length() != 0) {
                amPhoneticText.setVisibility(View.VISIBLE);
                amPlayButton.setVisibility(View.VISIBLE);
                amPhoneticText.setText("美" + "[" + phAM + "]");
                String[] segments = amAudioUrl.split("/");
                String audioName = segments[segments.length - 1];
                amAudioPath = path + "2" + audioName;

                boolean existSuccess = new File(amAudioPath).exists();
                if (!existSuccess) {
                    // Tag 2 marks the American file for amPlayer in completed.
                    BaseDownloadTask task = FileDownloader.getImpl().create(amAudioUrl)
                            .setTag(Integer.valueOf(2))
                            .setPath(amAudioPath);
                    downloadTaskList.add(task);
                } else {
                    amPlayer.setDataSource(amAudioPath);
                }
            } else {
                amPhoneticText.setVisibility(View.GONE);
                amPlayButton.setVisibility(View.GONE);
            }

            List<JinShanTranslationBean.SymbolsBean.PartsBean> parts = symbolsBean.parts;

            LinearLayoutManager manager = new LinearLayoutManager(this);
            formRecyclerView.setLayoutManager(manager);
            // The adapter gets both the list passed in by the presenter and the parts of the first
            // symbols entry.
            TranslationAdapter adapter = new TranslationAdapter(list, parts, this);
            formRecyclerView.setAdapter(adapter);

            // Downloads start only when at least one file is missing. Progress callbacks are
            // turned off, each task gets one automatic retry, and the tasks run in parallel.
            if (downloadTaskList.size() > 0) {
                fileQueue.disableCallbackProgressTimes();
                fileQueue.setAutoRetryTimes(1);
                fileQueue.downloadTogether(downloadTaskList);
                fileQueue.start();
            }

        }
        showResult();
        Log.e(TAG, bean.toString());
    }

    @Override
    public void showBaiduResult(BaiduTranslationBean bean) {
        List<BaiduTranslationBean.TransResultBean> transResult = bean.trans_result;
        // A null trans_result shows the no-data panel; otherwise only the first result's source
        // and translation are displayed.
        if (transResult != null) {
            pageState = PageState.STATE_CHINESE;
            BaiduTranslationBean.TransResultBean result = transResult.get(0);
            String original = result.src;
            String translation = result.dst;

            originalText.setText(original);
            translationText.setText(translation);
        } else {
            pageState = PageState.STATE_NO_DATE;
        }


        showResult();
    }

    private void showResult() {
        // INVISIBLE rather than GONE keeps each panel's space in the layout while it is hidden.
        wordLayout.setVisibility(pageState == PageState.STATE_WORD ? View.VISIBLE : View.INVISIBLE);
        chineseLayout.setVisibility(pageState == PageState.STATE_CHINESE ? View.VISIBLE : View.INVISIBLE);
        noDataLayout.setVisibility(pageState == PageState.STATE_NO_DATE ? View.VISIBLE : View.INVISIBLE);

        hideLoading();
    }

    /**
     * Only completed, error and warn do anything. The other callbacks are empty because progress
     * is neither shown nor tracked.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // the tag tells which phonetic audio finished downloading
            if ((int) task.getTag() == 1) {
                // The path check drops a file from an earlier search. For example, if "cat" is
                // still downloading when "dog" is searched, the cat file no longer matches
                // enAudioPath and is not loaded.
                if (enPlayer != null && task.getPath().equals(enAudioPath)) {
                    enPlayer.setDataSource(task.getPath());
                }
            } else if ((int) task.getTag() == 2) {
                if (amPlayer != null && task.getPath().equals(amAudioPath)) {
                    amPlayer.setDataSource(task.getPath());
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // After the queue's single automatic retry fails, searching again is the only way to
            // restart the download.
            showToast("音频缓冲失败，请重新搜索单词");
        }

        @Override
        protected void warn(BaseDownloadTask task) {

            // Fires when a task with the same URL and path is already waiting or running, such as
            // when the same word is searched twice quickly.
            showToast("在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");

        }

    };

}
