/*
 * Lists the sentences for one year and month, starting with the current ones. Pull-to-refresh and
 * the date dialog both end in initPrepare, which updates the date label and reloads through the
 * presenter. Results come back in onSentencesLoaded, which rebuilds the adapter, and later pages
 * come back in onSentencesLoadedMore. Tapping an item opens SentenceActivity for it.
 */
package com.evrovo.wys.main.sentence;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.main.sentence.model.SentencePresenter;
import com.evrovo.wys.main.sentence.model.SentenceView;

import java.util.Calendar;
import java.util.List;

/**
 * @Description:句子碎片
 */
public class SentenceFragment extends BaseFragment<SentencePresenter> implements SentenceView {

    private TextView dateText;
    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;
    private SentenceAdapter adapter;
    /**
     * month is 1-based, matching the dialog's month argument and the date label.
     */
    private int year,month;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.sentence_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        presenter = new SentencePresenter(activity, this);

        findCachedView(R.id.sentence_date_box).setOnClickListener(this);
        dateText = getTextView(R.id.sentence_date);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0));
        addListEmpty(recyclerView,null);
        pullDownView=(PullDownListView)findCachedView(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 1000 ms after the pull, and onSentencesLoaded stops the spinner.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPrepare();
                    }
                }, 1000);
            }
        });

        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        month = cal.get(Calendar.MONTH) + 1;

        initPrepare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_date_box:
                SentenceDateDialog.show(activity, year, month, dateSelectListener);
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    private void initPrepare(){
        dateText.setText(year + "年" + month + "月");
        presenter.loadSentences(year,month);
    }

    @Override
    public void onSentencesLoaded(List<SentenceItem> items) {
        // Each full load stops the refresh spinner and replaces the adapter, which drops any pages
        // added earlier.
        pullDownView.setRefreshing(false);
        adapter=new SentenceAdapter(activity,items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SentenceItem item=adapter.getItem(position);
                startActivity(SentenceActivity.createIntent(activity,item));
            }
        });
        recyclerView.setAdapter(adapter);

        // Load-more is enabled only when the first page has items; an empty page removes the
        // listener, so reaching the end triggers nothing.
        if(items.size()>0){
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreSentences(year,month);
                        }
                    }, 1000);
                }
            });
        }else{
            pullDownView.setOnLoadListener(null);
        }
    }

    @Override
    public void onSentencesLoadedMore(List<SentenceItem> items) {
        pullDownView.setLoading(false);
        // An empty page is taken as the end of the list and turns off further loading; items are
        // appended to the adapter built by the last full load.
        if(items.size()==0){
            pullDownView.setOnLoadListener(null);
        }
        for(int i=0;i<items.size();i++){
            adapter.add(items.get(i));
        }
    }

    /**
     * Evaluation progress belongs to the detail screen, so the list ignores it.
     */
    @Override
    public void onProgress(int tick, int progress) {

    }

    private SentenceDateDialog.DateSelectListener dateSelectListener=new SentenceDateDialog.DateSelectListener() {
        @Override
        public void onDateSelected(int _year, int _month) {
            // Stores the picked date so the next dialog opens on it, then reloads.
            year=_year;
            month=_month;
            initPrepare();
        }
    };
}
