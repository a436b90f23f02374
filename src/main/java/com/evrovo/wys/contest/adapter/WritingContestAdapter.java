/*
 * Binds comment rows for a writing contest entry. BaseRecyclerAdapter calls bindData once per row,
 * and each NewsReplyItem fills the avatar, commenter name, date and text of
 * item_writing_contest_reply.
 */
package com.evrovo.wys.contest.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.news.replyList.NewsReplyItem;

import java.util.List;

/**
 * 书写比赛作品的评论：评论人、时间与内容
 */
public class WritingContestAdapter extends BaseRecyclerAdapter<NewsReplyItem> {

    public WritingContestAdapter(Context context, List<NewsReplyItem> data) {
        super(context, data);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int positions, NewsReplyItem data) {
        // Uses the avatar loader for the commenter photo.
        ImageLoader.displayAvatar(mContext, holder.getImageView(R.id.reply_photo_iv), data.getPhotoUrl());
        holder.getTextView(R.id.reply_name_tv).setText(data.getPname());
        // The date is shown as the string it arrives in, with no formatting here.
        holder.getTextView(R.id.reply_date_tv).setText(data.getDate());
        holder.getTextView(R.id.reply_content_tv).setText(data.getContent());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_writing_contest_reply;
    }
}
