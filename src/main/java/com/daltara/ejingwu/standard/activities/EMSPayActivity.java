/*
 * Shows a payment page in a WebView at an address built from the stored token and the recipient
 * and area extras of the intent. The address is built in onCreate before the web view is set up.
 * The loading overlay stays visible until a page finishes loading.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EMSPayActivity extends BaseActivity {

    private String payUrl;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ems_pay);

        buildPayUrl();

        initWebView();
    }

    /**
     * Each string extra is URL-encoded. The areaId extra is appended as a number and defaults to
     * 0. The token is appended as it is stored, without encoding.
     */
    private void buildPayUrl() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        Intent intent = getIntent();
        payUrl =  "https://pay.service.example/api/ems/emsPay.do?token=" + token
                + "&id=" + encode(intent.getStringExtra("criminalId"))
                + "&username=" + encode(intent.getStringExtra("receivedName"))
                + "&phone=" + encode(intent.getStringExtra("phoneNum"))
                + "&areaId=" + intent.getIntExtra("areaId", 0)
                + "&address=" + encode(intent.getStringExtra("receivedAddress"))
                + "&postcode=" + encode(intent.getStringExtra("zipCode"));
    }

    // 参数值需编码，避免其中的 & 或 # 截断链接
    private static String encode(String value) {
        // A missing extra becomes the literal text "null" in the query. UTF-8 is always supported
        // on the Java platform, so the catch branch returns the raw value only in theory.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void initWebView() {
        TitleLayout titleLayout = findViewById(R.id.ems_pay_title);
        titleLayout.setTitle(getString(R.string.post_express), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg,
                TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);

        WebView webView = findViewById(R.id.wv_pay);
        WebSettings settings = webView.getSettings();
        // 是否可以执行JavaScript脚本
        settings.setJavaScriptEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // 设备支持缩放
        settings.setBuiltInZoomControls(true);
        // 扩大比例的缩放
        settings.setSupportZoom(true);
        // 隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 是否允许访问文件
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //安卓5.0以上版本使用
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The client is attached right after loadUrl, and its onPageFinished hides the overlay.
        webView.loadUrl(payUrl);
        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * Hides the overlay after each finished page load, including later navigations where it is
     * already hidden.
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);
        }
    }
}
