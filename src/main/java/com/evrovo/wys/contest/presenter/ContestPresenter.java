/*
 * Loads the contest list through the shared API client and hands it to ContestView, turning each
 * callback into either a list or an HttpErrorItem. The model slot is typed Object and set to null,
 * because the request goes straight through ApiClient.
 */
package com.evrovo.wys.contest.presenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.contest.view.ContestView;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛列表
 */
public class ContestPresenter extends BasePresenter<Object, ContestView> {

    public ContestPresenter(ContestView view) {
        setVM(null, view);
    }

    public void loadContestList() {
        ApiClient.getInstance().getApiService().getActivities().enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // A null obj yields an empty list rather than null, so the view never has to
                // null-check; fastjson parses every element, including nested groups.
                List<ContestItemBean> list = null;
                if (model.obj != null) {
                    list = JSON.parseArray(model.obj.toString(), ContestItemBean.class);
                }
                mView.onContestLoaded(list == null ? new ArrayList<ContestItemBean>() : list);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                // Server-reported failures get id 1 and transport errors id 0, matching the split
                // ContestView documents.
                mView.onContestError(new HttpErrorItem(1, "", model.msg));
            }

            @Override
            public void onMyError(String error) {
                mView.onContestError(new HttpErrorItem(0, "", error));
            }
        });
    }

    /**
     * Plain alias that delegates to loadContestList.
     */
    public void loadContests() {
        loadContestList();
    }
}
