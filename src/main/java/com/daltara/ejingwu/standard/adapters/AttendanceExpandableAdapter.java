/*
 * Shows attendance items as an expandable list: each group is an item with a signed score, and its
 * children are selectable entries with a value. Tapping a child flips the selected flag on the
 * bean itself and recolors the row red or grey at once. It then passes the whole data list and the
 * tapped positions to an optional listener. Selection state therefore lives in the data beans, not
 * in the adapter. setData replaces the list and refreshes it.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AttendanceBean;

import java.util.List;

public class AttendanceExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<AttendanceBean> data;
    /**
     * Optional; when null, child taps still toggle selection but nothing is notified.
     */
    private OnChildSelectListener childSelectListener;

    public void setOnChildSelectListener(OnChildSelectListener childSelectListener) {
        this.childSelectListener = childSelectListener;
    }

    public void setData(List<AttendanceBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public AttendanceExpandableAdapter(Context context, List<AttendanceBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero children for this group.
        List<AttendanceBean> children = data.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is only its position; callers that need the bean must read it from the
        // data list.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Shared by group and child rows, so both layouts are expected to hold tv_title and tv_score.
     */
    static class ItemViewHolder {
        TextView titleView;
        TextView scoreView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_attendance, null);
            viewHolder = new ItemViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        AttendanceBean attendance = data.get(groupPosition);
        viewHolder.titleView.setText(attendance.getName());
        String score =String.valueOf(attendance.getScore());
        int type = attendance.gettype();
        // A zero score shows blank; type 0 adds a minus sign and any other type shows the plain
        // number. Example: score 5 with type 0 shows "-5", score 5 with type 1 shows "5", and
        // score 0 shows nothing whatever the type.
        viewHolder.scoreView.setText("0".equals(score) ? "" : type == 0 ? "-" + score : score);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_child_attendance, null);
            viewHolder = new ItemViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        final AttendanceBean attendance = data.get(groupPosition).getChildren().get(childPosition);
        viewHolder.titleView.setText(attendance.getName());
        viewHolder.scoreView.setText(String.valueOf(attendance.getValue()));
        // Colors are reapplied from the bean on every bind because recycled rows keep the colors
        // of the child they showed before.
        if (attendance.isSelected()) {
            viewHolder.titleView.setTextColor(Color.parseColor("#ff0000"));
            viewHolder.scoreView.setTextColor(Color.parseColor("#ff0000"));
        } else {
            viewHolder.titleView.setTextColor(Color.parseColor("#333333"));
            viewHolder.scoreView.setTextColor(Color.parseColor("#333333"));
        }
        // A fresh listener is set on each bind so it captures this bind's bean and positions, and
        // a recycled row acts on the child it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is recolored directly instead of refreshing the list, and the
                // bean's flag is flipped so later binds show the same state.
                if (attendance.isSelected()) {
                    ((TextView) view.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#333333"));
                    ((TextView) view.findViewById(R.id.tv_score)).setTextColor(Color.parseColor("#333333"));
                    attendance.setSelected(false);
                } else {
                    ((TextView) view.findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#ff0000"));
                    ((TextView) view.findViewById(R.id.tv_score)).setTextColor(Color.parseColor("#ff0000"));
                    attendance.setSelected(true);
                }
                if (childSelectListener != null) {
                    // Called after the flag has flipped, so the listener sees the new selection in
                    // the data list.
                    childSelectListener.onChildSelected(data, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled by the click listener set on each
        // child row in getChildView.
        return false;
    }

    /**
     * Receives the adapter's live list, so changes made to it appear after the next refresh.
     */
    public interface OnChildSelectListener {
        void onChildSelected(List<AttendanceBean> data, int groupPosition, int childPosition);
    }
}
