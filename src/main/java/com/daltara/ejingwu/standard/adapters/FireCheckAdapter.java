/*
 * Shows a checklist of fire-check items in which each row toggles between state "0" (grey title,
 * photo area hidden) and any other state (red title, photo area shown). The state and the image
 * path or URL live on each FireCheckBean, so a recycled row rebuilds its look from the bean on
 * every bind. Browse and capture requests go to an optional listener along with the bean. Deleting
 * a photo clears the bean's path and URL directly. getFireChecks returns the same list, so callers
 * can read the edited states and images.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FireCheckBean;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;

import java.util.List;

public class FireCheckAdapter extends BaseAdapter {

    private Context context;
    private List<FireCheckBean> fireChecks;
    /**
     * Optional; when null, browse and capture requests are dropped, but deletes and state toggles
     * still work.
     */
    private FireCheckActionListener listener;

    public void setListener(FireCheckActionListener listener){
        this.listener = listener;
    }

    public FireCheckAdapter(Context context) {
        this.context = context;
    }

    public void setFireChecks(List<FireCheckBean> fireChecks) {
        this.fireChecks = fireChecks;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's list, holding any states and image fields changed by taps.
     */
    public List<FireCheckBean> getFireChecks() {
        return fireChecks;
    }

    @Override
    public int getCount() {
        return fireChecks == null ? 0 : fireChecks.size();
    }

    @Override
    public Object getItem(int position) {
        return getFireCheck(position);
    }

    public FireCheckBean getFireCheck(int position) {
        return fireChecks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FireCheckViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FireCheckViewHolder();
            convertView = View.inflate(context, R.layout.item_fire_check, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.imageLayout = (SelectImageLayout) convertView.findViewById(R.id.sil_upload_pic);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FireCheckViewHolder) convertView.getTag();
        }
        final FireCheckBean fireCheck = fireChecks.get(position);
        // The image area is reset to its default image and enabled on every bind, since a recycled
        // row may carry another item's settings.
        viewHolder.imageLayout.setDefaultImageResId(R.drawable.icon_upload_image);
        viewHolder.imageLayout.setEnable(true);
        // A new listener is set on each bind and captures the current bean, so callbacks from a
        // recycled row act on the item it now shows.
        viewHolder.imageLayout.setSelectImageListener(new SelectImageLayout.SelectImageListener(){

            @Override
            public void onDelete(SelectImageLayout layout, String path) {
                // Both fields are cleared so neither the stored URL nor the local path comes back
                // on the next bind.
                fireCheck.setImagePath("");
                fireCheck.setImageUrl("");
            }

            @Override
            public void onBrowser(SelectImageLayout layout, String path) {
                if (listener != null){
                    listener.onBrowser2(layout,path,fireCheck);
                }
            }

            @Override
            public void onCapture(SelectImageLayout layout, SelectImageLayout.CaptureMode mode) {
                if (listener != null){
                    listener.onCapture2(layout,mode,fireCheck);
                }
            }
        });
        String state = fireCheck.getState();
        viewHolder.titleView.setText(fireCheck.getName());
        // Only "0" means unchecked; any other value, null included, is shown as checked.
        if ("0".equals(state)) {
            viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
            viewHolder.imageLayout.setVisibility(View.GONE);
            // The image is removed from the hidden area so a recycled row does not keep another
            // item's picture.
            viewHolder.imageLayout.deleteImage();
        } else {
            viewHolder.titleView.setTextColor(Color.parseColor("#ff0000"));
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            String imageUrl = fireCheck.getImageUrl();
            String imagePath = fireCheck.getImagePath();
            if(!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(imageUrl)){
                // The URL wins over the local path: an item with both shows the URL, and one with
                // only a path shows the local file.
                String dataPath = !TextUtils.isEmpty(imageUrl) ? imageUrl : imagePath;
                viewHolder.imageLayout.setImagePath(dataPath);
            } else {
                viewHolder.imageLayout.deleteImage();
            }
        }

        // Copied into a final local so the anonymous click listener can reach this row's views.
        final FireCheckViewHolder viewHolder1 = viewHolder;
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling writes the new state onto the bean and updates this row's views
                // directly, without refreshing the list.
                if ("0".equals(fireCheck.getState())) {
                    viewHolder1.titleView.setTextColor(Color.parseColor("#ff0000"));
                    viewHolder1.imageLayout.setVisibility(View.VISIBLE);
                    fireCheck.setState("1");
                } else {
                    viewHolder1.titleView.setTextColor(Color.parseColor("#333333"));
                    // Turning an item off removes the shown image before hiding the area.
                    viewHolder1.imageLayout.deleteImage();
                    viewHolder1.imageLayout.setVisibility(View.GONE);
                    fireCheck.setState("0");
                }
            }
        });
        return convertView;
    }


    private class FireCheckViewHolder {
        private TextView titleView;
        private SelectImageLayout imageLayout;
        private LinearLayout itemLayout;
    }

    /**
     * Delivers browse and capture requests with the bean they belong to, so the handler can store
     * the result on that item.
     */
    public interface FireCheckActionListener{
        void onBrowser2(SelectImageLayout layout, String path, FireCheckBean fireCheck);
        void onCapture2(SelectImageLayout layout, SelectImageLayout.CaptureMode mode, FireCheckBean fireCheck);
    }
}
