/*
 * Lists the listening exercises of one book module and locks every entry after the first two until
 * the book's supporting exercises are bought. Each onResume asks YetBookPresenter for the user's
 * purchased items. setYetBookList then decides isPurchased and only afterwards requests the
 * exercise list, so the adapter is built with the final flag. Tapping an entry opens the homework
 * screen or the normal exercise screen, depending on the isHomework extra. A purchase result from
 * a launched screen marks the book as bought.
 */
package com.evrovo.wys.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.ListenExerciseHomeworkActivity;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.yetbuybook.IYetBookView;
import com.evrovo.wys.me.yetbuybook.YetBookBean;
import com.evrovo.wys.me.yetbuybook.YetBookPresenter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 *听力练习列表
 */
public class ListenExerciseListActivity extends BaseActivity implements IYetBookView {
    private static final String TAG = ListenExerciseListActivity.class.getSimpleName();
    private ListView listView;
    /**
     数据适配器
     */
    private ListenExerciseListAdapter adapter;
    /**
     教材id
     */
    private String bookId;
    /**
     模块名
     */
    private String moduleId;

    /**
     * Its id is matched against purchased resources, and its name is passed to the homework
     * screen.
     */
    private BookInfoItem bookItem;
    /**
     是否已购买配套练习
     */
    private boolean isPurchased = false;
    private List<ListenExerciseListItem> items;
    private boolean isHomework;
    /**
     * Recreated on every onResume, so the purchase check runs again each time the screen returns.
     */
    private YetBookPresenter presenter;

    /**
     * The book item goes in as a Serializable extra and is read back in initData along with the
     * other extras.
     */
    public static Intent newIntent(Context context, BookInfoItem bookItem, String moduleId, String bookId, String title, boolean isHomework){
        Intent intent = new Intent(context, ListenExerciseListActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("bookId", bookId);
        intent.putExtra("title", title);
        intent.putExtra("isHomework", isHomework);
        Bundle bundle=new Bundle();
        bundle.putSerializable("bookItem",bookItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.simple_list_view;
    }

    @Override protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListenExerciseListItem item = adapter.getListItem(i);
                // Indexes 0 and 1 stay open without a purchase; any later entry sends the user to
                // the buy screen instead.
                if(!isPurchased && i>=2){
                    BuyBookActivity.launch(ListenExerciseListActivity.this, false);
                    return;
                }
                String listId = item.id;
                String title = item.name;
                Intent intent =
                        isHomework?ListenExerciseHomeworkActivity.createIntent(ListenExerciseListActivity.this, bookItem.getName(), moduleId, listId, title):
                                ListenExerciseShowActivity.createIntent(ListenExerciseListActivity.this, bookId, moduleId, listId, title);
                startActivity(intent);
            }
        });
    }

    @Override protected void initData() {
        // Also runs again after a purchase result, refreshing the fields from this activity's
        // intent.
        Intent intent = super.getIntent();
        moduleId = intent.getStringExtra("moduleId");
        String title = intent.getStringExtra("title");
        bookId = intent.getStringExtra("bookId");
        isHomework = intent.getBooleanExtra("isHomework", false);
        bookItem= (BookInfoItem)intent.getSerializableExtra("bookItem");
        setToolBarTitle(title);

    }



    @Override
    protected void onResume() {
        super.onResume();
        presenter=new YetBookPresenter(this);
        presenter.loadYetBookList();
    }

    //请求数据
    private void loadExerciseList(String bookId){
        showLoading();
        // Each success replaces the adapter. A null obj gives an empty list rather than leaving
        // items unset.
        ApiClient.getInstance().getApiService().listModuleExercises(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                hideLoading();
                if(model.obj!=null){
                    items= JSON.parseArray(model.obj.toString(),ListenExerciseListItem.class);
                }else{
                    items=new ArrayList<>();
                }
                adapter=new ListenExerciseListAdapter(ListenExerciseListActivity.this,listView,bookItem,items,isPurchased);
                listView.setAdapter(adapter);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                hideLoading();
                // Failure and error both hide the loader and show a toast, leaving the list as it
                // was.
                ToastUtils.showToast(ListenExerciseListActivity.this,model.msg);
            }

            @Override
            public void onMyError(String error) {
                hideLoading();
                ToastUtils.showToast(ListenExerciseListActivity.this,error);
            }
        });
    }


    /**
     *已购买书籍回调
     * @param accordingList
     */
    @Override
    public void setYetBookList(List<YetBookBean> accordingList, long currentTime) {
        // Only the entry named as the supporting-exercise category is searched. A resource counts
        // when its id equals the book's id and currentTime is before its overDate. The break
        // leaves only the inner loop, and isPurchased is never set back to false here.
        for (int i = 0; i < accordingList.size(); i++) {
            if ("配套练习".equals(accordingList.get(i).getName())) {
                for (int j = 0; j < accordingList.get(i).getResourceList().size(); j++) {
                    if (bookItem.getId().equals(accordingList.get(i).getResourceList().get(j).getResourceId())&&currentTime< accordingList.get(i).getResourceList().get(j).getOverDate()) {
                        isPurchased = true;
                        break;
                    }
                }
            }
        }
        // The list request waits for this callback so the adapter receives the settled purchase
        // flag.
        loadExerciseList(bookId);
    }




    /**
     * 获取购买数据失败
     */
    @Override
    public void setYetBookError(HttpErrorItem error) {
        showToast(error.getMsg());
        // On failure no exercise list is requested, and an empty view is shown instead.
        addListEmpty(listView, null);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch reads resultCode, not requestCode. Code 0 with data is treated as a purchase:
        // it is passed on to this activity's caller with success=true and the book item is marked
        // bought, after which onResume reloads the purchases.
        switch (resultCode) {
            case 0:
                if (data!=null) {
                    setResult(0,getIntent().putExtra("success",true));
                    bookItem.setBuy(true);
                    initData();
                }
                break;
        }
    }
}
