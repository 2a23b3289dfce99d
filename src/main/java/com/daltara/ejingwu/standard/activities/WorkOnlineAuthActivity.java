/*
 * Shows the online approval screen: a data-bound layout with a back-arrow title and a ViewPager of
 * two tabs, pending and handled. Both tabs are backed by WorkOnlineAuthFragment.
 */
package com.daltara.ejingwu.standard.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.databinding.WorkOnlineBinding;
import com.daltara.ejingwu.standard.fragments.WorkOnlineAuthFragment;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class WorkOnlineAuthActivity extends BaseActivity{

    private WorkOnlineBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_work_online);
        initViews();
    }

    /**
     * Both tabs use the same fragment class. setAuthType(1) makes the second one the handled list,
     * while the first keeps the fragment's default type. notifyDataSetChanged runs after both
     * addTab calls so that the pager picks up both tabs at once.
     */
    private void initViews() {
        binding.titleLayout.setTitle(getString(R.string.online_approval), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow only closes this screen.
                finish();
            }
        });

        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(
                getSupportFragmentManager(), binding.tabStrip,
                binding.viewPager);
        WorkOnlineAuthFragment workOnlineAuthFragment = new WorkOnlineAuthFragment();
        WorkOnlineAuthFragment workOnlineAuthedFragment = new WorkOnlineAuthFragment();
        workOnlineAuthedFragment.setAuthType(1);
        adapter.addTab(getString(R.string.wait_to_handle), "workOnlineAuthFragment1",
                workOnlineAuthFragment, null);
        adapter.addTab(getString(R.string.handled), "workOnlineAuthFragment2",
                workOnlineAuthedFragment, null);
        adapter.notifyDataSetChanged();
    }
}
