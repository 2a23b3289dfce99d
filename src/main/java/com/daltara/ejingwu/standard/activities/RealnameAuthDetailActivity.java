/*
 * Shows one user's real-name details, read from the launching intent, in one of two modes chosen
 * by the int "flag" extra. With flag 0 the submit button shows and leads to AuthRemarkActivity.
 * With any other flag the button hides, and the user's logs appear as a non-scrolling list in
 * reverse order. Tapping either ID card image opens AuditImagesActivity with both image URLs, and
 * an event with code 263 closes the screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.RealnameAuthFlowAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.databinding.ActivityRealnameAuthDetailBinding;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RealnameAuthDetailActivity extends BaseActivity implements View.OnClickListener {
    private ActivityRealnameAuthDetailBinding binding;

    private UserInfo userInfo;
    /**
     * Defaults to 0 when the intent has no "flag" extra, which selects submit mode.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_realname_auth_detail);
        Intent intent = getIntent();
        // The intent must carry a UserInfo under "data", because initViews and onClick dereference
        // it without a null check.
        userInfo = intent.getParcelableExtra("data");
        flag = intent.getIntExtra("flag", 0);
        binding.setUserInfo(userInfo);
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
        binding.submitBtn.setVisibility(flag == 0 ? View.VISIBLE : View.GONE);
        binding.submitBtn.setOnClickListener(this);
        binding.idCardImage1Iv.setOnClickListener(this);
        binding.idCardImage2Iv.setOnClickListener(this);

        List<UserInfo.Logs> logsList = userInfo.getLogs();
        // Logs appear only outside submit mode and only when the list has entries. A null or empty
        // list leaves authRv as the layout defines it.
        if (logsList != null && logsList.size() > 0 && flag != 0) {
            // Reverses the list returned by getLogs in place, so the adapter shows the last entry
            // first.
            Collections.reverse(logsList);
            RealnameAuthFlowAdapter flowAdapter = new RealnameAuthFlowAdapter(R.layout.item_auth_step, logsList);
            binding.authRv.setVisibility(View.VISIBLE);
            // The overridden manager refuses vertical scrolling, so this list never scrolls on its
            // own.
            binding.authRv.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            binding.authRv.setAdapter(flowAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AuthRemarkActivity.class);
                    // For this entry point into AuthRemarkActivity, "from" is 1 and "title" is the
                    // real-name title.
                    intent.putExtra("id", userInfo.getId());
                    intent.putExtra("from", 1);
                    intent.putExtra("title", getString(R.string.realname_auth));
                    startActivity(intent);
                }
                break;
            case R.id.card_img_front:
            case R.id.card_img_back:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AuditImagesActivity.class);
                    // Both URLs go in on every tap, front image first and back second, whichever
                    // card was tapped. Each stored image value passes through
                    // CommonUtils.getAbsoluteUrl before it is added.
                    ArrayList<String> resources = new ArrayList<>(Arrays.asList(new String[]{CommonUtils.getAbsoluteUrl(userInfo.getIdcardImage1()), CommonUtils.getAbsoluteUrl(userInfo.getIdcardImage2())}));
                    intent.putExtra("arraylist_urls", resources);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            case 263:
                finish();
                break;
        }
    }
}
