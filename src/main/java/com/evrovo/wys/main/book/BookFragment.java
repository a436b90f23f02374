/*
 * Shows the user's textbook home page as a pull-to-refresh list of seven fixed rows and routes
 * taps on them to book modules, exercises, news and the shop. initPrepare rebuilds the rows and
 * starts the news and book loads. Presenter callbacks then fill rows by position: news into row 1,
 * the chosen book's title and modules into rows 3 and 4, and exercise categories into row 6 once
 * the book has arrived. Opening a module or exercise needs a current book; without one the book
 * switch screen is started for a result, and a result code of 1 rebuilds everything. A local
 * broadcast receiver lives from view setup until onDestroy.
 */
package com.evrovo.wys.main.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.download.DownLoadExpandableActivity;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.book.word.WordDictationListActivity;
import com.evrovo.wys.book.wysbook.BookSwitchActivity;
import com.evrovo.wys.book.wysbook.DownloadDialog;
import com.evrovo.wys.book.wysbook.OrderPayReceive;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.MainActivity;
import com.evrovo.wys.main.advance.model.AdvanceCategoryItem;
import com.evrovo.wys.main.advance.model.AdvancedItem;
import com.evrovo.wys.main.advance.model.AdvancedPresenter;
import com.evrovo.wys.main.advance.model.AdvancedView;
import com.evrovo.wys.main.book.model.BookCategoryItem;
import com.evrovo.wys.main.book.model.BookInfoPresenter;
import com.evrovo.wys.main.book.model.BookInfoView;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.mall.MallBookListActivity;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;
import com.evrovo.wys.point.MallActivity;
import com.evrovo.wys.point.model.SignPointInfo;
import com.galveren.flippedjxb.sdk.Listener.ModuleListener;
import com.galveren.flippedjxb.sdk.data.FileState;
import com.galveren.ienglish.Listener.IFlipped;
import com.galveren.ienglish.Listener.OpenListener;
import com.galveren.ienglish.entrance.Flippedjxb;
import com.tencent.open.utils.Global;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的课本
 */

public class BookFragment extends BaseFragment<BookInfoPresenter> implements AdvancedView, BookInfoView, InformationView, ModuleListener {

    private MRecyclerView recyclerView;
    private InformationPresenter informationPresenter;
    private BookAdapter adapter;
    /**
     * Row models in a fixed order; update calls throughout this class address rows by index, so
     * inserting or reordering rows in initPrepare shifts every later update.
     */
    private List<BookCategoryItem> categoryList;

    /**
     * Set by showBookInfo; while null, module and exercise taps send the user to pick a book
     * instead.
     */
    private BookInfoItem currentBook;

    public void setSignPointInfo(SignPointInfo signPointInfo) {
        this.signPointInfo = signPointInfo;
    }

    /**
     * Passed unchanged to the mall screen; stays null until setSignPointInfo is called.
     */
    private SignPointInfo signPointInfo;

    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private OrderPayReceive orderPayReceiver;

    public BookFragment() {

    }

