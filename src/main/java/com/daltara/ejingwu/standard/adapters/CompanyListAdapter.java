/*
 * Lists companies by name, one text row each, and reuses rows through a holder stored as the
 * view's tag. setCompanies replaces the list and refreshes it.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyInfoBean> companies;

    public CompanyListAdapter(Context context) {
        this.context = context;
    }

    public void setCompanies(List<CompanyInfoBean> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem does not check for null, so only positions below
        // this count are valid.
        return companies == null ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder viewHolder;
        // A new row inflates the layout once and tags it with its holder; reused rows take the
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new CompanyViewHolder();
            convertView = View.inflate(context, R.layout.item_company_list, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompanyViewHolder) convertView.getTag();
        }
        CompanyInfoBean company = companies.get(position);
        viewHolder.nameView.setText(company.getCompanyName());
        return convertView;
    }

    /**
     * Keeps the name text view so binding skips the lookup.
     */
    private class CompanyViewHolder {
        private TextView nameView;
    }
}
