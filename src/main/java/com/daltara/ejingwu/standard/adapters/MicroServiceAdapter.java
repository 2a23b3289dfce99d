/*
 * Lists MicroServiceBean entries as an icon and a name, with the list fixed at construction.
 * getView inflates item_micro_service only when no recycled view is offered, and keeps its child
 * views in a tagged ViewHolder. On each bind it loads the icon, using a default head image as
 * placeholder, and sets the name.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MicroServiceBean;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class MicroServiceAdapter extends BaseAdapter
{
    private Context context;

    private List<MicroServiceBean> services;

    public MicroServiceAdapter(Context context, List<MicroServiceBean> services)
    {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount()
    {
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position)
    {
        return services.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_micro_service, null);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        MicroServiceBean bean = services.get(position);
        // The resource string goes to GlideUtils as it is, with no conversion to an absolute URL.
        String url = bean.getRes();
        GlideUtils.loadImage(context, url, R.drawable.default_head_image, holder.iconView);
        holder.nameView.setText(bean.getName());
        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs once per inflated row.
     */
    private class ViewHolder
    {
        private ImageView iconView;

        private TextView nameView;
    }
}
