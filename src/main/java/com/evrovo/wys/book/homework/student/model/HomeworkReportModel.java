/*
 * Requests one student's homework report and turns its obj into plain values and typed lists for a
 * ReportCallback. A missing obj is reported as a failure instead.
 */
package com.evrovo.wys.book.homework.student.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取一名学生的作业报告（homework/getHomeworkReport）：obj 为作业名称、完成时间、总题数、各模块的完成情况
 * （reportList）与最先完成的同学（firstCompleteList）
 */
public class HomeworkReportModel extends HttpCallbackFactory {

    public interface ReportCallback extends HttpCallbackFactory.RequestCallback {
        void onReportLoaded(String homeworkName, String completeTime, ArrayList<HomeworkReportItem> reportItems,
                            List<FirstCompleteHomeworkItem> firstCompleteHomeworkItems, String sumSubject);
    }

    public void loadReport(String userId, String homeworkId, final ReportCallback callback) {
        // homeworkId goes first and userId second here, the reverse of this method's parameters.
        ApiClient.getInstance().getApiService().getHomeworkReport(homeworkId, userId).enqueue(getBaseHttpCallback(true, callback, new JsonResultCallback() {
            @Override
            public void onJsonResult(JSONObject obj, JSONObject attributes) {
                if (obj == null) {
                    // Returns after reporting, so onReportLoaded is never called without data.
                    callback.onFailed("报告获取失败，请重新获取！");
                    return;
                }
                // fastjson's getString gives an array's JSON text, which parseArray then turns
                // into typed lists. A missing key gives null, which is passed on as null rather
                // than as an empty list.
                String reports = obj.getString("reportList");
                String firstList = obj.getString("firstCompleteList");
                // The report list is copied into an ArrayList because the callback's parameter
                // type is ArrayList, while parseArray returns a List.
                callback.onReportLoaded(obj.getString("homeworkName"), obj.getString("completeTime"),
                        reports == null ? null : new ArrayList<>(JSON.parseArray(reports, HomeworkReportItem.class)),
                        firstList == null ? null : JSON.parseArray(firstList, FirstCompleteHomeworkItem.class),
                        obj.getString("sumSubject"));
            }

            @Override
            public void onModelResult(BaseCallModel model) {
            }
        }));
    }
}
