/*
 * Serves pages of a ViewPager from a list of items, each page a View that the subclass builds in
 * createItemView. Pages removed by destroyItem stay in the cache and are reattached by
 * instantiateItem.
 */
package com.daltara.ejingwu.standard.base;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Item views are cached by position, so createItemView runs once per position until setItems
 * replaces the items.
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
    private SparseArray<View> viewCache;
    protected List<T> items;

    public BaseViewPagerAdapter(List<T> items) {
        // A null list becomes an empty one; a given list is kept as is, not copied, and setItems
        // later changes it in place.
        this.items = items == null ? new ArrayList<T>() : items;
        viewCache = new SparseArray<View>(this.items.size());
    }

    public abstract View createItemView(int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if(view == null) {
            view = createItemView(position);
            viewCache.put(position, view);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<T> getItems(){
        return items;
    }

    /**
     * Null or empty input is ignored, so pages can't be cleared this way. The copy taken first
     * means a caller passing this same list doesn't empty it by the clear.
     */
    public void setItems(List<T> items){
        if(items != null && items.size() > 0) {
            List<T> newItems = new ArrayList<T>(items);
            this.items.clear();
            this.items.addAll(newItems);
            viewCache.clear();
            notifyDataSetChanged();
        }
    }

}
