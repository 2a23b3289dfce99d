/*
 * Shows two tabs of ConsultServiceFragment lists in a ViewPager with a sliding tab strip. The
 * "type" extra chooses the titles and the list type for each tab: 1 gives my/public (0 and 1), and
 * 2 gives unread/read (2 and 3). Any other value leaves both titles empty and the list types
 * unset. Returning to the screen refreshes both lists.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.ConsultServiceFragment;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 咨询服务
 */
public class ConsultServiceActivity extends BaseActivity {

    /**
     * Read from the "type" extra, defaulting to -1 when absent.
     */
    private int type;

    // 信息滑动块
    private PagerSlidingTabStrip tabStrip;

    // 信息滑动内容
    private ViewPager viewPager;

    /**
     * Links the tab strip and pager so that tabs added to it appear in both.
     */
    private ViewPageFragmentAdapter pagerAdapter;

    /**
     * Kept as fields so onRestart can refresh both lists.
     */
    private ConsultServiceFragment publicFragment;
    private ConsultServiceFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", -1);
        setContentView(R.layout.activity_advisory_service);
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.consult_service_list), TitleLayout.WhichPlace.CENTER);

        // 设置返回按钮
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        // 初始化viewpager
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        // Stay empty unless type is 1 or 2, giving blank tab titles.
        String myTitle = "", publicTitle = "";
        myFragment = new ConsultServiceFragment();
        publicFragment = new ConsultServiceFragment();
        if (type == 1) {
            myTitle = getString(R.string.my_advisory);
            publicTitle = getString(R.string.public_advisory);
            myFragment.setListType(0);
            publicFragment.setListType(1);
        } else if (type == 2) {
            myTitle = getString(R.string.not_read);
            publicTitle = getString(R.string.is_read);
            myFragment.setListType(2);
            publicFragment.setListType(3);
        }
        // Tab order decides which tab comes first: myFragment is added first and publicFragment
        // second, and each gets its own tag.
        pagerAdapter.addTab(myTitle, "consultServiceFragment",
                myFragment, null);

        pagerAdapter.addTab(publicTitle, "consultServiceFragment1",
                publicFragment, null);
        // Called after both tabs are added so the pager shows them.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, for example after
        // returning from a detail screen, so both lists reload.
        myFragment.refreshData();
        publicFragment.refreshData();
    }
}
