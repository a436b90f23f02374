/*
 * Dialog form for contest contact details, shared by writing contests and dubbing contests; the
 * type argument picks which pair of endpoints is used. On creation it fetches any saved details
 * and fills the form. The region picker updates the province, city and district fields held in
 * this fragment. Submit validates the form, saves it with the id from the arguments, closes the
 * dialog and calls back into the host activity by its concrete class; other hosts just see the
 * dialog close.
 */
package com.evrovo.wys.dubbing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.base.ViewHttpCallback;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.utils.ToastUtils;

/**
 * 参赛联系资料：参加书写比赛（某组别）或配音比赛前填写姓名、电话、地址、学校与指导老师。
 * 已填过的资料会先显示出来；保存后书写比赛进入作品上传，配音比赛进入配音。
 */
public class DubbingContactInfoDialog extends BaseDialogFragment {
    /**
     * 书写比赛
     */
    public static final int TYPE_WRITING = 1;
    /**
     * isWriting treats every type other than TYPE_WRITING as dubbing.
     */
    private static final int TYPE_DUBBING = 2;

    /**
     * Region codes and names shared by the saved-info load, the RegionDialog callbacks and submit;
     * they stay null until one of those sets them.
     */
    private String provinceCode, provinceName, cityCode, cityName, districtCode, districtName;

    /**
     * 书写比赛 gradeId 组别的参赛资料
     */
    public static void show(Activity activity, String gradeId, int type) {
        // The gradeId becomes the id argument sent with the writing save.
        show(activity, type, gradeId);
    }

    /**
     * 配音比赛的参赛资料；保存后打开配音页面（DubbingdActivity.openDetails，其结果请求码为 requestCode）
     */
    public static void showForDubbing(Activity activity, KanTuPeiYinListItem item, int requestCode) {
        // The dubbing id becomes the id saved with the contact details.
        show(activity, TYPE_DUBBING, item.getDubbingId());
    }

    private static void show(Activity activity, int type, String id) {
        DubbingContactInfoDialog dialog = new DubbingContactInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", id);
        dialog.setArguments(bundle);
        dialog.showDialog(activity, dialog);
    }

    private boolean isWriting() {
        // Relies on the arguments bundled in show.
        return getArguments().getInt("type") == TYPE_WRITING;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activi_item_takepart_info;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // This field is hidden and never read by submit.
        $(R.id.edit_guidePhone).setVisibility(View.GONE);
        $(R.id.tv_choose_region).setOnClickListener(this);
        $(R.id.bottom_btn).setOnClickListener(this);
        String userId = UserSession.getUserId();
        (isWriting() ? ApiClient.getInstance().getApiService().getActivityUserContactInfo(userId)
                : ApiClient.getInstance().getApiService().getDubbingUserContactInfo(userId)).enqueue(new ViewHttpCallback(DubbingContactInfoDialog.this) {
            @Override
            public void onMySuccess(BaseCallModel model) {
                // The getView check skips filling the form if the dialog's view is already gone
                // when the response arrives.
                if (model.obj != null && getView() != null) {
                    showInfo(JSON.parseObject(model.obj.toString()));
                }
            }
        });
    }

    private void showInfo(JSONObject info) {
        getEditText(R.id.edit_name).setText(info.getString("name"));
        getEditText(R.id.edit_phone).setText(info.getString("phone"));
        getEditText(R.id.edit_schoolName).setText(info.getString("schoolName"));
        getEditText(R.id.edit_addrs).setText(info.getString("address"));
        getEditText(R.id.edit_teacher).setText(info.getString("guideTeacher"));
        provinceCode = info.getString("provinceCode");
        provinceName = info.getString("provinceName");
        cityCode = info.getString("cityCode");
        cityName = info.getString("cityName");
        districtCode = info.getString("districtCode");
        districtName = info.getString("districtName");
        // The region label is set only when a district name came back; otherwise the view keeps
        // its own text.
        if (!TextUtils.isEmpty(districtName)) {
            getTextView(R.id.tv_choose_region).setText(provinceName + cityName + districtName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_region) {
            // Current codes are passed so the picker can start from the saved region; province and
            // city choices only update fields, and the label is refreshed once a district is
            // picked.
            RegionDialog.show(mActivity, provinceCode, cityCode, districtCode, new RegionDialog.OnRegionSelectedListener() {
                @Override
                public void onProvinceSelected(String code, String name) {
                    provinceCode = code;
                    provinceName = name;
                }

                @Override
                public void onCitySelected(String code, String name) {
                    cityCode = code;
                    cityName = name;
                }

                @Override
                public void onDistrictSelected(String code, String name) {
                    districtCode = code;
                    districtName = name;
                    getTextView(R.id.tv_choose_region).setText(provinceName + cityName + districtName);
                }
            });
        } else if (v.getId() == R.id.bottom_btn) {
            submit();
        }
    }

    private void submit() {
        String name = getEditTextValue(R.id.edit_name).trim();
        String phone = getEditTextValue(R.id.edit_phone).trim();
        String school = getEditTextValue(R.id.edit_schoolName).trim();
        String address = getEditTextValue(R.id.edit_addrs).trim();
        String teacher = getEditTextValue(R.id.edit_teacher).trim();
        // Checks run in order and stop at the first failure: name, phone format via
        // ToastUtils.isPhoneNumber, district code, address, then school; the teacher name may be
        // empty.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
        } else if (!ToastUtils.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(districtCode)) {
            showToast("请选择省市区");
        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
        } else if (TextUtils.isEmpty(school)) {
            showToast("请输入学校名称");
        } else {
            String userId = UserSession.getUserId();
            // The grade id for writing or the dubbing id for dubbing, as stored by show.
            String id = getArguments().getString("id");
            showLoading();
            (isWriting() ? ApiClient.getInstance().getApiService().addActivityNotifyUser(userId, name, phone, provinceCode, provinceName,
                    cityCode, cityName, districtCode, districtName, address, teacher, school, id)
                    : ApiClient.getInstance().getApiService().addDubbingUserContactInfo(userId, name, phone, provinceCode, provinceName,
                    cityCode, cityName, districtCode, districtName, address, teacher, school, id)).enqueue(new ViewHttpCallback(DubbingContactInfoDialog.this) {
                @Override
                public void onMySuccess(BaseCallModel model) {
                    hideLoading();
                    // The activity is captured before closeDialog, so the host can still be called
                    // after the fragment is dismissed.
                    Activity activity = mActivity;
                    closeDialog();
                    // Dispatch by host class: the writing list opens photo upload and the dubbing
                    // screen opens dubbing details.
                    if (activity instanceof WritingContestUserLiseActivity) {
                        ((WritingContestUserLiseActivity) activity).startPhotoSubmit();
                    } else if (activity instanceof DubbingdActivity) {
                        ((DubbingdActivity) activity).openDetails();
                    }
                }
            });
        }
    }

    /**
     * Visibility and teardown hooks required by BaseDialogFragment have nothing to do here.
     */
    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void DetoryViewAndThing() {
    }
}
