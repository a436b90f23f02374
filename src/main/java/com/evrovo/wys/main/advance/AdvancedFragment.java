/*
 * Shows the advanced tab as a pull-to-refresh list, with a separate tap target that opens word
 * lookup. Every refresh shows the loading tip and asks the presenter for eAdvance modules.
 * Refreshes come from first visibility, pulling, tapping a tip, or a row asking for one. The
 * presenter answers in showCategories, which builds a fresh CategoryAdapter and only then requests
 * the daily sentence, which arrives in showSentence. Row taps come back through a
 * ProfileEventListener and are routed by view type and module id to other activities or a toast.
 */
package com.evrovo.wys.main.advance;

import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.advance.model.AdvanceCategoryItem;
import com.evrovo.wys.main.advance.model.AdvancedItem;
import com.evrovo.wys.main.advance.model.AdvancedPresenter;
import com.evrovo.wys.main.advance.model.AdvancedView;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.find.LookUpWordActivity;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.sentence.SentenceListActivity;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.news.NewsListActivity;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

/**
 * 进阶
 */

public class AdvancedFragment extends BaseFragment<AdvancedPresenter> implements AdvancedView{

  private MRecyclerView recyclerView;
  private CategoryAdapter adapter;
  private int pageIndex = 1;


  public static AdvancedFragment newInstance(){
    AdvancedFragment f = new AdvancedFragment();
    return f;
  }

  @Override
  protected int getContentViewLayoutID(){
    return R.layout.advance_pulldown_recyclerview;
  }

  @Override
  protected void initViewsAndEvents(View view){
    // The presenter is created here, before any refresh path can call it.
    presenter = new AdvancedPresenter(this);

    recyclerView = getMRecyclerView(R.id.recyclerview);

    //查词翻译
    getLinearLayout(R.id.ll_translation).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          startActivity(LookUpWordActivity.newIntent(getActivity()));
      }
    });

    //空列表
    addListEmpty(recyclerView, null);

    recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
    // Only pull-to-refresh is on. Load-more is off, so onLoadMore is left empty.
    recyclerView.setPullRefreshEnabled(true);
    recyclerView.setLoadingMoreEnabled(false);
    recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
      @Override
      public void onRefresh(){
        refresh();
      }

      @Override
      public void onLoadMore(){

      }

      @Override
      public void TipsClick(MRecyclerTipsItem mRecyclerTipsItem){
          // Tapping any list tip, such as an empty or error tip, retries the whole load.
          refresh();
      }
    });
  }

  private void refresh(){
      pageIndex = 1;
      recyclerView.showLoadingTip();
      //加载
      presenter.loadModulesOfType(AdvancedPresenter.AdvanceType.eAdvance);
  }

  @Override
  protected void onFirstUserVisible(){
      refresh();
  }

  @Override
  protected void onUserVisible(){
      // Rebinds existing rows on later visits. The adapter stays null until the first
      // showCategories.
      if(adapter!=null){
          adapter.notifyDataSetChanged();
      }
  }

  @Override
  protected void onUserInvisible(){

  }

  @Override
  protected void destroyViewAndThing(){

  }


  @Override
  public void showCategories(List<AdvanceCategoryItem> categoryItems) {
      // Ends the pull indicator before the list is rebuilt.
      recyclerView.refreshComplete();

      // A new adapter is made for every result. The click handler reads the adapter field, so
      // clicks resolve against the latest data.
      adapter = new CategoryAdapter(activity, categoryItems,new ProfileEventListener() {
          @Override
          public void onNewsItemClick(NewsListItem newsItem) {

          }

          @Override
          public void onCategoryItemClick(int position, int childPosition) {
              AdvanceCategoryItem item = (AdvanceCategoryItem) adapter.getItem(position);
              // Type 0 is the daily sentence row and opens the sentence list. In type 1,
              // childPosition indexes the row's module list. Other types do nothing.
              switch (adapter.getItemViewType(position)){
                  case 0:
                      //每日一句
                      startActivity(SentenceListActivity.newIntent(activity));
                      break;
                  case 1:
                      AdvancedItem module = item.getAdvancedItemsList().get(childPosition);
                      String moduleId = module.getModuleId();
                      // Dispatches on the module id string. "making" and "44" only toast, and ids
                      // not listed here do nothing.
                      switch (moduleId){
                          case "making":
                              showToast("模块开发中,敬请期待...");
                              break;
                          case "44":
                              showToast("模块开发中,敬请期待...");
                              break;
                          case "24":
                              startActivity(NewsListActivity.createIntent(activity, InformationPresenter.InformationType.EINFORMATION));
                              break;
                          case "27":
                              // For "27", a fixed module id goes on both objects. The directory
                              // takes its id from the module's remarks and its name from the
                              // module.
                              ExpandItem expandItem = new ExpandItem();
                              expandItem.setId("99aa562d5bc24be9af34ddfe6f994614");
                              ExpandDirectoryItem expandDirectoryItem = new ExpandDirectoryItem();
                              expandDirectoryItem.setId(module.getRemarks());
                              expandDirectoryItem.setModuleId("99aa562d5bc24be9af34ddfe6f994614");
                              expandDirectoryItem.setName(module.getName());
                              startActivity(ExpandPlayActivity.getStartIntent(activity,expandItem,expandDirectoryItem));
                              break;
                          case "29":
                              startActivity(DubbingListActivity.newIntent(activity));
                              break;
                          case "45":
                              startActivity(NewsListActivity.createIntent(activity, InformationPresenter.InformationType.CLASSIFICATION));
                              break;
                          case "46":
                              startActivity(NewsListActivity.createIntent(activity, InformationPresenter.InformationType.WORDSLEARN));
                              break;
                          case "47":
                              startActivity(NewsListActivity.createIntent(activity, InformationPresenter.InformationType.GRAMMARLEARN));
                              break;
                      }
                      break;
              }
          }

          @Override
          public void onSettingItemClick(int position) {

          }

          @Override
          public void onRefreshRequested(int position) {
              refresh();
          }
      });
      // A new layout manager is set together with each new adapter.
      recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
      recyclerView.setAdapter(adapter);
      if(adapter!=null){
          adapter.notifyDataSetChanged();
      }
      // Requested only once the adapter exists, because showSentence writes into it.
      presenter.loadSentence();
  }

    @Override
    public void showSentence(SentenceItem sentenceItem) {
        // Hands position 0 a new type-0 item carrying the sentence.
        adapter.update(0,new AdvanceCategoryItem()
                .setSentenceItem(sentenceItem)
                .setItemViewType(0)
        );
    }

    @Override
    public void showError3(HttpErrorItem error) {
      // Presenter errors surface only as a toast of their message.
      showToast(error.getMsg());
    }
}
