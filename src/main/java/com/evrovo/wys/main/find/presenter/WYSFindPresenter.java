/*
 * Loads the grouped items for one ExpandType and the current user, then flattens them into typed
 * rows for the view. loadExpand sends the type code with the shared callback, which hides loading,
 * turns a null list into an empty one and passes the output of buildItems to onCategoriesLoaded. A
 * failure message is wrapped in an HttpErrorItem with id 1 before it reaches onLoadFailed.
 */
package com.evrovo.wys.main.find.presenter;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.find.model.ExpandCategoryView;
import com.evrovo.wys.main.find.model.FindGroupModel;
import com.evrovo.wys.main.find.model.FindGroupItem;
import com.evrovo.wys.main.model.ListTitleItem;

import java.util.ArrayList;
import java.util.List;

public class WYSFindPresenter extends BasePresenter<FindGroupModel, ExpandCategoryView> {

    private FindGroupModel.FindGroupCallback callback = new FindGroupModel.FindGroupCallback() {
        @Override
        public void onGroupsLoaded(String type, List<FindGroupItem> itemList) {
            mView.hideLoading();
            if(itemList == null) itemList = new ArrayList<>();
            mView.onCategoriesLoaded(buildItems(type, itemList));
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onFailed(String message) {
            mView.hideLoading();
            mView.onLoadFailed(new HttpErrorItem(1, "", message));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.hideLoading();
            mView.onLoadFailed(errorItem);
        }
    };


    public WYSFindPresenter(ExpandCategoryView findCategoryView) {
        setVM(new FindGroupModel(), findCategoryView);
    }


    /**
     * 构建items
     * @param type    类型
     * @param itemList    列表
     * @return 返回items
     */
    private List<ExpandCategoryItem> buildItems(String type, List<FindGroupItem> itemList) {
        // Rows come out as a header (type 0, with an empty ExpandItem) and a spacer (-1), then
        // three rows per group: title (1), content (2) and spacer (-1). Two groups give 2 + 2*3 =
        // 8 rows; an empty list gives just the first 2.
        List<ExpandCategoryItem> items = new ArrayList<>();
        items.add(new ExpandCategoryItem().setItemViewType(0).setExpandItem(new ExpandItem()));
        items.add(new ExpandCategoryItem().setItemViewType(-1));
        for (int i = 0; i < itemList.size(); i++) {
            FindGroupItem item = itemList.get(i);
            // The title id is the group's index in the list, not the group's own id, and its
            // right-hand text is fixed.
            ListTitleItem titleItem = new ListTitleItem().setId(i).setTitle(item.getName()).setRightText("查看全部>");
            ExpandItem expandItem = new ExpandItem();
            expandItem.setId(item.getId());
            expandItem.setModuleId(item.getModuleId());
            expandItem.setName(item.getName());
            expandItem.setBgkImg(item.getBgkImg());
            expandItem.setThumbImg(item.getThumbImg());
            // The title and content rows of a group share one ExpandItem instance, so a change
            // made through one row shows in the other.
            items.add(new ExpandCategoryItem().setItemViewType(1).setListTitleItem(titleItem).setExpandItem(expandItem));
            items.add(new ExpandCategoryItem().setItemViewType(2).setExpandItem(expandItem).setExpandDirectoryItemList(item.getThemeList()));
            items.add(new ExpandCategoryItem().setItemViewType(-1));
        }
        return items;
    }

    /**
     * 拓展素养 类型 1、拓展2、素养
     */
    public enum ExpandType
    {
        /**
         * These string codes are what loadExpand sends to the model.
         */
        eExpand("1"), eLiteracy("2");

        private String type;
        ExpandType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    /**
     * 加载拓展列表
     * @param expandType    拓展类型
     */
    public void loadExpand(ExpandType expandType) {
        mModel.loadFindGroups(expandType.getType(), UserSession.getUserId(), callback);
    }
}
