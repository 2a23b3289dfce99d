/*
 * Lists unit names as plain strings in item_choose_unit rows. getView hands view reuse to
 * CommonViewHolder, passing it the recycled view, the context and the layout. It then looks up the
 * unit_name TextView through the holder and sets the string. The row returned is the holder's
 * convertView.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;

import java.util.List;

public class UnitNameAdapter extends BaseAdapter
{
    private Context context;

    private List<String> units;

    @Override
    public Object getItem(int position)
    {
        return getUnit(position);
    }

    public UnitNameAdapter(Context context, List<String> units)
    {
        this.context = context;
        this.units = units;
    }

    @Override
    public int getCount()
    {
        return units == null ? 0 : units.size();
    }

    public String getUnit(int position)
    {
        return units.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns 0 for every row, so item ids do not identify units.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_choose_unit);
        TextView name = commonViewHolder.getView(R.id.unit_name, TextView.class);
        name.setText(units.get(position));
        return commonViewHolder.convertView;
    }
}
