/*
 * Lists HandoverUnitBean.SubDeptsBean entries, each drawn as a SingleChooseView that shows the
 * sub-department name. getView builds a new SingleChooseView when nothing is recycled and
 * otherwise casts the recycled view back. The cast holds because this adapter returns no other
 * view type.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.widget.SingleChooseView;

import java.util.List;

public class SubDeptAdapter extends BaseAdapter
{
    private Context context;

    private List<HandoverUnitBean.SubDeptsBean> subDepts;

    @Override
    public Object getItem(int position)
    {
        return getSubDept(position);
    }

    public SubDeptAdapter(Context context, List<HandoverUnitBean.SubDeptsBean> subDepts)
    {
        this.context = context;
        this.subDepts = subDepts;
    }

    @Override
    public int getCount()
    {
        return subDepts == null ? 0 : subDepts.size();
    }

    public HandoverUnitBean.SubDeptsBean getSubDept(int position)
    {
        return subDepts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart and callers have to go by
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SingleChooseView chooseView = null;
        if (convertView == null)
        {
            chooseView = new SingleChooseView(context);
        }
        else
        {
            chooseView = (SingleChooseView)convertView;
        }
        chooseView.setText(getSubDept(position).getName());
        return chooseView;
    }
}
