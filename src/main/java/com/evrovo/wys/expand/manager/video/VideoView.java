/*
 * Receives what VideoPresenter produces: a first page through showVideos, later pages through
 * appendVideos, and the position of an item whose collect, uncollect or delete request succeeded.
 */
package com.evrovo.wys.expand.manager.video;

import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface VideoView extends BaseView {
    void showVideos(List<ExpandVideoItem> datas);

    void appendVideos(List<ExpandVideoItem> datas);

    void onCollected(int position);

    void onUncollected(int position);

    void onDeleted(int position);
}
