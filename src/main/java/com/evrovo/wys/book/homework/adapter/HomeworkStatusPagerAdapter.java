/*
 * Passes two tab titles, completed first and not completed second, to the shared tab pager base.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.evrovo.wys.framework.adapter.TabPagerAdapter;

/**
 * 作业完成情况的两页：已完成、未完成
 */
public class HomeworkStatusPagerAdapter extends TabPagerAdapter {

    public HomeworkStatusPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context, new String[]{"已完成", "未完成"});
    }
}
