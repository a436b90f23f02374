/*
 * Wraps one list row and caches each child view by id the first time it is looked up, so binding
 * the row again reuses the views already found. The typed getters are thin casts over the same
 * lookup.
 */
package com.evrovo.wys.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView 的 ViewHolder，按 id 缓存查找过的控件
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from id to view for this row; it lives as long as the holder does.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // When findViewById finds nothing, null is stored, so the next call searches again instead
        // of caching the miss.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast. Asking for the wrong type still compiles but throws ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public ViewGroup getViewGroup(int id) {
        return getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return getView(id);
    }

    public CheckBox getCheckBox(int id) {
        return getView(id);
    }

    public ProgressBar getProgressBar(int id) {
        return getView(id);
    }

    public Button getButton(int id) {
        return getView(id);
    }
}
