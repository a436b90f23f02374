/*
 * Holds one row of the expand list. itemViewType chooses how the row is drawn, and only the fields
 * that kind of row needs are filled, such as a title, a single ExpandItem, or lists of items.
 * Every setter returns this, so a row can be built in one chained expression. Parceling writes the
 * fields in a fixed order that the Parcel constructor reads back in the same order, so the two
 * must change together.
 */
package com.evrovo.wys.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandCategoryItem implements Parcelable {
    /**
     * Row identifier; ExpandPresenter sets it, to the source group's index, only for segment rows.
     */
    private int id;
    /**
     * Row kind; ExpandPresenter fills it with the TYPE_ constants of ExpandAdapter.
     */
    private int itemViewType;
    private ListTitleItem listTitleItem;
    private MRecyclerTipsItem tipsItem;
    private List<NewsListItem> listBanner;
    private ExpandItem expandItem;
    /**
     * Header entries collected from groups flagged as father; ExpandPresenter gathers all of them
     * into a single row.
     */
    private List<ExpandItem> expandItemList;
    /**
     * Detail items for directory and child rows, taken unchanged from a group's module list.
     */
    private List<ExpandDetailsItem> expandDetailsItems;
    private List<ExpandSetItem> expandSetItems;

    private List<ExpandDirectoryItem> expandDirectoryItemList;

    public List<ExpandDirectoryItem> getExpandDirectoryItemList() {
        return expandDirectoryItemList;
    }

    /**
     * Like every setter here, stores the given reference without copying it and returns this for
     * chaining.
     */
    public ExpandCategoryItem setExpandDirectoryItemList(List<ExpandDirectoryItem> expandDirectoryItemList) {
        this.expandDirectoryItemList = expandDirectoryItemList;
        return this;
    }

    public int getId() {
        return id;
    }

    public ExpandCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public ExpandCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public ExpandCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public ExpandCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public ExpandCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public ExpandItem getExpandItem() {
        return expandItem;
    }

    public ExpandCategoryItem setExpandItem(ExpandItem expandItem) {
        this.expandItem = expandItem;
        return this;
    }

    public List<ExpandDetailsItem> getExpandDetailsItems() {
        return expandDetailsItems;
    }

    public ExpandCategoryItem setExpandDetailsItems(List<ExpandDetailsItem> expandDetailsItems) {
        this.expandDetailsItems = expandDetailsItems;
        return this;
    }

    public List<ExpandItem> getExpandItemList() {
        return expandItemList;
    }

    public ExpandCategoryItem setExpandItemList(List<ExpandItem> expandItemList) {
        this.expandItemList = expandItemList;
        return this;
    }

    public List<ExpandSetItem> getExpandSetItems() {
        return expandSetItems;
    }

    public ExpandCategoryItem setExpandSetItems(List<ExpandSetItem> expandSetItems) {
        this.expandSetItems = expandSetItems;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeParcelable(this.tipsItem, flags);
        // listBanner uses the untyped writeList, so it has to be read back with readList into an
        // existing list, as the Parcel constructor does.
        dest.writeList(this.listBanner);
        dest.writeParcelable(this.expandItem, flags);
        // Typed lists store only each element's own fields, so the reader must pass the matching
        // CREATOR.
        dest.writeTypedList(this.expandItemList);
        dest.writeTypedList(this.expandDetailsItems);
        dest.writeTypedList(this.expandSetItems);
        dest.writeTypedList(this.expandDirectoryItemList);
    }

    /**
     * Used by the chained style of building; every field starts as 0 or null.
     */
    public ExpandCategoryItem() {
    }

    protected ExpandCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        // listBanner is created here before reading, so it is non-null after unparceling.
        this.listBanner = new ArrayList<NewsListItem>();
        in.readList(this.listBanner, NewsListItem.class.getClassLoader());
        this.expandItem = in.readParcelable(ExpandItem.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so these four lists can
        // still be null after unparceling.
        this.expandItemList = in.createTypedArrayList(ExpandItem.CREATOR);
        this.expandDetailsItems = in.createTypedArrayList(ExpandDetailsItem.CREATOR);
        this.expandSetItems = in.createTypedArrayList(ExpandSetItem.CREATOR);
        this.expandDirectoryItemList = in.createTypedArrayList(ExpandDirectoryItem.CREATOR);
    }

    /**
     * Required by Parcelable; used by Parcel to rebuild instances.
     */
    public static final Creator<ExpandCategoryItem> CREATOR = new Creator<ExpandCategoryItem>() {
        @Override
        public ExpandCategoryItem createFromParcel(Parcel source) {
            return new ExpandCategoryItem(source);
        }

        @Override
        public ExpandCategoryItem[] newArray(int size) {
            return new ExpandCategoryItem[size];
        }
    };
}
