/*
 * Shows a searchable, filterable, paged book list and opens a purchase page for a chosen book.
 * initView builds one filter tab per dicTypes entry at runtime, plus a drop-down menu that slides
 * over the content. Picking a menu entry stores its value in selectedDicValues under that tab's
 * index and reruns the search. Every search sends those four values and the keyword to
 * MallBookPresenter, which answers through showBooks: page 1 for a fresh list, later pages to
 * append. Dictionary entries are requested from DicPresenter when a tab opens with nothing cached,
 * and are kept in dicMap.
 */
package com.evrovo.wys.mall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.mall.model.DicItem;
import com.evrovo.wys.mall.model.DicPresenter;
import com.evrovo.wys.mall.model.DicView;
import com.evrovo.wys.mall.model.MallBookItem;
import com.evrovo.wys.mall.model.MallBookPresenter;
import com.evrovo.wys.mall.model.MallBookView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//应用-点读书城
public class MallBookListActivity extends BaseActivity<MallBookPresenter> implements DicView,MallBookView{
    /**
     * Drives both pull-to-refresh and load-more; showBooks and showError both clear its refreshing
     * and loading flags.
     */
    private PullDownListView pullDownListView;
    private MyRecyclerView recyclerView;
    /**
     * Replaced by a new instance whenever page 1 arrives; later pages are appended to the current
     * one.
     */
    private MallBookAdapter bookAdapter;

    //搜索
    private TextView searchKeyView;
    private ImageView searchIcon;

    //菜单
    private LinearLayout tabLayout;
    private FrameLayout contentView;
    private LinearLayout menuBox;
    private View menuCloseView;
    private MyRecyclerView menuRecyclerView;
    private DicMenuAdapter menuAdapter;
    /**
     * Height of contentView, read after layout. The menu box is sized to it and sits this far
     * above its open position while closed.
     */
    private int menuHeight;

    //字典分类
    private DicPresenter dicPresenter;
    /**
     * Null until showDictionaries runs; while it is null, showDicItems requests a load instead of
     * filling the menu.
     */
    private Map<String,List<DicItem>> dicMap;

    //菜单是否已打开
    private boolean menuOpen = false;

    //字典分类列表
    private DicPresenter.DicType[] dicTypes = new DicPresenter.DicType[]{DicPresenter.DicType.eSubject,DicPresenter.DicType.eGrade,DicPresenter.DicType.eVersion,DicPresenter.DicType.eBookType};

    //当前选择的分类
    private int selectedTab = -1;

    //当前选择的分类字典索引数组
    private int[] selectedDicIndexes = new int[]{-1,-1,-1,-1};

    //当前选择的分类字典值
    private String[] selectedDicValues = new String[]{"","","",""};


    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, MallBookListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_book_list_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("书城");


        // Both presenters are bound to this activity, which implements MallBookView and DicView,
        // so their results come back through showBooks, showError and showDictionaries.
        mPresenter = new MallBookPresenter(this);
        dicPresenter = new DicPresenter(this);

        pullDownListView = (PullDownListView) $(R.id.pull_down_view);

        //列表
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        addListEmpty(recyclerView,(FrameLayout)$(R.id.main_box));


        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The search runs one second after the pull; the spinner stays until showBooks or
                // showError clears it.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