    public static Fragment newInstance() {
        return new BookFragment();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        // initPrepare uses all three presenters, so they must exist before the first load; two are
        // built with the current user id.
        presenter = new BookInfoPresenter(this, UserSession.getUserId());
        advancedPresenter = new AdvancedPresenter(this);
        informationPresenter = new InformationPresenter(this, UserSession.getUserId(), InformationPresenter.InformationType.EEXPAND);

        recyclerView = getMRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                // A pull refresh discards and rebuilds all rows and sets refreshOnLoad, so the
                // news answer also asks the main activity to check for updates.
                refreshOnLoad = true;
                initPrepare();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void TipsClick(MRecyclerTipsItem item) {

            }
        });

        // These three book SDK actions reach OrderPayReceive through the local broadcast manager,
        // which delivers only broadcasts sent within this app's process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galveren.flippedjxb.ORDER_PAY");
        intentFilter.addAction("com.galveren.flippedjxb.SYSTEM_LOGIN");
        intentFilter.addAction("com.galveren.flippedjxb.ACTIVITY_FINISH");

        orderPayReceiver = new OrderPayReceive();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderPayReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created only during view setup, so the null check covers a destroy
        // before that ran.
        if (orderPayReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderPayReceiver);
    }


    @Override
    protected void onFirstUserVisible() {
        initPrepare();
    }

    @Override
    protected void onUserVisible() {
        // adapter is created only in initPrepare, so it can still be null here; otherwise rows are
        // rebound and the banner restarts, and onUserInvisible stops it again.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        if (adapter != null)
            adapter.startBanner();
    }

    @Override
    protected void onUserInvisible() {
        if (adapter != null)
            adapter.stopBanner();
    }

    @Override
    protected void destroyViewAndThing() {
    }

    public void initPrepare() {
        // Each call discards the previous rows, adapter and listeners. Rows therefore show their
        // built-in defaults until the loads started below answer.
        categoryList = new ArrayList<>();
        List<BookModelItem> listModule = buildModuleItems();
        List<AdvancedItem> advancedItems = buildAdvancedItems();
        // Row roles by index: 0 receives error tips, 1 the news banner, 3 and 5 are title rows
        // with ids 1 and 2 used by onSettingItemClick, 4 holds the module grid and 6 the exercise
        // list.
        categoryList.add(0, new BookCategoryItem().setItemViewType(6));
        categoryList.add(1, new BookCategoryItem().setItemViewType(0));
        categoryList.add(2, new BookCategoryItem().setItemViewType(-1));
        categoryList.add(3, new BookCategoryItem().setId(1).setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("教材").setRightText("切换课本")));
        categoryList.add(4, new BookCategoryItem().setItemViewType(2));
        categoryList.add(5, new BookCategoryItem().setId(2).setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("配套练习").setRightText("")));
        categoryList.add(6, new BookCategoryItem().setItemViewType(7));

        // The answer arrives in showNewsItems, which fills row 1.
        informationPresenter.loadTypeData(InformationPresenter.InformationType.EBOOK);

        adapter = new BookAdapter(getActivity(), categoryList, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int categoryViewHolder) {
            }

            @Override
            public void onNewsItemClick(NewsListItem newsItem) {
                startActivity(NewsActivity.createIntent(activity, newsItem, 1));
            }

            @Override
            public void onCategoryItemClick(int type, int position) {
                // type is the tapped row's adapter position and position is the index within that
                // row's own list; the row's view type picks the branch.
                BookCategoryItem categoryItem = (BookCategoryItem) adapter.getItem(type);
                switch (adapter.getItemViewType(type)) {
                    case 2:
                        BookModelItem moduleItem = categoryItem.getListBookModel().get(position);
                        // Module ids must be numeric or parseInt throws; the defaults from
                        // buildModuleItems are, so "40" becomes 40, which openModule matches by
                        // its case.
                        int module = Integer.parseInt(categoryItem.getListBookModel().get(position).getId());

                        openModule(moduleItem, module);
                        break;
                    case 4:
                        if (categoryItem.getId() == 100)
                            startActivity(MallActivity.newIntent(activity, signPointInfo));
                        else if (categoryItem.getId() == 200)
                            startActivity(MallBookListActivity.createIntent(activity));
                        break;
                    case 7:
                        String moduleId = categoryItem.getListExercise().get(position).getModuleId();
                        // Without a current book or with an empty module id the user is sent to
                        // pick a book; ids matching no case below do nothing.
                        if (currentBook == null || TextUtils.isEmpty(moduleId)) {
                            startActivityForResult(BookSwitchActivity.newIntent(getActivity()), 1002);
                            break;
                        }
                        switch (moduleId) {
                            case "26"://听力训练
                                startActivity(ListenExerciseListActivity.newIntent(activity, currentBook, "26", currentBook.getId(), currentBook.getName(), false));
                                break;
                            case "23"://单词听写
                                startActivity(WordDictationListActivity.createIntent(activity, currentBook.getId(), currentBook.getName(), "23", currentBook, false));
                                break;
                            case "25"://趣味练习
                                startActivity(DownLoadExpandableActivity.newIntent(activity, currentBook, new BookModelItem("25", "趣味练习", R.drawable.module_25, false)));
                                break;
                            case "making":
                                showToast("模块开发中,敬请期待...");
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onSettingItemClick(int position) {
                BookCategoryItem categoryItem = (BookCategoryItem) adapter.getItem(position);
                // Ids 1 and 2 are the two title rows built in initPrepare; both open the
                // book switch.
                switch (categoryItem.getId()) {
                    case 1:
                    case 2:
                        Intent intent = BookSwitchActivity.newIntent(activity);
                        startActivityForResult(intent, 1002);
                        break;
                    case 3:
                        startActivity(MallActivity.newIntent(activity, signPointInfo));
                        break;
                    case 4:
                        startActivity(MallBookListActivity.createIntent(activity));
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row ids 100 and 200 open the mall and the mall book list, the same mapping as
                // view type 4 in onCategoryItemClick; plain taps on other rows do nothing.
                if (((BookCategoryItem) adapter.getItem(position)).getId() == 100) {
                    BookFragment.this.startActivity(MallActivity.newIntent(BookFragment.this.activity, BookFragment.this.signPointInfo));
                } else if (((BookCategoryItem) adapter.getItem(position)).getId() == 200) {
                    BookFragment.this.startActivity(MallBookListActivity.createIntent(BookFragment.this.activity));
                }
            }
        });

        // Rows 4 and 6 show these built-in lists until showBookInfo and showCategories replace
        // them; setTipsItem(null) clears any tip the row was showing.
        adapter.update(4, ((BookCategoryItem) adapter.getItem(4)).setTipsItem(null).setListBookModel(listModule));
        adapter.update(6, ((BookCategoryItem) adapter.getItem(6)).setTipsItem(null).setListExercise(advancedItems));

        recyclerView.setAdapter(adapter);
        // Reads the book id saved under "swichBookId", or an empty string if none is saved, and
        // asks the presenter for that book; the answer comes back through showBookInfo.
        final String bookId = getSwitchedBookId();

        presenter.loadBook(bookId);
    }

    @Override
    public void showNewsPage(List<NewsListItem> newsItems, int total, int page) {
    }

    @Override
    public void showNewsItems(List<NewsListItem> newsItems) {
        // Ends the pull-refresh spinner; every load callback here does the same, so whichever
        // answers first stops it.
        recyclerView.refreshComplete();
        adapter.update(1, ((BookCategoryItem) adapter.getItem(1)).setListBanner(newsItems));
        // The host is cast to MainActivity, so this fragment must live in that activity whenever
        // refreshOnLoad is true.
        if (refreshOnLoad)
            ((MainActivity) activity).checkUpdate();
    }

    @Override
    public void showBookList(List<BookInfoItem> books) {

    }

    @Override
    public void showBookInfo(BookInfoItem book) {
        recyclerView.refreshComplete();

        currentBook = book;
        // The book goes into the session and the page before the exercise category load starts, so
        // row 6 is refreshed only after rows 3 and 4.
        UserSession.setBook(book);
        updateBookInfo(book);

        advancedPresenter.loadModulesOfType(AdvancedPresenter.AdvanceType.eHome);
    }

    private void updateBookInfo(BookInfoItem bookInfoItem) {
        recyclerView.refreshComplete();
        if (null != adapter) {
            // The title becomes name plus introduction, e.g. name "English" and introduction
            // "Grade 3" give "English(Grade 3)". The row's existing title item is changed in place
            // and keeps its right text.
            adapter.update(3, ((BookCategoryItem) adapter.getItem(3)).setListTitleItem(((BookCategoryItem) adapter.getItem(3)).getListTitleItem().setTitle(bookInfoItem.getName() + "(" + bookInfoItem.getIntroduce() + ")")));
            // The book's own module list replaces the built-in grid from buildModuleItems.
            adapter.update(4, ((BookCategoryItem) adapter.getItem(4)).setTipsItem(null).setListBookModel(bookInfoItem.getListModel()));

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These ids are what onCategoryItemClick parses and openModule switches on, so each must stay
     * numeric and match a case there.
     */
    private List<BookModelItem> buildModuleItems() {
        List<BookModelItem> list = new ArrayList<>();
        list.add(0, new BookModelItem("8", "课本点读", R.drawable.module_08, false));
        list.add(1, new BookModelItem("32", "课文动画", R.drawable.module_13, false));
        list.add(2, new BookModelItem("40", "听课文", R.drawable.module_32, false));
        list.add(3, new BookModelItem("41", "语音评测", R.drawable.module_20, false));
        list.add(4, new BookModelItem("42", "口语训练", R.drawable.kouyu_test, false));
        list.add(5, new BookModelItem("43", "扮演角色", R.drawable.jc_juese, false));
        return list;
    }

    /**
     * Entries carrying only names, shown in row 6 until showCategories supplies the loaded list.
     */
    private List<AdvancedItem> buildAdvancedItems() {
        List<AdvancedItem> list = new ArrayList<>();
        list.add(0, new AdvancedItem("单词听写"));
        list.add(1, new AdvancedItem("趣味练习"));
        list.add(2, new AdvancedItem("听力训练"));
        list.add(3, new AdvancedItem("小升初"));
        return list;
    }

    @Override
    public void showError2(HttpErrorItem httpErrorItem) {

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        recyclerView.refreshComplete();
        // An error id of 0 shows the no-network tip in row 0; any other id shows the generic error
        // tip with the server's message. Either way the row's banner list is cleared.
        if (httpErrorItem.getId() == 0)
            adapter.update(0, ((BookCategoryItem) adapter.getItem(0)).setListBanner(null).setTipsItem(MRecyclerView.getNoNetworkTip()));
        else
            adapter.update(0, ((BookCategoryItem) adapter.getItem(0)).setListBanner(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(httpErrorItem.getMsg())));
    }

    /**
     * Starts true, so the first news answer also triggers the update check; onRefresh sets it true
     * again.
     */
    private boolean refreshOnLoad = true;

    /**
     * Copied from currentBook on each openModule call; when currentBook is null they keep whatever
     * an earlier call stored.
     */
    private String ebookId;
    private String bookName;
    private String photo;

    /**
     * position holds the numeric module id parsed from the tapped tile, not a list index. Each
     * module opens a book id built by appending its own letter suffix to ebookId.
     */
    private void openModule(BookModelItem module, int position) {
        if (currentBook != null) {
            ebookId = currentBook.getWysBookId();
            bookName = currentBook.getName();
            photo = currentBook.getImage();
        }
        if (TextUtils.isEmpty(ebookId)) {
            startActivityForResult(BookSwitchActivity.newIntent(getActivity()), 1002);
        } else {
            switch (position) {
                //课本点读
                case 8:
                    // Reading opens only once the "_A" package reports UNZIPSUCCESS; any other
                    // state opens the download dialog for that package instead.
                    FileState fileState = Flippedjxb.getService(IFlipped.class).getBookState(getContext(), ebookId + "_A");
                    if (FileState.UNZIPSUCCESS.equals(fileState)) {
                        openBook(ebookId + "_A");
                    } else {
                        DownloadDialog.showDialog(getActivity(), ebookId + "_A", bookName, photo);
                    }
                    break;
                //课文动画
                case 32:
                    // This fragment is passed as the ModuleListener, so the SDK's callbacks arrive
                    // at onActivity, onSuccess and onError below.
                    Flippedjxb.getService(IFlipped.class).openVideo(getActivity(), ebookId + "_C", "", "", this);
                    break;
                //听课文
                case 40:
                    Flippedjxb.getService(IFlipped.class).openTape(getActivity(), ebookId + "_B", "", "", this);
                    break;
                //语音评测
                case 41:
                    Flippedjxb.getService(IFlipped.class).openSpeechByTest(getActivity(), ebookId + "_E", "", "", this);
                    break;
                //口语训练
                case 42:
                    Flippedjxb.getService(IFlipped.class).openSpeechByPractice(getActivity(), ebookId + "_D", "", "", this);
                    break;
                //扮演角色
                case 43:
                    Flippedjxb.getService(IFlipped.class).openSpeechByTalk(getActivity(), ebookId + "_F", "", "", this);
                    break;
            }
        }
        if (null != null)
            startActivity((Intent) null);
    }

    private void openBook(String ebookId) {
        // The open result is not acted on; both callbacks do nothing.
        Flippedjxb.getService(IFlipped.class).openBook(activity, ebookId, new OpenListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    private AdvancedPresenter advancedPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any activity started for a result that returns 1
        // shows the toast and triggers a full rebuild, which rereads the saved book id.
        switch (resultCode) {
            case 1:
                showToast("课本选择成功");
                initPrepare();
                break;
        }
    }

    private String getSwitchedBookId() {
        return ToastUtils.getString(getActivity(), "swichBookId", "");
    }

    @Override
    public void onActivity(WeakReference<Activity> weakReference, boolean isShow) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Shown when the book SDK reports an error, with errorMsg inserted into the message. Back
        // and outside taps cannot dismiss it. Both buttons finish the host activity, and the
        // positive one first opens this app's details page in system settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("权限被禁用");
        builder.setMessage("程序运行需要" + errorMsg + "，请在设置界面将其打开。");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + Global.getPackageName()));
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void showCategories(List<AdvanceCategoryItem> type) {
        recyclerView.refreshComplete();
        // Only the second category is used, so the loaded list must hold at least two entries or
        // get(1) throws.
        List<AdvancedItem> advancedItems = type.get(1).getAdvancedItemsList();
        adapter.update(6, ((BookCategoryItem) adapter.getItem(6)).setTipsItem(null).setListExercise(advancedItems));
    }

    @Override
    public void showSentence(SentenceItem sentenceItem) {

    }

    @Override
    public void showError3(HttpErrorItem httpErrorItem) {

    }
}
