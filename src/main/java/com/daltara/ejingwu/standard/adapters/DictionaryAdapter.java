/*
 * Backs a list or spinner with DictionaryBean rows, showing each bean's name in the single
 * TextView of spiner_item_layout. The list starts empty and is swapped by setItems. getView
 * inflates a row only when no recycled view is offered; otherwise it reuses the ViewHolder stored
 * in the view's tag.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.ArrayList;
import java.util.List;

public class DictionaryAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    /**
     * Starts as an empty list so getCount returns 0 before setItems is called; setItems(null) also
     * yields 0 rows.
     */
    private List<DictionaryBean> items = new ArrayList<DictionaryBean>();

    @Override
    public Object getItem(int position)
    {
        return getDictionary(position);
    }

    public DictionaryAdapter(Context context)
    {
        initInflater(context);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so an attached view only
     * shows the change on its next refresh.
     */
    public void setItems(List<DictionaryBean> items)
    {
        this.items = items;
    }

    private void initInflater(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public DictionaryBean getDictionary(int position)
    {
        return items.get(position);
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
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        String name = getDictionary(position).getName();

        holder.label.setText(name);
        return convertView;
    }

    /**
     * Holds the row's TextView so the findViewById lookup happens once per inflated row rather
     * than on every bind.
     */
    public static class ViewHolder
    {
        public TextView label;
    }
}
