/*
 * Shows an employee list in a RecyclerView and narrows it by a search keyword. The host passes the
 * full list to showEmployees after the view exists, and searchEmployees filters it. A keyword that
 * arrives before the list is kept in pendingKeyword and applied once the list comes. The inner
 * adapter copies the full list into its own items, and its Filter rebuilds items from the full
 * employees list each time, so every search starts from all employees rather than from the last
 * result. Tapping a row opens EmployeeDetailActivity with that employee.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.EmployeeDetailActivity;
import com.daltara.ejingwu.standard.bean.EmployeeBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人
 */
public class SearchFragment extends Fragment {

    /**
     * Lowercased keyword saved by searchEmployees while employees is still null; showEmployees
     * applies it as soon as the list arrives.
     */
    private String pendingKeyword;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private EmployeeAdapter adapter;
    /**
     * Full list from the host. The Filter always scans this list, while the adapter's items hold
     * only what is shown.
     */
    private List<EmployeeBean> employees;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_city, container, false);
        emptyView = (TextView) view.findViewById(R.id.tv_no_result);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy);
        return view;
    }

    /**
     * Must run after onCreateView, since it uses recyclerView. It replaces the adapter, so any
     * earlier filter result is dropped and the whole list shows until the pending keyword, if any,
     * is applied. An empty pending keyword matches everyone, because every pinyin starts with the
     * empty string.
     */
    public void showEmployees(List<EmployeeBean> employees) {
        this.employees = employees;
        adapter = new EmployeeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        if (pendingKeyword != null) {
            adapter.getFilter().filter(pendingKeyword);
        }
    }

    /**
     * Before the list arrives, the keyword is lowercased and stored, so it must not be null then.
     */
    public void searchEmployees(String keyword) {
        if (employees == null) {
            pendingKeyword = keyword.toLowerCase();
        } else {
            // Once the list is present, an empty or null keyword does nothing and leaves the last
            // filtered result on screen.
            if (!TextUtils.isEmpty(keyword)) {
                adapter.getFilter().filter(keyword.toLowerCase());
            }
        }

    }

    /**
     * Adapter over a private copy of the list. The constructor reads the outer employees field, so
     * showEmployees sets that field before creating the adapter, and a null list would fail in
     * addAll.
     */
    private class EmployeeAdapter extends RecyclerView.Adapter implements Filterable {

        private List<EmployeeBean> items = new ArrayList<>();

        public EmployeeAdapter() {
            items.clear();
            items.addAll(employees);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            EmployeeViewHolder holder = (EmployeeViewHolder) viewHolder;
            bindItem(holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        public EmployeeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            final EmployeeViewHolder holder = new EmployeeViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_city, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // getAdapterPosition is NO_POSITION while the list is being rebuilt after
                        // a filter, so a tap at that moment is ignored instead of reading a wrong
                        // index. The employee is cast to Parcelable so it can go into the intent
                        // under "data".
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(v.getContext(), EmployeeDetailActivity.class);
                        intent.putExtra("data", (Parcelable) items.get(position));
                        startActivity(intent);
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindItem(EmployeeViewHolder holder, int position) {
            holder.nameView.setText(items.get(position).getName());
            holder.jobView.setText(items.get(position).getJob());
            holder.phoneView.setText(items.get(position).getPhone());
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    // Runs off the UI thread, as Android's Filter does, and builds a new list
                    // rather than touching items; only publishResults changes items, on the UI
                    // thread.
                    ArrayList<EmployeeBean> filteredList = new ArrayList<>();
                    for (EmployeeBean employee : employees) {
                        // A row matches when its pinyin starts with the keyword or its name
                        // contains the keyword anywhere. The keyword is already lowercased and
                        // pinyin is compared case-sensitively, so keyword "zh" matches pinyin
                        // "zhangsan" but not "Zhangsan".
                        if (employee.getPinyin().startsWith(constraint.toString()) || employee.getName().contains(constraint)) {
                            filteredList.add(employee);
                        }
                    }

                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                    ArrayList<EmployeeBean> list = (ArrayList<EmployeeBean>) filterResults.values;
                    items.clear();
                    items.addAll(list);
                    // With no match the empty view shows. Otherwise it turns INVISIBLE, which
                    // keeps its layout space, unlike GONE.
                    if (filterResults.count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        class EmployeeViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private TextView jobView;
            private TextView phoneView;

            public EmployeeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                jobView = (TextView) itemView.findViewById(R.id.tv_middle_text);
                phoneView = (TextView) itemView.findViewById(R.id.tv_right_text);
            }
        }
    }
}
