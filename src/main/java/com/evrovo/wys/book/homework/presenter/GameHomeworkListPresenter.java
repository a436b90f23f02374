/*
 * Loads, for one book id, the lists of resources homework can be built from and passes each list
 * to its own view method. Three loads go through DownloadRequestModel with a Callback whose hooks
 * are all empty except the failure hooks and the one result hook each call overrides. The speech
 * and basic-training loads call the API service directly, queue the request with enqueue and parse
 * the response obj here. Failures reported by either path end in mView.showMessage.
 */
package com.evrovo.wys.book.homework.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.DownloadRequestModel;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.book.homework.model.item.CourseTrainItem;
import com.evrovo.wys.book.homework.view.GameHomeworkListView;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechListParser;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业时读取一本书某个模块的资源：点读与听课文的单元包、课文动画与趣味练习的单元、语音评测单元、基础训练
 */
public class GameHomeworkListPresenter extends BasePresenter<DownloadRequestModel, GameHomeworkListView> {

    public GameHomeworkListPresenter(GameHomeworkListView view) {
        setVM(new DownloadRequestModel(), view);
    }

    /** 课本点读、听课文 */
    public void loadCourseBooks(String bookId) {
        // Only onListenListLoaded is overridden, so the list reaches showDownLoads while the other
        // result hooks of Callback do nothing.
        mModel.loadListenList(bookId, new Callback() {
            @Override
            public void onListenListLoaded(List<DownLoadItem> downLoadItems) {
                mView.showDownLoads(downLoadItems);
            }
        });
    }

    /** 课文动画 */
    public void loadCourseMovies(String bookId) {
        mModel.loadUnits(bookId, new Callback() {
            @Override
            public void onUnitsLoaded(List<UnitDownloadListItem> items) {
                mView.showUnitDownloads(items);
            }
        });
    }

    /** 趣味练习 */
    public void loadInterestExercises(String bookId) {
        // Shares the onUnitsLoaded hook with loadCourseMovies; the two differ only in calling
        // loadUnitsByCourse and showing the result through showUnitDownloadsByModule.
        mModel.loadUnitsByCourse(bookId, new Callback() {
            @Override
            public void onUnitsLoaded(List<UnitDownloadListItem> items) {
                mView.showUnitDownloadsByModule(items);
            }
        });
    }

    /** 语音评测 */
    public void loadSpeechEvaluations(String bookId) {
        ApiClient.getInstance().getApiService().listOralunits(bookId).enqueue(new ViewCallback() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                ArrayList<SpeechEvaluationListItem> list = new ArrayList<>();
                // A null obj still leads to showSpeechEvaluations with an empty list, so a success
                // with no data still reaches the view.
                if (model.obj != null) {
                    // SpeechListParser is given mView cast to Context, so the view passed to the
                    // constructor must also be a Context, or this line throws ClassCastException.
                    list.addAll(new SpeechListParser((Context) mView).parse(model.obj.toString()));
                }
                mView.showSpeechEvaluations(list);
            }
        });
    }

    /** 基础训练 */
    public void loadCourseTrains(String bookId) {
        ApiClient.getInstance().getApiService().listModuleCoursetrain(bookId).enqueue(new ViewCallback() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // A null obj becomes a new CourseTrainItem whose coursetrainList is null, so
                // showCourseTrains gets an object but must check the list.
                CourseTrainItem item = model.obj == null ? new CourseTrainItem()
                        : JSON.parseObject(model.obj.toString(), CourseTrainItem.class);
                mView.showCourseTrains(item);
            }
        });
    }

    /**
     * Shared by the two direct API calls: a failure shows the model's msg and an error shows its
     * message text, and subclasses supply only the success handling.
     */
    private abstract class ViewCallback extends HttpCallback<JSONObject> {
        @Override
        public void onMyFailure(BaseCallModel model) {
            mView.showMessage(model.msg);
        }

        @Override
        public void onMyError(String msg) {
            mView.showMessage(msg);
        }
    }

    /**
     * 只关心列表结果，其余回调不用
     */
    private class Callback implements DownloadRequestModel.DownloadCallback {
        @Override
        public void onListenListLoaded(List<DownLoadItem> downLoadItems) {
        }

        @Override
        public void onUnitsLoaded(List<UnitDownloadListItem> unitDownloadListItems) {
        }

        @Override
        public void onKanTuPeiYinLoaded(List<KanTuPeiYinListItem> kanTuPeiYinListItems) {
        }

        @Override
        public void onOperationResult(int type, int position) {
        }

        @Override
        public void onFileDownloaded(int type, String unitId, String content) {
        }

        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onFailed(String msg) {
            // Model failures and errors are shown the same way as in ViewCallback, so problems
            // from either path reach showMessage.
            mView.showMessage(msg);
        }

        @Override
        public void onError(HttpErrorItem item) {
            mView.showMessage(item.getMsg());
        }
    }
}
