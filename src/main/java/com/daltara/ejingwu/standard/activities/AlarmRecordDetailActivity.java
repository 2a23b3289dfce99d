/*
 * Shows the details of one record passed as the "data" extra, with the layout bound to an
 * AlarmRecordDetailPresenter as its view model. The binding is created before initTitleBar because
 * the title bar is reached through it.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.databinding.AlarmRecordDetailBinding;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.viewmodels.AlarmRecordDetailPresenter;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 警情处置详情
 */
public class AlarmRecordDetailActivity extends BaseActivity{

    private AlarmRecordDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmRecordInfo alarmInfo = getIntent().getParcelableExtra("data");
        binding  = DataBindingUtil.setContentView(this, R.layout.activity_alarm_record_detail);
        initTitleBar();
        binding.setViewModel(new AlarmRecordDetailPresenter(binding,this,alarmInfo));
    }

    private void initTitleBar() {
        binding.titleLayout.setTitle(getString(R.string.alarm_record_detail), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 50 returns result 100, this screen reports
        // RESULT_OK to its own caller and closes, passing the outcome one level up.
        if(resultCode==100&&requestCode==50){
            setResult(RESULT_OK);
            finish();
        }
    }
}
