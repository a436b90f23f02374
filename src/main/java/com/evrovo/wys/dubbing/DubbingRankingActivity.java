/*
 * Shows a paged ranking of the users who dubbed one picture set, and lets the viewer like, comment
 * on or open each entry. The launching intent supplies the picture set and its pictures, and
 * initView reads them and builds one shared action listener. initData fetches page 1 and builds a
 * fresh adapter, and pull-to-load calls loadMore to append later pages until the server returns an
 * empty page. Likes and comment counts are changed in the adapter in place, and each change also
 * sets this activity's result to code 0 for whoever launched it.
 */
package com.evrovo.wys.dubbing;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.dubbing.model.DubbingUserListModel;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.PullDownListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingRankingActivity extends BaseActivity{
    private ListView listView;
    private DubbingUserAdapter adapter;
    private PullDownListView pullDownListView;
    private DubbingDetailAdapter.OnItemActionListener itemListener;
    /**
     * Both come from the launching intent under the keys "listItem" and "listPicture"; listItem's
     * id keys every list and like request below, while pictures is only passed on to the details
     * screen.
     */
    private KanTuPeiYinListItem listItem;
    private List<KanTuPeiYinPictureItem> pictures;

    /**
     * One parser is reused for every page, and its totalPages and totalCount fields are read right
     * after each parse call.
     */
    private DubbingUserListModel parser;
    /**
     * Paging state: page is the 1-based page last requested, and pageCount is the total page count
     * reported by the most recent initData response.
     */
    private int pageSize = 10;
    private int page = 1;
    private int pageCount = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_list;
    }

    @Override
    protected void initView() {
        setToolBarTitle("排行榜");
        Intent intent = super.getIntent();
        listItem = intent.getParcelableExtra("listItem");
        pictures = (List<KanTuPeiYinPictureItem>) intent.getSerializableExtra("listPicture");
        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        parser = new DubbingUserListModel(this);
        // 初始化列表
        listView = (ListView) findViewById(R.id.listview);
        addListEmpty(listView,null);

        // Row clicks do nothing here; all row actions arrive through itemListener, which the
        // adapter calls.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 500 ms delay lets the refresh spinner show before reloading, and the
                // isFinishing check stops a reload from starting after the activity has begun to
                // close.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            initData();
                    }
                }, 500);
            }
        });
        // Built once here and handed to every adapter that initData creates, so it must exist
        // before the first list response arrives.
        itemListener = new DubbingDetailAdapter.OnItemActionListener() {
            @Override
            public void onLike(final int position) {
                KanTuPeiYinUserItem item = adapter.getItem(position);
                // Only an entry that is not yet liked sends a request, and nothing changes on
                // screen until the server confirms it.
                if(item!=null&&!item.isLike()){
                    LoadingHelper.show(DubbingRankingActivity.this);
                    ApiClient.getInstance().getApiService().addDubbingLikes(UserSession.getUserId(),
                            item.getUserId(),listItem.getId()).enqueue(new HttpCallback<JSONObject>() {
                        @Override
                        public void onMySuccess(BaseCallModel baseCallModel) {
                            LoadingHelper.dismiss();
                            // Re-reads the item at the captured position when the callback runs,
                            // then bumps the like count (for example 4 becomes 5), marks it liked
                            // and redraws just that row.
                            KanTuPeiYinUserItem item = adapter.getItem(position);
                            item.setLikesTimes(item.getLikesTimes()+1);
                            item.setLike(true);
                            adapter.setItem(position,item);
                            adapter.refreshItem(position);
                            // Result code 0 with the original intent is what this activity's own
                            // onActivityResult also reacts to.
                            setResult(0,getIntent());
                        }

                        @Override
                        public void onMyFailure(BaseCallModel baseCallModel) {
                            LoadingHelper.dismiss();
                            ToastUtils.showToast(DubbingRankingActivity.this,baseCallModel.msg);
                        }

                        @Override
                        public void onMyError(String error) {
                            LoadingHelper.dismiss();
                            ToastUtils.showToast(DubbingRankingActivity.this,error);
                        }
                    });
                }
            }

            @Override
            public void onComment(int position) {
                // Opened with request code 1, but onActivityResult below matches only the result
                // code, so the comment screen must return code 0 with "position" for the row to
                // update.
                KanTuPeiYinUserItem item = adapter.getItem(position);
                Intent intent = DubbingCommentsActivity.newIntent(DubbingRankingActivity.this,listItem,item,position);
                startActivityForResult(intent,1);
            }

            @Override
            public void onDetail(int position) {
                KanTuPeiYinUserItem item = adapter.getItem(position);
                Intent intent = DubbingDetailsActivity.newIntent(DubbingRankingActivity.this, true,false, listItem,pictures,item);
                startActivity(intent);
            }

            @Override
            public void onFilter(String filter) {

            }

            @Override
            public void onShare() {

            }
        };

    }

    @Override
    protected void initData() {
        // A full reload always restarts at page 1 and replaces the adapter, which drops any rows
        // appended by loadMore.
        page = 1;
        ApiClient.getInstance().getApiService().listDubbingUsers(UserSession.getUserId(), listItem.getId(),"",
                pageSize, page).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                LoadingHelper.dismiss();
                try {
                    // The parser also fills totalPages, which decides below whether pull-to-load
                    // stays enabled.
                    List<KanTuPeiYinUserItem> items = parser.parseUserList(baseCallModel.attributes.toString());

                    pageCount = parser.totalPages;
                    adapter = new DubbingUserAdapter(DubbingRankingActivity.this,listView,items,parser.totalCount,itemListener);
                    listView.setAdapter(adapter);
                    pullDownListView.setRefreshing(false);
                    // With totalPages 1 and page 1 no load listener is attached; with totalPages 3
                    // the listener is attached and loadMore fetches page 2 next.
                    if(pageCount<=page){
                        pullDownListView.setOnLoadListener(null);
                    }else
                        pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                            @Override
                            public void onLoadMore() {
                                pullDownListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing())
                                            loadMore();
                                    }
                                }, 500);
                            }
                        });
                } catch (JSONException e) {
                    // On a parse failure the previous adapter stays in place; only the spinner is
                    // stopped and the message shown.
                    pullDownListView.setRefreshing(false);
                    ToastUtils.showToast(DubbingRankingActivity.this,e.getMessage());
                }
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                LoadingHelper.dismiss();
                pullDownListView.setRefreshing(false);
                ToastUtils.showToast(DubbingRankingActivity.this,baseCallModel.msg);
            }

            @Override
            public void onMyError(String error) {
                LoadingHelper.dismiss();
                pullDownListView.setRefreshing(false);
                ToastUtils.showToast(DubbingRankingActivity.this,error);
            }
        });
    }


    /**
     * Requests the next page and appends its rows to the existing adapter, so it needs a prior
     * successful initData to have created the adapter.
     */
    private void loadMore() {

        page++;
        // Caps page at one past the last page: with pageCount 3, a page value of 3 becomes 4 and
        // stays 4 on every later call.
        if(page>pageCount)
            page = pageCount+1;
        ApiClient.getInstance().getApiService().listDubbingUsers(UserSession.getUserId(), listItem.getId(),"", pageSize , page).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseCallModel) {
                LoadingHelper.dismiss();
                try {
                    List<KanTuPeiYinUserItem> items = parser.parseUserList(baseCallModel.attributes.toString());
                    // An empty page ends paging by detaching the load listener and telling the
                    // user everything is loaded.
                    if(items.size()>0){
                        for (KanTuPeiYinUserItem item : items){
                            adapter.addItem(item);
                        }
                        // A single notify after all the appends redraws the list once rather than
                        // once per row.
                        adapter.notifyDataSetChanged();
                    }else{
                        pullDownListView.setOnLoadListener(null);
                        ToastUtils.showToast(DubbingRankingActivity.this,"已加载全部内容~");
                    }

                    pullDownListView.setLoading(false);
                } catch (JSONException e) {
                    pullDownListView.setLoading(false);
                    ToastUtils.showToast(DubbingRankingActivity.this,e.getMessage());
                }
            }

            @Override
            public void onMyFailure(BaseCallModel baseCallModel) {
                LoadingHelper.dismiss();
                // Steps page back so that the next pull asks for the same page again.
                page--;
                pullDownListView.setLoading(false);
                ToastUtils.showToast(DubbingRankingActivity.this,baseCallModel.msg);
            }

            @Override
            public void onMyError(String error) {
                LoadingHelper.dismiss();
                page--;
                pullDownListView.setLoading(false);
                ToastUtils.showToast(DubbingRankingActivity.this,error);
            }
        });


    }

    /**
     * Keyed on the result code, not the request code; a missing "position" defaults to -1 and is
     * ignored, and a missing "listCount" keeps the row's current comment count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode){
            case 0:
                if(data!=null){
                    int position = data.getIntExtra("position",-1);
                    if(position>=0&&adapter!=null){
                        KanTuPeiYinUserItem item = adapter.getItem(position);
                        item.setEvaluateTimes(data.getIntExtra("listCount",item.getEvaluateTimes()));
                        adapter.setItem(position,item);
                        adapter.refreshItem(position);
                        // Passes the change on to this activity's own caller with the same code 0.
                        setResult(0,getIntent());
                    }
                }
                break;
        }
    }
}