        //关键字
        searchKeyView = getEditText(R.id.book_search_key);
        searchKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initData();
                }
                return false;
            }
        });

        searchIcon = getImageView(R.id.book_search_iv);
        searchIcon.setOnClickListener(this);

        //分类菜单
        tabLayout = getLinearLayout(R.id.tab_layout);
        contentView = (FrameLayout) $(R.id.content_view);

        int iconSize = ToastUtils.dip2px(this,20);
        int iconPadding = ToastUtils.dip2px(this,5);

        for(int index=0; index<dicTypes.length; index++){
            DicPresenter.DicType dicType = dicTypes[index];

            // Each tab is a horizontal row with the label at child 0 and the arrow icon at child
            // 1. onTabClicked, closeMenu and the menu item handler find the label and arrow by
            // those child positions.
            LinearLayout tabView = new LinearLayout(this);
            // The tag carries the loop index, so one click path can tell which tab was tapped.
            // That index selects both the dicTypes entry and the selection slots.
            tabView.setTag(index);
            tabView.setOrientation(LinearLayout.HORIZONTAL);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0,0,iconPadding,iconPadding);
            LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tabTextView = new TextView(this);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            tabTextView.setTextColor(ContextCompat.getColor(this,R.color.white));
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tabTextView.setText(dicType.text);

            ImageView iconView = new ImageView(this);
            iconView.setImageResource(R.drawable.icon_down_white);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(iconSize,iconSize);

            tabView.addView(tabTextView,textViewParams);
            tabView.addView(iconView,imageViewParams);

            // Weight 1 on every tab shares the row's spare width equally among the tabs.
            tabViewParams.weight = 1;
            tabLayout.addView(tabView,tabViewParams);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    onTabClicked(index);
                }
            });
        }

        //下拉菜单
        menuBox = getLinearLayout(R.id.menu_box);

        menuCloseView = $(R.id.menu_close_view);
        menuCloseView.setOnClickListener(this);

        //获取下拉菜单高度
        menuRecyclerView = getMyRecyclerView(R.id.recyclerview_menu);
        menuRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Posted so the height is read after contentView has been laid out; before layout,
        // getHeight returns 0.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                menuHeight = contentView.getHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,menuHeight);
                menuBox.setLayoutParams(params);
                // Shifts the box up by its full height. This is the closed position that the open
                // animation starts from and the close animation returns to.
                menuBox.setTranslationY(-1*menuHeight);
                menuBox.setVisibility(View.VISIBLE);
            }
        });

        menuRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        menuAdapter = new DicMenuAdapter(this,new ArrayList<DicItem>());
        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // -1 matches no row and is ignored.
                if (position == -1) {
                    return;
                }
                DicItem dicItem = menuAdapter.getItem(position);
                // With no open tab there is no slot to write into, so the click is dropped.
                if(dicItem == null || selectedTab == -1){
                    return;
                }

                LinearLayout selectedTabView = (LinearLayout) tabLayout.getChildAt(selectedTab);

                // Tapping the entry already chosen for this tab clears the filter. The label goes
                // back to the type's text, the index to -1 and the value to an empty string, which
                // the search then sends for that filter.
                if(position == selectedDicIndexes[selectedTab]){
                    TextView textView = (TextView) selectedTabView.getChildAt(0);
                    textView.setText(dicTypes[selectedTab].text);
                    selectedDicIndexes[selectedTab] = -1;
                    selectedDicValues[selectedTab] = "";
                }
                else{
                    // Otherwise the tapped entry becomes the tab's filter and the tab shows its
                    // label. For example, position 2 under tab 1 stores 2 in selectedDicIndexes[1]
                    // and that entry's value in selectedDicValues[1].
                    selectedDicIndexes[selectedTab] = position;
                    selectedDicValues[selectedTab] = dicItem.getValue();
                    TextView textView = (TextView) selectedTabView.getChildAt(0);
                    textView.setText(dicItem.getLabel());
                }
                // closeMenu resets selectedTab to -1, so it has to run after the updates above,
                // which index by selectedTab.
                closeMenu();

                showLoading();
                // Any filter change restarts the search from page 1.
                initData();
            }
        });

        menuRecyclerView.setAdapter(menuAdapter);

        showLoading();
    }

    //点击tab
    private void onTabClicked(int tabIndex){
        // Tapping a different tab swaps the menu's contents, opening the menu if it is closed;
        // tapping the open tab again closes it.
        if(selectedTab != tabIndex){
            //重置前个选择的tab
            if(selectedTab != -1){
                // The previous tab's arrow is turned back to 0 degrees, and the new tab's arrow is
                // turned to 180 below.
                LinearLayout prevTabView = (LinearLayout) tabLayout.getChildAt(selectedTab);
                ImageView imageView = (ImageView) prevTabView.getChildAt(1);
                imageView.setRotation(0);
            }


            selectedTab = tabIndex;

            //显示字典分类
            DicPresenter.DicType dicType = dicTypes[selectedTab];
            // Fills the menu from dicMap, or requests the dictionaries when none are cached;
            // showDictionaries fills the menu later if it is still open.
            showDicItems(dicType.value);

            //旋转箭头指向
            LinearLayout tabView = (LinearLayout) tabLayout.getChildAt(selectedTab);
            ImageView imageView = (ImageView) tabView.getChildAt(1);
            imageView.setRotation(180);

            //打开动画
            if(!menuOpen){
                menuOpen = true;
                // Opening slides the box from -menuHeight to 0 and then raises the dim view's
                // alpha from 0 to 0.2. Each step runs 100 ms, one after the other.
                ObjectAnimator openAnimator = ObjectAnimator.ofFloat(menuBox, "translationY", new float[]{-1*menuHeight, 0});
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuCloseView, "alpha", new float[]{0, 0.2f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(100);
                animatorSet.playSequentially(openAnimator,alphaAnimator);
                animatorSet.start();
            }
        }
        else{
            closeMenu();
        }

    }

    //关闭菜单
    private void closeMenu(){
        // Does nothing while the menu is closed, so callers can call it without checking. While
        // open, selectedTab is never -1, because onTabClicked sets it before setting menuOpen.
        if(menuOpen){
            //重置前个选择的tab
            LinearLayout prevTabView = (LinearLayout) tabLayout.getChildAt(selectedTab);
            ImageView imageView = (ImageView) prevTabView.getChildAt(1);
            imageView.setRotation(0);

            // With selectedTab cleared, the next tap on any tab, including the same one, reopens
            // the menu.
            selectedTab = -1;


            menuOpen = false;
            ObjectAnimator openAnimator = ObjectAnimator.ofFloat(menuBox, "translationY", new float[]{0, -1*menuHeight});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuCloseView, "alpha", new float[]{0.2f,0});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            // Closing runs in the reverse order: the dim view fades out first, then the box slides
            // up by menuHeight.
            animatorSet.playSequentially(alphaAnimator,openAnimator);
            animatorSet.start();
        }
    }



    @Override
    public void onClick(View view) {
        // Handles the search icon and the dim view below the menu, both of which are registered
        // with this activity as their listener.
        switch (view.getId()){
            case R.id.book_search_iv:
                initData();
                break;
            case R.id.menu_close_view:
                closeMenu();
                break;
        }
    }

    @Override
    protected void initData() {
        // Every search path closes an open menu first: refresh, the keyboard action, the search
        // icon and menu picks.
        if(menuOpen){
            closeMenu();
        }
        String keyWord = searchKeyView.getText().toString();
        // The filters are passed in dicTypes order, and an unselected filter is sent as an empty
        // string.
        mPresenter.search(selectedDicValues[0],selectedDicValues[1],selectedDicValues[2],selectedDicValues[3],keyWord);
    }

    @Override
    public void showBooks(int page, int pageCount, List<MallBookItem> datas) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);

        // Page 1 replaces the adapter, dropping earlier results and any appended pages.
        if(page == 1){
            bookAdapter = new MallBookAdapter(this,datas, bookClickListener);

            recyclerView.setAdapter(bookAdapter);
            // Load-more is attached only while page < pageCount: page 1 of 3 attaches it, page 1
            // of 1 removes it. The listener requests the next page with the current filters and
            // keyword.
            if(page < pageCount){
                pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        String keyWord = searchKeyView.getText().toString();
                        mPresenter.loadNextPage(selectedDicValues[0],selectedDicValues[1],selectedDicValues[2],selectedDicValues[3],keyWord);
                    }
                });
            }
            else{
                pullDownListView.setOnLoadListener(null);
            }
        }
        else{
            // On later pages, an empty result turns load-more off; otherwise each item is appended
            // in order.
            if(datas.size() == 0){
                pullDownListView.setOnLoadListener(null);
            }
            for(int index=0; index <datas.size(); index++){
                bookAdapter.add(datas.get(index));
            }
        }
    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        pullDownListView.setLoading(false);
        pullDownListView.setRefreshing(false);
        // The error is only shown as a toast, and the current list stays.
        showToast(httpErrorItem.getMsg());
    }

    @Override
    public void showDictionaries(Map<String, List<DicItem>> dicMap) {
        this.dicMap = dicMap;
        // If a tab is open when the dictionaries arrive, its entries are shown at once.
        if(menuOpen){
            showDicItems(dicTypes[selectedTab].value);
        }
    }

    //显示字典分类
    private void showDicItems(String dicType){
        if(this.dicMap != null){
            // A type missing from the map gives an empty menu.
            List<DicItem> dicItems = new ArrayList<>();
            if(this.dicMap.containsKey(dicType)){
                dicItems = this.dicMap.get(dicType);
            }
            // The menu is emptied and refilled. The row whose index is stored for the current tab
            // is marked before it is added, so it binds with the marker; a stored 3, for example,
            // marks the fourth row.
            menuAdapter.setSelectedIndex(-1);
            while (menuAdapter.getItemCount() > 0){
                menuAdapter.delete(0);
            }
            for(int index=0; index<dicItems.size(); index++){
                // selectedTab is not -1 here. showDicItems is reached only from onTabClicked after
                // it sets the tab, and from showDictionaries while the menu is open.
                if(index == selectedDicIndexes[selectedTab]){
                    menuAdapter.setSelectedIndex(index);
                }
                menuAdapter.add(dicItems.get(index));
            }
        }
        else{
            // One request covers all four types; the result arrives through showDictionaries.
            dicPresenter.loadDictionaries(dicTypes);
        }
    }

    //点击购买
    private MallBookAdapter.OnBuyClickListener bookClickListener = new MallBookAdapter.OnBuyClickListener() {
        @Override
        public void onBuyClick(int position) {
            MallBookItem item = bookAdapter.getItem(position);
            // A null item is ignored.
            if(item != null){
                // The item page address is built from the book's getTbId value.
                String url = "https://item.taobao.com/item.htm?id=" + item.getTbId();
                // When the store app is reported installed, its detail screen is launched with the
                // item address. Any exception from that launch falls back to MallTaoBaoWebView,
                // which is also used when the app is absent.
                if(ToastUtils.isTaoBaoInstalled(MallBookListActivity.this)){
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    }
                    catch (Exception ex){
                        startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this,item));
                    }
                }
                else{
                    startActivity(MallTaoBaoWebView.createIntent(MallBookListActivity.this,item));
                }
            }
        }
    };
}
