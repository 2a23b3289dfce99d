/*
 * Shows the director mailbox as two tabs of DirectorMailBoxFragment: my letters (mail type 0) and
 * public letters (mail type 1). It reuses the advisory-service layout and makes its action button
 * visible as a "comment" button. That button opens MessageSendActivity with request code 100, and
 * when that screen returns RESULT_OK, both tabs refresh.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.DirectorMailBoxFragment;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class DirectorMailBoxActivity extends BaseActivity {

    /**
     * Kept as fields so onActivityResult can refresh both tabs after a new letter is sent.
     */
    private DirectorMailBoxFragment myMailFragment;
    private DirectorMailBoxFragment publicMailFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with ConsultServiceActivity, so the ids below come from that layout.
        setContentView(R.layout.activity_advisory_service);
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.director_mailbox), TitleLayout.WhichPlace.CENTER);

        // 设置返回按钮
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        //comment 给信箱负责人提交新的信件
        Button newCommentButton = (Button) findViewById(R.id.message_consult_btn);
        // The button in the shared layout is made visible here and relabelled.
        newCommentButton.setVisibility(View.VISIBLE);
        newCommentButton.setText(getString(R.string.comment));
        newCommentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MessageSendActivity.class);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        // 初始化viewpager
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        ViewPageFragmentAdapter pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);

        // 我的信件
        myMailFragment = new DirectorMailBoxFragment();
        // Mail type 0 lists the user's own letters and 1 lists public letters, matching the tab
        // titles.
        myMailFragment.setMailType(0);
        pagerAdapter.addTab(getString(R.string.my_message), "myMessageFragment",
                myMailFragment, null);

        // 公开信件
        publicMailFragment = new DirectorMailBoxFragment();
        publicMailFragment.setMailType(1);
        // Each tab needs a distinct tag for the adapter.
        pagerAdapter.addTab(getString(R.string.public_message), "publicMessageFramgnt",
                publicMailFragment, null);
        // Called after both tabs are added so the pager shows them.
        pagerAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a send that returned RESULT_OK refreshes the lists; a cancelled send leaves them as
        // they are.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            myMailFragment.refreshData();
            publicMailFragment.refreshData();
        }
    }
}
