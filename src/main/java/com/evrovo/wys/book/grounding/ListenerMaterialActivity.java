/*
 * Lists the book's units by name and plays each unit's audio, downloading it first when it is
 * missing. initData asks AnswerPresenterImpl for the units, which arrive in onUnitsLoaded. A tap
 * checks the purchase gate, then plays the saved file or starts a FileDownloader task whose
 * createTask listener plays it when done. onActivityResult records a purchase, and onDestroy
 * pauses every download listener it created and releases the player.
 */
package com.evrovo.wys.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.grounding.callback.DownloadCallback;
import com.evrovo.wys.book.grounding.callback.UnitListCallback;
import com.evrovo.wys.book.grounding.model.UnitListBean;
import com.evrovo.wys.book.grounding.presenter.impl.AnswerPresenterImpl;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.audio.AudioPlayer;
import com.evrovo.wys.framework.utils.audio.AudioPlayerListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力材料：配套练习各单元的音频，下载后播放。未购买配套练习时只能听前两个单元。
 */
public class ListenerMaterialActivity extends BaseActivity implements DownloadCallback, UnitListCallback {

    private ListView listView;
    private BookInfoItem bookInfo;
    private List<UnitListBean> units = new ArrayList<>();
    private AudioPlayer audioPlayer;
    /**
     * Each created listener is kept so onDestroy can pause its task. The list only grows while the
     * screen lives.
     */
    private List<FileDownloadListener> downloadListeners = new ArrayList<>();

    public static Intent newIntent(Context context, BookInfoItem bookInfo) {
        Intent intent = new Intent(context, ListenerMaterialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle("听力材料");
        bookInfo = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        // Empty listener, so playback events are not acted on here.
        audioPlayer = new AudioPlayer(this, new AudioPlayerListener() {
        });
        listView = (ListView) findViewById(R.id.listview);
        addListEmpty(listView, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 always play. From index 2 on, while buyTrain is false, the buy
                // screen opens instead; the third row is the first one gated.
                if (!bookInfo.isBuyTrain() && position >= 2) {
                    BuyBookActivity.launch(ListenerMaterialActivity.this, false);
                    return;
                }
                UnitListBean unit = units.get(position);
                if (TextUtils.isEmpty(unit.getMp3())) {
                    showToast("音频不存在");
                } else if (FileUtils.fileExists(savePath(unit))) {
                    play(savePath(unit));
                } else {
                    // createTask also shows the loading indicator. Integer.parseInt throws
                    // NumberFormatException if the unit id is not decimal integer text.
                    FileDownloader.getImpl().create(unit.getMp3()).setPath(savePath(unit))
                            .setListener(createTask(position, Integer.parseInt(unit.getId()))).start();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        new AnswerPresenterImpl(this).loadUnits(bookInfo.getId());
    }

    /**
     * Joins the book's download folder for this file kind with the unit id and ".mp3". Unit id 12
     * gives that folder plus "12.mp3".
     */
    private String savePath(UnitListBean unit) {
        return DownLoadFileDefine.getDownLoadDir(bookInfo.getId(), DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin)
                + unit.getId() + ".mp3";
    }

    private void play(String path) {
        audioPlayer.setPath(path);
        audioPlayer.play();
    }

    @Override
    public void onUnitsLoaded(List<UnitListBean> unitList) {
        hideLoading();
        // Replaces the list so tap positions index the same order as the adapter's names.
        units = unitList;
        List<String> names = new ArrayList<>();
        for (UnitListBean unit : units) {
            names.add(unit.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onModelResult(BaseCallModel baseCallModel) {
        hideLoading();
        showToast(baseCallModel.msg);
    }

    @Override
    public void onErrorMessage(String string) {
        hideLoading();
        showToast(string);
    }

    /**
     * 第 id 行（单元 unitId）下载任务的监听：下载完就播放
     */
    @Override
    public FileDownloadListener createTask(int id, int unitId) {
        showLoading();
        FileDownloadListener listener = new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                hideLoading();
                play(task.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                hideLoading();
                showToast("下载失败");
            }
        };
        downloadListeners.add(listener);
        return listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 购买了配套练习（2001），把结果交回上一页
        if (resultCode == 2001 && data != null) {
            setResult(2001, getIntent().putExtra("success", true));
            bookInfo.setBuyTrain(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (FileDownloadListener listener : downloadListeners) {
            FileDownloader.getImpl().pause(listener);
        }
        audioPlayer.release();
    }
}
