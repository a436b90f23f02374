/*
 * Looks up a typed word or sentence and shows one of three panes: a word pane with British and
 * American phonetics, speaker buttons and a list of meanings; a sentence pane with source and
 * translated text; or a no-data pane. search() hands the input to TranslationPresenter, which
 * answers through showJinShanResult or showBaiduResult. Both set pageState and finish in
 * updateVisibility, which also hides the loading indicator. For a word, each pronunciation mp3 is
 * played from a local file: cached files go straight to their AudioPlayer, while missing ones are
 * downloaded in one queue and attached in downloadListener. Starting one player stops the other,
 * and each speaker icon switches between an animation while playing and a still image.
 */
package com.evrovo.wys.main.find.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.grounding.AudioCompleteListener;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.main.find.adapter.TranslationAdapter;
import com.evrovo.wys.main.find.view.TranslationView;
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

public class LookUpWordFragment extends BaseFragment<TranslationPresenter> implements TranslationView {

    /**
     * Local mp3 paths of the current word, set in showJinShanResult. onClick checks that the file
     * exists before playing, and completed() matches downloads against these paths.
     */
    private String enFilePath;
    private String amFilePath;

    private static final String TAG = LookUpWordFragment.class.getSimpleName();


    private EditText searchEditText;
    private ImageButton searchButton;
    private MyRecyclerView formRecyclerView;

    private TextView originalText;//汉译英，原句
    private TextView translationText;//汉译英，译文

    private LinearLayout chineseLayout;//汉译英
    private LinearLayout wordLayout;
    private RelativeLayout noDataLayout;



    private TextView wordText;
    private TextView enText;
    /**
     * Pronunciation URLs of the last word result; an empty one hides that accent's speaker and
     * phonetic.
     */
    private String enMp3Url = "";
    private ImageView enSpeakerView;
    /**
     * Each player is created in initViewsAndEvents and released and nulled in destroyViewAndThing;
     * its completion callback restores the still speaker icon.
     */
    private AudioPlayer enPlayer;
    private TextView amText;
    private String amMp3Url = "";
    private ImageView amSpeakerView;
    private AudioPlayer amPlayer;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_look_up_word;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        presenter = new TranslationPresenter(this);

        searchEditText = getEditText(R.id.et_word);
        // IME_ACTION_SEARCH turns the keyboard's action key into a search key, and the listener
        // below runs search() for it just like the search button does.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //添加完成监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchButton = getImageButton(R.id.ib_search);
        searchButton.setOnClickListener(this);
        wordLayout = getLinearLayout(R.id.ll_word);
        wordText = getTextView(R.id.tv_word);
        enText = getTextView(R.id.tv_en);
        enSpeakerView = getImageView(R.id.ib_en);
        enSpeakerView.setOnClickListener(this);
        amText = getTextView(R.id.tv_am);
        amSpeakerView = getImageView(R.id.ib_am);
        amSpeakerView.setOnClickListener(this);
        formRecyclerView = getMyRecyclerView(R.id.rv_form);

        chineseLayout = getLinearLayout(R.id.ll_chinese);
        originalText = getTextView(R.id.tv_original);
        translationText = getTextView(R.id.tv_translation);

