/*
 * Sends the book id to the unit-list endpoint and hands the outcome to the callback given at
 * construction: a parsed unit list on success, the whole response model on a server-side failure,
 * or a message string on a transport error. Each call to loadUnits starts its own request, and
 * nothing is cached between calls.
 */
package com.evrovo.wys.book.grounding.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.book.grounding.callback.UnitListCallback;
import com.evrovo.wys.book.grounding.model.UnitListBean;
import com.evrovo.wys.book.grounding.presenter.AnswerPresenter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 配套练习单元（moduleTrain/unitList）
 */
public class AnswerPresenterImpl implements AnswerPresenter {

    private final UnitListCallback callback;

    public AnswerPresenterImpl(UnitListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUnits(String bookId) {
        ApiClient.getInstance().getApiService().listModuleTrainUnits(bookId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        // A null obj becomes an empty list, so on success the callback gets a list
                        // rather than null when the server sends no units.
                        callback.onUnitsLoaded(model.obj == null ? new ArrayList<UnitListBean>()
                                : JSON.parseArray(model.obj.toString(), UnitListBean.class));
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        callback.onModelResult(model);
                    }

                    @Override
                    public void onMyError(String msg) {
                        callback.onErrorMessage(msg);
                    }
                });
    }
}
