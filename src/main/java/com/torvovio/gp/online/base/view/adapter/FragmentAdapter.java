/*
 * Backs a ViewPager with a fragment list that can be replaced whole; titles and fragments are
 * matched by index.
 */
package com.torvovio.gp.online.base.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages over a list of fragments, each with its title for the tab strip.
 */
public class FragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private String[] titles = new String[0];
    private final List<F> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(String[] titles, List<F> fragments) {
        // The title array is kept as given, while the fragments are copied, so later changes to
        // the caller's list are not seen.
        this.titles = titles;
        this.fragments.clear();
        this.fragments.addAll(fragments);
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
        // A missing title gives null, so having fewer titles than fragments does not throw.
        return position < titles.length ? titles[position] : null;
    }
}
