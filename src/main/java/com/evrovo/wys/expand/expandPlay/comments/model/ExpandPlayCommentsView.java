/*
 * Lets the comments presenter hand a page of comments to the screen.
 */
package com.evrovo.wys.expand.expandPlay.comments.model;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface ExpandPlayCommentsView extends BaseView {

    void showComments(int page,int totalPage,List<ExpandPlayCommentsItem> items);
}
