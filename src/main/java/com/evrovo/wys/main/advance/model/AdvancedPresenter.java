/*
 * Drives the advance screen. loadModulesOfType asks AdvancedModel for the session user's modules
 * of one type, and moduleCallback turns the reply into display rows for AdvancedView. loadSentence
 * separately fetches one sentence for the current month and shows it. Every callback first hides
 * the loading indicator, then shows either data or an HttpErrorItem through showError3. mView and
 * mModel come from BasePresenter through setVM in the constructor.
 */
package com.evrovo.wys.main.advance.model;

import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.sentence.model.SentenceItem;
import com.evrovo.wys.main.sentence.model.SentenceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提高模块的Presenter
 */
public class AdvancedPresenter extends BasePresenter<AdvancedModel, AdvancedView>{

    /**
     * Each constant carries the type id string that is sent to the server as typeId.
     */
    public enum AdvanceType{

        eFind("1"),
        eAdvance("2"),
        eHome("3");


        private String type;

        AdvanceType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private Calendar calendar = Calendar.getInstance();

    /**
     * The last sentence shown by loadSentence; it is replaced on every non-empty reply.
     */
    private SentenceItem latestSentence;

    /**
     * Created on the first loadSentence call and reused after that.
     */
    private SentenceModel sentenceModel;

    public AdvancedPresenter(AdvancedView view) {
        setVM(new AdvancedModel(), view);

    }

    /**
     * Rows come out in this order: one sentence row (type 0) for each module whose sort is 0, then
     * a type -1 row, then one type 1 row holding every other module as an AdvancedItem. For
     * example, sorts [0, 2, 3] give a sentence row, the -1 row, and a list row with two items. An
     * empty input still gives the last two rows, with an empty list in the list row.
     */
    private List<AdvanceCategoryItem> toCategoryItems(List<AdvancedModuleItem> list){
        List<AdvanceCategoryItem> categoryItems = new ArrayList<>();

        List<AdvancedItem> advancedItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AdvancedModuleItem moduleItem = list.get(i);
            AdvancedItem advancedItem = new AdvancedItem();
            if(moduleItem.getSort() == 0){
                // The sentence row gets a blank SentenceItem; none of the module's fields are
                // copied into it.
                SentenceItem sentenceItem = new SentenceItem();
                categoryItems.add(new AdvanceCategoryItem()
                        .setSentenceItem(sentenceItem)
                        .setItemViewType(0));
            }else {
                advancedItem.setId(moduleItem.getId());
                advancedItem.setName(moduleItem.getName());
                advancedItem.setModuleId(moduleItem.getModuleId());
                advancedItem.setThumbImg(moduleItem.getThumbImg());
                advancedItem.setRemarks(moduleItem.getRemarks());

                advancedItems.add(advancedItem);
            }
        }
        categoryItems.add(new AdvanceCategoryItem().setItemViewType(-1));
        categoryItems.add(new AdvanceCategoryItem()
                .setItemViewType(1)
            .setAdvancedItemsList(advancedItems));

        return categoryItems;
    }

    private AdvancedModel.AdvancedListCallback moduleCallback = new AdvancedModel.AdvancedListCallback() {
        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            // A plain failure message is wrapped in an HttpErrorItem, so the view handles failures
            // and errors through the same showError3 call.
            mView.showError3(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();
            mView.showError3(error);
        }

        @Override
        public void onModulesLoaded(String type, List<AdvancedModuleItem> data) {
            mView.hideLoading();

            // A null list from the model becomes an empty one, so toCategoryItems still yields the
            // -1 row and an empty list row.
            if (data == null){
                data = new ArrayList<>();
            }

            mView.showCategories(toCategoryItems(data));
        }
    };

    public void loadModulesOfType(AdvanceType type){
        mModel.loadModules(UserSession.getUserId(), type.getType(), moduleCallback);
    }

    private AdvancedModel.AdvancedCallback defaultCallback = new AdvancedModel.AdvancedCallback() {
        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            mView.showError3(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();
            mView.showError3(error);
        }

    };

    public void loadSentence() {
        if (sentenceModel == null) {
            sentenceModel = new SentenceModel();
        }
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. Month index 2 gives the year followed by
        // "-3", with no zero padding.
        String ym = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
        sentenceModel.loadSentences(ym, "", 1, 1, new SentenceModel.SentenceListCallback() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                // Sentence errors carry code "1", which sets them apart from module-list errors,
                // whose code is empty.
                mView.showError3(new HttpErrorItem(1, "1", msg));
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                mView.hideLoading();
                mView.showError3(errorItem.setCode("1"));
            }

            @Override
            public void onSentencesLoaded(int pageIndex, int pageCount, List<SentenceItem> list) {
                mView.hideLoading();
                // Only the first sentence is used. A null or empty list is reported as an error
                // with code "1" rather than left blank.
                if (list != null && list.size() > 0) {
                    latestSentence = list.get(0);
                    mView.showSentence(latestSentence);
                } else {
                    mView.showError3(new HttpErrorItem(1, "1", "暂无数据"));
                }

            }
        });
    }

}
