/*
 * Shows a dictionary result as one list: first a row per part of speech with its meanings joined,
 * then one blank separator row, then one row per extra string split on a dash into label and text.
 * The row count in getItemCount and the position arithmetic in bindItemView both rely on that
 * order of parts, separator, extras.
 */
package com.evrovo.wys.main.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.main.find.model.bean.JinShanTranslationBean;

import java.util.List;

public class TranslationAdapter extends RecyclerView.Adapter<TranslationAdapter.TranslationViewHolder>{
    private List<String> extras;
    private List<JinShanTranslationBean.SymbolsBean.PartsBean> parts;
    private Context context;

    public TranslationAdapter(List<String> extras, List<JinShanTranslationBean.SymbolsBean.PartsBean> parts, Context context) {
        this.extras = extras;
        this.parts = parts;
        this.context = context;
    }

    public TranslationViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_translation_jinshan, null);
        TranslationViewHolder viewHolder = new TranslationViewHolder(view);
        return viewHolder;
    }

    public void bindItemView(TranslationViewHolder holder, int position) {
        if (position < parts.size()) {
            holder.partText.setText(parts.get(position).part);
            List<String> means = parts.get(position).means;
            StringBuilder sb = new StringBuilder();
            // Meanings are joined with ";  " and nothing follows the last one, so ["a", "b"] gives
            // "a;  b".
            for (int i = 0; i < means.size(); i++) {
                if (i == means.size() - 1) {
                    sb.append(means.get(i));
                } else {
                    sb.append(means.get(i) + ";  ");
                }
            }
            holder.meanText.setText(sb.toString());
        } else if (position >= parts.size() && position < parts.size() + 1) {
            holder.meanText.setText("");
            holder.partText.setText("");
        } else {
            // Shift past the parts and the separator row: with 2 parts, position 3 maps to extras
            // index 0.
            int realPosition = position - parts.size() - 1;
            String[] extraStr = extras.get(realPosition).split("-");
            // Only an extra with exactly one dash is shown, as "x:" beside "y" for "x-y"; zero
            // dashes or several dashes give a blank row.
            if (extraStr.length == 2) {
                holder.partText.setText(extraStr[0] + ":");
                holder.meanText.setText(extraStr[1]);
            } else {
                holder.partText.setText("");
                holder.meanText.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the separator row, counted even when both lists are null or empty; for
        // example, 2 parts and 3 extras give 6 rows.
        return (extras == null ? 0 : extras.size()) + (parts == null ? 0 : parts.size()) + 1;
    }

    static class TranslationViewHolder extends RecyclerView.ViewHolder {

        TextView partText;
        TextView meanText;

        public TranslationViewHolder(View view) {
            super(view);
            partText = (TextView) view.findViewById(R.id.tv_name);
            meanText = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    @Override
    public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {    //view 布局填充
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TranslationViewHolder holder, int position) {           //view 数据填充
        bindItemView(holder , position);
    }

}
