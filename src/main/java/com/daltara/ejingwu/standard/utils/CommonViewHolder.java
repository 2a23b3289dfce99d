/*
 * Lets a list adapter inflate each row layout once and find the same holder again from a recycled
 * row view through its tag. Child views are cached by id, so each findViewById runs once per row.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * ListView 条目的通用 ViewHolder：convertView 为空时加载布局，子控件按 id 缓存
 */
public class CommonViewHolder {

    public View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing the holder in the tag is what lets getCommonViewHolder recover it when the row
        // is recycled.
        convertView.setTag(this);
    }

    public static CommonViewHolder getCommonViewHolder(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(View.inflate(context, layoutId, null));
        }
        // A non-null convertView must have been created by this class, or the tag cast fails.
        return (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int id, Class<T> clazz) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id stores null, and a null entry is looked up again on the next call.
            // clazz.cast throws if the view has another type.
            views.put(id, view);
        }
        return clazz.cast(view);
    }
}
