/*
 * Lists vehicles in the shared item_assets row, with the plate on the left and the creation time,
 * formatted as year, month and day, on the right. Rows are inflated once, their text views kept in
 * a holder set as the view's tag, and each recycled row is rebound for its new position.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.VehicleInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class VehicleInfoAdapter extends BaseAdapter {

	private Context context;
	private List<VehicleInfoBean> vehicles;

	public VehicleInfoAdapter(Context context, List<VehicleInfoBean> vehicles) {
		this.context = context;
		this.vehicles = vehicles;
	}

	@Override
	public int getCount() {
		// A null vehicle list yields zero rows instead of an exception.
		return vehicles == null ? 0 : vehicles.size();
	}

	@Override
	public Object getItem(int position) {
		return vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so it does not stay with a vehicle when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleViewHolder holder;
		if (convertView == null) {
			holder = new VehicleViewHolder();
			convertView = View.inflate(context, R.layout.item_assets, null);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_text);
			// The middle view is cached but never written, so the layout decides what it shows.
			holder.middleText = (TextView) convertView.findViewById(R.id.tv_middle_text);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
			convertView.setTag(holder);
		} else {
			holder = (VehicleViewHolder) convertView.getTag();
		}
		VehicleInfoBean vehicle = vehicles.get(position);
		holder.leftText.setText(vehicle.getPlate());
		// The creation time is first turned into a long by DateUtil.dateToLong, and
		// formatYearMonthDay formats that number for display.
		holder.rightText.setText(DateUtil.formatYearMonthDay(DateUtil.dateToLong(vehicle
				.getCreateTime())));
		return convertView;
	}

	private class VehicleViewHolder {
		private TextView leftText;
		private TextView middleText;
		private TextView rightText;
	}
}
