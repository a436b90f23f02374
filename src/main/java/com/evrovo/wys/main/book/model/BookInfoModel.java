/*
 * Loads one book's details from the server and builds the list of feature modules that go with it.
 * A fixed table maps module id strings to display items with a name and an icon. The reply's
 * "moduleStr" and "aliasStr" fields are pipe-separated lists that are matched by position against
 * that table. The built list is set on the parsed BookInfoItem, which is then passed to the
 * callback.
 */
package com.evrovo.wys.main.book.model;

import android.text.TextUtils;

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

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class BookInfoModel extends HttpCallbackFactory {

    public interface BookInfoCallback extends RequestCallback {
        void onBookLoaded(BookInfoItem bookInfoItem);
    }

    /**
     * Lookup table from module id string to its display item. It is created anew on every
     * initModules call.
     */
    private Dictionary<String, BookModelItem> moduleItems;

    public BookInfoModel() {
        initModules();
    }

    /**
     * Holds six entries: ids 8, 32, 40, 41, 42 and 43, each with a default name, an icon and false
     * as the last flag.
     */
    private void initModules() {
        moduleItems = new Hashtable<>();

        moduleItems.put("8", new BookModelItem("8", "课本点读", R.drawable.module_08,false));
        moduleItems.put("32", new BookModelItem("32", "课文动画", R.drawable.module_13,false));
        moduleItems.put("40", new BookModelItem("40", "听课文", R.drawable.module_32,false));
        moduleItems.put("41", new BookModelItem("41", "语音评测", R.drawable.module_20,false));
        moduleItems.put("42", new BookModelItem("42", "口语训练", R.drawable.kouyu_test,false));
        moduleItems.put("43", new BookModelItem("43", "扮演角色", R.drawable.jc_juese,false));

    }

    /**
     * The request is async, so the callback runs later. On success the reply's attributes must
     * hold moduleStr and aliasStr, because buildModelList splits both. A server failure passes its
     * msg to onFailed, and a transport error is wrapped as HttpErrorItem code 0.
     */
    public void loadBookInfo(String bookVersionId, String bookId, BookInfoCallback callback) {
        ApiClient.getInstance().getApiService().getBookWys(bookVersionId, bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.attributes.toString());
                String moduleStr = obj.getString("moduleStr");
                String aliasStr = obj.getString("aliasStr");
                String bookStr = obj.getString("book");
                BookInfoItem item = JSON.parseObject(bookStr, BookInfoItem.class);
                item.setListModel(buildModelList(moduleStr, aliasStr));
                callback.onBookLoaded(item);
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

    /**
     * Position 0 of both split arrays is skipped. For example, "|8|99|40" splits into ["", "8",
     * "99", "40"]: 8 and 40 are found and added in that order, and 99 is dropped because it has no
     * table entry. With aliasStr "||点读" the split drops the trailing empty piece and gives ["",
     * "", "点读"], so the check on alias length is what guards the index for 40.
     */
    public List<BookModelItem> buildModelList(String moduleStr, String aliasStr) {
        List<BookModelItem> modelItems = new ArrayList<>();
        initModules();
        String[] modules = moduleStr.split("\\|");
        String[] alias = aliasStr.split("\\|");
        for (int i = 1; i < modules.length; i++) {
            BookModelItem item = moduleItems.get(modules[i]);
            // Items returned are the table's own instances, rebuilt for each build, so an alias
            // name set here does not reach later builds. A repeated id adds the same instance twice.
            if (item != null) {
                item.setId(modules[i]);
                if (alias.length > i && !TextUtils.isEmpty(alias[i])) {
                    item.setName(alias[i]);
                }
                modelItems.add(item);
            }
        }
        return modelItems;
    }
}
