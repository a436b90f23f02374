/*
 * Loads the expand groups of one type through ExpandGroupModel and turns them into the flat list
 * of ExpandCategoryItem rows that ExpandCategoryView shows. loadData starts the request; the
 * callback then hides the loading indicator and either reports an error or builds rows with
 * buildCategoryList. Father groups are merged into one header row, while other groups become a
 * title, a content row and a divider, or a single segment row, depending on their moduleId. A
 * title, the header row and a divider are placed at the top last.
 */
package com.evrovo.wys.main.expand.model;

import android.text.TextUtils;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.expand.ExpandAdapter;
import com.evrovo.wys.main.model.ListTitleItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandPresenter extends BasePresenter<ExpandGroupModel, ExpandCategoryView> {

    /**
     * Request type codes passed to the model; the code also selects the header row's view type and
     * the top title text.
     */
    public enum ExpandType {
        eExpand("1"),
        eLiteracy("2");

        private String type;
        ExpandType(String type) { this.type = type; }
        public String getType() { return type; }
    }

    /**
     * One callback object serves every loadData call; each of the three paths that reach the view
     * hides the loading indicator first.
     */
    private ExpandGroupModel.ExpandGroupCallback listener = new ExpandGroupModel.ExpandGroupCallback() {

        @Override
        public void onSuccess(String json) {

        }

        @Override
        public void onFailed(String json) {
            mView.hideLoading();

            // The raw failure text is wrapped in an HttpErrorItem together with 1 and an empty
            // string.
            mView.onError(new HttpErrorItem(1, "", json));
        }

        @Override
        public void onExpandGroupsLoaded(String type, List<ExpandGroupItem> list) {
            mView.hideLoading();

            // A null result is treated as empty, so the view still receives the three fixed top
            // rows.
            if(list == null) {
                list = new ArrayList<>();
            }

            mView.showCategories(buildCategoryList(type, list));
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();

            mView.onError(error);
        }
    };

    public ExpandPresenter(ExpandCategoryView v) {
        // Builds its own model and hands both model and view to the base class, from which mModel
        // and mView are used.
        setVM(new ExpandGroupModel(), v);
    }

    private List<ExpandCategoryItem> buildCategoryList(String type, List<ExpandGroupItem> list) {
        List<ExpandCategoryItem> rows = new ArrayList<>();
        // Shared header row: each father group adds an ExpandItem to its list, and the row is
        // inserted at the top after the loop even when no group was a father, in which case its
        // list stays null.
        ExpandCategoryItem expandItemItem = new ExpandCategoryItem();

        for(int i=0;i<list.size();i++) {
            ExpandGroupItem expandGroupItem = list.get(i);

            String groupModuleId = expandGroupItem.getModuleId();

            // 头部入口
            if(expandGroupItem.isFather()) {
                // The list is created for the first father group and reused for the rest.
                List<ExpandItem> itemList = expandItemItem.getExpandItemList();
                if(itemList == null) {
                    itemList = new ArrayList<>();
                }
                ExpandItem expandItem = new ExpandItem();
                expandItem.setId(expandGroupItem.getId());
                expandItem.setModuleId(expandGroupItem.getModuleId());
                expandItem.setName(expandGroupItem.getName());
                expandItem.setBgkImg(expandGroupItem.getBgkImg());
                expandItem.setThumbImg(expandGroupItem.getThumbImg());

                itemList.add(expandItem);
                expandItemItem.setExpandItemList(itemList);

            } else if(TextUtils.isEmpty(groupModuleId)) {
                // An empty moduleId yields three rows: a title carrying the group's index and a
                // fixed right-hand text, a directory row holding the group's detail items, and a
                // divider.
                ListTitleItem listTitleItem = new ListTitleItem().setId(i).setTitle(expandGroupItem.getName()).setRightText("更多");

                ExpandItem expandItem = new ExpandItem();
                expandItem.setId(expandGroupItem.getId());
                expandItem.setModuleId(expandGroupItem.getModuleId());
                expandItem.setName(expandGroupItem.getName());
                expandItem.setBgkImg(expandGroupItem.getBgkImg());
                expandItem.setThumbImg(expandGroupItem.getThumbImg());

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(listTitleItem).setExpandItem(expandItem));

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_DIRECTORY).setExpandDetailsItems(expandGroupItem.getModuleIist()));

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));

            } else if(groupModuleId.equals("-1")) {
                // moduleId "-1" yields a single segment row whose id is the group's index.
                ExpandCategoryItem expandCategoryItem = new ExpandCategoryItem();
                expandCategoryItem.setId(i);
                expandCategoryItem.setItemViewType(ExpandAdapter.TYPE_SEGMENT);

                ExpandItem expandItem = new ExpandItem();
                expandItem.setId(expandGroupItem.getId());
                expandItem.setId(expandGroupItem.getId());
                expandItem.setModuleId(expandGroupItem.getModuleId());
                expandItem.setName(expandGroupItem.getName());
                expandItem.setBgkImg(expandGroupItem.getBgkImg());
                expandItem.setThumbImg(expandGroupItem.getThumbImg());

                expandCategoryItem.setExpandItem(expandItem);
                rows.add(expandCategoryItem);

            } else if(groupModuleId.toLowerCase().equals("h")) {
                // moduleId "h" or "H" yields the same three rows as the empty case, except that
                // the content row uses TYPE_EXPAND_CHILD; groups matching none of the branches add
                // no rows.
                ListTitleItem listTitleItem = new ListTitleItem().setId(i).setTitle(expandGroupItem.getName()).setRightText("更多");

                ExpandItem expandItem = new ExpandItem();
                expandItem.setId(expandGroupItem.getId());
                expandItem.setModuleId(expandGroupItem.getModuleId());
                expandItem.setName(expandGroupItem.getName());
                expandItem.setBgkImg(expandGroupItem.getBgkImg());
                expandItem.setThumbImg(expandGroupItem.getThumbImg());

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(listTitleItem).setExpandItem(expandItem));

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_CHILD).setExpandDetailsItems(expandGroupItem.getModuleIist()));

                rows.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
            }
        }

        // Each insertion at index 0 pushes earlier rows down, so the three are made in reverse and
        // the final order is title, header row, divider, then the group rows; e.g. one father
        // group and one "-1" group give title, header, divider, segment.
        rows.add(0, new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        // Type "1" selects TYPE_EXPAND_ITEM for the header row; any other type selects
        // TYPE_EXPAND_PHONIC.
        rows.add(0, expandItemItem.setItemViewType(type.equals(ExpandType.eExpand.getType())?ExpandAdapter.TYPE_EXPAND_ITEM:ExpandAdapter.TYPE_EXPAND_PHONIC));

        // The top title text likewise depends on whether type equals the eExpand code.
        rows.add(0, new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle(type.equals(ExpandType.eExpand.getType())?"小学英语":"学生素养")));

        return rows;
    }

    public void loadData(ExpandType type) {
        // Sends the type code and the current user id; results arrive on listener.
        mModel.loadExpandGroups(type.getType(), UserSession.getUserId(), listener);
    }
}
