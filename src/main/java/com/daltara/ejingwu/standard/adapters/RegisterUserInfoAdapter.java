/*
 * Lists registered users in the shared item_assets row: name on the left, cellphone in the middle
 * and creation time, formatted as year, month and day, on the right. Rows are recycled through a
 * holder kept in the view's tag, and every field is written again on each bind.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class RegisterUserInfoAdapter extends BaseAdapter {

	private Context context;
	private List<RegisterUserInfoBean> users;

	public RegisterUserInfoAdapter(Context context, List<RegisterUserInfoBean> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null user list shows as empty instead of throwing.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not anything tied to the user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegisterUserViewHolder holder;
		if (convertView == null) {
			holder = new RegisterUserViewHolder();
			convertView = View.inflate(context, R.layout.item_assets, null);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_text);
			holder.middleText = (TextView) convertView.findViewById(R.id.tv_middle_text);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
			convertView.setTag(holder);
		} else {
			holder = (RegisterUserViewHolder) convertView.getTag();
		}
		RegisterUserInfoBean user = users.get(position);
		holder.leftText.setText(user.getName());
		// Unlike the other item_assets adapters shown, this one makes the middle view visible and
		// fills it, so it sets visibility on every bind.
		holder.middleText.setVisibility(View.VISIBLE);
		holder.middleText.setText(user.getCellphone());
		// The creation time is converted to a long by DateUtil.dateToLong before
		// formatYearMonthDay formats it.
		holder.rightText.setText(DateUtil.formatYearMonthDay(DateUtil.dateToLong(user
				.getCreateTime())));
		return convertView;
	}

	private class RegisterUserViewHolder {
		private TextView leftText;
		private TextView middleText;
		private TextView rightText;
	}
}
