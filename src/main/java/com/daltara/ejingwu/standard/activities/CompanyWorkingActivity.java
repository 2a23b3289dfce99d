/*
 * Shows the enterprise fire-use menu: a title bar with a back arrow and two rows that each open
 * another screen. onCreate inflates the layout before setupViews looks the rows up, and onClick
 * picks the target screen by view id.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 企业用火模块
 */

public class CompanyWorkingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_working);
        setupViews();
    }

    private void setupViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.company_working_title);
        titleLayout.setTitle(getString(R.string.enterprise_act), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both rows share this activity as their listener, so onClick must tell them apart by id.
        findViewById(R.id.fire_working_ll).setOnClickListener(this);
        findViewById(R.id.ll_fire_check).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fire-working row opens FireApplyListActivity and the fire-check row opens
        // FireCheckConfirmActivity, each only when CommonUtils.isFastDoubleClick() returns false;
        // any other id does nothing.
        switch (v.getId()){
            case R.id.fire_working_ll:
                if (!CommonUtils.isFastDoubleClick()){
                    startActivity(new Intent(CompanyWorkingActivity.this,FireApplyListActivity.class));
                }
                break;
            case R.id.ll_fire_check:
                if (!CommonUtils.isFastDoubleClick()){
                    startActivity(new Intent(CompanyWorkingActivity.this,FireCheckConfirmActivity.class));
                }
                break;
        }
    }
}
