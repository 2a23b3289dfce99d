/*
 * Binds employees to an indexed list built on IndexableAdapter: title rows show an index string,
 * and content rows show an employee's name, job and phone. Each create method inflates its own
 * layout and holder type, and each bind method casts back to that type. A holder made for one kind
 * must therefore reach only the matching bind.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.EmployeeBean;
import com.daltara.ejingwu.standard.widget.indexablerv.IndexableAdapter;
import com.daltara.ejingwu.standard.widget.indexablerv.IndexableEntity;

public class EmployeeIndexAdapter extends IndexableAdapter {

  /**
   * Created once from the constructor's context and reused for every row.
   */
  private LayoutInflater inflater;

  public EmployeeIndexAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  @Override public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
    IndexViewHolder viewHolder = (IndexViewHolder) holder;
    viewHolder.indexView.setText(indexTitle);
  }

  @Override
  public void onBindContentViewHolder(RecyclerView.ViewHolder holder, IndexableEntity indexableEntity) {
    // Content entities are cast to EmployeeBean, so this adapter expects only employees as
    // content.
    EmployeeBean employee = (EmployeeBean) indexableEntity;
    bindEmployee(holder, employee);
  }

  /**
   * Public so other code can fill an employee row directly; the holder must come from
   * onCreateContentViewHolder or the cast fails.
   */
  public void bindEmployee(RecyclerView.ViewHolder holder, EmployeeBean employee) {
    EmployeeViewHolder viewHolder = (EmployeeViewHolder)holder;
    viewHolder.nameView.setText(employee.getName());
    viewHolder.jobView.setText(employee.getJob());
    viewHolder.phoneView.setText(employee.getPhone());
  }

  @Override
  public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
    // Inflated against the parent but not attached, so RecyclerView can apply the parent's layout
    // params and add the view itself.
    View view = inflater.inflate(R.layout.item_index_city, parent, false);
    return new IndexViewHolder(view);
  }

  @Override
  public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_city, parent, false);
    return new EmployeeViewHolder(view);
  }

  private class IndexViewHolder extends RecyclerView.ViewHolder {

    TextView indexView;

    public IndexViewHolder(View itemView) {
      super(itemView);
      indexView = (TextView) itemView.findViewById(R.id.tv_index);
    }
  }

  private class EmployeeViewHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    TextView jobView;
    TextView phoneView;

    public EmployeeViewHolder(View itemView) {
      super(itemView);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      // Job and phone go into the layout's middle and right text views.
      jobView = (TextView) itemView.findViewById(R.id.tv_middle_text);
      phoneView = (TextView) itemView.findViewById(R.id.tv_right_text);
    }
  }
}
