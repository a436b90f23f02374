package com.evrovo.wys.activies.dubbingshow.view;

import com.evrovo.wys.framework.base.BaseView;

/**
 * 配音秀的配音页面
 */
public interface DubbingShowView extends BaseView {

    /**
     * 参赛作品提交成功
     */
    void onSubmitSuccess();
}
