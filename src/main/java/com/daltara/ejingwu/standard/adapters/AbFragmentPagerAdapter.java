/*
 * Pages over a caller-supplied fragment list, holding the caller's list itself, so later changes
 * to that list show in getCount.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = null;

    public AbFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end falls back to the first fragment; an empty list makes get(0)
        // throw.
        if (i < fragments.size()) {
            return fragments.get(i);
        } else {
            return fragments.get(0);
        }
    }

}
