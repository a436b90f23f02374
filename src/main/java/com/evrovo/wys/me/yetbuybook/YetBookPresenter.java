/*
 * Connects the purchased-resources view to YetBookModel. Each loadYetBookList call starts one
 * request and sends every outcome back to the view, hiding the loading indicator first. Failures
 * become an HttpErrorItem with code 1, while transport errors pass through unchanged.
 */
package com.evrovo.wys.me.yetbuybook;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class YetBookPresenter extends BasePresenter<YetBookModel,IYetBookView> {


    public YetBookPresenter(IYetBookView view) {
        setVM(new YetBookModel(), view);
    }

    public void loadYetBookList() {
        mModel.getYetBookList(new YetBookModel.OnYetBookListener() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void loadData(List<YetBookBean> list, long currentTime) {
                mView.hideLoading();
                // A null list leaves the view's current contents as they are; only the loading
                // indicator is hidden.
                if (list != null) {
                    mView.setYetBookList(list,currentTime);
                }
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                mView.setYetBookError(new HttpErrorItem(1, "", msg));
            }

            @Override
            public void onError(HttpErrorItem item) {
                mView.hideLoading();
                mView.setYetBookError(item);
            }
        });
    }
}
