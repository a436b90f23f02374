/*
 * Holds a list of items and drives a RecyclerView with it: subclasses give the layout id for each
 * view type and fill each holder in bindData, while onCreateViewHolder inflates that layout and
 * wires the click and long-click listeners. The add, delete and update helpers change the list and
 * then send the matching notify call, so list and notifications stay in step. When a
 * HeaderFootAdapter registers itself through setHeaderFootAdapter, click positions are shifted
 * back by its header count so listeners get indexes into mData. Listeners must be set before
 * holders are created, because they are attached only then.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的类
 * 方便来使用RecyclerView
 *
 * @param <T>
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * These are the view types HeaderFootAdapter gives its rows; TYPE_NORMAL is what it reports
     * for a data row when the wrapped adapter is not asked.
     */
    public final static int TYPE_NORMAL = 0; //正常的item
    public final static int TYPE_HEAER = -1004; //头部【主要针对加入】的
    public final static int TYPE_ADDITIONAL_FOOTER = -1003;//底部【主要针对加入】的
    public final static int TYPE_FOOTER = -1006;//底部加载的时候
    public final static int TYPE_REFRESHE_HEAER = -1005;//正在刷新的时候

    /**
     * Never null, since the constructor substitutes an empty ArrayList; a list passed in is kept
     * as is, so outside edits to it need their own notify call.
     */
    protected final List<T> mData;//数据源
    protected final Context mContext;//上下文
    protected LayoutInflater mInflater;//用来处理文件和资源关联

    private ItemClickListener mClickListener;//监听
    private ItemLongClickListener mLongClickListener;//监听

    /**
     * Index into mData of the last clicked or set item, or NO_POSITION (-1) when there is none.
     */
    private int selectedPos = RecyclerView.NO_POSITION;//默认的


    /**
     * 获得选中的item--默认的是-1
     *
     * @return
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * 设置选中item的位置
     *
     * @param selectedPos
     */
    public void setSelectedPos(int selectedPos) {
        // 刷新旧的选中位置
        if (this.selectedPos != RecyclerView.NO_POSITION)
            notifyItemChanged(this.selectedPos);

        // 刷新新的选中位置
        this.selectedPos = selectedPos;
        // These are mData indexes; when wrapped, HeaderFootDataObserver adds the header count
        // before the wrapper is notified.
        if (this.selectedPos != RecyclerView.NO_POSITION)
            notifyItemChanged(this.selectedPos);
    }

    /**
     * Set by HeaderFootAdapter's constructor; while null the header count is 0 and click positions
     * pass through unshifted.
     */
    private HeaderFootAdapter mHeaderFootAdapter;

    public void setHeaderFootAdapter(HeaderFootAdapter headerFootAdapter) {
        mHeaderFootAdapter = headerFootAdapter;
    }

    private int getHeaderCount() {
        return mHeaderFootAdapter == null ? 0 : mHeaderFootAdapter.getHeaderCount();
    }

    /**
     * 构造函数
     *
     * @param context
     * @param data
     */
    public BaseRecyclerAdapter(Context context, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is given so layout params are built, but attachToRoot is false because
        // RecyclerView attaches item views itself.
        final RecyclerViewHolder holder = new RecyclerViewHolder(mContext, mInflater.inflate(getItemLayoutId(viewType), parent, false));
        // 设置点击监听
        if (mClickListener != null) {
            // getLayoutPosition is read at click time, so a recycled holder reports the row it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedPos and the listener both get holder.getLayoutPosition() minus the
                    // header count.
                    selectedPos = holder.getLayoutPosition() - getHeaderCount();
                    mClickListener.onItemClick(holder.itemView, holder.getLayoutPosition() - getHeaderCount());
                }
            });
        }
        if (mLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition() - getHeaderCount());
                    // Returning true consumes the long press so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // position is already an mData index here; HeaderFootAdapter subtracts its header count
        // before calling this.
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param positions
     * @param data
     */
    public abstract void bindData(RecyclerViewHolder holder, int positions, T data);

    /**
     * 获得item的layout
     *
     * @param viewType
     * @return
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * 增加data
     *
     * @param data
     */
    public void add(T data) {
        // Appends at getItemCount(), which is mData.size() unless a subclass overrides it.
        add(getItemCount(), data);
    }

    /**
     * @param positions
     * @param data
     * @Description: 假如在当前列表中指定index插入指定object
     */
    public void add(int positions, T data) {
        // List.add throws IndexOutOfBoundsException for an index below 0 or above the size, before
        // any notify is sent.
        mData.add(positions, data);
        notifyItemInserted(positions);
    }

    /**
     * @param positions
     * @Description: 删除指定位置的object
     */
    public void delete(int positions) {
        mData.remove(positions);
        notifyItemRemoved(positions);
    }

    /**
     * @param positions
     * @param data
     * @Description: 更新指定index的object
     */
    public void update(int positions, T data) {
        mData.set(positions, data);
        notifyItemChanged(positions);
    }

    /**
     * @param positions
     * @return T
     * @Description: 获取指定index的object[RecyclerView.NO_POSITION = -1为返回空]
     */
    public T getItem(int positions) {
        // Returns null for -1 or any index at or past the end; other negative indexes still reach
        // mData.get and throw.
        return (positions == RecyclerView.NO_POSITION || positions >= mData.size()) ? null : mData.get(positions);
    }

    /**
     * @return List<T>
     * @Description:获得数据信息
     */
    public List<T> getListData() {
        // Returns the backing list itself; changes made through it send no notify call.
        return mData;
    }

    /**
     * @param clickListener
     * @Description:设置监听器
     */
    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    /**
     * @Description:实现该接口监听点击事件
     */
    public static interface ItemClickListener {
        /**
         * pos is an index into mData, already shifted past the wrapper's headers.
         */
        public void onItemClick(View view, int pos);
    }

    public static interface ItemLongClickListener {
        public void onItemLongClick(View view, int pos);
    }

    /**
     * 同ItemClickListener，列表页面用这个名字
     */
    public static interface OnItemClickListener extends ItemClickListener {
    }

    public static interface OnItemLongClickListener extends ItemLongClickListener {
    }
}
