/*
 * Binds one feedback row per homework module in a homework report. Each bind first resets the
 * status color, hides the homework_iv image and disables the homework_box container, because rows
 * are recycled; the branches for ids 20, 26, 25 and 38 then enable the container, show the image
 * and use the dark color. Most branches build the status from a string template and the item's
 * counts, some choosing between two templates by comparing finished counts with required ones. An
 * unknown id keeps the reset state and leaves both texts unchanged.
 */
package com.evrovo.wys.book.homework.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.List;

/**
 * 作业反馈adapter
 */

public class HomeworkReportAdapter extends BaseRecyclerAdapter<HomeworkReportItem> {


    /**
     * Both colors are resolved once in the constructor and reused on every bind.
     */
    int textPrimaryColor;
    int primaryDarkColor;

    public HomeworkReportAdapter(Context context, List<HomeworkReportItem> list) {
        super(context, list);

        textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimary);
        primaryDarkColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_report;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, HomeworkReportItem item) {
        TextView bookUnit = holder.getTextView(R.id.tv_unit_name);
        TextView status = holder.getTextView(R.id.tv_complete_status);
        // These three resets undo what an earlier bind of a recycled row may have set.
        status.setTextColor(textPrimaryColor);
        holder.getImageView(R.id.homework_iv).setVisibility(View.GONE);
        holder.getViewGroup(R.id.homework_box).setEnabled(false);

        switch (item.getModuleId()) {
            case "8":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                // The first template is used when finished listen times reach the required count,
                // the second otherwise; for example 3 required and 2 finished picks the second.
                // The page count is the number of comma-separated chapter pages.
                status.setText(ToastUtils.fromHtml(item.getFinishedListenTimes() >= item.getListenTimes()
                                ? mContext.getResources().getString(R.string.homework_clickread_report)
                                : mContext.getResources().getString(R.string.homework_clickread_report2), item.getModuleName(),
                        item.getChapterPage().split(",").length, item.getListenTimes(), item.getFinishedListenTimes()));
                break;
            case "23":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                int total = item.getListenTimes();
                int finished = item.getFinishedListenTimes();
                // Same choice as id 8: finished at or above total picks the first dictation
                // template.
                String result = finished >= total ? mContext.getResources().getString(R.string.homework_word_dictation3) :
                        mContext.getResources().getString(R.string.homework_word_dictation4);
                status.setText(ToastUtils.fromHtml(result, item.getModuleName(), total, finished));
                break;
            case "20":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                // Built by concatenation instead of a template, appending the unit sub-name after
                // the completed label.
                status.setText(item.getModuleName() + "：" + "已完成 " + (item.getUnitSubName()));
                status.setTextColor(primaryDarkColor);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                holder.getViewGroup(R.id.homework_box).setEnabled(true);
                break;
            case "26":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                int listenTimes = item.getListenTimes();
                int finishedListenTimes = item.getFinishedListenTimes();
                int questionCount = item.getQuestionCount();
                // Finished listen times are compared against the question count, not the listen
                // times; for example 10 questions with 10 finished picks the first template.
                String resource = finishedListenTimes >= questionCount
                        ? mContext.getResources().getString(R.string.homework_listen_report)
                        : mContext.getResources().getString(R.string.homework_listen_report2);
                String question = item.getModuleName() + "：";
                Spanned spanned = ToastUtils.fromHtml(resource, question, listenTimes, questionCount, finishedListenTimes);
                status.setTextColor(primaryDarkColor);
                status.setText(spanned);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                holder.getViewGroup(R.id.homework_box).setEnabled(true);
                break;
            case "25":
                holder.getViewGroup(R.id.homework_box).setEnabled(true);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                status.setTextColor(primaryDarkColor);
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                List<DownLoadItem> reports2 = item.getResourceList();
                // Uses the first resource's name when a non-empty list is present, otherwise chapterPage.
                String unitName2 = reports2 != null && !reports2.isEmpty() ? reports2.get(0).getName() : item.getChapterPage();
                status.setText(item.getModuleName() + "：" + "已完成 " + (unitName2));
                break;
            case "13":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                List<DownLoadItem> reports3 = item.getResourceList();
                // Same text rule as id 25, but the row keeps the disabled container and hidden
                // image from the reset.
                String unitName3 = reports3 != null && !reports3.isEmpty() ? reports3.get(0).getName() : item.getChapterPage();
                status.setText(item.getModuleName() + "：" + "已完成 " + (unitName3));
                break;
            case "32":
                bookUnit.setText(item.getBookName() + " " + item.getUnitName());
                String value = mContext.getResources().getString(R.string.homework_text_listen);
                int textQuestionCount = item.getQuestionCount();
                // The question count fills two template arguments.
                status.setText(ToastUtils.fromHtml(value, item.getModuleName(), textQuestionCount, textQuestionCount));
                break;
            case "38":
                holder.getViewGroup(R.id.homework_box).setEnabled(true);
                holder.getImageView(R.id.homework_iv).setVisibility(View.VISIBLE);
                status.setTextColor(primaryDarkColor);
                // Both the title and the status come from templates; the status counts resources
                // and images, treating a null list as 0.
                bookUnit.setText(ToastUtils.fromHtml(mContext.getResources().getString(R.string.homework_ground_report_title),
                        item.getBookName(), item.getUnitName()));
                status.setText(ToastUtils.fromHtml(mContext.getResources().getString(R.string.homework_ground_report), item.getModuleName() + "：",
                        item.getResourceList() == null ? 0 : item.getResourceList().size(),
                        item.getImages() == null ? 0 : item.getImages().size()));
                break;
            default:
                break;
        }
    }
}
