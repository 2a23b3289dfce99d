/*
 * Lists date filter choices by name, one text row each, using the same row layout as the person
 * chooser. setDates swaps the list and refreshes it, and a null list shows as empty.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FilterDate;

import java.util.List;

public class FilterDateAdapter extends BaseAdapter {

  private Context context;
  private List<FilterDate> dates;

  public FilterDateAdapter(Context context) {
    this.context = context;
  }

  public void setDates(List<FilterDate> dates) {
    this.dates = dates;
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return dates == null ? 0 : dates.size();
  }

  @Override public Object getItem(int position) {
    // Not null-checked, so only positions below getCount are valid.
    return dates.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    DateViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new DateViewHolder();
      // Uses item_choose_person, so these rows look like ChoosePersonAdapter's and rely on the
      // same tv_title view.
      convertView = View.inflate(context, R.layout.item_choose_person, null);
      viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (DateViewHolder) convertView.getTag();
    }
    // The shown text is the date's name; the holder from the tag keeps recycled rows from looking
    // it up again.
    FilterDate date = dates.get(position);
    viewHolder.nameView.setText(date.getDateName());
    return convertView;
  }

  private class DateViewHolder {
    private TextView nameView;
  }
}
