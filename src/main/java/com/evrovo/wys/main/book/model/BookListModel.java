/*
 * Fetches the current user's book list for the bookshelf, using the user id from UserSession. On
 * success the reply's obj field is parsed as a JSON array of WYSBook and handed to the callback.
 * Server failures and transport errors are passed on as onFailed and onError.
 */
package com.evrovo.wys.main.book.model;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.wysbook.WYSBook;
import com.evrovo.wys.framework.base.HttpCallbackFactory;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * //我的书架
 */

public class BookListModel extends HttpCallbackFactory {

    public interface BookListCallback extends RequestCallback {

        void onBooksLoaded(List<WYSBook> templates);

    }


    /**
     * The call is async, so nothing happens to the callback until the server replies.
     */
    public void loadBooks(final BookListCallback callback) {
        ApiClient.getInstance().getApiService().getBookWysList(UserSession.getUserId()).enqueue(new HttpCallback<JSONObject>() {
            @Override

            public void onMySuccess(BaseCallModel model) throws JSONException {
                // Reads from model.obj, unlike the book info models, which read from attributes.
                List<WYSBook> bookList = JSON.parseArray(model.obj.toString(), WYSBook.class);
                callback.onBooksLoaded(bookList);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.onFailed(model.msg);
            }

            @Override
            public void onMyError(String errorMsg) {
                // Transport errors carry code 0 and an empty second field, with the message last.
                callback.onError(new HttpErrorItem(0, "",errorMsg));

            }
        });
    }

}
