/*
 * Recycler adapter for download rows, generic over DownLoadPubItem. bindData fills each row
 * through the static bindRow, which DownLoadExpandableAdapter also uses. Both buttons are routed
 * to ItemActionListener with the holder's position at click time. The default getName casts to
 * DownLoadItem, so other item types need a subclass that overrides it.
 */
package com.evrovo.wys.book.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.evrovo.wys.R;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.DownLoadPubItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 下载列表：名称、下载状态与进度、下载/删除按钮、发送到邮箱按钮
 */
public class DownLoadAdapter<T extends DownLoadPubItem> extends BaseRecyclerAdapter<T> {

    public interface ItemActionListener {
        void onDeleteOrDownload(int position);

        void onSendEmail(int position);
    }

    private final ItemActionListener listener;

    /**
     * 资源已打包（整本发送），不再逐个发送到邮箱
     */
    private boolean packed;

    public DownLoadAdapter(Context context, List<T> data, ItemActionListener listener) {
        super(context, data);
        this.listener = listener;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * The cast requires a DownLoadItem. Subclasses for other item types override this, as
     * KanTuPeiYinAdapter does.
     */
    protected String getName(T item) {
        return ((DownLoadItem) item).getName();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_download;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, T item) {
        bindRow(holder, getName(item), item, packed);
        holder.getView(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows rows that have moved.
                // It can be NO_POSITION (-1) while the row is being removed.
                listener.onDeleteOrDownload(holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.btn_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendEmail(holder.getAdapterPosition());
            }
        });
    }

    public void updateItem(int position, T item) {
        update(position, item);
    }

    public void updateItemProgress(int position, T item) {
        update(position, item);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * 一行的显示：状态文字、进度条和两个按钮的文字
     */
    static void bindRow(RecyclerViewHolder holder, String name, DownLoadPubItem item, boolean packed) {
        Context context = holder.itemView.getContext();
        holder.getTextView(R.id.tv_name).setText(name);
        ProgressBar progressBar = holder.getProgressBar(R.id.pb_download);
        // Visible only in status 3, the same state whose status text shows the percentage.
        progressBar.setVisibility(item.getDownLoadStatus() == 3 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(item.getDownLoadProgress());
        String status;
        int operate;
        // A saved file path wins over any status code: the row reads done or needs-update and
        // offers delete.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            status = context.getString(item.isNeedUpdate() ? R.string.download_need_update : R.string.download_done);
            operate = R.string.download_delete;
        } else {
            // Status codes as used here: 1 (waiting) and 3 (in progress) offer pause, and -2
            // (paused) offers continue. -1 and -4 show the item's message and offer retry. Any
            // other code offers start, with a need-buy or none label. Example: status 3 with
            // progress 42 shows "42%" and a pause button.
            switch (item.getDownLoadStatus()) {
                case 1:
                    status = context.getString(R.string.download_waiting);
                    operate = R.string.download_pause;
                    break;
                case 3:
                    status = item.getDownLoadProgress() + "%";
                    operate = R.string.download_pause;
                    break;
                case -2:
                    status = context.getString(R.string.download_paused);
                    operate = R.string.download_continue;
                    break;
                case -1:
                case -4:
                    status = item.getMsg();
                    operate = R.string.download_retry;
                    break;
                default:
                    status = context.getString(item.isNeedBuy() ? R.string.download_need_buy : R.string.download_none);
                    operate = R.string.download_start;
                    break;
            }
        }
        holder.getTextView(R.id.tv_status).setText(status);
        holder.getTextView(R.id.btn_operate).setText(operate);
        holder.getTextView(R.id.btn_email).setText(item.isSendEmail() ? R.string.download_email_sent : R.string.download_email);
        holder.getView(R.id.btn_email).setVisibility(packed ? View.GONE : View.VISIBLE);
    }
}
