/*
 * Lists dispatchers with a round avatar, name, department with job title, distance and a check
 * box. Checked states live in a static map keyed by dispatcher id; the constructor replaces that
 * map with a new one holding false for every id, and getView reads it to tick each box. Because
 * the map is static, creating another adapter replaces the one getCheckedStates returns to every
 * caller. No code in this class writes true into the map.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MapUtils;

import java.util.HashMap;
import java.util.List;

public class DispatcherAlarmAdapter extends BaseAdapter {
	
	private Context context;
	private List<DispatcherBean> dispatchers;
	private LayoutInflater inflater;
	private static HashMap<String, Boolean> checkedStates;
	
	public DispatcherAlarmAdapter(Context context, List<DispatcherBean> dispatchers) {
		this.context = context;
		this.dispatchers = dispatchers;
		inflater = LayoutInflater.from(context);
		// Each construction discards any earlier selections, even those made through another
		// instance.
		checkedStates = new HashMap<String, Boolean>();
		initCheckedStates();
	}
	
	private void initCheckedStates() {
		// Ids that repeat collapse into one map entry, so rows sharing an id share one checked
		// state.
		int size = dispatchers.size();
		for (int i = 0; i < size; i++) {
			String id = dispatchers.get(i).getId();
			getCheckedStates().put(id, false);
		}
	}

	public static HashMap<String, Boolean> getCheckedStates() {
		return checkedStates;
	}

	@Override
	public int getCount() {
		return dispatchers.size();
	}

	@Override
	public Object getItem(int position) {
		return getDispatcher(position);
	}
	
	public DispatcherBean getDispatcher(int position) {
		return dispatchers.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow a dispatcher when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DispatcherViewHolder holder;
		if(convertView == null) {
			holder = new DispatcherViewHolder();
			convertView = inflater.inflate(R.layout.dispatch_alarm_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.companyText = (TextView) convertView.findViewById(R.id.company_tv);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
			convertView.setTag(holder);
		} else {
			holder = (DispatcherViewHolder) convertView.getTag();
		}
		DispatcherBean dispatcher = dispatchers.get(position);
		GlideUtils.loadCircleImage(context, holder.headIcon, CommonUtils.getAbsoluteUrl(dispatcher.getImg()), R.drawable.default_head_image);
		holder.nameText.setText(dispatcher.getRealname());
		// For department "A" and job "B" this shows "A(B)"; Java string concatenation prints a
		// null part as "null".
		holder.companyText.setText(dispatcher.getDeptName() + "(" + dispatcher.getJobsName() + ")");
		// The distance is narrowed to float before MapUtils turns it into display text with the
		// context, so precision beyond float is lost.
		String distance = MapUtils.translate2String(context, (float) dispatcher.getDistance());
		holder.distanceText.setText(distance);
		// An id with no entry, as after a newer adapter replaced the map, shows unchecked.
		Boolean flag = getCheckedStates().get(dispatcher.getId());
		holder.checkBox.setChecked(flag != null && flag);
		return convertView;
	}
	
	public class DispatcherViewHolder {
		public ImageView headIcon;
		public TextView nameText;
		public TextView companyText;
		public TextView distanceText;
		public CheckBox checkBox;
	}

}
