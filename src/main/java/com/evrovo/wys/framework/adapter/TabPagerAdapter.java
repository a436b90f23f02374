/*
 * Feeds fragments to a view pager from a list set after construction, and titles from a fixed
 * array, matched by index. The pager has no pages until setFragments is called.
 */
package com.evrovo.wys.framework.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签对应的 Fragment 分页适配器，标题与 Fragment 按顺序一一对应
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    /**
     * Empty until setFragments is called, so getCount starts at 0.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * Keeps the list by reference, without copying it. The notify call makes the pager count its
     * pages again.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the titles get an empty title. For example, three fragments with
        // two titles leave the third untitled.
        return position < titles.length ? titles[position] : "";
    }
}