        noDataLayout = getRelativeLayout(R.id.rl_no_date);
        // A player is created only when none exists, so one kept from an earlier view setup is
        // reused, while one released in destroyViewAndThing is replaced.
        if (enPlayer == null) {
            enPlayer = new AudioPlayer(getActivity(), new AudioCompleteListener() {
                @Override
                public void onComplete(Object... arg) {
                    resetEnSpeaker();
                }
            });
        }
        if (amPlayer == null) {
            amPlayer = new AudioPlayer(getActivity(), new AudioCompleteListener() {
                @Override
                public void onComplete(Object... arg) {
                    resetAmSpeaker();
                }
            });
        }

    }

    @Override
    protected void onFirstUserVisible() {

    }


    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {
        //在这直接暂停播放
        if (enPlayer.isPlaying()) {
            enPlayer.pause();
            enPlayer.seekTo(0);
            resetEnSpeaker();
        }

        if (amPlayer.isPlaying()) {
            amPlayer.pause();
            amPlayer.seekTo(0);
            resetAmSpeaker();
        }
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    protected void destroyViewAndThing() {

        if (enPlayer != null) {
            enPlayer.release();
            enPlayer = null;
        }
        if (amPlayer != null) {
            amPlayer.release();
            amPlayer = null;
        }
        String realDir  = FileUtils.getRootDir();
        String baseName = "/yyb";
        String path = realDir + baseName + "/" + "wscache" + "/";
        FileUtils.deleteDir(path);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_search://搜索
                search();
                break;
            case R.id.ib_en:
                // Tapping one speaker first sets the other speaker's icon back to the still image.
                amSpeakerView.setImageResource(R.drawable.trumpet4);

                // The file may still be downloading; until it exists, the tap only shows a toast.
                if (!new File(enFilePath).exists()) {
                    showToast("音频正在缓冲，请稍后再试");
                    return;
                }
                // A second tap on a playing speaker stops and rewinds it; otherwise the other
                // accent is stopped first, so only one plays.
                if (enPlayer.isPlaying()) {
                    enPlayer.pause();//暂停播放
                    enPlayer.seekTo(0);//音频播放cursor重置
                    resetEnSpeaker();
                } else {
                    if (amPlayer.isPlaying()) {
                        amPlayer.pause();
                        amPlayer.seekTo(0);
                        resetAmSpeaker();
                    }
                    enPlayer.play();//播放

                    // trumpet_play_anmilist must be an animation-list drawable, or the cast below
                    // throws ClassCastException.
                    enSpeakerView.setImageResource(R.drawable.trumpet_play_anmilist);

                    AnimationDrawable animaitoin = (AnimationDrawable) enSpeakerView.getDrawable();

                    animaitoin.start();
                }

                break;
            case R.id.ib_am:

                // Mirror of the ib_en branch with the roles of the two players swapped.
                enSpeakerView.setImageResource(R.drawable.trumpet4);


                if (!new File(amFilePath).exists()) {
                    showToast("音频正在缓冲，请稍后再试");
                    return;
                }
                if (amPlayer.isPlaying()) {
                    amPlayer.pause();//暂停播放
                    amPlayer.seekTo(0);//音频播放cursor重置

                    resetAmSpeaker();
                } else {
                    if (enPlayer.isPlaying()) {
                        enPlayer.pause();
                        enPlayer.seekTo(0);
                        resetEnSpeaker();
                    }
                    amPlayer.play();//播放

                    amSpeakerView.setImageResource(R.drawable.trumpet_play_anmilist);

                    AnimationDrawable animaitoin = (AnimationDrawable) amSpeakerView.getDrawable();

                    animaitoin.start();
                }
                break;
        }


    }


    private void search() {
        // Surrounding whitespace is trimmed; blank input shows a toast and never starts loading,
        // so there is nothing to hide.
        String input = searchEditText.getText().toString().trim();

        if (TextUtils.isEmpty(input)) {
            showToast("请输入要查询的单词！");
            return;
        }

        showLoading();

        // The loading indicator is hidden again in updateVisibility once either result callback
        // arrives.
        presenter.translate(input);

    }

    private void resetEnSpeaker() {
        enSpeakerView.setImageResource(R.drawable.trumpet4);
    }

    private void resetAmSpeaker() {
        amSpeakerView.setImageResource(R.drawable.trumpet4);
    }

    /**
     * Each state makes exactly one of the three panes visible; see updateVisibility.
     */
    enum PageState {
        STATE_WORD, STATE_CHINESE, STATE_NO_DATE
    }

    private PageState pageState;

    @Override
    public void showJinShanResult(JinShanTranslationBean jinShanTranslationBean, List<String> extras) {
        // A missing word_name means no dictionary entry, so the no-data pane is shown and the word
        // views keep their old content.
        if (jinShanTranslationBean.word_name == null) {
            pageState = PageState.STATE_NO_DATE;
        } else {

            pageState = PageState.STATE_WORD;

            // Only the first symbols entry supplies the phonetics, audio and meanings.
            JinShanTranslationBean.SymbolsBean item = jinShanTranslationBean.symbols.get(0);
            String enRes = item.ph_en;
            String amRes = item.ph_am;
            enMp3Url = item.ph_en_mp3;
            amMp3Url = item.ph_am_mp3;

            wordText.setText(jinShanTranslationBean.word_name);

            // Both audio files share this directory; tasks collects only the downloads that are
            // still needed.
            final String prefixDirPath = DownLoadFileDefine.getFilePath("", DownLoadFileDefine.eDownLoadFileName.eWordSearch);
            List<BaseDownloadTask> tasks = new ArrayList<>();

            if (enMp3Url.length() == 0) {
                enSpeakerView.setVisibility(View.GONE);
                enText.setVisibility(View.GONE);
            } else {
                enSpeakerView.setVisibility(View.VISIBLE);
                enText.setVisibility(View.VISIBLE);

                enText.setText("英[" + enRes + "]");

                //防止会覆盖文件的情况
                String[] split = enMp3Url.split("/");
                // The file name is the URL's last path segment prefixed with 1 for British and 2
                // for American. Two URLs ending in the same name, such as .../a.mp3, therefore
                // become 1a.mp3 and 2a.mp3 instead of one shared file.
                String path = prefixDirPath + "1" + split[split.length - 1];
                enFilePath = path;
                // A cached file goes to the player at once; a missing one is queued and handed to
                // the player in downloadListener.completed(task).
                if (!new File(path).exists()) {
                    // completed(task) compares task.getTag() against this 1 to choose enPlayer, so both values
                    // must stay in step.
                    tasks.add(FileDownloader.getImpl().create(enMp3Url).setTag(Integer.valueOf(1)).setPath(path));
                } else {
                    enPlayer.setDataSource(path);
                }
            }

            if (amMp3Url.length() == 0) {
                amText.setVisibility(View.GONE);
                amSpeakerView.setVisibility(View.GONE);
            } else {
                amText.setVisibility(View.VISIBLE);
                amSpeakerView.setVisibility(View.VISIBLE);

                amText.setText("美[" + amRes + "]");

                //防止会覆盖文件的情况
                String[] split = amMp3Url.split("/");
                // Same naming rule with prefix 2; completed(task) matches tag 2 to amPlayer.
                String path = prefixDirPath + "2" + split[split.length - 1];
                amFilePath = path;
                if (!new File(path).exists()) {
                    tasks.add(FileDownloader.getImpl().create(amMp3Url).setTag(Integer.valueOf(2)).setPath(path));
                } else {
                    amPlayer.setDataSource(path);
                }
            }

            List<JinShanTranslationBean.SymbolsBean.PartsBean> parts = item.parts;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            formRecyclerView.setLayoutManager(layoutManager);
            // A new adapter is built for each result from this symbol's parts and the extras
            // passed in by the presenter.
            formRecyclerView.setAdapter(new TranslationAdapter(extras, parts, getActivity()));

            // The queue is started only when at least one file is missing.
            if (tasks.size() > 0) {
                //获取队列管家
                final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
                // Progress callbacks are switched off because the listener acts only on
                // completion, errors and warnings. Each task is retried once before error() fires,
                // and downloadTogether runs the tasks in parallel.
                queueSet.disableCallbackProgressTimes();
                queueSet.setAutoRetryTimes(1);
                queueSet.downloadTogether(tasks);
                queueSet.start();
            }
        }

        updateVisibility();
        Log.e(TAG, jinShanTranslationBean.toString());
    }

    @Override
    public void showBaiduResult(BaiduTranslationBean baiduTranslationBean) {
        List<BaiduTranslationBean.TransResultBean> trans_result = baiduTranslationBean.trans_result;
        // A null trans_result means no translation; otherwise only the first entry's source and
        // translated text are shown.
        if (trans_result != null){
            pageState = PageState.STATE_CHINESE;
            BaiduTranslationBean.TransResultBean transResultBean = trans_result.get(0);
            String src = transResultBean.src;
            String dst = transResultBean.dst;

            originalText.setText(src);
            translationText.setText(dst);
        } else {
            pageState = PageState.STATE_NO_DATE;
        }
        updateVisibility();
    }

    private void updateVisibility() {
        // Hidden panes use INVISIBLE rather than GONE, so they keep their space in the layout.
        wordLayout.setVisibility(pageState == PageState.STATE_WORD ? View.VISIBLE : View.INVISIBLE);
        chineseLayout.setVisibility(pageState == PageState.STATE_CHINESE ? View.VISIBLE : View.INVISIBLE);
        noDataLayout.setVisibility(pageState == PageState.STATE_NO_DATE ? View.VISIBLE : View.INVISIBLE);

        // Both result callbacks end here, so this hideLoading pairs with the showLoading in
        // search().
        hideLoading();
    }

    /**
     * Callbacks for the pronunciation download queue; only completed, error and warn do anything.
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
        protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // 标签 1 为英式发音，2 为美式发音
            if (((Integer) task.getTag()) == 1) {
                // The path check skips a download from an earlier lookup whose path no longer
                // matches the current word. The null check skips it after the players were
                // released.
                if (enPlayer != null && task.getPath().equals(enFilePath)) {
                    enPlayer.setDataSource(enFilePath);
                }
            } else if (((Integer) task.getTag()) == 2) {
                if (amPlayer != null && task.getPath().equals(amFilePath)) {
                    amPlayer.setDataSource(amFilePath);
                }
            }

        }


        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable ex) {
            // Fires after the single auto retry has also failed; searching again re-queues any
            // file that is still missing.
            showToast("音频缓冲失败，请重新搜索单词");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Fires when a task with the same URL and path is already waiting or downloading.
            showToast("在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
        }
    };
}
