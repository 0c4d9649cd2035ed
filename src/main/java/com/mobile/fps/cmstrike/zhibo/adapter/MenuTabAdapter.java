/*
 * Supplies a fixed three-page tab pager, building one fragment per tab from the matching PageItem:
 * Zhibo first, then Game, then Arms.
 */
package com.mobile.fps.cmstrike.zhibo.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.fps.cmstrike.zhibo.fragment.ArmsFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.BaseFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.GameFragment;
import com.mobile.fps.cmstrike.zhibo.fragment.ZhiboFragment;
import com.mobile.fps.cmstrike.zhibo.model.response.PageItem;

import java.util.ArrayList;
import java.util.List;

public class MenuTabAdapter extends FragmentPagerAdapter {

    public List<PageItem> pages = new ArrayList<PageItem>();
    /**
     * getCount returns this value, not pages.size(), so pages must hold at least MAX_TAB entries
     * or getItem throws IndexOutOfBoundsException.
     */
    public int MAX_TAB = 3;

    public Context context;

    public MenuTabAdapter(Context context, FragmentManager fm,List<PageItem> pages) {
        super(fm);
        this.context = context;
        this.pages = pages;
    }
    @Override
    public int getCount() {
        return MAX_TAB;
    }
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = ZhiboFragment.newInstance(pages.get(position));
                break;
            case 1:
                fragment = GameFragment.newInstance(pages.get(position));
                break;
            // Every position from 2 up lands here; with MAX_TAB at 3, that is only position 2.
            default:
                fragment = ArmsFragment.newInstance(pages.get(position));
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab gets an empty title, so no tab text comes from this adapter.
        return "";
    }
}
