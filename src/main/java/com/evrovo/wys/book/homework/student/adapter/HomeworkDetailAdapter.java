/*
 * Binds one row per assigned homework module on the student's detail screen. bindData branches on
 * the module id string: each known id sets a book and unit title and a summary line, built either
 * from a string template with counts or from a resource name, and some ids also fill a nested list
 * through HomeworkChapterAdapter. An unknown id sets only the module name. When mode is nonzero,
 * the item status chooses between a completed marker and a not-done button that reports the item
 * and its current adapter position to the registered listener.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.adapter.HomeworkChapterAdapter;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.listenExercise.ListenExercise;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情
 */

public class HomeworkDetailAdapter extends BaseRecyclerAdapter<HomeworkDetailItem> {
    /**
     * 0 hides the not-done button and skips all status handling; any other value shows exactly one
     * of the two status buttons.
     */
    private int mode;
    /**
     * Optional; clicks on the not-done button do nothing while it is null.
     */
    private OnHomeworkActionListener listener;

    public void setOnHomeworkActionListener(OnHomeworkActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fired only from the not-done button, with the item and the value of holder.getAdapterPosition().
     */
    public interface OnHomeworkActionListener {
        void onAction(final HomeworkDetailItem item, int position);
    }

    public HomeworkDetailAdapter(Context context, List<HomeworkDetailItem> list, int mode) {
        super(context, list);
        this.mode = mode;


    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_student_clickread;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final int position, final HomeworkDetailItem item) {
        // Row views are recycled, so each branch sets the visibility of the nested list and both
        // summary views itself; the default branch changes none of them.
        TextView clickTitle = holder.getTextView(R.id.tv_click_read_title);
        TextView titleTv = holder.getTextView(R.id.tv_title);
        TextView selected = holder.getTextView(R.id.tv_selected);
        TextView selected2 = holder.getTextView(R.id.tv_selected2);
        MyRecyclerView recyclerView = holder.getView(R.id.recyclerview);

        // 作业内容
        titleTv.setText(item.getModuleName());

        switch (item.getModuleId()) {
            case "8":
                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);

                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                String chapterPage = item.getChapterPage();
                // The page count is the number of comma-separated entries, for example "3,4,5"
                // gives 3, and a null value gives 0.
                int pageSize = chapterPage != null ? chapterPage.split(",").length : 0;
                int times = item.getListenTimes();
                String contentString = mContext.getResources().getString(R.string.homework_clickread2);
                // The page count and the listen times are passed with the template to
                // ToastUtils.fromHtml to build the styled summary.
                selected.setText(ToastUtils.fromHtml(contentString, pageSize, times));

                String chapterNo = item.getChapterNo();
                // Each comma-separated chapter number becomes one row of the nested list, so "1,2"
                // gives two rows; the list is hidden when the value is null or empty.
                if (chapterNo != null && chapterNo.length() > 0) {
                    ArrayList<String> clickList = new ArrayList<>();
                    String[] noArray = chapterNo.split(",");
                    for (String chapter : noArray) {
                        clickList.add(chapter);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
                    recyclerView.setAdapter(new HomeworkChapterAdapter(mContext, clickList));
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case "20":
                recyclerView.setVisibility(View.GONE);

                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                // Uses the first resource's unit name when the resource list is non-empty,
                // otherwise shows the chapter page text as it is.
                if (item.getResourceList() != null && item.getResourceList().size() > 0) {
                    selected.setText(item.getResourceList().get(0).getUnitName());
                } else {
                    selected.setText(item.getChapterPage());
                }
                break;
            case "23":
                recyclerView.setVisibility(View.GONE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                int listenTimes = item.getListenTimes();
                String wordTemplate = mContext.getResources().getString(R.string.homework_word_dictation2);
                // The dictation summary takes the word quantity and the listen times.
                selected.setText(ToastUtils.fromHtml(wordTemplate, item.getQuantity(), listenTimes));
                break;
            case "26":
                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());

                List<ListenExercise> list = item.getQuestionList();
                // The template receives an empty string, the subject count and the question count,
                // which is 0 when the question list is null.
                selected.setText(ToastUtils.fromHtml(mContext.getResources().getString(R.string.homework_word_listen), "", item.getSubjectCount(), list == null ? 0 : list.size()));

                if (list != null && list.size() > 0) {
                    // Captions are deduplicated in first-seen order, so questions captioned A, B,
                    // A give the rows A, B.
                    ArrayList<String> captionList = new ArrayList<>();
                    for (ListenExercise e : list) {
                        String caption = e.getCaption();
                        if (!captionList.contains(caption)) {
                            captionList.add(caption);
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
                    recyclerView.setAdapter(new HomeworkChapterAdapter(mContext, captionList));
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            // Ids 25 and 13 share this branch; unlike id 20 it shows the first resource's name
            // rather than its unit name.
            case "25":
            case "13":
                recyclerView.setVisibility(View.GONE);

                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                if (item.getResourceList() != null && item.getResourceList().size() > 0) {
                    selected.setText(item.getResourceList().get(0).getName());
                } else {
                    selected.setText(item.getChapterPage());
                }
                break;
            case "32":
                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                // Uses the same game template as id 38, filled with the subject count.
                selected.setText(ToastUtils.fromHtml(mContext.getResources().getString(R.string.homework_game), "", item.getSubjectCount()));

                String chapterPage3 = item.getChapterPage();
                if (chapterPage3 != null && chapterPage3.length() > 0) {
                    ArrayList<String> chapterPageList = new ArrayList<>();
                    // Each comma-separated chapter page becomes one nested row, like the chapter
                    // numbers for id 8.
                    String[] array = chapterPage3.split(",");
                    for (String chapter : array) {
                        chapterPageList.add(chapter);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
                    recyclerView.setAdapter(new HomeworkChapterAdapter(mContext, chapterPageList));
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case "38":
                selected2.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                clickTitle.setText(item.getBookName() + " " + item.getUnitName());
                selected.setText(ToastUtils.fromHtml(mContext.getResources().getString(R.string.homework_game), "", item.getSubjectCount()));

                List<ListenExercise> list3 = item.getQuestionList();
                if (list3 != null && list3.size() > 0) {
                    // Question names are deduplicated in first-seen order, as captions are for id
                    // 26.
                    ArrayList<String> nameList = new ArrayList<>();
                    for (ListenExercise e : list3) {
                        String name = e.getName();
                        if (!nameList.contains(name)) {
                            nameList.add(name);
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new MyLinearLayoutManager(mContext));
                    recyclerView.setAdapter(new HomeworkChapterAdapter(mContext, nameList));
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }

        // 完成状况
        if (mode == 0) {
            // Only the not-done button is hidden here; the completed marker's visibility is left
            // as the layout or a previous bind set it.
            holder.getButton(R.id.btn_un_complete).setVisibility(View.GONE);
        } else {
            Button btnUnComplete = holder.getButton(R.id.btn_un_complete);
            Button btnComplete = holder.getButton(R.id.btn_complete);

            // Only status "0" counts as not done; null or any other value shows the completed
            // marker.
            if (item.getStatus() == null || !item.getStatus().equals("0")) {
                btnUnComplete.setVisibility(View.GONE);
                btnComplete.setVisibility(View.VISIBLE);
            } else {
                btnUnComplete.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(View.GONE);
                // 立即去做
                btnUnComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAction(item, holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
