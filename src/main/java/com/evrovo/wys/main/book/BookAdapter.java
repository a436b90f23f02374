/*
 * Binds the book screen list. Each BookCategoryItem's view type picks a row layout in
 * getItemLayoutId and a branch in bindItem. The branches fill a banner carousel, a section title,
 * a nested module grid, a horizontal class strip, a store image, a translation entry or an
 * exercise grid. Clicks go to the ProfileEventListener with the outer row position and, for nested
 * lists, the inner position. The banner of the most recently bound banner row is kept so
 * startBanner and stopBanner can act on it. Sizes based on the screen width and a stored book id
 * are read once in the constructor.
 */
package com.evrovo.wys.main.book;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.advance.ModuleAdapter;
import com.evrovo.wys.main.advance.model.AdvancedItem;
import com.evrovo.wys.main.book.model.BookCategoryItem;
import com.evrovo.wys.main.find.LookUpWordActivity;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.news.NewsListItem;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseRecyclerAdapter {

    private ProfileEventListener listener;
    /**
     * The Banner of the last bound type-0 row; startBanner and stopBanner act on it, and do
     * nothing while it is still null.
     */
    private Banner bannerView;
    /**
     * Half and a quarter of the screen width in pixels, used as the banner and store image
     * heights. On a 1080-pixel-wide screen these are 540 and 270.
     */
    private int halfWidth = 0;
    int quarterWidth = 0;
    int padding = 0;
    /**
     * Read once through ToastUtils.getString under key "swichBookId", with an empty default. A
     * non-empty value is one condition for the exercise row to show its empty placeholder.
     */
    private final String switchBookId;
    private BookModuleAdapter gridAdapter;
    private BookClassAdapter classAdapter;


    public BookAdapter(Context context, List<BookCategoryItem> list, ProfileEventListener listener) {
        super(context, list);
        this.listener = listener;
        halfWidth = ToastUtils.getScreenWidth(context) / 2;
        quarterWidth = ToastUtils.getScreenWidth(context) / 4;

        // 12 dp converted to pixels, used as the class strip's left and right padding.
        padding = ToastUtils.dpToPx(context, 12);
        switchBookId = ToastUtils.getString(context, "swichBookId", "");
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object obj) {
        bindItem(holder, position, (BookCategoryItem) obj);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types with no case here, such as 2 and 3, fall back to the book item template; 4 and 5
        // share the store layout.
        int layoutId = R.layout.book_item_template;
        switch (viewType) {
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            case 0:
                layoutId = R.layout.book_banner_item;
                break;
            case 1:
                layoutId = R.layout.main_list_title_item;
                break;
            case 4:
            case 5:
                layoutId = R.layout.book_store_item;
                break;
            case 6:
                layoutId = R.layout.book_translation;
                break;
            case 7:
                layoutId = R.layout.exercise_item_template;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // When mData is empty the base class decides the type, so no cast is attempted on an empty
        // list.
        return mData.size() > 0 ? ((BookCategoryItem) mData.get(position)).getItemViewType() : super.getItemViewType(position);
    }


    public void bindItem(RecyclerViewHolder holder, final int position, final BookCategoryItem item) {
        switch (getItemViewType(position)) {
            case 0://轮播图
                bannerView = (Banner) holder.getView(R.id.banner);
                // Height is written only when it differs, making the banner half the screen width
                // tall.
                if (bannerView.getLayoutParams().height != halfWidth) {
                    bannerView.getLayoutParams().height = halfWidth;
                }
                // With no banner list the banner only gets a fixed drawable background and is not
                // started.
                if (item.getListBanner() != null && item.getListBanner().size() > 0) {
                    bannerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                    bannerView.setBannerStyle(1);
                    bannerView.setImageLoader(new GlideImageLoader());
                    bannerView.setBannerAnimation(Transformer.Default);

                    bannerView.isAutoPlay(true);

                    // Slides change every 5000 ms while auto play runs.
                    bannerView.setDelayTime(5000);

                    bannerView.setIndicatorGravity(6);

                    bannerView.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {

                            // The click position indexes the same list passed to setImages, so
                            // each slide maps to its own NewsListItem.
                            NewsListItem newsListItem = item.getListBanner().get(position);
                            if (listener != null) {
                                listener.onNewsItemClick(newsListItem);
                            }
                        }
                    });
                    //设置图片集合
                    bannerView.setImages(item.getListBanner());
                    bannerView.start();
                } else {
                    bannerView.setBackgroundResource(R.drawable.banner_new_version);
                }
                break;
            case 1:
                holder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());

                if (TextUtils.isEmpty(item.getListTitleItem().getRightText())) {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    holder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());
                    holder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the outer row index captured when this row was bound.
                            listener.onSettingItemClick(position);
                        }
                    });
                }
                break;
            case 2:
                // A new 3-column layout manager and a new grid adapter are made on every bind;
                // gridAdapter only keeps the latest one.
                final MRecyclerView recyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {

                    }

                    @Override
                    public void TipsClick(MRecyclerTipsItem tips) {
                        // Tips with id 0 are ignored; any other id asks the listener to reload
                        // this row.
                        if (tips.getId() != 0) {
                            if (listener != null) {
                                listener.onRefreshRequested(position);
                            }
                        }
                    }
                });

                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                recyclerView.setLayoutManager(gridLayoutManager);

                gridAdapter = new BookModuleAdapter(mContext, item.getListBookModel());
                gridAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Reports both the outer row position and the tapped grid cell.
                        listener.onCategoryItemClick(position, pos);
                    }
                });
                recyclerView.setAdapter(gridAdapter);
                break;
            case 3:
                final MRecyclerView classRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                // Padding is set on every bind, so a recycled view always has it.
                classRecyclerView.setPadding(padding, 0, padding, 0);//两边间距
                classRecyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {

                    }

                    @Override
                    public void TipsClick(MRecyclerTipsItem tips) {
                        if (tips.getId() != 0) {
                            if (listener != null) {
                                listener.onRefreshRequested(position);
                            }
                        }
                    }
                });
                if (item.getListClass() != null) {
                    // The class adapter is reused while the same row view shows the same list. A
                    // new row view (it has no layout manager yet) or a new list builds a new one.
                    if (classAdapter == null || classAdapter.getListData() != item.getListClass() || classRecyclerView.getLayoutManager() == null) {
                        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(mContext);
                        layoutManager.setOrientation(MyLinearLayoutManager.HORIZONTAL);
                        classRecyclerView.setLayoutManager(layoutManager);
                        classAdapter = new BookClassAdapter(mContext, item.getListClass());
                        classAdapter.setOnItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                listener.onCategoryItemClick(position, pos);
                            }
                        });
                        classRecyclerView.setAdapter(classAdapter);
                    }
                } else {
                    // Clearing classAdapter forces a rebuild once this row receives its list.
                    classAdapter = null;
                    // With no list yet, the tips item is shown if there is one; otherwise a
                    // loading tip is shown.
                    if (item.getTipsItem() != null) {
                        classRecyclerView.showTips(item.getTipsItem());
                    } else {
                        classRecyclerView.showLoadingTip();
                    }
                }
                break;
            case 4: //书城
                // The store image is made a quarter of the screen width tall. With an empty path
                // the image view is left as it is.
                ViewGroup.LayoutParams params = holder.getImageView(R.id.book_store_iv).getLayoutParams();
                if (params.height != quarterWidth) {
                    params.height = quarterWidth;
                }

                if (!TextUtils.isEmpty(item.getMallImagePath())) {
                    ImageLoader2.display(mContext, holder.getImageView(R.id.book_store_iv), item.getMallImagePath());
                }
                break;
            case 6://翻译
                holder.getView(R.id.ll_translation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the word lookup screen from the adapter's context.
                        mContext.startActivity(LookUpWordActivity.newIntent(mContext));
                    }
                });
                break;
            case 7:
                MRecyclerView exerciseRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                // Clears any animation set on the nested exercise list.
                exerciseRecyclerView.setAnimation(null);

                List<AdvancedItem> emptyItems = item.getListExercise();

                // The empty placeholder shows only when there is no exercise list, a stored book
                // id exists and the network is available; in that case an empty list is used. In
                // every other case the placeholder is hidden.
                if (emptyItems == null && (!TextUtils.isEmpty(switchBookId) && ToastUtils.isNetworkAvailable(mContext))) {
                    emptyItems = new ArrayList<>();
                    holder.getView(R.id.fl_empty_content).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.fl_empty_content).setVisibility(View.GONE);
                }
                // A two-column grid and a new ModuleAdapter are set on every bind.
                exerciseRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                ModuleAdapter emptyAdapter = new ModuleAdapter(mContext, emptyItems, true);
                emptyAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        listener.onCategoryItemClick(position, pos);
                    }
                });
                exerciseRecyclerView.setAdapter(emptyAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * startBanner and stopBanner resume and pause auto play of the last bound banner; both do
     * nothing before any banner row is bound.
     */
    public void startBanner(){
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    public void stopBanner(){
        if (bannerView != null){
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Banner images are NewsListItem objects, not paths. This loader casts each one and loads its
     * image stretched to fill the view.
     */
    private class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            NewsListItem newsListItem = (NewsListItem) path;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader2.display(mContext, imageView, newsListItem.getImage());
        }
    }
}
