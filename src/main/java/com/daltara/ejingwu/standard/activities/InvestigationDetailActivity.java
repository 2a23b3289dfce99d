/*
 * Shows a questionnaire's detail through data binding. The InvestigationInfo from the intent is
 * handed to InvestigationViewModel. Link navigation and back presses stay inside the embedded
 * WebView.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.databinding.ActivityInvestigationDetailBinding;
import com.daltara.ejingwu.standard.viewmodels.InvestigationViewModel;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 调查问卷详情页面
 */
public class InvestigationDetailActivity extends BaseActivity {
    private ActivityInvestigationDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The questionnaire arrives under the "alarm_info" key and may be null if the extra is
        // absent; it is passed to the view model unchecked.
        InvestigationInfo info = getIntent().getParcelableExtra("alarm_info");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_investigation_detail);
        binding.setViewModel(new InvestigationViewModel(this, binding, info));
        initViews();
    }

    private void initViews() {
        binding.contentWv.getSettings().setJavaScriptEnabled(true);
        binding.contentWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //覆盖WebView默认通过系统或第三方浏览器打开网页的行为，使网页用WebView打开
                view.loadUrl(url);
                return true; // 返回True
            }
        });
        binding.titleLayout.setTitle(getString(R.string.investigation_detail), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击系统物理Back键
        // Back walks the WebView history first and leaves the activity only when there is no
        // earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.contentWv.canGoBack()) {
            //能否返回的前一个页面，返回true的话，就是可以返回的前一个页面
            binding.contentWv.goBack();// 物理返回键往回走
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 50 answered with result 100 closes this page, reporting RESULT_OK to its
        // own caller; any other result leaves it open.
        if (resultCode == 100 && requestCode == 50) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
