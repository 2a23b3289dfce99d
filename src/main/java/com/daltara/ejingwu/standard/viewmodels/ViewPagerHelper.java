/*
 * Attaches items to a BaseViewPagerAdapter and sets it on a ViewPager, throwing on a null adapter
 * and using an empty list for null items.
 */
package com.daltara.ejingwu.standard.viewmodels;

import android.support.v4.view.ViewPager;

import com.daltara.ejingwu.standard.base.BaseViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerHelper {

    public static <T> void bindPagerAdapter(ViewPager pager, BaseViewPagerAdapter<T> adapter, List<T> items) {
        if (adapter == null) {
            throw new NullPointerException("PagerAdapter can not be null");
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter.setItems(items);
        pager.setAdapter(adapter);
    }
}
