/*
 * Collects a contest participant's entry details in a cancelable dialog and submits them through
 * DubbingPresenter. show() packs the entry id and dubbing info into the fragment arguments and
 * keeps the success listener in a static field; initViewsAndEvents reads the arguments back, binds
 * the inputs and checks location permission. When a location permission is granted, one location
 * fix fills the region line. Otherwise the user picks the region through RegionDialog, whose
 * callbacks store the chosen codes and names. The submit button runs a chain of field checks and
 * sends only a fully valid form; teardown stops location and clears the static listener.
 */
package com.evrovo.wys.activies.dubbingshow.dialog;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingSubmitItem;
import com.evrovo.wys.dubbing.RegionDialog;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.iss.access.util.LogUtils;

import java.util.List;

/**
 * 参赛信息填写
 */
public class TakePartInfoDialog extends BaseDialogFragment<DubbingPresenter> {

    /**
     * Created only in startLocation, after a granted location permission is found; otherwise it
     * stays null, which is why teardown checks it before stopping.
     */
    private LocationClient locationClient;

    private EditText nameEdit;
    private EditText phoneEdit;//手机
    private EditText addressEdit;//详细地址
    private EditText schoolEdit;//学校
    private EditText teacherEdit;//英语老师
    private EditText guidePhoneEdit;//指导手机

    private TextView regionView;//省市区

    /**
     * Codes from the last RegionDialog selection, passed back to RegionDialog when it is reopened;
     * null until the user picks a region there.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    /**
     * Names used to build the region text after a district is picked; the location callback sets
     * only provinceName of these.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    /**
     * Trimmed values captured by submit() as each field passes its check.
     */
    private String name;
    private String phone;
    private String school;
    private String regionText;//省市区
    private String detailAddress;

    /**
     * Read from the fragment arguments in initViewsAndEvents and copied unchanged into every
     * submission.
     */
    private String dubbingId;
    private String dubbingInfo;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so every instance shares it: each show() call replaces it and DetoryViewAndThing
     * sets it to null, which is why the success path checks for null before calling it.
     */
    private static OnSubmitSuccessListener submitListener;

    public interface OnSubmitSuccessListener {
        void onSubmitSuccess();
    }

