package com.evrovo.wys.main.sentence.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface SentenceView extends BaseView {

    /**
     * The first page of a month.
     */
    void onSentencesLoaded(List<SentenceItem> items);

    /**
     * A later page of the same month; an empty list ends paging.
     */
    void onSentencesLoadedMore(List<SentenceItem> items);

    /**
     * Evaluation time ticks: tick count and milliseconds since the speech began.
     */
    void onProgress(int tick, int progress);
}
