/*
 * Shows one service guide entry: the title bar takes the entry's title, a WebView loads the
 * entry's link, and a loading view stays on screen until a page finishes. The entry arrives as a
 * parcelable under "data" from the list screen, and every step of initViews reads it. A button
 * shows when the entry's code is 1 and the user is not a back-office user. It opens the police
 * certificate detail screen with page type 0.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 服务指引详情
 */

public class ServiceGuideDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the intent in onCreate before initViews runs; initViews dereferences it for the
     * title, code and link, so a missing extra fails there.
     */
    private ServiceGuideListBean guideBean;
    private View loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide_detail);
        guideBean = getIntent().getParcelableExtra("data");
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(guideBean.getTitle(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        // Shown before the page load starts; only onPageFinished in the WebViewClient below hides
        // it again.
        loadingView.setVisibility(View.VISIBLE);
        Button btnDirectManagement = (Button) findViewById(R.id.btn_direct_management);
        btnDirectManagement.setOnClickListener(this);
        // The back-office check runs after this one, so for a back-office user the button ends up
        // hidden even when the code is 1.
        if(guideBean.getCode() ==1){
            btnDirectManagement.setVisibility(View.VISIBLE);
        }
        //后台监管员 隐藏按钮
        if(UserInfoHelper.getInstance().isBackUser()){
            btnDirectManagement.setVisibility(View.GONE);
        }

        WebView webView = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        // Together with the wide viewport, the page opens zoomed out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setDisplayZoomControls(false); // 隐藏webview缩放按钮
        webView.loadUrl(guideBean.getLink());
        // onPageFinished fires for any page this WebView finishes, including pages reached through
        // links, and each time it just hides the loading view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Repeated fast taps are ignored, so quick taps open at most one certificate screen.
        if(!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, PoliceCertificateDetailActivity.class);
            intent.putExtra("pageType", 0);
            startActivity(intent);
        }
    }
}
