/*
 * Feeds a ViewPager2 from a list of Fragment instances built by the caller. createFragment returns
 * the instance at the given position, and getItemCount returns the list size, treating a null list
 * as zero pages.
 */
package com.velmevex.activity.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ViewPageFragmentAdapter extends FragmentStateAdapter {
    private List<Fragment> fragmentList;

    public ViewPageFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentList) {
        super(fragmentManager, lifecycle);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
