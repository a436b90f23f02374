/*
 * Callbacks the presenter uses to show the fetched sentence, the built category rows or a load
 * error; loading calls come from BaseView.
 */
package com.evrovo.wys.main.advance.model;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.sentence.model.SentenceItem;

import java.util.List;

public interface AdvancedView extends BaseView{

    void showSentence(SentenceItem item);

    void showCategories(List<AdvanceCategoryItem> list);

    void showError3(HttpErrorItem error);

}
