/*
 * Dialog that collects a shipping address and submits a points exchange for one goods item. show
 * builds the fragment with the goods item and sign-in info as arguments and commits it.
 * initViewsAndEvents reads them back, creates a MallPresenter, and asks it for saved shipping info
 * to prefill the form. Region codes and names live in fields, filled either by that prefill or by
 * RegionDialog callbacks. The exchange button sends these fields, with the form text, to the
 * presenter. Of the MallView callbacks, only shipping info, exchange result and error do anything;
 * the list callbacks are empty.
 */
package com.evrovo.wys.point;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.dubbing.RegionDialog;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.point.model.GoodsItem;
import com.evrovo.wys.point.model.MallItem;
import com.evrovo.wys.point.model.MallPresenter;
import com.evrovo.wys.point.model.MallView;
import com.evrovo.wys.point.model.ProductLogItem;
import com.evrovo.wys.point.model.ShippingInfo;
import com.evrovo.wys.point.model.SignPointInfo;

import java.util.List;

public class ShippingAddressDialog extends BaseDialogFragment<MallPresenter> implements MallView {

    TextView regionText;
    GoodsItem goodsItem;
    SignPointInfo signPoint;

    public static ShippingAddressDialog newInstance(GoodsItem goodsItem, SignPointInfo signPoint) {
        ShippingAddressDialog fragment = new ShippingAddressDialog();
        Bundle args = new Bundle();
        // The goods item and sign-in info travel as Parcelables in the arguments bundle, so they
        // are restored when the fragment is recreated.
        args.putParcelable("item", goodsItem);
        args.putParcelable("signPoint", signPoint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state. The add can then be lost if that state is restored.
     */
    public static void show(Activity activity, GoodsItem goodsItem, SignPointInfo signPoint) {
        ShippingAddressDialog dlg = ShippingAddressDialog.newInstance(goodsItem, signPoint);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(dlg, "ShippingAddressDialog");
        ft.commitAllowingStateLoss();
    }



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.shipping_address_dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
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
    protected void initViewsAndEvents(View root) {
        // Arguments are read here rather than passed to a constructor, because Android recreates
        // fragments through the no-argument constructor and only keeps the bundle.
        goodsItem = getArguments().getParcelable("item");
        signPoint = getArguments().getParcelable("signPoint");
        mPresenter = new MallPresenter(UserSession.getUserId(), signPoint, this);
        $(R.id.address_close).setOnClickListener(this);
        $(R.id.exchange_btn).setOnClickListener(this);
        $(R.id.shipping_main).setOnClickListener(this);
        $(R.id.shipping_box).setOnClickListener(this);
        regionText = getTextView(R.id.exchange_region);
        regionText.setOnClickListener(this);
        // goodsItem must be present, because its id selects the shipping info to load.
        mPresenter.loadShippingInfo(goodsItem.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background or the form container hides the soft keyboard.
            case R.id.shipping_main:
            case R.id.shipping_box:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            case R.id.address_close:
                closeDialog();
                break;
            case R.id.exchange_region:
                // The current codes go to RegionDialog along with regionListener, which writes the
                // picked values back into the fields below. These codes are empty strings until a
                // region is picked or prefilled.
                RegionDialog.show(mActivity, provinceCode, cityCode, districtCode, regionListener);
                break;
            case R.id.exchange_btn:
                // The region values are sent as they stand; the names are still null if neither
                // prefill nor the picker has set them.
                mPresenter.exchangeGoods(goodsItem, getEditTextValue(R.id.exchange_receiver),
                        provinceCode, provinceName, cityCode, cityName, districtCode, districtName,
                        getEditTextValue(R.id.exchange_address), getEditTextValue(R.id.exchange_tel),
                        getEditTextValue(R.id.exchange_message));
                break;

        }
    }

    /**
     * The codes start as empty strings, while the names start as null.
     */
    private String provinceCode = "";
    private String provinceName;
    private String cityCode = "";
    private String cityName;
    private String districtName;
    private String districtCode = "";

    /**
     * Province, city and district arrive through separate callbacks. The region label is rewritten
     * only when a district with a non-empty name arrives, so a partial pick leaves the old label
     * showing.
     */
    private RegionDialog.RegionSelectListener regionListener = new RegionDialog.RegionSelectListener() {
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

            if (!TextUtils.isEmpty(districtName)) {
                regionText.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    };

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    public void showMallItems(List<MallItem> data) {

    }

    @Override
    public void showGoods(List<GoodsItem> data) {

    }

    @Override
    public void showMoreGoods(List<GoodsItem> data) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void showMoreProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void showExchangeResult(GoodsItem item, boolean isSuccess) {
        // Shows a toast, passes the result to the host activity and then closes. The host must
        // implement MallView, or the cast throws ClassCastException.
        showToast("兑换成功");
        ((MallView) mActivity).showExchangeResult(item, isSuccess);
        closeDialog();
    }

    @Override
    public void showShippingInfo(ShippingInfo info) {
        // A null result leaves the form and region fields untouched.
        if(info != null){
            getEditText(R.id.exchange_receiver).setText(info.getReceiver());
            getEditText(R.id.exchange_address).setText(info.getAddress());
            getEditText(R.id.exchange_tel).setText(info.getPhone());
            getEditText(R.id.exchange_message).setText(info.getNote());
            // The saved region overwrites the fields. The label is refreshed only when a district
            // name is present, as in the picker callback.
            provinceCode = info.getProvinceCode();
            provinceName = info.getProvinceName();
            cityCode = info.getCityCode();
            cityName = info.getCityName();
            districtName = info.getDistrictName();
            districtCode = info.getDistrictCode();
            if (!TextUtils.isEmpty(districtName)) {
                regionText.setText(provinceName + " " + cityName + " " + districtName);
            }
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // The server message is shown as a toast, and the dialog stays open with its input intact.
        showToast(errorItem.getMsg());
    }
}
