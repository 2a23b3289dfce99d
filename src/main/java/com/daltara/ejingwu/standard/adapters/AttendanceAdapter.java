/*
 * Feeds an expandable list of attendance records: each top-level AttendanceBean is a group, and
 * the beans returned by its getChildren are that group's rows. Both view methods reuse a recycled
 * row through the AttendanceViewHolder kept in its tag, then rewrite every field and colour so
 * nothing from the row's earlier item shows through. The list is kept as the reference the caller
 * passed in, not a copy.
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

public class AttendanceAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private List<AttendanceBean> attendances;
	
	public AttendanceAdapter(Context context, List<AttendanceBean> attendances) {
		this.context = context;
		this.attendances = attendances;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list shows empty instead of failing.
		return attendances == null ? 0 : attendances.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<AttendanceBean> children = attendances.get(groupPosition).getChildren();
		// A group whose children are null counts as having no rows, so expanding it shows nothing.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Hands back the position itself rather than the bean; the group's data is only reached
		// through the list or getChild.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return attendances.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0, which goes with hasStableIds returning false, so the list
		// never relies on ids to track rows across changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		AttendanceViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_attendance, null);
			holder = new AttendanceViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceViewHolder) convertView.getTag();
		}
		AttendanceBean attendance = attendances.get(groupPosition);
		holder.titleText.setText(attendance.getName());
		String score = String.valueOf(attendance.getScore());
		int type = attendance.gettype();
		// When the score's text is exactly "0" the field is blank; otherwise type 0 gets a leading
		// minus and any other type shows the number as is. For example, score 5 with type 0 shows
		// "-5", and with type 1 it shows "5".
		holder.scoreText.setText("0".equals(score) ? "" : type == 0 ? "-" + score : score);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AttendanceViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_child_attendance, null);
			holder = new AttendanceViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceViewHolder) convertView.getTag();
		}
		AttendanceBean attendance = attendances.get(groupPosition).getChildren().get(childPosition);
		holder.titleText.setText(attendance.getName());
		holder.scoreText.setText(String.valueOf(attendance.getValue()));
		// Type 2 hides the child's score; visibility is set in both branches because a recycled
		// row may still carry the other state.
		if(attendance.gettype() == 2) {
			holder.scoreText.setVisibility(View.GONE);
		} else {
			holder.scoreText.setVisibility(View.VISIBLE);
		}
		// Selected children draw title and score in red (#ff0000), the rest in #333333; both
		// branches set both views for the same recycling reason.
		if(attendance.isSelected()) {
			holder.titleText.setTextColor(Color.parseColor("#ff0000"));
			holder.scoreText.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.titleText.setTextColor(Color.parseColor("#333333"));
			holder.scoreText.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected through the list, so the red highlight comes only from
		// each bean's isSelected flag.
		return false;
	}
	
	static class AttendanceViewHolder {
		TextView titleText;
		TextView scoreText;
	}

}
