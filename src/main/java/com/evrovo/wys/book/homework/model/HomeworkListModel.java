package com.evrovo.wys.book.homework.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a user's homework list page by page, 20 a page. obj holds the items and
 * attributes.currentTime the server time that publish and end times are compared with. A null
 * clazzId asks for the homework of all the user's classes.
 */
public class HomeworkListModel {

    public static final int PAGE_SIZE = 20;
    private int pageIndex = 1;

    public interface HomeworkListCallback {
        void onHomeworkLoaded(List<HomeworkListItem> items, long time);

        void onHomeworkFailed(String msg);
    }

    /**
     * @param loadMore false loads the first page, true the page after the last one loaded
     */
    public void loadHomeworkList(boolean loadMore, String userId, String clazzId, final HomeworkListCallback callback) {
        final int page = loadMore ? pageIndex + 1 : 1;
        ApiClient.getInstance().getApiService().getHomeworkList(userId, clazzId, PAGE_SIZE, page)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onMySuccess(BaseCallModel model) throws JSONException {
                        List<HomeworkListItem> items = model.obj == null ? null
                                : JSON.parseArray(model.obj.toString(), HomeworkListItem.class);
                        long time = model.attributes == null ? 0
                                : JSON.parseObject(model.attributes.toString()).getLongValue("currentTime");
                        pageIndex = page;
                        callback.onHomeworkLoaded(items, time);
                    }

                    @Override
                    public void onMyFailure(BaseCallModel model) {
                        callback.onHomeworkFailed(model.msg);
                    }

                    @Override
                    public void onMyError(String msg) {
                        callback.onHomeworkFailed(msg);
                    }
                });
    }
}
