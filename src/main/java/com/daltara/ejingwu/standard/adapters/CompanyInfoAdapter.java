/*
 * Lists company records in the shared item_assets row: the company name on the left and the
 * creation time, formatted as year, month and day, on the right. A new row is inflated only when
 * the list has none to recycle; its text views are cached in a holder kept in the view's tag and
 * refilled for each position.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class CompanyInfoAdapter extends BaseAdapter {

	private Context context;
	private List<CompanyInfoBean> companies;

	public CompanyInfoAdapter(Context context, List<CompanyInfoBean> companies) {
		this.context = context;
		this.companies = companies;
	}

	@Override
	public int getCount() {
		// A null company list counts as empty rather than throwing.
		return companies == null ? 0 : companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder;
		if (convertView == null) {
			holder = new CompanyViewHolder();
			convertView = View.inflate(context, R.layout.item_assets, null);
			holder.leftText = (TextView) convertView.findViewById(R.id.tv_left_text);
			// The middle text view is cached but left unset, keeping the layout's own state.
			holder.middleText = (TextView) convertView.findViewById(R.id.tv_middle_text);
			holder.rightText = (TextView) convertView.findViewById(R.id.tv_right_text);
			convertView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) convertView.getTag();
		}
		CompanyInfoBean company = companies.get(position);
		holder.leftText.setText(company.getCompanyName());
		// The time passes through DateUtil.dateToLong first, and formatYearMonthDay turns that
		// number into the displayed date.
		holder.rightText.setText(DateUtil.formatYearMonthDay(DateUtil.dateToLong(company
				.getCreateTime())));
		return convertView;
	}

	private class CompanyViewHolder {
		private TextView leftText;
		private TextView middleText;
		private TextView rightText;
	}
}
