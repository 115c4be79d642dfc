/*
 * Keeps an ordered list of fragments and hands them to FragmentPagerAdapter by index; the count is
 * the list size.
 */
package com.melnetec.superclean.activity.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the main tabs' fragments in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setList(List<Fragment> list) {
        // Copies the given list rather than keeping it, so later changes to the caller's list do
        // not reach the pager. FragmentPagerAdapter still reuses any fragment it has already
        // created for a position.
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
