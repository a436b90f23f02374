/*
 * A plain LinearLayoutManager built from a context alone, so it uses the default vertical,
 * non-reversed orientation.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表的纵向布局
 */
public class MyLinearLayoutManager extends LinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
