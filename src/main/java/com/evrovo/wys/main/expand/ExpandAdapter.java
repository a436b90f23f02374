/*
 * Renders the top-level list of the media library screen. Each row is an ExpandCategoryItem whose
 * own view type picks both its layout and its binding branch. Title, line and segment rows are
 * filled in directly. The four list-like types each host a nested MRecyclerView. On every bind
 * that view either shows the row's tips item or gets a fresh child adapter and layout manager. No
 * click is handled here: title-link, tip and child taps go to the ProfileEventListener with the
 * row position (and child position), and the fragment decides what to open.
 */
package com.evrovo.wys.main.expand;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.expand.model.ExpandDetailsItem;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.expand.model.ExpandSetItem;
import com.evrovo.wys.main.literacy.LiteracyAdapter;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: app媒体库适配器
 */

public class ExpandAdapter extends BaseRecyclerAdapter {

    // 一行有四个
    private int quarterWidth = 0;
    // 半行
    private int halfWidth = 0;
    // item补位
    private int paddingSmall = 0;
    // item补位
    private int paddingLarge = 0;

    /**
     * Auto-play goes through startBanner and stopBanner, and both do nothing while this is null.
     */
    private Banner banner;

    /**
     * Every click in a row goes here. Title-link and child-item handlers call it without a null
     * check, while tip handlers check for null first.
     */
    private ProfileEventListener listener;

    /**
     * Pixel sizes are read once, so a later change in screen width only applies to a newly built
     * adapter. quarterWidth is a quarter of the screen width by integer division (e.g. 1080 / 4 =
     * 270) and becomes the segment row height. paddingLarge and paddingSmall are the side insets
     * of the directory and phonic nested lists.
     */
    public ExpandAdapter(Context mContext, List<ExpandCategoryItem> mData, ProfileEventListener listener) {
        super(mContext, mData);
        this.listener = listener;
        this.paddingLarge = ToastUtils.dpToPx(mContext, 12);
        this.paddingSmall = ToastUtils.dpToPx(mContext, 7);
        this.quarterWidth = ToastUtils.getScreenWidth(mContext) / 4;
        this.halfWidth = ToastUtils.getScreenWidth(mContext) / 2;
    }

