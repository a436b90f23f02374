/*
 * Adapts the advanced page's outer list, where each AdvanceCategoryItem chooses its layout through
 * its own view type. Type -1 uses a segment header, 0 a daily sentence card, and anything else the
 * book item template. Binding fills in types 0 and 1. The sentence row sets its texts. A module
 * row either shows the item's tips in its nested MRecyclerView or fills it with a two-column
 * ModuleAdapter grid. Clicks go to the ProfileEventListener as the outer position plus an inner
 * position.
 */
package com.evrovo.wys.main.advance;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.advance.model.AdvanceCategoryItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.sentence.model.SentenceItem;

import java.util.List;

/**
 * 进阶页面的分类列表
 */

public class CategoryAdapter extends BaseRecyclerAdapter {

  /**
   * Receives every row and module click. The fragment supplies it through the constructor.
   */
  private ProfileEventListener listener;

  @Override
  public void bindData(RecyclerViewHolder holder, int position, Object o) {
    // Every element of the list must be an AdvanceCategoryItem for this cast to hold.
    bindCategory(holder, position, (AdvanceCategoryItem) o);
  }

  public CategoryAdapter(Context mContext,List<AdvanceCategoryItem> list, ProfileEventListener l) {
      super(mContext,list);
      listener = l;
  }

  @Override
  public int getItemLayoutId(int viewType) {
      int id;
      switch (viewType){
          case -1:
              id = R.layout.list_segment_item;
              break;
          case 0:
              id = R.layout.sentence_item_advance;
              break;
          default:
              id = R.layout.book_item_template;
              break;
      }
      return id;
  }

  @Override
  public int getItemViewType(int position) {
      // With data present, the type comes from the item itself. An item with type 1, for example,
      // falls to the default layout. An empty list falls back to the base adapter's type.
      return mData.size()>0?((AdvanceCategoryItem) mData.get(position)).getItemViewType():super.getItemViewType(position);
  }

  public void bindCategory(final RecyclerViewHolder holder, final int position,final AdvanceCategoryItem item) {
      // Types -1 and any other value get no binding here.
      switch (getItemViewType(position)){
          case 0:
              //每日一句
              SentenceItem sentenceItem = item.getSentenceItem();
              holder.getTextView(R.id.sentence_date_item).setText(String.valueOf(sentenceItem.getPublishDate()));
              holder.getTextView(R.id.sentence_item).setText(sentenceItem.getContent());
              holder.getTextView(R.id.sentence_yetRead_item).setText(sentenceItem.getScanCount()+"人已读");
              holder.getLinearLayout(R.id.sentence_box).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // The child position passed is the holder's own position, which the
                      // fragment's type-0 branch ignores.
                      listener.onCategoryItemClick(position,holder.getPosition());
                  }
              });
              break;
          case 1:
              //模块
              MRecyclerView recyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
              recyclerView.setAnimation(null);
              // A tips item replaces the module grid. Tapping a tip with id 0 is ignored, and any
              // other tip asks the listener to refresh this row's position.
              if(item.getTipsItem()!=null){
                  recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
                      @Override
                      public void onRefresh() {

                      }

                      @Override
                      public void onLoadMore() {

                      }

                      @Override
                      public void TipsClick(MRecyclerTipsItem mRecyclerTipsItem) {
                          if(mRecyclerTipsItem.getId() == 0)
                              return;
                          if(listener!=null){
                              listener.onRefreshRequested(position);
                          }
                      }
                  });

                  recyclerView.showTips(item.getTipsItem());
              }else{
                  // Modules are laid out two per row.
                  recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));

                  // Names are hidden in this grid.
                  ModuleAdapter adapter = new ModuleAdapter(mContext,item.getAdvancedItemsList(),false);
                  adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                      @Override
                      public void onItemClick(View item, int moduleItemPosition) {
                          // The fragment uses moduleItemPosition to index the same AdvancedItem
                          // list.
                          listener.onCategoryItemClick(position,moduleItemPosition);
                      }
                  });
                  recyclerView.setAdapter(adapter);
              }

              break;
      }
  }
}
