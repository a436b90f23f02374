/*
 * Binds each BuyBookBean to item_buy_book, choosing a bundle or single-product layout from the
 * size of its product list. A bundle, meaning more than one product, shows both the book and
 * exercise rows, a promotion image and the struck-through original price. Each bundle product's
 * title goes to the book row when its type is "1" and to the exercise row otherwise. A single
 * product shows its remarks and only the row matching its type. Every item gets its price text and
 * original-price text.
 */
package com.evrovo.wys.book.wysbook;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class BuyBookAdapter extends BaseRecyclerAdapter<BuyBookBean> {

    public BuyBookAdapter(Context context, List<BuyBookBean> mBeen) {
        super(context, mBeen);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_buy_book;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, BuyBookBean item) {
        // setFlags replaces the whole paint flag set with strike-through, so other flags on that
        // paint are cleared on each bind.
        holder.getTextView(R.id.tv_pre_price).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Every visibility is set in both branches because item views are recycled; otherwise a
        // view last bound as a bundle would keep its bundle rows and promotion image.
        if (item.getProductList().size() > 1) {
            holder.getTextView(R.id.tv_remarks).setVisibility(View.GONE);
            holder.getImageView(R.id.iv_promotion).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_pre_price).setVisibility(View.VISIBLE);
            holder.getLinearLayout(R.id.ll_book).setVisibility(View.VISIBLE);
            holder.getLinearLayout(R.id.ll_exercise).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_discount).setText("套餐优惠价:");
            for (int i = 0; i < item.getProductList().size(); i++) {
                if (item.getProductList().get(i).getProductType().equals("1")) {
                    holder.getTextView(R.id.tv_wysBook).setText(item.getProductList().get(i).getProductTitle());
                } else {
                    holder.getTextView(R.id.tv_matingBook).setText(item.getProductList().get(i).getProductTitle());
                }
            }
        } else {
            holder.getTextView(R.id.tv_discount).setText("售价:");
            holder.getImageView(R.id.iv_promotion).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_remarks).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_remarks).setText(item.getRemarks());
            // Example: a single type "1" product shows the book row with no original price, while
            // a type "2" product shows the exercise row and the original price.
            if (item.getProductList().get(0).getProductType().equals("1")) {
                holder.getTextView(R.id.tv_pre_price).setVisibility(View.GONE);
                holder.getLinearLayout(R.id.ll_book).setVisibility(View.VISIBLE);
                holder.getLinearLayout(R.id.ll_exercise).setVisibility(View.GONE);
                holder.getTextView(R.id.tv_wysBook).setText(item.getProductList().get(0).getProductTitle());
            } else {
                holder.getTextView(R.id.tv_pre_price).setVisibility(View.VISIBLE);
                holder.getLinearLayout(R.id.ll_book).setVisibility(View.GONE);
                holder.getLinearLayout(R.id.ll_exercise).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_matingBook).setText(item.getProductList().get(0).getProductTitle());
            }
        }
        // The price label prefix comes from tv_discount, which reads 套餐优惠价 for bundles and 售价 for
        // single products.
        holder.getTextView(R.id.tv_price).setText(String.valueOf(item.getAndroidPrice()));
        holder.getTextView(R.id.tv_pre_price).setText("原价：" + item.getOriginalPrice());
    }
}
