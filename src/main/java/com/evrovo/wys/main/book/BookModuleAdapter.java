/*
 * Binds module tiles that show a name, a square icon sized from the screen width, and a
 * new-message marker that blinks while the item reports a new message. The icon size is fixed once
 * in the constructor and applied to every bound view.
 */
package com.evrovo.wys.main.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 课本模块
 */

public class BookModuleAdapter extends BaseRecyclerAdapter{

    private int itemSize = 0;

    public BookModuleAdapter(Context context, final List listData) {
        super(context, listData);
        itemSize = ToastUtils.getScreenWidth(context)/4;
        // Integer division truncates before the multiply, so the icon is roughly 60% of a quarter
        // screen: 1080/4 = 270, then 270/10*6 = 162; for 1079 it is 269/10*6 = 156 rather than
        // 161.
        itemSize = itemSize/10*6;
    }

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.book_module_item;
    }

    @Override
    public void bindData(RecyclerViewHolder viewHolder, int i, Object dataItem) {
        bindItem(viewHolder, i,(BookModelItem)dataItem);
    }

    public void bindItem(RecyclerViewHolder viewHolder, int position,final  BookModelItem dataItem){

        //  控制有新消息显示
        if (dataItem.isHasNewMessage()) {
            viewHolder.getView(R.id.model_message).setVisibility(View.VISIBLE);
            // Fading from opaque to transparent and back makes the marker blink until the
            // animation is cleared.
            Animation circle = new AlphaAnimation(1, 0);
            //设置动画时长
            circle.setDuration(800);
            circle.setInterpolator(new LinearInterpolator());
            //设置动画循环渐现的次数
            circle.setRepeatCount(Animation.INFINITE);
            //设置动画规则，先从动画大的渐现到小的，就是从有到无
            circle.setRepeatMode(Animation.REVERSE);
            viewHolder.getView(R.id.model_message).startAnimation(circle);
        } else {
            viewHolder.getView(R.id.model_message).setVisibility(View.GONE);
            // Holders are recycled, so without clearing, a view that showed a blinking marker for
            // an earlier item would keep animating while hidden.
            viewHolder.getView(R.id.model_message).clearAnimation();
        }

        viewHolder.getTextView(R.id.module_Name).setText(dataItem.getName());

        ViewGroup.LayoutParams layoutParams = viewHolder.getImageView(R.id.module_Img).getLayoutParams();
        // Width and height change together, so a recycled icon already at itemSize needs no
        // change.
        if(layoutParams.width!=itemSize){
            layoutParams.width=itemSize;
            layoutParams.height=itemSize;
        }

        ImageLoader2.loadImage(mContext, viewHolder.getImageView(R.id.module_Img), dataItem.getImage());
    }
}
