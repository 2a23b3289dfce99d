/*
 * Lists circles for picking who to add to a call, each row showing the circle's name and a grid of
 * its members. For each row, getView builds member models in a fixed order: the circle's own
 * device, its manager, the other users, then the other devices. A member is marked as in the call
 * when its id matches a remote id in layoutInfos, and it copies its add flag from the matching
 * entry in addModels. The grid gets a fresh AddOtherMemeberAdapter, whose clicks come back through
 * onItemClick and go on to the listener set by setActionClickListener. Changing the list,
 * layoutInfos or addModels calls notifyDataSetChanged, so rows are rebuilt from the new data.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.log.L;
import android.utils.ResourceUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.ExpandGridView;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.RemoteUri;

import java.util.ArrayList;
import java.util.List;

public class AddOtherListViewAdapter extends BaseAdapter implements AddOtherMemeberAdapter.ActionClickListener {

    /**
     * Must be non-null before the ListView asks for rows, since getCount and getView read it
     * without a check.
     */
    private List<NemoCircle> list = null;
    private Context mContext;
    private AddOtherMemeberAdapter adapter;
    private ActionClickListener actionClickListener;
    /**
     * The current call layouts; while null, no member is marked as in the call.
     */
    private List<SDKLayoutInfo> layoutInfos = null;
    /**
     * Earlier choices. Only their type, id and add flag are read, to restore each member's add
     * marker.
     */
    private List<NemoCircleCollModel> addModels;
    private List<NemoCircleCollModel> modelColls = new ArrayList<NemoCircleCollModel>();
    /**
     * The member whose user profile id equals this value is marked as in the call, so the grid
     * ignores taps on it.
     */
    private Long myUserId;

    public List<NemoCircleCollModel> getAddModels() {
        return addModels;
    }

    public void setAddModels(List<NemoCircleCollModel> addModels) {
        // Triggers a rebind so every grid rereads the add flags.
        this.addModels = addModels;
        notifyDataSetChanged();
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public AddOtherListViewAdapter(Context context, List<NemoCircle> list) {
        super();
        this.mContext = context;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<NemoCircle> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public Long getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(Long myUserId) {
        // Does not rebind; the value is used the next time rows are built.
        this.myUserId = myUserId;
    }

    public void updateLayoutInfos(List<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NemoCircle nemoCircle = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AddOtherListViewAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_listview_adapter"), parent,
                    false);
            viewHolder.circleNameTextView = (TextView) convertView.findViewById(ResourceUtils.getResIdID("nemocircle_name"));
            viewHolder.gridview = (ExpandGridView) convertView.findViewById(ResourceUtils.getResIdID("gridview"));
            // The member list belongs to the view holder and is reused whenever the row is
            // recycled.
            viewHolder.modelColls = new ArrayList<NemoCircleCollModel>();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddOtherListViewAdapter.ViewHolder) convertView.getTag();
        }
        List<NemoCircleCollModel> modelColls1 = viewHolder.modelColls;
        // Cleared first because a recycled row still holds the previous circle's members.
        modelColls1.clear();
        NemoCircleCollModel nemoModel = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, nemoCircle.getNemo(), false);
        if (layoutInfos != null) {
            for (SDKLayoutInfo layoutInfo : layoutInfos) {
                // Ids are compared as text with the uri value of each remote id, ignoring case.
                // For example, id 1234 matches a layout whose remote id yields "1234".
                if (String.valueOf(nemoCircle.getNemo().getId())
                        .equalsIgnoreCase(RemoteUri.getUriValue(layoutInfo.getRemoteID()))) {
                    nemoModel.setIncalling(true);
                    break;
                }
            }
        }
        if (addModels != null) {
            for (NemoCircleCollModel modelfor : addModels) {
                if (modelfor.getType() == NemoCircleCollModel.Type.NEMO && nemoCircle.getNemo().getId() == modelfor.getUserDevice().getId()) {
                    nemoModel.setActionAddOtherMode(modelfor.isActionAddOtherMode());
                    break;
                }
            }
        }
        modelColls1.add(nemoModel);

        NemoCircleCollModel managerModel = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, nemoCircle.getManager(), true, false);
        if (layoutInfos != null) {
            for (SDKLayoutInfo info : layoutInfos) {
                if (String.valueOf(nemoCircle.getManager().getId())
                        .equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                    managerModel.setIncalling(true);
                    break;
                }
            }
        }
        // This loop has no break, so if several USER entries match the manager's id, the last one
        // decides the flag.
        if (addModels != null) {
            for (NemoCircleCollModel modelfor : addModels) {
                if (modelfor.getType() == NemoCircleCollModel.Type.USER && nemoCircle.getManager().getId() == modelfor.getUserProfile().getId()) {
                    managerModel.setActionAddOtherMode(modelfor.isActionAddOtherMode());
                }
            }
        }
        modelColls1.add(managerModel);

        // remove nemocircle's manager
        for (UserNemoCircle up : nemoCircle.getUsers()) {
            if (up.getUser() == null) {
                L.e("up.getUser() is null !, up:" + up);
                continue;
            }
            if (up.getUser().getId() != nemoCircle.getManager().getId()) {
                NemoCircleCollModel model = new NemoCircleCollModel(NemoCircleCollModel.Type.USER, up.getUser(), false);
                if (layoutInfos != null) {
                    for (SDKLayoutInfo info : layoutInfos) {
                        if (String.valueOf(up.getUser().getId())
                                .equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                            model.setIncalling(true);
                            break;
                        }
                    }
                }
                if (addModels != null) {
                    for (NemoCircleCollModel modelfor : addModels) {
                        if (modelfor.getType() == NemoCircleCollModel.Type.USER && up.getUser().getId() == modelfor.getUserProfile().getId()) {
                            model.setActionAddOtherMode(modelfor.isActionAddOtherMode());
                            break;
                        }
                    }
                }
                modelColls1.add(model);
            }
        }
        // Runs over the device, manager and users added so far, before the other devices are
        // appended. A member marked here ignores taps in the grid adapter.
        for (NemoCircleCollModel model : modelColls1){
            if(model.getUserProfile()!= null && model.getUserProfile().getId() == myUserId){
                model.setIncalling(true);
            }
        }

        for (DeviceNemoCircle dp : nemoCircle.getNemos()) {
            if (dp.getDevice() == null) {
                L.e("dp is null !, dp:" + dp.toString());
                continue;
            }
            // Skips the circle's own device, which is already first in the list.
            if (dp.getDevice().getId() != nemoCircle.getNemo().getId()) {
                NemoCircleCollModel model = new NemoCircleCollModel(NemoCircleCollModel.Type.NEMO, dp.getDevice(), false);
                // Copies the number and display name from the circle entry onto the device model,
                // so the grid shows them.
                model.getUserDevice().setNemoNumber(dp.getNemoNumber());
                model.getUserDevice().setDisplayName(dp.getDevice().getDisplayName());
                if (layoutInfos != null) {
                    for (SDKLayoutInfo info : layoutInfos) {
                        if (String.valueOf(dp.getDevice().getId())
                                .equalsIgnoreCase(RemoteUri.getUriValue(info.getRemoteID()))) {
                            model.setIncalling(true);
                            break;
                        }
                    }
                }
                if (addModels != null) {
                    for (NemoCircleCollModel modelfor : addModels) {
                        if (modelfor.getType() == NemoCircleCollModel.Type.NEMO && dp.getDevice().getId() == modelfor.getUserDevice().getId()) {
                            model.setActionAddOtherMode(modelfor.isActionAddOtherMode());
                            break;
                        }
                    }
                }
                modelColls1.add(model);
            }
        }
        // A new grid adapter is made on every bind, and the field keeps only the most recent one.
        adapter = new AddOtherMemeberAdapter(mContext, modelColls1);
        adapter.setActionClickListener(AddOtherListViewAdapter.this);
        // The row is titled with the circle's own device name.
        viewHolder.circleNameTextView.setText(nemoCircle.getNemo().getDisplayName());
        viewHolder.gridview.setAdapter(adapter);
        return convertView;
    }

    @Override
    public void onItemClick(NemoCircleCollModel model) {
        // Forwards every grid click. setActionClickListener must have been called first, because
        // the listener is used here without a null check.
        if (modelColls != null) {
            actionClickListener.onItemClick(model);
        }
    }

    public interface ActionClickListener {
        void onItemClick(NemoCircleCollModel model);
    }

    /**
     * Keeps the found views and the reusable member list, so a recycled row skips the view
     * lookups.
     */
    private static final class ViewHolder {
        TextView circleNameTextView;
        ExpandGridView gridview;
        List<NemoCircleCollModel> modelColls;
    }
}
