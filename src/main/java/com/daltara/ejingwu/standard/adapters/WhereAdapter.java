/*
 * Lists WhereBean places grouped by letter. Each row shows the place name, with a letter header
 * above it taken from the first character of the name's pinyin form. A header is shown only where
 * that letter differs from the previous row's letter, and groupMode decides how the first rows are
 * treated. Every branch sets the header's visibility explicitly, so a recycled row never keeps the
 * previous row's header state.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;

import java.util.List;

public class WhereAdapter extends BaseAdapter
{
    private Context context;

    private List<WhereBean> items;

    /**
     * 0：第一项显示首字母；其他值：第一项不显示首字母
     */
    private int groupMode;

    @Override
    public Object getItem(int position)
    {
        return getWhere(position);
    }

    public WhereAdapter(Context context, List<WhereBean> items, int groupMode)
    {
        this.context = context;
        this.items = items;
        this.groupMode = groupMode;
    }

    /**
     * Swaps the list and calls notifyDataSetChanged, so the view redraws with headers computed
     * from the new order.
     */
    public void setItems(List<WhereBean> items)
    {
        this.items = null;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public WhereBean getWhere(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.where_item);
        TextView tv_letter = commonViewHolder.getView(R.id.tv_letter_group, TextView.class); // 首字层
        TextView tv_where = commonViewHolder.getView(R.id.tv_name, TextView.class);

        String location = items.get(position).getName();
        tv_where.setText(location);

        // 获取当前位置item的拼音首字母
        String letter = CommonUtils.hanziTextToPinyinFormat(location).charAt(0) + "";

        // In mode 0 row 0 always gets a header. With letters A, A, B: row 0 shows A, row 1 hides
        // its header, and row 2 shows B.
        if (0 == groupMode)
        {

            if (position == 0)
            {
                tv_letter.setVisibility(View.VISIBLE);
                tv_letter.setText(letter);
            }
            else
            {
                // 上一个项内容首字符
                String last_where = items.get(position - 1).getName();

                String last_name_py = CommonUtils.hanziTextToPinyinFormat(last_where).charAt(0) + "";

                // The comparison uses only the first pinyin character of each name, so
                // neighbouring names that start with the same letter share one header.
                if (TextUtils.equals(letter, last_name_py))
                {
                    // 当前item对应的首字符与上个item对应是首字符相同，不显示分割首字母标题
                    tv_letter.setVisibility(View.GONE);
                }
                else
                {
                    // 显示首字母
                    tv_letter.setVisibility(View.VISIBLE);
                    tv_letter.setText(letter);
                }
            }
        }
        else
        {
            // In any other mode row 0 has no header, and row 1 always shows one without comparing
            // to row 0. Letters A, A, B give: hidden, A, B. Row 0's text is still set although it
            // stays hidden.
            if (position == 0)
            {
                tv_letter.setVisibility(View.GONE);
                tv_letter.setText(letter);
            }
            else if (position == 1)
            {
                tv_letter.setVisibility(View.VISIBLE);
                tv_letter.setText(letter);
            }
            else
            {
                // 上一个项内容首字符
                String last_where = items.get(position - 1).getName();

                String last_name_py = CommonUtils.hanziTextToPinyinFormat(last_where).charAt(0) + "";

                if (TextUtils.equals(letter, last_name_py))
                {
                    // 当前item对应的首字符与上个item对应是首字符相同，不显示分割首字母标题
                    tv_letter.setVisibility(View.GONE);
                }
                else
                {
                    // 显示首字母
                    tv_letter.setVisibility(View.VISIBLE);
                    tv_letter.setText(letter);
                }
            }
        }
        return commonViewHolder.convertView;
    }
}
