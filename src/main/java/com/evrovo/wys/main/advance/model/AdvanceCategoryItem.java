/*
 * Holds one row of the advance list. A view-type code picks which of the optional payloads the row
 * uses: a sentence, a single item, a tips item or a list of items. Each setter returns the same
 * object, so a row can be built in one chained expression. The class is Parcelable, so
 * writeToParcel and the Parcel constructor must keep the same field order for a round trip to
 * restore every field.
 */
package com.evrovo.wys.main.advance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.main.sentence.model.SentenceItem;

import java.util.List;

public class AdvanceCategoryItem implements Parcelable{

    /**
     * The Creator is declared raw, so the typed helpers parseItem and createArray do the work.
     * createFromParcel and newArray, which the framework calls, only forward to them.
     */
    public static final Parcelable.Creator<AdvanceCategoryItem> CREATOR = new Parcelable.Creator() {
        public AdvanceCategoryItem parseItem(Parcel parcel) {
            return new AdvanceCategoryItem(parcel);
        }

        public AdvanceCategoryItem[] createArray(int size) {
            return new AdvanceCategoryItem[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.parseItem(parcel);
        }

        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    private SentenceItem sentenceItem;
    private int id;
    /**
     * The row kind as set by AdvancedPresenter: 0 is the sentence row, 1 is the row carrying
     * advancedItemsList, and -1 is a row with no payload.
     */
    private int itemViewType;
    private AdvancedItem advancedItem;
    private MRecyclerTipsItem tipsItem;
    private List<AdvancedItem> advancedItemsList;

    public AdvanceCategoryItem(){

    }

    public SentenceItem getSentenceItem() {
        return sentenceItem;
    }

    public AdvanceCategoryItem setSentenceItem(SentenceItem sentenceItem) {
        this.sentenceItem = sentenceItem;
        return this;
    }

    public int getId() {
        return id;
    }

    public AdvanceCategoryItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public AdvanceCategoryItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public MRecyclerTipsItem getTipsItem() {
        return tipsItem;
    }

    public AdvanceCategoryItem setTipsItem(MRecyclerTipsItem tipsItem) {
        this.tipsItem = tipsItem;
        return this;
    }

    public AdvancedItem getAdvancedItem() {
        return advancedItem;
    }

    public AdvanceCategoryItem setAdvancedItem(AdvancedItem advancedItem) {
        this.advancedItem = advancedItem;
        return this;
    }

    public List<AdvancedItem> getAdvancedItemsList() {
        return advancedItemsList;
    }

    public AdvanceCategoryItem setAdvancedItemsList(List<AdvancedItem> advancedItemsList) {
        this.advancedItemsList = advancedItemsList;
        return this;
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is id, view type, tips item, single item, sentence, then list. The
        // Parcel constructor reads in exactly this order, and changing one side without the other
        // shifts every later read.
        parcel.writeInt(this.id);
        parcel.writeInt(this.itemViewType);
        parcel.writeParcelable(this.tipsItem, flags);
        parcel.writeParcelable(this.advancedItem, flags);
        parcel.writeParcelable(this.sentenceItem, flags);
        // writeTypedList writes a length marker even for a null list, so createTypedArrayList
        // reads null back in that case.
        parcel.writeTypedList(this.advancedItemsList);
    }


    protected AdvanceCategoryItem(Parcel parcel) {
        this.id = parcel.readInt();
        this.itemViewType = parcel.readInt();
        // Each nested Parcelable is read with its own class's loader so that class's Creator can
        // be found; a null written earlier comes back as null.
        this.tipsItem = (MRecyclerTipsItem) parcel.readParcelable(MRecyclerTipsItem.class.getClassLoader());
        this.advancedItem = (AdvancedItem) parcel.readParcelable(AdvancedItem.class.getClassLoader());
        this.sentenceItem = (SentenceItem) parcel.readParcelable(SentenceItem.class.getClassLoader());
        this.advancedItemsList = parcel.createTypedArrayList(AdvancedItem.CREATOR);
    }
}
