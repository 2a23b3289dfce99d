/*
 * Renders PoliceCardBean entries as cards with a round photo, job title and name, a phone number
 * and a leave-word button. Clicks on the phone text and on the button are forwarded to an optional
 * PoliceCardListener. The listener field is read at click time, so a listener set after rows are
 * bound still receives events, and with a null listener the clicks do nothing. Rows are recycled
 * through a tagged ViewHolder, and every bind rewrites the image, the texts and both click
 * handlers.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.PoliceCardBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class PoliceCardAdapter extends BaseAdapter
{
    private Context context;

    private List<PoliceCardBean> items;

    private PoliceCardListener listener;

    public void setListener(PoliceCardListener listener)
    {
        this.listener = listener;
    }

    public PoliceCardAdapter(Context context, List<PoliceCardBean> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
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
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_police_card, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_card_img);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView)convertView.findViewById(R.id.tv_contact_phone_num);
            holder.leaveWordButton = (Button)convertView.findViewById(R.id.btn_leave_word);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        PoliceCardBean bean = items.get(position);
        String img = bean.getImg();
        // With no image path, any pending Glide request on the recycled ImageView is cleared
        // before the default head image is set, so an earlier row's photo cannot finish loading
        // over it.
        if (!TextUtils.isEmpty(img))
        {
            GlideUtils.loadCircleImage(context, holder.imageView, CommonUtils.getAbsoluteUrl(img), R.drawable.default_head_image);
        }
        else
        {
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.default_head_image);
        }
        // Job name and real name are joined with a full-width colon, giving text such as "X：Y".
        holder.nameView.setText(bean.getJobsName() + "：" + bean.getRealname());
        // Captured as final so the click handler below calls back with this row's phone, not the
        // phone of a later row bound into the same view.
        final String phone = bean.getPhone();
        holder.phoneView.setText(phone);
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onCallPhone(phone);
                }
            }
        });

        final String id = bean.getId();
        holder.leaveWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A tap is ignored while CommonUtils.isFastDoubleClick() reports true, so a quick
                // second tap does not send the same id twice.
                if(!CommonUtils.isFastDoubleClick() && listener != null)
                {
                    listener.onLeaveWord(id);
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host screen to act on a card: onCallPhone receives the phone text shown,
     * and onLeaveWord receives the bean's id.
     */
    public interface PoliceCardListener
    {
        void onCallPhone(String phone);

        void onLeaveWord(String id);
    }

    private class ViewHolder
    {
        private ImageView imageView;

        private TextView nameView;

        private TextView phoneView;

        private Button leaveWordButton;
    }
}
