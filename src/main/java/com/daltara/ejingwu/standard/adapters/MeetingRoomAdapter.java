/*
 * Shows meeting rooms as rows holding an image sized from the screen width, plus the room name.
 * The constructor reads the screen width once from the Activity's display, and getView applies it
 * to the image height of each newly inflated row. Recycled rows keep that height. On each bind
 * they only get new text and a new image load through GlideUtils, with a default background as
 * placeholder.
 */
package com.daltara.ejingwu.standard.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class MeetingRoomAdapter extends BaseAdapter
{
    private Context context;

    private List<MeetingRoomBean> meetingRooms;

    private final int screenWidth;

    /**
     * The context is cast to Activity to reach its window manager, so passing any other Context
     * type throws ClassCastException.
     */
    public MeetingRoomAdapter(Context context, List<MeetingRoomBean> meetingRooms)
    {
        this.context = context;
        this.meetingRooms = meetingRooms;

        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getCount()
    {
        return meetingRooms == null ? 0 : meetingRooms.size();
    }

    @Override
    public Object getItem(int position)
    {
        return meetingRooms.get(position);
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
            convertView = View.inflate(context, R.layout.item_meet_room, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_meeting_room_img);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_meeting_room_name);

            // 设置等比例图片尺寸
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
            // Integer arithmetic gives 1.25 times half the screen width. For a 1080-pixel screen:
            // 1080 / 2 = 540, times 10 = 5400, divided by 8 = 675 pixels. The cast above requires
            // the image's parent in item_meet_room to be a RelativeLayout.
            params.height = screenWidth / 2 * 10 / 8;
            holder.imageView.setLayoutParams(params);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        MeetingRoomBean bean = meetingRooms.get(position);
        holder.nameView.setText(bean.getRoomName());
        String img = bean.getImg();
        // CommonUtils turns the bean's image path into a full URL before loading.
        String url = CommonUtils.getAbsoluteUrl(img);
        GlideUtils.loadImage(context, url, R.drawable.default_meeting_room_bg, holder.imageView);
        return convertView;
    }

    private static class ViewHolder
    {
        ImageView imageView;

        TextView nameView;
    }
}