    /**
     * Stores the id and dubbing info under the keys "id" and "dubbingInfo", which
     * initViewsAndEvents reads back, and sets the shared listener before the dialog is shown.
     */
    public static void show(Activity activity, String id, String dubbingInfo, OnSubmitSuccessListener listener) {
        TakePartInfoDialog dialog = new TakePartInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("dubbingInfo", dubbingInfo);
        dialog.setArguments(bundle);
        submitListener = listener;
        dialog.showDialog(activity, dialog);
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
    protected void initViewsAndEvents(View rootView) {
        mPresenter = new DubbingPresenter(this);

        // getArguments() is filled by show(); a dialog created any other way has no arguments and
        // this call would throw.
        dubbingId = getArguments().getString("id");
        dubbingInfo = getArguments().getString("dubbingInfo");

        nameEdit = getEditText(R.id.edit_name);
        phoneEdit = getEditText(R.id.edit_phone);
        schoolEdit = getEditText(R.id.edit_schoolName);
        addressEdit = getEditText(R.id.edit_addrs);
        teacherEdit = getEditText(R.id.edit_teacher);
        guidePhoneEdit = getEditText(R.id.edit_guidePhone);
        regionView = getTextView(R.id.tv_choose_region);
        // Both clickable views route to onClick, which dispatches on the view id.
        regionView.setOnClickListener(this);
        getButton(R.id.bottom_btn).setOnClickListener(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);

        // Runs last so that regionView is already bound when the permission result writes its
        // text.
        checkLocationPermission();//检查是否有定位权限
    }

    //检查是否有定位权限
    private void checkLocationPermission() {
        try {
            PackageManager pm = mActivity.getPackageManager();
            LogUtils.i(CommonUtils.getPackageName(mActivity));
            // GET_PERMISSIONS fills requestedPermissions with the permissions the app declares.
            PackageInfo info = pm.getPackageInfo(CommonUtils.getPackageName(mActivity),
                    PackageManager.GET_PERMISSIONS);
            // 获取权限列表.
            String[] permissions = info.requestedPermissions;
            boolean hasAddressPermission = false;
            if (permissions != null) {
                for (String permission : permissions) {
                    // Every declared permission is checked for a grant; the flag turns true if
                    // coarse or fine location is both declared and granted, so coarse granted with
                    // fine denied still counts.
                    boolean hasLocationPermission = pm.checkPermission(
                            permission, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED ? true
                            : false;
                    // 大概方位
                    boolean coarseLocationPermission = hasLocationPermission
                            && permission
                            .equals("android.permission.ACCESS_COARSE_LOCATION");
                    // 具体的方位
                    boolean fineLocationPermission = hasLocationPermission
                            && permission
                            .equals("android.permission.ACCESS_FINE_LOCATION");

                    if (fineLocationPermission || coarseLocationPermission) {
                        hasAddressPermission = true;
                    }
                }

                // Without a location permission the placeholder text is shown, and submit() treats
                // it as no region chosen; if the declared list is null, neither branch runs.
                if (hasAddressPermission) {
                    startLocation();
                } else {
                    hideLoading();
                    regionView.setText("点击选择省市区");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //地址定位
    private void startLocation() {
        // The listener is registered before start() so that it receives the first fix.
        locationClient = new LocationClient(mActivity);
        AddressLocationListener listener = new AddressLocationListener();
        locationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Asks for Baidu latitude/longitude with address fields included, so the callback can read
        // province, city and district from getAddress().
        option.setCoorType("bd09ll");// 百度经纬度坐标系
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    //位置监听
    public class AddressLocationListener implements BDLocationListener {

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            hideLoading();
            locationClient.stop();
            com.baidu.location.Address address = location.getAddress();
            String province = address.province;
            String city = address.city;
            String district = address.district;
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
                    && !TextUtils.isEmpty(district)) {
                provinceName = province;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        regionView.setText(province + city + district);
                    }
                });
            }
        }
    }

    /**提交报名*/
    private void submit() {
        // The checks run in order and stop at the first failure with one toast: name, phone,
        // school, region, detailed address, then the optional teacher field, which is checked only
        // for emoji.
        name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast(mActivity, "请输入姓名");
        }
        else if(CommonUtils.containsEmoji(name)) {
            CommonUtils.showToast(mActivity, "姓名中不能包含表情等特殊符号！");
        }
        else {

            phone = phoneEdit.getText().toString().trim();

            if(TextUtils.isEmpty(phone)) {
                CommonUtils.showToast(mActivity, "请输入手机号码");
            }
            else if (phone.length() < 11) {
                CommonUtils.showToast(mActivity, "请输入正确的手机号码");
            } else {
                school = schoolEdit.getText().toString().trim();
                if (TextUtils.isEmpty(school)) {
                    CommonUtils.showToast(mActivity, "请输入学校名称");
                }
                else if(CommonUtils.containsEmoji(school)) {
                    CommonUtils.showToast(mActivity, "学校名称中不能包含表情等特殊符号！");
                }
                else {
                    regionText = regionView.getText().toString().trim();

                    // Empty text and the placeholder set when location is unavailable both count
                    // as no region.
                    if (TextUtils.isEmpty(regionText) || "点击选择省市区".equals(regionText)) {
                        CommonUtils.showToast(mActivity, "请选择省市区");
                    }else {

                        detailAddress = addressEdit.getText().toString().trim();

                        if (TextUtils.isEmpty(detailAddress)) {
                            CommonUtils.showToast(mActivity, "请输入详细地址");
                        }else if (CommonUtils.containsEmoji(detailAddress)) {
                            CommonUtils.showToast(mActivity, "地址中不能包含表情等特殊符号！");
                        }
                        else if (CommonUtils.containsEmoji(teacherEdit.getText().toString().trim())) {
                            CommonUtils.showToast(mActivity, "英语老师不能包含表情等特殊符号！");
                        }
                        else{

                        // Guide phone and teacher are sent as typed and may be empty; the address
                        // joins region text and detail with no separator, so region "XY" and
                        // detail "Road 5" give "XYRoad 5".
                        DubbingSubmitItem submitItem = new DubbingSubmitItem();
                        submitItem.setAddress(regionText + detailAddress);
                        submitItem.setDubbingInfo(dubbingInfo);
                        submitItem.setGuidePhone(guidePhoneEdit.getText().toString().trim());
                        submitItem.setId(dubbingId);
                        submitItem.setName(name);
                        submitItem.setPhone(phone);
                        submitItem.setSchool(school);
                        submitItem.setTeacher(teacherEdit.getText().toString().trim());

                        mPresenter.submitTakePartInfo(submitItem, new HttpCallback2<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success, List<Boolean> list, int pageCount, Object... obj) {
                                // On success the listener is told before the dialog closes; a
                                // false result leaves the dialog open and shows nothing.
                                if (success) {
                                    showToast("提交成功");
                                    if (submitListener != null) submitListener.onSubmitSuccess();
                                    closeDialog();
                                }
                            }

                            @Override
                            public void onError(HttpErrorItem errorItem) {
                                // Errors show the server message and still close the dialog.
                                showToast(errorItem.getMsg());
                                closeDialog();
                            }
                        });

                        }
                    }
                }

            }
        }
    }

    @Override
    protected void DetoryViewAndThing() {
        // Stops location in case the dialog closes before a fix arrives, and drops the static
        // listener so it does not outlive this dialog.
        if (locationClient != null) {
            locationClient.stop();
        }
        submitListener = null;
    }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_region://选择地区
                // Passes the current codes back to RegionDialog. Its callbacks record each level,
                // and the region text is rebuilt only when a district is picked, from all three
                // stored names.
                RegionDialog.show(mActivity, provinceCode, cityCode, districtCode, new RegionDialog.OnRegionSelectedListener() {
                    @Override
                    public void onProvinceSelected(String code, String name) {
                        provinceName = name;
                        provinceCode = code;
                    }

                    @Override
                    public void onCitySelected(String code, String name) {
                        cityName = name;
                        cityCode = code;
                    }

                    @Override
                    public void onDistrictSelected(String code, String name) {
                        districtName = name;
                        districtCode = code;
                        regionView.setText(provinceName + cityName + districtName);
                    }
                });
                break;
            case R.id.bottom_btn:
                submit();
                break;
        }
    }
}
