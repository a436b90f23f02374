/*
 * Backs the dubbing page with three jobs: tracking a resource package's update time, loading
 * pictures and the user's earlier recordings, and submitting an entry. The update check reads a
 * local record keyed by the package url. saveUpdateRecord hands a new time to AppUtil, and
 * clearUpdateRecord deletes the record by that url. Both loaders pass parsed results to the
 * DubbingDataCallback given at construction, while submitting reports through the view.
 */
package com.evrovo.wys.activies.dubbingshow.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.App;
import com.evrovo.wys.AppUtil;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.model.DubbingInfo2Item;
import com.evrovo.wys.activies.dubbingshow.view.DubbingShowView;
import com.evrovo.wys.dubbing.model.DubbingDataCallback;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.WysApiService;


import java.util.List;

/**
 * 配音秀的配音页面：资源包的更新记录、图片与用户录音的加载、参赛作品的提交
 */
public class DubbingShowPresenter extends BasePresenter<WysApiService, DubbingShowView> {
    /**
     * Receives the results of both loaders; the view handles only the submit result and the
     * loading state.
     */
    private final DubbingDataCallback dataCallback;

    public DubbingShowPresenter(DubbingShowView view, DubbingDataCallback dataCallback) {
        setVM(ApiClient.getInstance().getApiService(), view);
        this.dataCallback = dataCallback;
    }

    /**
     * 记录的资源包更新时间与 updateTime 不同时需要重新下载（url 为资源包地址；资源都解压在页面自己的目录中，dir 不参与判断）
     */
    public boolean needUpdate(String updateTime, String url, String dir) {
        // Looks up records whose fileId equals the package url; only the first match is compared.
        List<FileUpdateInfo> infos = new SQLFileUpdateInfo(App.getContext()).find("fileId=?", new String[]{url});
        // Returns false when updateTime is empty or no record exists, so a package with no record
        // never counts as needing an update. With a stored time "A", updateTime "B" gives true and
        // "A" gives false.
        return !TextUtils.isEmpty(updateTime) && !infos.isEmpty() && !updateTime.equals(infos.get(0).updateTime);
    }

    public void clearUpdateRecord(String url) {
        // After this, needUpdate returns false for url until a record exists again.
        new SQLFileUpdateInfo(App.getContext()).deleteByFileId(url);
    }

    public void saveUpdateRecord(String url, String updateTime) {
        AppUtil.saveResourceUpdate(url, updateTime, "");
    }

    public void loadPictureList(String resourceId, String userId) {
        // The service takes userId first, the reverse of this method's parameters.
        mModel.getDubbingPictureList(userId, resourceId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // showOriginal is false when attributes is null or lacks the key, since
                // getBooleanValue yields false for a missing value.
                boolean showOriginal = model.attributes != null && JSON.parseObject(model.attributes.toString()).getBooleanValue("showOriginal");
                dataCallback.onPictureListLoaded(showOriginal, JSON.parseArray(model.obj.toString(), KanTuPeiYinPictureItem.class));
            }
        });
    }

    /**
     * 用户提交过的录音；没有提交过时回调 null
     */
    public void loadUserAudioList(String statisticsId) {
        // Uses the signed-in user's id from UserSession, not a parameter.
        mModel.getDubbingShowAudios(UserSession.getUserId(), statisticsId).enqueue(new ViewHttpCallback(mView) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                DubbingInfo2Item info = model.obj == null ? null : JSON.parseObject(model.obj.toString(), DubbingInfo2Item.class);
                // The callback gets null both when obj is null and when the record says it was not
                // submitted.
                dataCallback.onUserAudioListLoaded(info != null && info.isSubmit() ? info.getDubbingInfo() : null);
            }
        });
    }

    /**
     * 用原来的参赛资料重新提交配音（dubbingInfo 为配音数据的 JSON）
     */
    public void submitDubbing(String id, String name, String teacher, String phone, String school, String address,
                              String dubbingInfo, String guidePhone) {
        mView.showLoading();
        // The arguments are reordered for the service, which takes the session user id first,
        // phone, school and address before teacher, and dubbingInfo last.
        mModel.submitDubbingShow(UserSession.getUserId(), id, name, phone, school, address, teacher, guidePhone, dubbingInfo)
                .enqueue(new ViewHttpCallback(mView) {
                    @Override
                    public void onMySuccess(BaseCallModel model) {
                        // Hides the loading shown at the start of submitDubbing before reporting
                        // success.
                        mView.hideLoading();
                        mView.onSubmitSuccess();
                    }
                });
    }
}
