/*
 * Feeds a ViewPager2 from a caller-supplied list of fragments, giving the list's size as the page
 * count and the element at each position as that page's fragment.
 */
package com.vivo.compass.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStateAdapter {
    private ArrayList fragments;

    public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, ArrayList fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = new ArrayList<>();
        // Keeps the caller's list itself, so the empty list created above is replaced and later
        // changes to the caller's list change the pages.
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // The unchecked cast means each element must be a Fragment, or ClassCastException is
        // thrown here.
        return (Fragment) this.fragments.get(position);
    }
}
