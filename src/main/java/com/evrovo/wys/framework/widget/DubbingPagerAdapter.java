/*
 * FragmentPagerAdapter that serves pages straight from the fragment list it is given. position
 * indexes the list and the count is its size, so changes to the list have to be followed by
 * notifying the adapter.
 */
package com.evrovo.wys.framework.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 配音页面：每张图片一页
 */
public class DubbingPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public DubbingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
