/*
 * Sends both server failures and transport errors from a page's request to one handler, which
 * hides the page's loading indicator and shows the message. Subclasses still handle success.
 */
package com.evrovo.wys.framework.base;

import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;

import org.json.JSONObject;

/**
 * 页面发出的请求的回调：失败与网络错误时关闭页面的加载框并提示原因，成功由页面处理
 */
public abstract class ViewHttpCallback extends HttpCallback<JSONObject> {
    private final BaseView view;

    public ViewHttpCallback(BaseView view) {
        this.view = view;
    }

    @Override
    public void onMyFailure(BaseCallModel model) {
        // A server failure is shown using the message from the response model.
        onMyError(model.msg);
    }

    @Override
    public void onMyError(String message) {
        view.hideLoading();
        view.showToast(message);
    }
}
