/*
 * Requests the books for one module and book version from the server's listUserFavorites call. The
 * callback receives the reply's "bookList" field, parsed as BookInfoItem. The constructor also
 * builds a table of module id strings to display items. loadBookList does not read that table.
 */
package com.evrovo.wys.main.book.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ModuleBookListModel extends HttpCallbackFactory {

    public interface ModuleBookListCallback extends RequestCallback {
        void onBookListLoaded(List<BookInfoItem> bookInfoList);
    }

    /**
     * Keyed by module id string. Some ids overlap with BookInfoModel's table but use different
     * names or icons; for example, 32 is named 听课文 here and 课文动画 there.
     */
    private Dictionary<String, BookModelItem> bookModels;

    public ModuleBookListModel() {
        initModules();
    }

    /**
     * Builds seventeen entries, each flagged false. They are inserted out of numeric order near
     * the end, with 39 before 37, which has no effect on a Hashtable lookup.
     */
    private void initModules() {
        bookModels = new Hashtable<>();
        bookModels.put("8", new BookModelItem("8", "课本点读", R.drawable.module_08,false));
        bookModels.put("13", new BookModelItem("13", "配套影音", R.drawable.icon_kwdh,false));
        bookModels.put("14", new BookModelItem("14", "书友评论", R.drawable.module_14,false));
        bookModels.put("15", new BookModelItem("15", "即时讨论", R.drawable.module_15,false));
        bookModels.put("20", new BookModelItem("20", "语音评测", R.drawable.module_20,false));
        bookModels.put("23", new BookModelItem("23", "单词听写", R.drawable.module_19,false));
        bookModels.put("25", new BookModelItem("25", "趣味练习", R.drawable.module_25,false));
        bookModels.put("26", new BookModelItem("26", "听力训练", R.drawable.icon_tlxl,false));
        bookModels.put("27", new BookModelItem("27", "课外阅读", R.drawable.module_27,false));
        bookModels.put("29", new BookModelItem("29", "微课堂", R.drawable.module_29,false));
        bookModels.put("31", new BookModelItem("31", "基础训练", R.drawable.module_31,false));
        bookModels.put("32", new BookModelItem("32", "听课文", R.drawable.icon_tkw,false));
        bookModels.put("33", new BookModelItem("33", "布置作业", R.drawable.module_homework,false));
        bookModels.put("34", new BookModelItem("34", "做作业", R.drawable.module_do_homework,false));
        bookModels.put("35", new BookModelItem("35", "班级管理", R.drawable.module_class,false));
        bookModels.put("39", new BookModelItem("39", "作业历史", R.drawable.module_homework_history,false));
        bookModels.put("37", new BookModelItem("37", "我的班级", R.drawable.module_my_class,false));

    }

    /**
     * Sends both ids as given. On success the list comes from attributes.bookList, and a missing
     * key is passed on unchecked, which is why the presenter tests for null. Failures pass on the
     * server msg, and transport errors become code 0.
     */
    public void loadBookList(String moduleId, String bookVersionId, ModuleBookListCallback callback) {
        ApiClient.getInstance().getApiService().listUserFavorites(moduleId, bookVersionId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.attributes.toString());

                String bookStr = obj.getString("bookList");
                List<BookInfoItem> list = JSON.parseArray(bookStr, BookInfoItem.class);

                callback.onBookListLoaded(list);

            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                callback.onError(new HttpErrorItem(0, "",errorMsg));
            }
        });
    }
}
