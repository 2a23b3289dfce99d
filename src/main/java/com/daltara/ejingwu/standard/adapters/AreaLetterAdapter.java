/*
 * Binds area names to list rows and shows a letter header above a row when the first character of
 * its name, as converted by CommonUtils.hanziTextToPinyinFormat, differs from the previous row's.
 * A sorted list therefore reads as letter sections. The caller picks a grouping mode: in mode 0
 * grouping starts at the first row, and in any other mode the first row never shows a header and
 * grouping starts at the second row. setAreas swaps the list and refreshes the rows.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;

import java.util.List;

public class AreaLetterAdapter extends BaseAdapter {

  private Context context;
  private List<EMSAreaBean> areas;
  /**
   * 0 groups from row 0; any other value keeps row 0 outside the letter grouping.
   */
  private int groupMode;

  public AreaLetterAdapter(Context context, List<EMSAreaBean> areas, int groupMode) {
    this.context = context;
    this.areas = areas;
    this.groupMode = groupMode;
  }

  public void setAreas(List<EMSAreaBean> areas) {
    this.areas = null;
    this.areas = areas;
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    // A null list shows as empty; getArea and getItem do not check for null, so callers must pass
    // a position below this count.
    return areas == null ? 0 : areas.size();
  }

  @Override public Object getItem(int position) {
    return getArea(position);
  }

  public EMSAreaBean getArea(int position) {
    return areas.get(position);
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CommonViewHolder commonViewHolder =
        CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.where_item);
    TextView letterGroup = commonViewHolder.getView(R.id.tv_letter_group, TextView.class);
    TextView areaView = commonViewHolder.getView(R.id.tv_name, TextView.class);
    String name = areas.get(position).getName();
    areaView.setText(name);
    // Only this first character is compared with the previous row's, so it alone decides whether a
    // new section starts here.
    char firstChar =
        CommonUtils.hanziTextToPinyinFormat(name).charAt(0);
    String targetStr = String.valueOf(firstChar);
    // Each branch sets visibility explicitly because recycled rows may still show the header from
    // the item they displayed before.
    if (groupMode == 0) {
      if (position == 0) {
        letterGroup.setVisibility(View.VISIBLE);
        letterGroup.setText(targetStr);
      } else {
        String beforeName = areas.get(position - 1).getName();
        String beforeStr = String.valueOf(CommonUtils.hanziTextToPinyinFormat(beforeName).charAt(0));
        // If both converted names start with the same character, this row continues the section
        // above and its header is hidden; a different character starts a new section showing that
        // character.
        if (TextUtils.equals(targetStr, beforeStr)) {
          letterGroup.setVisibility(View.GONE);
        } else {
          letterGroup.setVisibility(View.VISIBLE);
          letterGroup.setText(targetStr);
        }
      }
    } else {
      if (position == 0) {
        // Row 0 is kept headerless in this mode, and row 1 below always opens a section whatever
        // its letter.
        letterGroup.setVisibility(View.GONE);
        letterGroup.setText(targetStr);
      } else if (position == 1) {
        letterGroup.setVisibility(View.VISIBLE);
        letterGroup.setText(targetStr);
      } else {
        String beforeName = areas.get(position - 1).getName();
        String beforeStr = String.valueOf(CommonUtils.hanziTextToPinyinFormat(beforeName).charAt(0));
        if (TextUtils.equals(targetStr, beforeStr)) {
          letterGroup.setVisibility(View.GONE);
        } else {
          letterGroup.setVisibility(View.VISIBLE);
          letterGroup.setText(targetStr);
        }
      }
    }
    return commonViewHolder.convertView;
  }
}
