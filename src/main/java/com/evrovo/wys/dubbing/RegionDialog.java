/*
 * Lets the user pick a province, city and district from three linked NumberPicker columns, built
 * from a JSON tree in which entries carry code, name and children. initViewsAndEvents parses the
 * tree once, fills each column and preselects the codes from the arguments. It also wires the
 * pickers so that a province change refills both lower columns and a city change refills the
 * district column. The pickers' current values index into the tree, so cities() and districts()
 * follow what is on screen. OK reports the selections in province, city, district order and then
 * closes.
 */
package com.evrovo.wys.dubbing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 选择地区：省、市、区三列，列表来自 res/raw/region.json。打开时选中给出的代码，
 * 点确定依次回调省、市、区的代码和名称。
 */
public class RegionDialog extends BaseDialogFragment {

    /**
     * Set directly by show rather than through the arguments, so it is null in a dialog recreated
     * by the system; onClick checks for that.
     */
    private OnRegionSelectedListener listener;
    private JSONArray provinces;
    private NumberPicker provincePicker, cityPicker, districtPicker;

    public static void show(Activity activity, String provinceCode, String cityCode, String districtCode,
                            OnRegionSelectedListener listener) {
        RegionDialog dialog = new RegionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("provinceCode", provinceCode);
        bundle.putString("cityCode", cityCode);
        bundle.putString("districtCode", districtCode);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        dialog.showDialog(activity, dialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.region_dialog;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    protected void initViewsAndEvents(View layout) {
        // try-with-resources closes the raw stream; if reading fails, the tree becomes an empty
        // array.
        try (InputStream in = getResources().openRawResource(R.raw.region)) {
            provinces = JSON.parseArray(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            provinces = new JSONArray();
        }
        provincePicker = (NumberPicker) $(R.id.region_province);
        cityPicker = (NumberPicker) $(R.id.region_city);
        districtPicker = (NumberPicker) $(R.id.region_district);
        fill(provincePicker, provinces, getArguments().getString("provinceCode"));
        // Must run after the province picker is filled, because cities() reads its value.
        fillCities(getArguments().getString("cityCode"), getArguments().getString("districtCode"));
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Null codes select the first city and the first district of the newly chosen
                // province.
                fillCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, districts(), null);
            }
        });
        $(R.id.region_ok).setOnClickListener(this);
        $(R.id.region_cancel).setOnClickListener(this);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; only the n bytes actually read are copied.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void fillCities(String cityCode, String districtCode) {
        // Cities are filled before districts, because districts() reads the city picker's new
        // value.
        fill(cityPicker, cities(), cityCode);
        fill(districtPicker, districts(), districtCode);
    }

    private JSONArray cities() {
        return provinces.getJSONObject(provincePicker.getValue()).getJSONArray("children");
    }

    private JSONArray districts() {
        return cities().getJSONObject(cityPicker.getValue()).getJSONArray("children");
    }

    /**
     * 把一列换成 items 的名称，选中代码为 code 的一项（没有时第一项）
     */
    private static void fill(NumberPicker picker, JSONArray items, String code) {
        String[] names = new String[items.size()];
        int selected = 0;
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.getJSONObject(i).getString("name");
            // equals is called on each item's code, so a null code matches nothing and the first
            // item stays selected; if codes repeat, the last match wins.
            if (items.getJSONObject(i).getString("code").equals(code)) {
                selected = i;
            }
        }
        // The old names are cleared before the range changes, so the picker never indexes the
        // previous array with the new range. For example, going from 3 names to 10 would otherwise
        // set max 9 against a 3-entry array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.region_ok:
                if (listener != null) {
                    // Positions are read at click time, so the reported entries are the ones
                    // showing.
                    JSONObject province = provinces.getJSONObject(provincePicker.getValue());
                    JSONObject city = cities().getJSONObject(cityPicker.getValue());
                    JSONObject district = districts().getJSONObject(districtPicker.getValue());
                    listener.onProvinceSelected(province.getString("code"), province.getString("name"));
                    listener.onCitySelected(city.getString("code"), city.getString("name"));
                    listener.onDistrictSelected(district.getString("code"), district.getString("name"));
                }
                closeDialog();
                break;
            case R.id.region_cancel:
                closeDialog();
                break;
        }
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
    protected void DetoryViewAndThing() {
    }

    /**
     * Gets each chosen level as a separate call carrying that entry's code and name.
     */
    public interface OnRegionSelectedListener {
        void onProvinceSelected(String code, String name);

        void onCitySelected(String code, String name);

        void onDistrictSelected(String code, String name);
    }

    /**
     * 同 OnRegionSelectedListener
     */
    public interface RegionSelectListener extends OnRegionSelectedListener {
    }
}
