/*
 * Shows service guide categories as an icon and a title that includes the published count. getView
 * ignores the recycled convertView. Instead it keeps one inflated row per position in a
 * SparseArray and returns that same view whenever the position comes back, so each row view lives
 * as long as the adapter. The image and title are still reloaded on every call.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.CenterTextView;

import java.util.List;

public class ServiceGuideCategoryAdapter extends BaseAdapter
{
    private Context context;

    private List<ServiceGuideCategoryBean> categories;

    /**
     * Maps each position to its row view. Entries are never removed, so the cache grows to one
     * view per position shown, and a changed list is served the views built for the old positions.
     */
    private SparseArray<View> viewCache;

    @Override
    public Object getItem(int position)
    {
        return getCategory(position);
    }

    public ServiceGuideCategoryAdapter(Context context, List<ServiceGuideCategoryBean> categories)
    {
        this.context = context;
        this.categories = categories;
        this.viewCache = new SparseArray<View>();
    }

    @Override
    public int getCount()
    {
        return categories == null ? 0 : categories.size();
    }

    public ServiceGuideCategoryBean getCategory(int position)
    {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        //将检测的item项缓存起来
        if (viewCache.get(position) == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_service_category, null);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_category_icon);
            holder.titleView = (CenterTextView)convertView.findViewById(R.id.tv_category_name);
            convertView.setTag(holder);
            viewCache.put(position, convertView);
        }
        else
        {
            convertView = viewCache.get(position);
            holder = (ViewHolder)convertView.getTag();
        }

        ServiceGuideCategoryBean bean = categories.get(position);
        String image = bean.getImage();
        String absoluteUrl = CommonUtils.getAbsoluteUrl(image);
        // When the resolved URL is empty, the default icon is loaded through Glide itself rather
        // than set directly, so that request replaces any earlier load on the same ImageView.
        if (!TextUtils.isEmpty(absoluteUrl))
        {
            GlideUtils.loadImage(context, absoluteUrl, R.drawable.default_head_image, holder.iconView);
        }
        else
        {
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.drawable.default_head_image)).into(holder.iconView);
        }
        // The title is the name followed by the count in full-width brackets; for example, name
        // "A" with 3 published gives "A（3）".
        holder.titleView.setText(bean.getName() + "（" + bean.getPublishedCount() + "）");
        return convertView;
    }

    private static class ViewHolder
    {
        private ImageView iconView;

        private CenterTextView titleView;
    }
}
