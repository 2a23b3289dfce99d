/*
 * Lists building records in the shared item_assets row, with the building's address area on the
 * left and its creation time, shown as year, month and day, on the right. The row is inflated
 * once, its three text views are cached in a holder stored as the view's tag, and a recycled row
 * is refilled from the holder.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.BuildingInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class BuildingInfoAdapter extends BaseAdapter {
	
	private Context context;
	private List<BuildingInfoBean> buildings;
	
	public BuildingInfoAdapter(Context context, List<BuildingInfoBean> buildings) {
		this.context = context;
		this.buildings = buildings;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows empty.
		return buildings == null ? 0 : buildings.size();
	}

	@Override
	public Object getItem(int position) {
		return buildings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id follows the slot and not the building.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuildingViewHolder holder;
		if(convertView == null) {
			holder = new BuildingViewHolder();
			convertView = View.inflate(context, R.layout.item_assets, null);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_text);
			// The middle view is looked up but never written here, so it keeps whatever the layout
			// gives it.
			holder.middleText = (TextView) convertView.findViewById(R.id.tv_middle_text);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
			convertView.setTag(holder);
		} else {
			holder = (BuildingViewHolder) convertView.getTag();
		}
		BuildingInfoBean building = buildings.get(position);
		holder.leftText.setText(building.getAddressArea());
		// The creation time is turned into a long by DateUtil.dateToLong, and that long is what
		// formatYearMonthDay formats.
		holder.rightText.setText(DateUtil.formatYearMonthDay(DateUtil.dateToLong(building.getCreateTime())));
		return convertView;
	}

	private class BuildingViewHolder {
		private TextView leftText;
		private TextView middleText;
		private TextView rightText;
	}
}
