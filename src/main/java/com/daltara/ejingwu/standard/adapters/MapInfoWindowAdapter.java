/*
 * Builds the pages of a swipeable map info window, one page per map entity, all from the same
 * layout. instantiateItem inflates a page and fills it according to whether the entity is an alarm
 * point, a patrol officer or a video site. It hides the arrows at the ends of the list and wires
 * each control to the listener with that page's entity and position. destroyItem removes the page
 * view again. The items list is held by reference and exposed through getItems, so changes to it
 * reach the pager only after notifyDataSetChanged.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.MapEntity;
import com.daltara.ejingwu.standard.bean.Police;
import com.daltara.ejingwu.standard.bean.Site;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;

import java.util.List;

public class MapInfoWindowAdapter<T extends MapEntity> extends PagerAdapter {
    /**
     * Held by reference and may be null. getCount treats null as zero pages, while instantiateItem
     * reads the list directly.
     */
    private List<T> items;
    private Context context;
    private OnInfoWindowClickListener listener;

    public MapInfoWindowAdapter(List<T> items, Context context, OnInfoWindowClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; it is attached to the container only after every field and
        // listener has been set.
        View view = View.inflate(context, R.layout.map_info_window, null);
        ImageView headImage = (ImageView) view.findViewById(R.id.info_window_head_image);
        TextView name = (TextView) view.findViewById(R.id.info_window_name);
        TextView company = (TextView) view.findViewById(R.id.info_window_company);
        TextView distance = (TextView) view.findViewById(R.id.info_window_distance);
        View detail = view.findViewById(R.id.info_window_detail);
        TextView videoLink = (TextView) view.findViewById(R.id.info_window_video_link);
        TextView dial = (TextView) view.findViewById(R.id.info_window_dial);
        View leftArrow = view.findViewById(R.id.info_window_left_arrow);
        View rightArrow = view.findViewById(R.id.info_window_right_arrow);

        if (items.size() == 1) {//只有一个点位的情况不用显示箭头
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        // Combined with the single-item check above: with 3 items, position 0 hides the left
        // arrow, position 2 hides the right arrow, and position 1 keeps both. Because this is an
        // else-if, a lone item relies on the earlier check to hide its right arrow.
        if (position == 0) {//第一个不显示左箭头
            leftArrow.setVisibility(View.GONE);
        } else if (position == items.size() - 1) {//最后一个不显示右箭头
            rightArrow.setVisibility(View.GONE);
        }
        // Starts empty, so an entity that matches none of the three types ends with the
        // empty-number text and a disabled dial button.
        String phone = "";
        final T entity = items.get(position);
        if (entity instanceof AlarmInfo) {//报警点位
            AlarmInfo alarmInfo = (AlarmInfo) entity;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(context, headImage, CommonUtils.getAbsoluteUrl(alarmInfo.getAlertUserImg()), R.drawable.default_head_image);
            if (TextUtils.isEmpty(alarmInfo.getDescription())) {
                name.setText(context.getString(R.string.description_is_empty));
            } else {
                name.setText(alarmInfo.getDescription());
            }
            company.setText(alarmInfo.getAlertUserRealname());
            String alertTime = alarmInfo.getAlertTime();
            if (TextUtils.isEmpty(alertTime)) {
                distance.setVisibility(View.GONE);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.info_window_time);
                // Bounds must be set by hand because setCompoundDrawables uses the drawable's
                // current bounds and does not size it.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                distance.setCompoundDrawables(drawable, null, null, null);
                // Needs at least 13 characters or substring throws. It keeps everything between
                // the first 10 and the last 3 characters. For a 19-character value laid out as
                // date, space, then hh:mm:ss, that is characters 10 to 15: a leading space plus
                // hh:mm.
                distance.setText(alertTime.substring(10, alertTime.length() - 3));//显示小时和分钟
            }
            // The distance icon goes on the video-link view. That view is then handed, with the
            // alarm location, to MapUtils.calculateLineDistance.
            Drawable drawable = context.getResources().getDrawable(R.drawable.map_distance);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(drawable, null, null, null);
            MapUtils.calculateLineDistance(context, alarmInfo.getLocation(), videoLink);

            phone = alarmInfo.getCellphone();
            dial.setText(phone);
        } else if (entity instanceof Police) {//巡警点位
            Police police = (Police) entity;
            headImage.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(context, headImage, CommonUtils.getAbsoluteUrl(police.getImg()), R.drawable.default_head_image);
            // Shown as real name followed by the department name in parentheses. This requires
            // getDeptInfo() to return a non-null value.
            name.setText(police.getRealname() + "(" + police.getDeptInfo().getName() + ")");
            company.setText(police.getJobsName());
            distance.setVisibility(View.GONE);

            phone = police.getCellphone();
            dial.setText(phone);
        } else if (entity instanceof Site) {//视频监控点位
            Site site = (Site) entity;
            // Site pages replace the round avatar slot with a 70 by 50 dp rectangle whose size is
            // converted from dp to pixels.
            headImage.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dp2px(context, 70.0F), CommonUtils.dp2px(context, 50.0F)));
            if (!TextUtils.isEmpty(site.getImgs())) {
                // Only the first comma-separated image is loaded. split drops trailing empty
                // strings, so a value made only of commas gives length 0 and no image is loaded.
                String[] imgs = site.getImgs().split(",");
                if (imgs.length > 0) {
                    String url = CommonUtils.getAbsoluteUrl(imgs[0]);
                    GlideUtils.loadCornerImage(context, headImage, url, CommonUtils.dp2px(context, 5.0F));
                }
            } else {//如果没有视频监控图片则显示默认图片
                headImage.setImageResource(R.drawable.default_pic_image);
            }
            name.setText(site.getEntityName());
            company.setText(site.getAddress());
            phone = site.getTelphone();
            dial.setText(phone);
            distance.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.drawable.map_distance);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            videoLink.setCompoundDrawables(drawable, null, null, null);
            MapUtils.calculateLineDistance(context, site.getLocation(), videoLink);
        }
        // A null or empty number replaces the dial text with a notice and disables the view. A
        // disabled view does not deliver clicks, so onDialClick is only reached when a number is
        // present.
        if (TextUtils.isEmpty(phone)) {
            dial.setText(context.getString(R.string.phone_number_is_empty));
            dial.setEnabled(false);
        }
        // Each handler captures this page's entity and position, so callbacks report the item the
        // page was built for. Each one does nothing while the listener is null.
        videoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoLinkClick(entity);
                }
            }
        });
        dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialClick(entity);
                }
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftArrowClick(entity, position);
                }
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightArrowClick(entity, position);
                }
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(entity);
                }
            }
        });
        // The page is added to the container and returned as its own key; destroyItem later
        // removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every callback receives the entity typed as MapEntity, and the two arrow callbacks also
     * receive the page index.
     */
    public interface OnInfoWindowClickListener {
        void onVideoLinkClick(MapEntity entity);

        void onDialClick(MapEntity entity);

        void onDetailClick(MapEntity entity);

        void onLeftArrowClick(MapEntity entity, int position);

        void onRightArrowClick(MapEntity entity, int position);
    }

    public List<T> getItems() {
        return items;
    }
}
