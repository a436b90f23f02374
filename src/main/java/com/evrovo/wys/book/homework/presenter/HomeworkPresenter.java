/*
 * Sends one student's homework submission, or fetches the per-sentence results of a speech record,
 * and reports back to the HomeworkSubmitCallback view held by BasePresenter. Both requests are
 * asynchronous. On success the parsed data goes straight to the view. On a server failure or a
 * transport error, the shared failed method hides the loading state and shows the message.
 */
package com.evrovo.wys.book.homework.presenter;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.book.homework.model.item.HomeworkSpeechShowItem;
import com.evrovo.wys.book.homework.model.item.HomeworkSubmitItem;
import com.evrovo.wys.book.homework.view.HomeworkSubmitCallback;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生提交作业、读取口语评测作业结果
 */
public class HomeworkPresenter extends BasePresenter<Void, HomeworkSubmitCallback> {

    public HomeworkPresenter(HomeworkSubmitCallback view) {
        // No model object is kept, only the view, which the callbacks reach as mView.
        setVM(null, view);
    }

    /**
     * 提交一项作业。服务器在 attributes 的 finished 中回答整份作业是否已全部完成。
     */
    public void submitHomework(HomeworkSubmitItem item) {
        // Arguments go by position. The item supplies the ids, chapter data, listen times, status,
        // detail id and tf. The other slots get null and an empty file list, since this path sends
        // no images.
        ApiClient.getInstance().getApiService().submitHomework(item.getUserId(), item.getHomeworkId(), item.getClazzId(),
                item.getResourceId(), item.getChapterNo(), item.getChapterPage(), item.getListenTimes(), item.getStatus(),
                null, null, item.getDetailId(), null, null, null, new ArrayList<>(), item.getTf())
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        // fastjson's getBooleanValue yields false for a missing key, and null
                        // attributes also count as not finished.
                        boolean finished = model.attributes != null
                                && JSON.parseObject(model.attributes.toString()).getBooleanValue("finished");
                        // The flag passed is true while the homework still has unfinished parts,
                        // and false once the server says it is all finished.
                        mView.onSubmitted(!finished);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        failed(model.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        failed(errorMsg);
                    }
                });
    }

    /**
     * 读取一次口语评测作业（recordId）的每句结果
     */
    public void loadSpeechResults(String recordId) {
        ApiClient.getInstance().getApiService().findChallengeDetailList(recordId)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        // A null obj gives an empty list rather than null, so the view never
                        // receives null.
                        List<HomeworkSpeechShowItem> items = model.obj == null ? null
                                : JSON.parseArray(model.obj.toString(), HomeworkSpeechShowItem.class);
                        mView.onSpeechItemsLoaded(items != null ? items : new ArrayList<HomeworkSpeechShowItem>());
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        failed(model.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        failed(errorMsg);
                    }
                });
    }

    /**
     * Hides the loading state before showing the message, so a failed request does not leave the
     * loading state on screen.
     */
    private void failed(String msg) {
        mView.hideLoading();
        mView.onMessage(msg);
    }
}
