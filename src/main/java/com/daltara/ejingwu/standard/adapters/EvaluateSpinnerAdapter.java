/*
 * Supplies a spinner's rows from a list of evaluation options, each row showing the option's text.
 * The inflater is fetched once in the constructor, and rows are reused through a holder stored as
 * the view's tag. The list is set only at construction.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.EvaluateBean;

import java.util.List;

public class EvaluateSpinnerAdapter extends BaseAdapter {

  private Context context;
  private List<EvaluateBean> evaluates;
  private LayoutInflater inflater;

  public EvaluateSpinnerAdapter(Context context, List<EvaluateBean> evaluates) {
    this.context = context;
    this.evaluates = evaluates;
    initInflater(context);
  }

  private void initInflater(Context context) {
    // Fetched once from the context's layout inflater service, then used for every row.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override public int getCount() {
    // A null list gives an empty spinner.
    return evaluates == null ? 0 : evaluates.size();
  }

  @Override public Object getItem(int position) {
    return getEvaluate(position);
  }

  /**
   * Shared by getItem and getView; callers must pass a position below getCount.
   */
  public EvaluateBean getEvaluate(int position) {
    return evaluates.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    SpinnerViewHolder viewHolder;
    if (convertView == null) {
      // Inflated without a parent; the holder goes into the tag so reused rows skip findViewById.
      convertView = inflater.inflate(R.layout.spiner_item_layout, null);
      viewHolder = new SpinnerViewHolder();
      viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (SpinnerViewHolder) convertView.getTag();
    }
    EvaluateBean evaluate = getEvaluate(position);
    String str = evaluate.getEvaluateStr();
    viewHolder.textView.setText(str);
    return convertView;
  }

  /**
   * Keeps the row's text view between binds.
   */
  public static class SpinnerViewHolder {
    private TextView textView;
  }
}
