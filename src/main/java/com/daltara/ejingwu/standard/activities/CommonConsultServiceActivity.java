/*
 * Shows the consult-service screen: a title bar with back and consult icons, a message-consult
 * button, and a two-tab pager holding a UsualProblemFragment and a FunctionDepartmentFragment.
 * onCreate inflates the layout before setupViews wires every view, so each findViewById lookup has
 * a view to find. The activity registers itself as the adapter's page-change listener and uses
 * scroll-state changes to hide the usual-problem fragment's keyboard.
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
import com.daltara.ejingwu.standard.fragments.FunctionDepartmentFragment;
import com.daltara.ejingwu.standard.fragments.UsualProblemFragment;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 咨询服务
 *
 */
public class CommonConsultServiceActivity extends BaseActivity implements  View.OnClickListener, ViewPageFragmentAdapter.PageChangeListener {

    private ViewPageFragmentAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Kept as a field, unlike the department fragment, because onScrollStateChanged needs it to
     * hide its keyboard.
     */
    private UsualProblemFragment usualProblemFragment;
    private ViewPager viewPager;

    /**
     * Intent extra read in onCreate; it is -1 when the launching intent carries no "type".
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type",-1);
        setContentView(R.layout.activity_advisory_service);
        setupViews();
    }


    private void setupViews() {
        TitleLayout titleLayout = (TitleLayout)findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.consult_service), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right icon opens ConsultServiceActivity with type 1, but only when
        // CommonUtils.isFastDoubleClick() returns false.
        titleLayout.setIcon(R.drawable.consult, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()){
                    Intent intent=new Intent(CommonConsultServiceActivity.this,ConsultServiceActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }});
        Button consultBtn = (Button)findViewById(R.id.message_consult_btn);
        consultBtn.setVisibility(View.VISIBLE);
        consultBtn.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager)findViewById(R.id.pager);
        // The adapter is handed the tab strip and the pager together, and tabs appear in the order
        // addTab is called, so the usual-problem tab comes first.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        usualProblemFragment =new UsualProblemFragment();
        pagerAdapter.addTab(getString(R.string.usual_problem) , "usualProblemFragment", usualProblemFragment,null);
        FunctionDepartmentFragment functionDepartmentFragment=new FunctionDepartmentFragment();
        pagerAdapter.addTab(getString(R.string.functions_tel) , "functionDepartmentFragment", functionDepartmentFragment,null);
        // Called once, after both addTab calls, so the pager and strip pick up the two tabs
        // together.
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter.setPageChangeListener(this);
    }

    @Override
    public void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected2(int position) {

    }

    /**
     * The adapter reports every scroll-state change here, whatever the state, so hideKeyboard runs
     * each time the user starts or finishes moving between tabs; the null check covers a call
     * arriving before setupViews created the fragment.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (usualProblemFragment!=null){
            usualProblemFragment.hideKeyboard();
        }
    }

    /**
     * Handles only the message-consult button; any other id falls through the switch with no
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message_consult_btn:
                if (!CommonUtils.isFastDoubleClick()){
                    startActivity(new Intent(CommonConsultServiceActivity.this, ConsultSendActivity.class));
                }
                break;
        }
    }
}
