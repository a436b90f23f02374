/*
 * Recycler adapter for a discovery screen whose rows are category items of mixed kinds. Each item
 * chooses its own layout and binding through its view type: a banner carousel, a title row, a
 * horizontal contest list, a tab strip of information types, or a vertical news list. Clicks and
 * tip taps go to one profile event listener. The listener gets the outer row position and, where
 * there is one, the inner index. The adapter keeps the most recently bound banner and news
 * adapter, so the host can pause or resume the carousel and add or read news items. It also holds
 * the selected tab index, which is restored whenever the tab row is bound again.
 */
package com.evrovo.wys.main.find;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.news.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends BaseRecyclerAdapter<FindCategoryItem>{


    /**
     * Horizontal padding in pixels, 7dp converted for the screen density, applied to both sides of
     * the contest list row.
     */
    private int itemPadding = 0;

    /**
     * Receives every click, tab and refresh event; the banner and tips handlers skip the call when
     * it is null.
     */
    private ProfileEventListener listener = null;
    /**
     * Banner from the last bound banner row; it stays null until such a row is bound.
     */
    private Banner banner;
    /**
     * Banner height in pixels, half the screen width, so a 1080px-wide screen gives a 540px
     * carousel.
     */
    private int bannerHeight = 0;

    /**
     * Index into informationTypes of the tab selected when the tab row is bound; tab taps do not
     * change it, only setSelectedTab does.
     */
    private int selectedTab = 0;

    /**
     * Fixed tab order for the tab row; the index reported when a tab is selected refers to a
     * position in this list.
     */
    private List<InformationPresenter.InformationType> informationTypes = new ArrayList();

    /**
     * News adapter created by the most recent news row bind; null before the first bind, and
     * replaced on each one.
     */
    private InfoListAdapter listAdapter;

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public List<InformationPresenter.InformationType> getInformationTypes() {
        return informationTypes;
    }

    /**
     * Silently does nothing when no news row has been bound yet.
     */
    public void addNews(NewsListItem item){
        if(listAdapter != null){
            listAdapter.add(item);
        }
    }

    /**
     * Returns null before any news row is bound; otherwise reads from the current news adapter and
     * casts the result.
     */
    public NewsListItem getNewsItem(int position){
        if(listAdapter != null){
            return (NewsListItem) listAdapter.getItem(position);
        }
        return null;
    }

    /**
     * Fills the tab list with four types in fixed order, ERECOMMEND, EINFORMATION, EFUNTIME and
     * EPUZZLE, so tab index 0 is ERECOMMEND.
     */
    public FindAdapter(Context context, List<FindCategoryItem> list, ProfileEventListener listener) {
        super(context, list);
        this.listener = listener;
        itemPadding = ToastUtils.dip2px(context,7);
        bannerHeight = ToastUtils.getScreenWidth(context)/2;
        informationTypes.add(InformationPresenter.InformationType.ERECOMMEND);
        informationTypes.add(InformationPresenter.InformationType.EINFORMATION);
        informationTypes.add(InformationPresenter.InformationType.EFUNTIME);
        informationTypes.add(InformationPresenter.InformationType.EPUZZLE);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        int layoutId = R.layout.book_item_template;
        switch (viewType){
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            case 0:
                layoutId = R.layout.book_banner_item;
                break;
            case 1:
                layoutId = R.layout.main_list_title_item;
                break;
            case 3:
                layoutId = R.layout.find_tablayout_item;
                break;

        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type; with an empty list the base class decides.
        return mData.size()>0?mData.get(position).getItemViewType():
                super.getItemViewType(position);
    }


    public void bindCategory(RecyclerViewHolder holder, final int position, final FindCategoryItem item){
        // Dispatches on the same view type that getItemLayoutId used, so each case looks up only
        // views that its layout provides.
        switch (getItemViewType(position)){
            case 0:
                // Kept in the field so that startBannerAutoPlay and stopBannerAutoPlay act on the
                // banner bound most recently.
                banner = holder.getView(R.id.banner);
                if(banner.getLayoutParams().height != bannerHeight){
                    banner.getLayoutParams().height = bannerHeight;
                }

                // With no banner entries, a placeholder background is shown and the carousel is
                // never started.
                if(item.getListBanner() == null || item.getListBanner().size() <= 0){
                    banner.setBackgroundResource(R.drawable.dubbing_header_bg_wys);
                    break;
                }
                banner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                //设置banner样式
                banner.setBannerStyle(1);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.Default);
                //设置自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(5000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(6);
                // The click index is the page within the banner list given to setImages; it hides
                // the outer row position.
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        NewsListItem currItem = item.getListBanner().get(position);
                        if (listener != null) {
                            listener.onNewsItemClick(currItem);
                        }
                    }
                });
                //banner设置方法全部调用完毕时最后调用
                banner.setImages(item.getListBanner());
                banner.start();
                break;
            case 1:
                // Title row: the right-hand text is hidden when empty; otherwise it is shown, and
                // tapping it reports this row position.
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                if(TextUtils.isEmpty(item.getListTitleItem().getRightText())){
                    holder.getView(R.id.book_item_right_tv).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSettingItemClick(position);
                        }
                    });
                }

                break;
            case 2:
                MRecyclerView recyclerView = holder.getView(R.id.recyclerview);
                recyclerView.setPadding(itemPadding,0,itemPadding,0);
                // When the item carries a tips item, the row shows that tip instead of contests.
                // Tapping a tip whose id is non-zero asks the listener to refresh this row
                // position.
                if(item.getTipsItem() != null){
                    recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tips) {
                            if(tips.getId() != 0){
                                if(listener != null){
                                    listener.onRefreshRequested(position);
                                }
                            }
                        }
                    });
                    recyclerView.showTips(item.getTipsItem());
                    break;
                }

                // A null contest list becomes an empty one, so the contest adapter is always given
                // a list.
                List<ContestItemBean> data = item.getListContest();
                if(data == null){
                    data = new ArrayList<ContestItemBean>();
                }
                // A new horizontal layout manager and a new contest adapter are created on every
                // bind of this row.
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);

                ContestAdapter contestAdapter = new ContestAdapter(mContext,data);
                contestAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int subPosition) {
                        // Reports the outer row position together with the index of the tapped
                        // contest.
                        listener.onCategoryItemClick(position,subPosition);
                    }
                });
                recyclerView.setAdapter(contestAdapter);
                break;
            case 3:
                // The holder can be reused, so old tabs and listeners are cleared first; otherwise
                // tabs and selection callbacks would pile up on each bind.
                TabLayout tabLayout = holder.getView(R.id.table_layout);
                tabLayout.removeAllTabs();
                tabLayout.clearOnTabSelectedListeners();
                // Registered before the tabs are added, so the select call at the end fires
                // onTabSelected. As a result, every bind reports the restored tab to the listener.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if(tab.getCustomView() != null){
                            // The custom view's parent is the tab's own view, which was tagged
                            // with the tab index when the tab was created.
                            View itemView = (View) tab.getCustomView().getParent();
                            TextView tv = itemView.findViewById(R.id.find_module_title_btn);
                            // Applies the selected look, then passes the tagged tab index to the
                            // listener as the sub position.
                            tv.setBackgroundResource(R.drawable.find_tab_selectd);
                            tv.setTextColor(ContextCompat.getColor(mContext,R.color.orange2));
                            listener.onCategoryItemClick(position,(int)itemView.getTag());
                        }


                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        if(tab.getCustomView() != null){
                            View itemView = (View) tab.getCustomView().getParent();
                            TextView tv = itemView.findViewById(R.id.find_module_title_btn);
                            // Puts back the normal background and white text on the tab that lost
                            // selection.
                            tv.setBackgroundResource(R.drawable.find_tab_normal);
                            tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                        }

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Each tab gets its type's value as text and a custom view showing the same text.
                // The view's parent is tagged with the index, and the tab is added unselected, so
                // no callback fires yet.
                for(int index = 0;index < informationTypes.size();index++){
                    TabLayout.Tab tabView = tabLayout.newTab();
                    tabView.setText(informationTypes.get(index).getValue());
                    tabView.setCustomView(createTabView(index));
                    //记录标签序号，选中时回传
                    View itemView = (View) tabView.getCustomView().getParent();
                    itemView.setTag(index);
                    tabLayout.addTab(tabView, false);

                }
                // selectedTab must lie between 0 and the tab count minus one, because getTabAt
                // returns null outside that range.
                tabLayout.getTabAt(selectedTab).select();

                break;
            case 4:
                MRecyclerView newsRec = holder.getView(R.id.recyclerview);
                // Same tips handling as the contest row: a shown tip replaces the news list, and a
                // tip with a non-zero id requests a refresh of this row.
                if(item.getTipsItem() != null){
                    newsRec.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tips) {
                            if(tips.getId() != 0){
                                if(listener != null){
                                    listener.onRefreshRequested(position);
                                }

                            }

                        }
                    });
                    newsRec.showTips(item.getTipsItem());
                    break;
                }

                // A null news list becomes an empty one before it is given to the adapter.
                List<NewsListItem> listNews = item.getListNews();
                if(listNews == null){
                    listNews = new ArrayList<NewsListItem>();
                }
                newsRec.setLayoutManager(new MyLinearLayoutManager(mContext));

                // A tag stored under the recyclerview id marks a view that already has a divider,
                // so a reused view does not get another divider on each bind.
                if(newsRec.getTag(R.id.recyclerview) == null){
                    newsRec.addItemDecoration(new DividerItemDecoration(mContext,0));
                    newsRec.setTag(R.id.recyclerview, Boolean.TRUE);
                }
                // The new adapter replaces the field, so addNews and getNewsItem work on the news
                // row bound most recently.
                listAdapter = new InfoListAdapter(
                        mContext,
                        listNews
                );
                listAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int subPosition) {
                        listener.onCategoryItemClick(position,subPosition);
                    }
                });
                newsRec.setAdapter(listAdapter);
                break;
        }
    }

    /**
     * Inflated without a parent so the tab layout can attach it; the text matches the information
     * type at the given index.
     */
    public View createTabView(int position){
        View view = LayoutInflater.from(mContext).inflate(R.layout.find_module_title_item,null);
        TextView tv = view.findViewById(R.id.find_module_title_btn);
        tv.setText(informationTypes.get(position).getValue());
        return view;
    }

    /**
     * Each banner image object is a NewsListItem from the banner list; its image is stretched to
     * fill the view.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            NewsListItem item = (NewsListItem) o;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader2.display(mContext, imageView, item.getImage());
        }
    }

    /**
     * Both autoplay methods act only on the last bound banner and do nothing before one exists.
     */
    public void startBannerAutoPlay(){
        if(banner != null){
            banner.startAutoPlay();
        }
    }

    public void stopBannerAutoPlay(){
        if(banner != null){
            banner.stopAutoPlay();
        }
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, FindCategoryItem data) {
        bindCategory(holder,position,data);
    }
}
