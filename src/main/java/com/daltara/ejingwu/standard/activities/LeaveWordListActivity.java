/*
 * Shows leave-word messages in a pager with two tabs: one LeaveWordFragment with status 2 under
 * the wait-reply title, and one with status 1 under the is-reply title. Both fragments are kept in
 * fields so that onRestart can tell each one to refresh its data when the user comes back to this
 * screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.LeaveWordFragment;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class LeaveWordListActivity extends BaseActivity {
    private LeaveWordFragment waitReplyFragment, isReplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_word_list);
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.comment), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pager_tabstrip);
        ViewPager viewPager = (ViewPager) this.findViewById(R.id.pager);
        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        waitReplyFragment = new LeaveWordFragment();
        // These status values match the ones the detail screen reads: 2 for a message awaiting a
        // reply, 1 for a replied message.
        waitReplyFragment.setStatus(2);
        adapter.addTab(getString(R.string.wait_reply),
                "wait_reply",
                waitReplyFragment, null);

        isReplyFragment = new LeaveWordFragment();
        isReplyFragment.setStatus(1);
        adapter.addTab(getString(R.string.is_reply),
                "is_reply",
                isReplyFragment, null);
        // Both tabs are added first, and then the adapter is notified once so the pager and tab
        // strip show both.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, so both lists reload
        // after another screen has covered this one.
        waitReplyFragment.refreshData();
        isReplyFragment.refreshData();
    }
}
