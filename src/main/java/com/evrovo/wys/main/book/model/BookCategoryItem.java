/*
 * Plain data holder for one category section of a book screen: an id, a view type and optional
 * banner, book-module, exercise and class lists, plus a title item, a tips item and a mall image
 * path. Chained setters each return this, so a caller can fill an instance in one expression.
 * writeToParcel and the Parcel constructor move the same fields in the same order, so it can
 * travel between Android components through a Parcel.
 */
package com.evrovo.wys.main.book.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.main.advance.model.AdvancedItem;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书分类
 */

public class BookCategoryItem implements Parcelable {

    /**
     * Numeric id, parcelled first. Its meaning is set by whoever builds the item.
     */
    private int id;

    /**
     * View type stored as given by the caller and carried through parcelling unchanged.
     */
    private int itemViewType;

    private List<NewsListItem> listBanner;

    private List<BookModelItem> listBookModel;

    private List<AdvancedItem> listExercise;

    private List<BookModelItem> listClass;

    private ListTitleItem listTitleItem;

    private MRecyclerTipsItem tipsItem;

    private String mallImagePath;

    public List<AdvancedItem> getListExercise() {
        return listExercise;
    }

    public BookCategoryItem setListExercise(List<AdvancedItem> listExercise) {
        this.listExercise = listExercise;
        return this;
    }

    public int getId() {
        return id;
    }

    public BookCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public BookCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public List<NewsListItem> getListBanner() {
        return listBanner;
    }

    public BookCategoryItem setListBanner(List<NewsListItem> listBanner) {
        this.listBanner = listBanner;
        return this;
    }

    public List<BookModelItem> getListBookModel() {
        return listBookModel;
    }

    public BookCategoryItem setListBookModel(List<BookModelItem> listBookModel) {
        this.listBookModel = listBookModel;
        return this;
    }

    public List<BookModelItem> getListClass() {
        return listClass;
    }

    public BookCategoryItem setListClass(List<BookModelItem> listClass) {
        this.listClass = listClass;
        return this;
    }

    public ListTitleItem getListTitleItem() {
        return listTitleItem;
    }

    public BookCategoryItem setListTitleItem(ListTitleItem listTitleItem) {
        this.listTitleItem = listTitleItem;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public BookCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public String getMallImagePath() {
        return mallImagePath;
    }

    public BookCategoryItem setMallImagePath(String mallImagePath) {
        this.mallImagePath = mallImagePath;
        return this;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor reads back in exactly this
     * order, so adding, removing or moving a field means changing both places together. A null
     * list is written by writeList as a length of -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.itemViewType);
        dest.writeList(this.listBanner);
        dest.writeList(this.listBookModel);
        dest.writeList(this.listExercise);
        dest.writeList(this.listClass);
        dest.writeParcelable(this.listTitleItem, flags);
        dest.writeParcelable(this.tipsItem, flags);
        dest.writeString(this.mallImagePath);
    }

    public BookCategoryItem() {
    }

    /**
     * Each list is first set to a new empty ArrayList and then filled by readList. A list that was
     * null when written has a stored length of -1, so the loop adds nothing and the field comes
     * back as an empty list, not null. listExercise is read with the BookModelItem class loader.
     */
    protected BookCategoryItem(Parcel in) {
        this.id = in.readInt();
        this.itemViewType = in.readInt();
        this.listBanner = new ArrayList<NewsListItem>();
        in.readList(this.listBanner, NewsListItem.class.getClassLoader());
        this.listBookModel = new ArrayList<BookModelItem>();
        in.readList(this.listBookModel, BookModelItem.class.getClassLoader());
        this.listExercise = new ArrayList<>();
        in.readList(this.listExercise, BookModelItem.class.getClassLoader());
        this.listClass = new ArrayList<BookModelItem>();
        in.readList(this.listClass, BookModelItem.class.getClassLoader());
        // The title and tips items are read back with their own class loaders, matching the
        // writeParcelable calls, and may come back null.
        this.listTitleItem = in.readParcelable(ListTitleItem.class.getClassLoader());
        this.tipsItem = in.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        this.mallImagePath = in.readString();
    }

    /**
     * Required by Parcelable: Android calls this through reflection to rebuild instances from a
     * Parcel and to allocate typed arrays.
     */
    public static final Creator<BookCategoryItem> CREATOR = new Creator<BookCategoryItem>() {
        @Override
        public BookCategoryItem createFromParcel(Parcel source) {
            return new BookCategoryItem(source);
        }

        @Override
        public BookCategoryItem[] newArray(int size) {
            return new BookCategoryItem[size];
        }
    };
}