    /**
     * Maps a view type to its row layout. Every expand list type (2 to 6) falls to the default
     * template, so that template must contain the R.id.recyclerview view that bindCategoryItem
     * looks up for those types.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        int viewId;
        switch (viewType) {
            case TYPE_SEGMENT:
                viewId = R.layout.expand_segment_item;
                break;
            case TYPE_LINE:
                viewId = R.layout.list_segment_item;
                break;
            case TYPE_BANNER:
                viewId = R.layout.book_banner_item;
                break;
            case TYPE_TITLE:
                viewId = R.layout.main_list_title_item;
                break;
            default:
                viewId = R.layout.book_item_template;
                break;
        }
        return viewId;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        // The base adapter passes the raw element, and the cast relies on mData holding only
        // ExpandCategoryItem objects, as the constructor's parameter type asks.
        bindCategoryItem(holder, position, (ExpandCategoryItem) item);
    }

    // 5种排布样式
    public static final int TYPE_EXPAND_ITEM = 2;
    public static final int TYPE_EXPAND_DIRECTORY = 3;
    public static final int TYPE_EXPAND_CHILD = 4;
    public static final int TYPE_EXPAND_SET = 5;
    public static final int TYPE_EXPAND_PHONIC = 6;
    /**
     * Non-list row types are banner 0 and title 1, with negative values for the divider line and
     * the image segment. All values must stay distinct from the expand types above, because
     * getItemViewType returns the stored value unchanged.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_LINE = -1;
    public static final int TYPE_SEGMENT = -2;

    @Override
    public int getItemViewType(int position) {
        // Rows carry their own type, so nothing is inferred here. With empty data the base class
        // answers instead of mData.get, which would throw on an empty list.
        if(mData.size() > 0) {
            ExpandCategoryItem categoryItem = (ExpandCategoryItem)mData.get(position);
            return categoryItem.getItemViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * 按类型绑定拓展分类item
     *
     * @param holder
     * @param position
     * @param item
     */
    public void bindCategoryItem(RecyclerViewHolder holder, final int position, ExpandCategoryItem item) {

        // The switch goes through getItemViewType(position), which gives the item's own type while
        // mData is non-empty. Each click listener created below captures this final position, so
        // callbacks report the row index as of this bind.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());
                // Title rows hide the right-hand text when it is null or empty
                // (TextUtils.isEmpty). Otherwise they show it and wire it to onSettingItemClick
                // with this row's position.
                if(TextUtils.isEmpty(item.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSettingItemClick(position);
                        }
                    });
                }
                break;
            // Divider rows only need their layout; there is nothing to bind.
            case TYPE_LINE:
                break;
            case TYPE_EXPAND_ITEM:
                MRecyclerView categoryRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                categoryRecyclerView.setItemAnimator(null);
                // A non-null tips item wins over the item list: the nested view shows the tip,
                // such as the fragment's no-network or error tip, and gets no adapter. A tip tap
                // asks for a refresh only when the tip's id is non-zero and a listener is set.
                if (item.getTipsItem() != null) {
                    categoryRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && listener != null)
                                listener.onRefreshRequested(position);
                        }
                    });
                    categoryRecyclerView.showTips(item.getTipsItem());

                } else {
                    List<ExpandItem> list = item.getExpandItemList();
                    // A null list is swapped for an empty one, so the child adapter always gets a
                    // list and the row shows an empty strip instead of failing.
                    if (list == null)
                        list = new ArrayList<>();
                    // A new horizontal layout manager and child adapter are made on every bind. A
                    // rebound strip therefore starts again from its first item.
                    MyLinearLayoutManager categoryLayoutManager = new MyLinearLayoutManager(mContext);
                    categoryLayoutManager.setOrientation(MyLinearLayoutManager.HORIZONTAL);
                    categoryRecyclerView.setLayoutManager(categoryLayoutManager);
                    ExpandAdapter2 categoryAdapter = new ExpandAdapter2(mContext, list);
                    categoryAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            // Child taps reach the fragment as (row, child). For example, the
                            // third tile in row 4 gives onCategoryItemClick(4, 2).
                            listener.onCategoryItemClick(position, pos);
                        }
                    });
                    categoryRecyclerView.setAdapter(categoryAdapter);
                }

                break;
            case TYPE_EXPAND_DIRECTORY:
                MRecyclerView directoryRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                directoryRecyclerView.setItemAnimator(null);
                // Directory rows are inset by paddingLarge (12dp) on both sides.
                // ExpandDirectoryAdapter subtracts the same 2 × 12dp from the screen width when it
                // sizes its cards, so two cards fit inside these insets.
                directoryRecyclerView.setPadding(paddingLarge, 0, paddingLarge, 0);

                if (item.getTipsItem() != null) {
                    directoryRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && listener != null)
                                listener.onRefreshRequested(position);
                        }
                    });
                    directoryRecyclerView.showTips(item.getTipsItem());

                } else {
                    // This branch reads the directory list, not the expand item list used by
                    // TYPE_EXPAND_ITEM, and binds it as horizontal cards.
                    List<ExpandDirectoryItem> directoryList = item.getExpandDirectoryItemList();
                    if (directoryList == null)
                        directoryList = new ArrayList<>();
                    MyLinearLayoutManager directoryLayoutManager = new MyLinearLayoutManager(mContext);
                    directoryLayoutManager.setOrientation(MyLinearLayoutManager.HORIZONTAL);
                    directoryRecyclerView.setLayoutManager(directoryLayoutManager);
                    ExpandDirectoryAdapter directoryAdapter = new ExpandDirectoryAdapter(mContext, directoryList);
                    directoryAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            listener.onCategoryItemClick(position, pos);
                        }
                    });
                    directoryRecyclerView.setAdapter(directoryAdapter);
                }

                break;
            case TYPE_EXPAND_CHILD:
                MRecyclerView childRecyclerview = (MRecyclerView) holder.getView(R.id.recyclerview);
                childRecyclerview.setItemAnimator(null);

                if (item.getTipsItem() != null) {
                    childRecyclerview.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && listener != null)
                                listener.onRefreshRequested(position);
                        }
                    });
                    childRecyclerview.showTips(item.getTipsItem());

                } else {
                    List<ExpandDetailsItem> childList = item.getExpandDetailsItems();
                    if (childList == null)
                        childList = new ArrayList<>();
                    // No orientation is set here, unlike the horizontal strips above, so detail
                    // items are listed with the manager's own default orientation.
                    childRecyclerview.setLayoutManager(new MyLinearLayoutManager(mContext));
                    ExpandDetailsAdapter childAdapter = new ExpandDetailsAdapter(mContext, childList);
                    // The tag marks a list that already has its divider. Holders are reused for
                    // later binds, and without this guard each rebind would stack another
                    // DividerItemDecoration onto the same view.
                    if (childRecyclerview.getTag(R.id.recyclerview) == null) {
                        childRecyclerview.addItemDecoration(new DividerItemDecoration(mContext, 0));
                        childRecyclerview.setTag(R.id.recyclerview, Boolean.TRUE);
                    }
                    childAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            listener.onCategoryItemClick(position, pos);
                        }
                    });
                    childRecyclerview.setAdapter(childAdapter);
                }

                break;
            case TYPE_EXPAND_SET:
                MRecyclerView setRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                setRecyclerView.setItemAnimator(null);

                if (item.getTipsItem() != null) {
                    setRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && listener != null)
                                listener.onRefreshRequested(position);
                        }
                    });
                    setRecyclerView.showTips(item.getTipsItem());

                } else {
                    List<ExpandSetItem> setItemList = item.getExpandSetItems();
                    if (setItemList == null)
                        setItemList = new ArrayList<>();
                    // Set rows use a 3-column grid, so 5 items fill one full line and two cells of
                    // the next.
                    setRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    ExpandSetAdapter setAdapter = new ExpandSetAdapter(mContext, setItemList);
                    setAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            listener.onCategoryItemClick(position, pos);
                        }
                    });
                    setRecyclerView.setAdapter(setAdapter);
                }

                break;
            case TYPE_EXPAND_PHONIC:
                MRecyclerView phonicRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                phonicRecyclerView.setItemAnimator(null);
                // Phonic rows get the smaller 7dp inset. They show the same getExpandItemList
                // source as TYPE_EXPAND_ITEM, but in a 3-column grid through LiteracyAdapter.
                phonicRecyclerView.setPadding(paddingSmall, 0, paddingSmall, 0);

                if (item.getTipsItem() != null) {
                    phonicRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {

                        }

                        @Override
                        public void onLoadMore() {

                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            if (tipsItem.getId() != 0 && listener != null)
                                listener.onRefreshRequested(position);
                        }
                    });
                    phonicRecyclerView.showTips(item.getTipsItem());

                } else {
                    List<ExpandItem> phonicItemList = item.getExpandItemList();
                    if (phonicItemList == null)
                        phonicItemList = new ArrayList<>();
                    phonicRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    LiteracyAdapter phonicItemAdapter = new LiteracyAdapter(mContext, phonicItemList);
                    phonicItemAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            listener.onCategoryItemClick(position, pos);
                        }
                    });
                    phonicRecyclerView.setAdapter(phonicItemAdapter);
                }

                break;
            case TYPE_SEGMENT:
                LinearLayout segmentLayout = holder.getLinearLayout(R.id.expand_segment_box);

                // A segment row with no background image is set to GONE so it takes no space. With
                // an image it is made visible again, since a recycled holder may have been hidden
                // before.
                if (item.getExpandItem().getBgkImg() != null) {
                    ViewGroup.LayoutParams layoutParams = segmentLayout.getLayoutParams();

                    segmentLayout.setVisibility(View.VISIBLE);
                    // The height is changed in place on the existing LayoutParams, and only when
                    // it differs, e.g. to 270 px on a 1080 px wide screen.
                    if (layoutParams.height != quarterWidth)
                        layoutParams.height = quarterWidth;

                    // The image is requested again on every bind of the row.
                    ImageLoader2.load(mContext, holder.getImageView(R.id.expand_segment_iv), item.getExpandItem().getBgkImg());
                } else {
                    segmentLayout.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The fragment calls this when it becomes visible; it does nothing while no banner is held.
     */
    public void startBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Counterpart of startBanner, called when the fragment is hidden.
     */
    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

}
