/*
 * Presenter that turns DicType constants into server keys, asks DicModel for those dictionaries
 * and forwards the resulting map to DicView. On a failure or an error it hides the loading
 * indicator and shows the message as a toast. onSuccess does nothing for this request.
 */
package com.evrovo.wys.mall.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;
import java.util.Map;

/**
 * 获取字典
 */
public class DicPresenter extends BasePresenter<DicModel, DicView> {

    public DicPresenter(DicView view) {
        super();
        setVM(new DicModel(), view);
    }

    /**
     * Each constant pairs the key sent to the server (value) with a display label (text). Keys in
     * the result map are these value strings, not the enum constants.
     */
    public enum DicType {
        eSubject("subject", "学科"),
        eGrade("shop_book_grade", "年级"),
        eVersion("shop_book_version", "版本"),
        eBookType("book_type", "类别");

        DicType(String v, String t) {
            value = v;
            text = t;
        }

        public String value;
        public String text;
    }


    /**
     * Copies the value of each DicType into a string array of the same length and order, then
     * starts the fetch.
     */
    public void loadDictionaries(DicType[] types) {
        String[] types_ = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            types_[i] = types[i].value;
        }
        mModel.fetchDictionaries(types_, callback);
    }

    /**
     * One callback instance is shared by every loadDictionaries call on this presenter.
     */
    private DicModel.DicCallback callback = new DicModel.DicCallback() {

        @Override
        public void onDictionaries(Map<String, List<DicItem>> dictionaries) {
            mView.showDictionaries(dictionaries);
        }

        @Override
        public void onSuccess(String obj) {

        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            mView.showToast(msg);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.showToast(errorItem.getMsg());
            mView.hideLoading();
        }
    };
}
