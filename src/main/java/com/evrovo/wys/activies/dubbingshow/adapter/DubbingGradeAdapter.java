/*
 * Reuses DubbingCityAdapter's layout, binding and single selection, unchanged, for the grades of
 * the chosen area.
 */
package com.evrovo.wys.activies.dubbingshow.adapter;

import android.content.Context;

import com.evrovo.wys.activies.dubbingshow.bean.DubbingJoinAreaItem;

import java.util.List;

/**
 * 报名时选择所选赛区中的年级
 */
public class DubbingGradeAdapter extends DubbingCityAdapter {

    public DubbingGradeAdapter(Context context, List<DubbingJoinAreaItem> data) {
        super(context, data);
    }
}
