/*
 * Hosts two RealnameAuthFragment tabs in a ViewPager, under a title bar whose left arrow closes
 * the screen. One tab keeps the fragment's default auth type and the other is set to type 1. The
 * data-binding layout supplies the title bar, tab strip and pager, and initViews wires them
 * together.
 */
package com.daltara.ejingwu.standard.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.databinding.ActivityRealnameAuthBinding;
import com.daltara.ejingwu.standard.fragments.RealnameAuthFragment;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class RealnameAuthActivity extends BaseActivity {
    private ActivityRealnameAuthBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_realname_auth);
        initViews();
    }

    private void initViews() {
        binding.titleLayout.setTitle(getString(R.string.realname_auth), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPageFragmentAdapter viewPageFragmentAdapter =
                new ViewPageFragmentAdapter(getSupportFragmentManager(), binding.pagerTabStrip, binding.viewPager);
        RealnameAuthFragment waitAuthFragment = new RealnameAuthFragment();
        RealnameAuthFragment authedFragment = new RealnameAuthFragment();
        // The two tabs differ only in this value. The first fragment keeps whatever default
        // RealnameAuthFragment has.
        authedFragment.setAuthType(1);
        viewPageFragmentAdapter.addTab(getString(R.string.wait_auth), "realnameAuthFragment1", waitAuthFragment, null);
        viewPageFragmentAdapter.addTab(getString(R.string.authed), "realnameAuthFragment2", authedFragment, null);
        // Called after both addTab calls so the pager picks up the two added tabs.
        viewPageFragmentAdapter.notifyDataSetChanged();
    }

}
