/*
 * Binds each comment into the row layout: it loads the avatar image and fills in the text, name,
 * date, like count and reply count. Taps on the like and reply areas go to the listener passed in
 * at construction, along with the row's position. The owning screen decides what each action does.
 */
package com.evrovo.wys.expand.expandPlay.comments;

import android.content.Context;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentsAdapter extends BaseRecyclerAdapter<ExpandPlayCommentsItem>{

    private OnCommentActionListener listener;

    /**
     * The list is handed to the base adapter. The listener is kept for the click handlers set up
     * in bindData.
     */
    public CommentsAdapter(Context context, List<ExpandPlayCommentsItem> list, OnCommentActionListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_play_comments_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, ExpandPlayCommentsItem item) {
        ImageLoader2.load(holder.getImageView(R.id.comment_image),item.getImage());
        holder.getTextView(R.id.comment_content).setText(item.getContent());
        holder.getTextView(R.id.comment_name).setText(item.getName());
        holder.getTextView(R.id.comment_date).setText(item.getDate());
        // The counts are ints, so they are turned into strings first. Passing an int to setText
        // would make Android look it up as a string resource id.
        holder.getTextView(R.id.comment_like_tv).setText(""+item.getLikes());
        holder.getTextView(R.id.comment_reply_tv).setText(""+item.getComments());
        // A new click listener is set on every bind, so a recycled row always reports the position
        // it is bound to now.
        holder.getView(R.id.comment_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was last bound, not looked up
                // again at tap time.
                listener.onLikeClick(position);
            }
        });
        holder.getView(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(position);
            }
        });
    }

    /**
     * Callbacks for the two row actions. Each one receives the adapter position of the tapped
     * comment.
     */
    public interface OnCommentActionListener{
        void onLikeClick(int pos);
        void onReplyClick(int pos);
    }
}
