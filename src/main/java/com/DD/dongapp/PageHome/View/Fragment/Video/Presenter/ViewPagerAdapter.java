/*
 * Hands the pager a fixed fragment list and a parallel title list, and answers its count, fragment
 * and title requests by index.
 */
package com.DD.dongapp.PageHome.View.Fragment.Video.Presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the video tab; page i shows fragments[i] under titles[i].
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private ArrayList<String> titles;

    /**
     * titles needs at least as many entries as fragments, or getPageTitle throws for the extra
     * pages.
     */
    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Only fragments sets the page count. Both lists are kept by reference, not copied.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
