package com.evrovo.wys.contest.view;

import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface ContestView extends BaseView {

    void onContestLoaded(List<ContestItemBean> list);

    /**
     * Error id 0 is a transport error, any other id a failure the server reported.
     */
    void onContestError(HttpErrorItem item);
}
