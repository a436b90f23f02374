/*
 * Lists the sub-questions of one major question. Each line shows the section number, the major
 * question's name, the sub-question tag and its class accuracy. A tapped sub-question is reported
 * to an optional listener.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.student.model.SubQuestionListBean;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 一道大题下的小题：题号与提交人数的正确率，点击看详情
 */
public class QuestionListAdapter extends BaseRecyclerAdapter<SubQuestionListBean> {

    private final String name;
    private final int section;
    private OnQuestionClickListener listener;

    public interface OnQuestionClickListener {
        void onQuestionClick(SubQuestionListBean subQuestionListBean);
    }

    /**
     * @param name    大题名称
     * @param section 大题序号，从 0 开始
     */
    public QuestionListAdapter(Context context, List<SubQuestionListBean> data, String name, int section) {
        super(context, data);
        this.name = name;
        this.section = section;
    }

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_2;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final SubQuestionListBean item) {
        // For example, section 0, name "Part A", tag "3" and rate "80%" give "1. Part A 第3题
        // 正确率：80%".
        holder.getTextView(R.id.text1).setText(String.format("%d. %s 第%s题  正确率：%s",
                section + 1, name, item.getIndexTag(), item.getClazzRightRate()));
        // A new click listener is set on every bind, so a recycled row reports its current item.
        // The listener field is read only when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick(item);
                }
            }
        });
    }
}
