/*
 * Shows the books as a two-column grid and lets the user pick one before opening the screen for a
 * chosen module. initView reads the "bookId" and "moduleId" extras and creates the presenter, and
 * initData asks it for the book list. The list arrives in showBookList, and errors arrive as a
 * toast through showError2. Tapping a book highlights it and stores its id under "BOOK_ID". It
 * then sets result 1002, starts the screen matching moduleId and finishes.
 */
package com.evrovo.wys.book.book;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.book.download.DownLoadExpandableActivity;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.book.word.WordDictationListActivity;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.main.book.BookSwitchAdapter;
import com.evrovo.wys.main.book.model.BookInfoView;
import com.evrovo.wys.main.book.model.ModuleBookListPresenter;

import java.util.List;

public class BookSelectedActivity extends BaseActivity<ModuleBookListPresenter> implements BookInfoView{

    private MyRecyclerView recyclerView;
    private BookSwitchAdapter bookAdapter;

    private String bookId;
    private String moduleId;


    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }


    @Override
    protected void initView() {
        setToolBarTitle("选择课本");

        bookId = getIntent().getStringExtra("bookId");
        moduleId = getIntent().getStringExtra("moduleId");

        // The presenter is given the current user id, and initData uses it to load the list.
        mPresenter = new ModuleBookListPresenter(this, UserSession.getUserId());

        //绑定控件
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        //增加分割线
        recyclerView.addDivider(new DividerItemDecoration(this, 0, R.drawable.bookshelf_bg, ToastUtils.dip2px(this,10), 0));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }


    @Override
    protected void initData() {
        //核心数据的加载
        showLoading();
        // Always requests with the argument "1", whatever moduleId was passed; the answer comes
        // back through showBookList or showError2.
        mPresenter.loadModuleBooks("1");
    }


    @Override
    public void showBookList(List<BookInfoItem> bookList) {

        // The incoming bookId lets the adapter mark the book that was already selected.
        bookAdapter = new BookSwitchAdapter(this, bookList, bookId);

        //点击选择效果
        bookAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The adapter's current id changes first, then only the tapped position is redrawn
                // to show the highlight.
                bookAdapter.setCurrentId(bookAdapter.getItem(position).getId());
                bookAdapter.notifyItemChanged(position);
                saveBookId(bookAdapter.getItem(position).getId());
                // Set before starting the next screen and finishing, so the launching activity
                // receives 1002 once this one closes.
                setResult(1002);

                //完成了选择课本，根据模块id跳转进入相关列表
                BookInfoItem item = bookAdapter.getItem(position);

                // moduleId must not be null, because switching on a null String throws. "23", "25"
                // and "26" each open their own screen with the chosen book, and any other id opens
                // nothing but still finishes.
                switch (moduleId) {
                    case "23": {  //我的单词
                        startActivity(WordDictationListActivity.createIntent(BookSelectedActivity.this,item.getId(),item.getName(),"23",item, false));
                        break;
                    }
                    case "25": { //趣味练习
                        startActivity(DownLoadExpandableActivity.newIntent(BookSelectedActivity.this,item,new BookModelItem("25","趣味练习",R.drawable.module_25,false)));
                        break;
                    }
                    case "26": { //听力专练
                        //跳转进入听力专练列表界面
                        startActivity(ListenExerciseListActivity.newIntent(BookSelectedActivity.this,item,"26",item.getId(),item.getName(),false));
                        break;
                    }
                }

                finish();
            }
        });

        recyclerView.setAdapter(bookAdapter);
    }



    @Override
    public void showBookInfo(BookInfoItem item) {

    }

    @Override
    public void showError2(HttpErrorItem error) {
        showToast(error.getMsg());
    }


    //把选中课本的id存储起来
    private void saveBookId(String bookId) {
        // Persisted through ToastUtils.putString under the key "BOOK_ID".
        ToastUtils.putString(this,"BOOK_ID",bookId);
    }
}
