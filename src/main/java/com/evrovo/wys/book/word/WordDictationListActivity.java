/*
 * Shows the word-dictation units of one book module as a list and opens a unit's word screen on
 * tap. Without a valid purchase, taps past the first two rows go to the purchase screen instead.
 * initData reads the extras and shows a loading indicator. Each onResume asks YetBookPresenter for
 * purchased items; setYetBookList decides hasYetBook from them and only then calls loadWordList,
 * whose callbacks fill the adapter and dismiss the indicator.
 */
package com.evrovo.wys.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.book.word.model.WordDownloadModel;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.yetbuybook.IYetBookView;
import com.evrovo.wys.me.yetbuybook.YetBookBean;
import com.evrovo.wys.me.yetbuybook.YetBookPresenter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词听写列表展现界面
 */
public class WordDictationListActivity extends BaseActivity implements IYetBookView {

    private static final String logTag = WordDictationListActivity.class.getSimpleName();

    private ListView listView;
    private WordDictationListAdapter adapter;

    private String bookId;
    private String moduleId;

    private BookInfoItem bookInfo; //课本信息
    private List<WordDictationListItem> wordItems; //单词考纲
    private WordDownloadModel repository;

    private boolean hasYetBook = false; //是否已购买的图书

    private YetBookPresenter yetBookPresenter;

    private boolean isHomework = false;


    /**
     * The extra keys here must match those initData reads; the book info travels as a Serializable
     * under bookItem.
     */
    public static Intent createIntent(Context context, String bookId, String bookName, String moduleId, BookInfoItem bookInfo, boolean isHomework) {
        Intent intent = new Intent(context, WordDictationListActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", bookName);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("isHomework", isHomework);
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
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a valid purchase only rows 0 and 1 open: a tap on position 1 opens the
                // word screen, a tap on position 2 opens BuyBookActivity.
                if (!hasYetBook && position >= 2) {
                    BuyBookActivity.launch(WordDictationListActivity.this, false);
                } else {
                    WordDictationListItem item = adapter.getListItem(position);
                    // The title passed on is the book info's name, not the title extra; bookInfo
                    // must have been filled by initData before any tap.
                    Intent intent = WordDictationShowActivity.createIntent(WordDictationListActivity.this, bookId, bookInfo.getName(), moduleId, item, isHomework);
                    startActivity(intent);
                }
            }
        });
        repository = new WordDownloadModel(this);
    }

    @Override
    protected void initData() {
        Intent intent = super.getIntent();
        String bookName = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        isHomework = intent.getBooleanExtra("isHomework", false);

        setToolBarTitle(bookName);

        // Dismissed only in loadWordList's callbacks, so it stays up until the purchase check and
        // the list request have both run.
        LoadingHelper.show(this);
    }

    /**
     * Fetches the module's units and rebuilds the adapter; it runs only from setYetBookList, so
     * hasYetBook is already decided when the rows are drawn.
     */
    private void loadWordList() {

        //查询单词列表
        ApiClient.getInstance().getApiService()
                .listModuleWordUnits(bookId, moduleId)
                .enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onMySuccess(BaseCallModel result) {
                        LoadingHelper.dismiss();
                        // A null or empty payload yields an empty list rather than null, so the
                        // adapter always gets a list.
                        if (result.obj != null && !TextUtils.isEmpty(result.obj.toString())) {
                            wordItems = JSON.parseArray(result.obj.toString(), WordDictationListItem.class);
                        } else {
                            wordItems = new ArrayList<WordDictationListItem>();
                        }
                        adapter = new WordDictationListAdapter(WordDictationListActivity.this, wordItems, bookInfo, hasYetBook);
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel result) {
                        LoadingHelper.dismiss();
                        ToastUtils.showToast(WordDictationListActivity.this, result.msg);
                    }

                    @Override
                    public void onMyError(String error) {
                        LoadingHelper.dismiss();
                        ToastUtils.showToast(WordDictationListActivity.this, error);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh presenter each resume rechecks purchases whenever the screen returns, for
        // example back from BuyBookActivity.
        yetBookPresenter = new YetBookPresenter(this);
        yetBookPresenter.loadYetBookList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only result code 2001 with a non-null intent counts as a purchase, and it is passed
            // up to this screen's caller as 2001 with success=true.
            case 2001:
                if (data != null) {
                    setResult(2001, getIntent().putExtra("success", true));
                    bookInfo.setBuy(true);
                    // Rereads the extras and shows the loading indicator again; Android calls
                    // onResume after onActivityResult, which reruns the purchase check and the
                    // list load.
                    initData();
                }
                break;
        }
    }

    @Override
    public void setYetBookList(List<YetBookBean> resultList, long currentTime) {
        //判断是否已购买且未过期的配套练习
        for (int i = 0; i < resultList.size(); i++) {
            // Scans purchases named 配套练习 for a resource whose id equals this book's id and whose
            // overDate is later than currentTime; e.g. overDate 2000 against currentTime 1500
            // counts as bought, 1500 against 1500 does not.
            if ("配套练习".equals(resultList.get(i).getName())) {
                for (int j = 0; j < resultList.get(i).getResourceList().size(); j++) {
                    if (bookInfo.getId().equals(resultList.get(i).getResourceList().get(j).getResourceId())) {
                        if (currentTime < resultList.get(i).getResourceList().get(j).getOverDate()) {
                            hasYetBook = true;
                            break;
                        }
                    }
                }
            }
        }
        loadWordList();
    }

    @Override
    public void setYetBookError(HttpErrorItem error) {
        showToast(error.getMsg());
        // On failure the word list is never requested, and the list shows a placeholder instead.
        addListEmpty(listView, null, "即将上线");
    }

}
