/*
 * Screen contract for the video list: shows pages of videos and selects an item by index.
 */
package com.evrovo.wys.expand.expandPlay.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface ExpandVideoView extends BaseView {

    void showVideos(int page,int totalPage,List<ExpandVideoItem> items);

    void selectItem(int index,boolean start);

}
