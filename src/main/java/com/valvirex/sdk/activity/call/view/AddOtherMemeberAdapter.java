/*
 * Binds circle members into a grid with one avatar cell per model, for choosing whom to add to a
 * call. A cell shows either a person's picture or a device picture, depending on the model type.
 * It dims members already in the call and shows an add marker when the model's add flag is set.
 * Tapping an avatar toggles that flag for members not in the call and reports the model to the
 * listener, which AddOtherListViewAdapter forwards.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.utils.ResourceUtils;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.utils.CommonUtils;

import java.util.List;

public class AddOtherMemeberAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView, so it must be non-null.
     */
    private List<NemoCircleCollModel> list = null;
    private Context mContext;
    private ImageLoader imageLoader;
    private NemoAvatarLoader nemoAvatarLoader;
    private ActionClickListener actionClickListener;

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public AddOtherMemeberAdapter(Context context, List<NemoCircleCollModel> list) {
        super();
        this.mContext = context;
        this.list = list;
        // Both loaders come from shared getInstance calls and are reused for every cell.
        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<NemoCircleCollModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NemoCircleCollModel record = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AddOtherMemeberAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_circle_grid_adapter"),
                    parent, false);
            viewHolder.ivImg = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("picture"));
            viewHolder.ivImgDevice = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("picture_device"));
            viewHolder.tvTitle = (TextView) convertView.findViewById(ResourceUtils.getResIdID("name"));
            viewHolder.ivAddotherUser = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("action_addother_user"));
            viewHolder.ivAddotherNemo = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("action_addother_device"));
            viewHolder.tvIncalling = (TextView) convertView.findViewById(ResourceUtils.getResIdID("prompt_in_calling"));
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell may have been bound to the other type, so each branch below resets
            // every view it uses.
            viewHolder = (AddOtherMemeberAdapter.ViewHolder) convertView.getTag();
        }
        NemoCircleCollModel.Type type = record.getType();
        // USER rows show ivImg and hide ivImgDevice. NEMO rows hide ivImg and show ivImgDevice.
        if (type == NemoCircleCollModel.Type.USER) {
            viewHolder.ivImg.setVisibility(View.VISIBLE);
            viewHolder.ivImgDevice.setVisibility(View.GONE);
            imageLoader.loadImage(CommonUtils.getImageHttpUri(record.getUserProfile().getProfilePicture()),
                    viewHolder.ivImg, 0);
            viewHolder.tvTitle.setText(record.getUserProfile().getDisplayName());
            if (record.isIncalling()) {
                viewHolder.tvIncalling.setVisibility(View.VISIBLE);
                // setAlpha(int) takes 0 to 255, so 150 draws the picture at about 59% opacity, and
                // the half saturation grays it further.
                viewHolder.ivImg.setAlpha(150);
                ColorMatrix cMatrix = new ColorMatrix();
                cMatrix.setSaturation(0.5f);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cMatrix);
                viewHolder.ivImg.setColorFilter(f);
            } else {
                viewHolder.tvIncalling.setVisibility(View.GONE);
                // Resets to full opacity and no filter, since a recycled cell may still carry the
                // dimmed look.
                viewHolder.ivImg.setAlpha(255);
                viewHolder.ivImg.setColorFilter(null);
            }
            // A person cell never shows the device add marker.
            viewHolder.ivAddotherNemo.setVisibility(View.GONE);
            if(record.isActionAddOtherMode()){
                viewHolder.ivAddotherUser.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivAddotherUser.setVisibility(View.GONE);
            }
        } else if (type == NemoCircleCollModel.Type.NEMO) {
            viewHolder.ivImg.setVisibility(View.GONE);
            viewHolder.ivImgDevice.setVisibility(View.VISIBLE);
            // A device cell never shows the person add marker.
            viewHolder.ivAddotherUser.setVisibility(View.GONE);
            // Passes the same circle drawable for both fallback arguments.
            nemoAvatarLoader.loadNemoMemberAvatar(mContext, record.getUserDevice().getAvatar(),
                    viewHolder.ivImgDevice, ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"),
                    ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
            viewHolder.tvTitle.setText(record.getUserDevice().getDisplayName());
            if (record.isIncalling()) {
                viewHolder.tvIncalling.setVisibility(View.VISIBLE);
                // Device cells are only made transparent; no color filter is set or cleared on
                // ivImgDevice.
                viewHolder.ivImgDevice.setAlpha(150);
            } else {
                viewHolder.tvIncalling.setVisibility(View.GONE);
                viewHolder.ivImgDevice.setAlpha(255);
            }
            if(record.isActionAddOtherMode()){
                viewHolder.ivAddotherNemo.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivAddotherNemo.setVisibility(View.GONE);
            }
        }
        // Listeners are set again on every bind, so each one captures this cell's current record.
        // The hidden picture of the other type keeps any older listener but cannot be tapped while
        // it is GONE.
        if (type == NemoCircleCollModel.Type.USER) {
            viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Members already in the call ignore taps, so their add flag never changes
                    // here.
                    if(!record.isIncalling()) {
                        record.setActionAddOtherMode(!record.isActionAddOtherMode());
                        // With no listener set, the flag still toggles but no one is told.
                        if (actionClickListener != null)
                            actionClickListener.onItemClick(record);
                    }
                }
            });
        } else if(type == NemoCircleCollModel.Type.NEMO){
            viewHolder.ivImgDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!record.isIncalling()) {
                        record.setActionAddOtherMode(!record.isActionAddOtherMode());
                        if (actionClickListener != null)
                            actionClickListener.onItemClick(record);
                    }
                }
            });
        }

        return convertView;
    }

    public interface ActionClickListener {
        void onItemClick(NemoCircleCollModel model);
    }

    /**
     * Views are found once per cell and reused when the cell is recycled.
     */
    private static final class ViewHolder {
        ImageView ivImg;
        ImageView ivAddotherUser;
        ImageView ivAddotherNemo;
        ImageView ivImgDevice;
        TextView tvTitle;
        TextView tvIncalling;
    }
}
