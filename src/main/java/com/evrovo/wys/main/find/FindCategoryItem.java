/*
 * Holds the data for one row of the discovery list. Its view type decides the row's layout, and it
 * carries whichever payload that type uses: a title, banner entries, contests, news lists, a tips
 * item or an information type. Setters return the item itself, so a row can be built in one
 * chained expression. As a Parcelable, it relies on writeToParcel and the Parcel constructor
 * handling fields in exactly the same order, with CREATOR linking them.
 */
package com.evrovo.wys.main.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class FindCategoryItem implements Parcelable {

    private int id;
    /**
     * Chooses layout and binding in FindAdapter: 0 banner, 1 title, 2 contests, 3 tabs, 4 news, -1
     * segment.
     */
    private int itemViewType;

    private ListTitleItem listTitleItem;
    private List<NewsListItem> listBanner;
    private List<ContestItemBean> listContest;

    private int newsId;
    private List<NewsListItem> listNews;
    private List<NewsListItem> listNextNews;

    /**
     * When set, the contest and news rows show this tip instead of their lists.
     */
    private MRecyclerTipsItem tipsItem;

    private InformationPresenter.InformationType informatType;

    public int getId() {
        return id;
    }

    public FindCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public FindCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<ContestItemBean> getListContest() {
        return listContest;
    }

    public FindCategoryItem setListContest(List<ContestItemBean> listContest) {
        this.listContest = listContest;
        return this;
    }

    public int getNewsId() {
        return newsId;
    }

    public FindCategoryItem setNewsId(int newsId) {
        this.newsId = newsId;
        return this;
    }

    public List<NewsListItem> getListNews() {
        return listNews;
    }

    public FindCategoryItem setListNews(List<NewsListItem> listNews) {
        this.listNews = listNews;
        return this;
    }

    public List<NewsListItem> getListNextNews() {
        return listNextNews;
    }

    public FindCategoryItem setListNextNews(List<NewsListItem> listNextNews) {
        this.listNextNews = listNextNews;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public FindCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public FindCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public FindCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public InformationPresenter.InformationType getInformatType() {
        return informatType;
    }

    public FindCategoryItem setInformatType(InformationPresenter.InformationType informatType) {
        this.informatType = informatType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeParcelable(this.listTitleItem, flags);
        // A null list written with writeList comes back as an empty list from readList, while a
        // null contest list read by createTypedArrayList comes back as null.
        dest.writeList(this.listBanner);
        dest.writeTypedList(this.listContest);
        dest.writeInt(this.newsId);
        dest.writeList(this.listNews);
        dest.writeList(this.listNextNews);
        dest.writeParcelable(this.tipsItem, flags);
        // The enum is stored by its ordinal, with -1 for null, so reordering InformationType
        // constants changes what stored parcels decode to.
        dest.writeInt(this.informatType == null ? -1 : this.informatType.ordinal());
    }

    public FindCategoryItem() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them.
     */
    protected FindCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        // Banner and news lists are created empty before reading, so they are never null after
        // unparcelling.
        this.listBanner = new ArrayList<NewsListItem>();
        in.readList(this.listBanner, NewsListItem.class.getClassLoader());
        this.listContest = in.createTypedArrayList(ContestItemBean.CREATOR);
        this.newsId = in.readInt();
        this.listNews = new ArrayList<NewsListItem>();
        in.readList(this.listNews, NewsListItem.class.getClassLoader());
        this.listNextNews = new ArrayList<NewsListItem>();
        in.readList(this.listNextNews, NewsListItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        int tmpInformatType = in.readInt();
        // -1 restores null; any other value, for example 2, is used directly as an index into
        // values().
        this.informatType = tmpInformatType == -1 ? null : InformationPresenter.InformationType.values()[tmpInformatType];
    }

    /**
     * Used by the framework to rebuild items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<FindCategoryItem> CREATOR = new Creator<FindCategoryItem>() {
        @Override
        public FindCategoryItem createFromParcel(Parcel source) {
            return new FindCategoryItem(source);
        }

        @Override
        public FindCategoryItem[] newArray(int size) {
            return new FindCategoryItem[size];
        }
    };
}
