/*
 * Drives a ViewPager of fragments and a PagerSlidingTabStrip from one list of TabInfo entries. The
 * constructor sets itself as the pager's adapter, links the strip to the pager and registers
 * itself as the strip's page-change listener, whose three callbacks it forwards to an optional
 * PageChangeListener. addTab and replaceTab only change the list; the strip's tab views are
 * rebuilt only in notifyDataSetChanged, which also makes the pager reload its pages.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ViewPageFragmentAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

	private final Context context;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	protected PagerSlidingTabStrip tabStrip;
	/**
	 * When true, notifyDataSetChanged empties the strip before re-adding every tab; when false the
	 * old tab views stay, so two tabs notified twice leave four tab views.
	 */
	private boolean clearOnUpdate;
	private PageChangeListener pageChangeListener;
	
	public ViewPageFragmentAdapter(FragmentManager fm,
			 PagerSlidingTabStrip tabStrip, ViewPager vp) {
		 super(fm);
		
		this.context = vp.getContext();
		this.tabStrip = tabStrip;
		viewPager = vp;
		viewPager.setAdapter(this);
		this.tabStrip.setViewPager(viewPager);
		this.tabStrip.setOnPageChangeListener(this);
	}
	
	public void addTab(String title, String tag, Fragment fragment, Bundle args) {
		TabInfo info = new TabInfo(tag, title, fragment, args);
		tabs.add(info);
	}
	
	public void replaceTab(String title, String tag, Fragment fragment, Bundle args, int index) {
		TabInfo info = new TabInfo(tag, title, fragment, args);
		// With 3 tabs, index 1 replaces the second entry in place, while index 3 or higher appends
		// the new tab at the end.
		if(tabs.size() > 0 && tabs.size() > index) {
			tabs.remove(index);
			tabs.add(index, info);
		} else {
			tabs.add(info);
		}
	}
	
	public void setClearOnUpdate(boolean clearOnUpdate) {
		this.clearOnUpdate = clearOnUpdate;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(clearOnUpdate) {
			tabStrip.removeAllTabs();
		}
		// One TextView is inflated from sliding_tab_item for each tab and labelled with its name,
		// in list order.
		for (TabInfo tab : tabs) {
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.sliding_tab_item, null);
			tv.setText(tab.name);
			tabStrip.addTab(tv);
		}
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo tabInfo = tabs.get(position);
		// A fragment given to addTab or replaceTab is returned as is; without one, a fragment is
		// instantiated from the entry's class name with its arguments.
		if(tabInfo.fragment != null) {
			return tabInfo.fragment;
		}
		return Fragment.instantiate(context, tabInfo.fragmentClass.getName(), tabInfo.arguments);
	}

	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on each
        // notifyDataSetChanged, so all pages are rebuilt through getItem and a replaced tab shows
        // its new fragment.
        return POSITION_NONE;
    }

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).name;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Strip events are forwarded under the listener's renamed methods; without a listener they
		// are dropped.
		if (null != pageChangeListener) {
            pageChangeListener.onScrollStateChanged(state);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (null != this.pageChangeListener) {
            this.pageChangeListener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }
	}

	@Override
	public void onPageSelected(int position) {
		if (null != this.pageChangeListener) {
            this.pageChangeListener.onPageSelected2(position);
        }
	}
	
	public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }
	
	public interface PageChangeListener {
        void onScrollStateChanged(int state);

        void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected2(int position);
    }

}
