/*
 * Displays FireCheckBean check results as rows with a title and a read-only image, choosing the
 * title colour and image visibility from the bean's state. setItems swaps the list and refreshes
 * the view. getView reuses rows through a tagged ViewHolder and, on every bind, resets colour,
 * visibility and the image listener, so a recycled row carries nothing over from the previous
 * item. Tapping a shown image opens AuditImagesActivity with that single image path.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.bean.FireCheckBean;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;

import java.util.ArrayList;
import java.util.List;

public class FireCheckAdapter2 extends BaseAdapter
{
    private List<FireCheckBean> items;

    private Context context;

    /**
     * Rebuilt on each browse tap as a one-element list, so it only ever holds the last tapped
     * path.
     */
    private ArrayList<String> imageUrls;

    @Override
    public Object getItem(int position)
    {
        return getBean(position);
    }

    public FireCheckAdapter2(Context context)
    {
        this.context = context;
    }

    public void setItems(List<FireCheckBean> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    public FireCheckBean getBean(int position)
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
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fire_check, null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.imageLayout = (SelectImageLayout)convertView.findViewById(R.id.sil_upload_pic);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        FireCheckBean bean = items.get(position);
        String state = bean.getState();
        String imageUrl = bean.getImageUrl();
        holder.title.setText(bean.getName());
        // Disabled on every bind before branching, so a recycled row never keeps an editable image
        // state.
        holder.imageLayout.setEnable(false);
        // Only the exact string "0" counts as normal; a null or any other state takes the red
        // branch. For example, state "1" with an empty URL gives a red title and no image.
        if ("0".equals(state))
        {
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.imageLayout.setVisibility(View.GONE);
        }
        else
        {
            // 异常状态颜色值
            holder.title.setTextColor(Color.parseColor("#ff0000"));
            // The image is shown only when a URL exists; otherwise the layout is hidden even for
            // an abnormal item.
            if (TextUtils.isEmpty(imageUrl))
            {
                holder.imageLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.imageLayout.setImagePath(imageUrl);
                // The delete control is hidden, which matches the empty onDelete callback below.
                holder.imageLayout.hideDelete();
            }
        }
        // A new listener is attached on each bind. Its delete and capture callbacks do nothing, so
        // only browsing reacts.
        holder.imageLayout.setSelectImageListener(new SelectImageLayout.SelectImageListener()
        {
            @Override
            public void onDelete(SelectImageLayout slImageLayout, String imagePath)
            {

            }

            @Override
            public void onBrowser(SelectImageLayout slImageLayout, String imagePath)
            {

                imageUrls = new ArrayList<String>();
                imageUrls.add(imagePath);
                Intent intent = new Intent(slImageLayout.getContext(), AuditImagesActivity.class);
                // The list is passed under the key "arraylist_urls"; the receiving activity has to
                // read that same key.
                intent.putStringArrayListExtra("arraylist_urls", imageUrls);
                context.startActivity(intent);
            }

            @Override
            public void onCapture(SelectImageLayout slImageLayout, SelectImageLayout.CaptureMode capture)
            {

            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        private TextView title;

        private SelectImageLayout imageLayout;
    }
}
