/*
 * Hosts a tab strip over a ViewPager of child fragments. onViewCreated builds a
 * ViewPageFragmentAdapter from the child fragment manager, strip and pager, lets the subclass fill
 * it in initPagerAdapter, then refreshes it. The selected page is saved under the key position and
 * restored when the view is recreated.
 */
package com.daltara.ejingwu.standard.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;

public abstract class BaseViewPagerFragment extends BaseFragment {
    /** 分页标签 */
    protected PagerSlidingTabStrip tabStrip;
    /** 界面分页 */
    protected ViewPager viewPager;
    /** pagerStripFragmentAdapter */
    protected ViewPageFragmentAdapter pagerAdapter;

    /**
     * Subclasses add their pages to the adapter here, and notifyDataSetChanged follows right
     * after.
     */
    protected abstract void initPagerAdapter(ViewPageFragmentAdapter pagerAdapter);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager)view.findViewById(R.id.pager);

        pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), tabStrip, viewPager);
        initPagerAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Keeps up to three pages on each side of the current one alive rather than rebuilding
        // them.
        viewPager.setOffscreenPageLimit(3);
        // Restored only when saved state exists, from the value onSaveInstanceState stores.
        if(savedInstanceState != null){
            int position = savedInstanceState.getInt("position");
            viewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", viewPager.getCurrentItem());
    }
}
