/*
 * Shows a web page inside the app behind a native title bar whose back arrow closes the screen.
 * The WebView runs scripts with DOM storage on, exposes a DaltaraJavaScriptInterface as
 * JSInterface and loads a hash route under SettleActivity.HOST; the hardware back key walks the
 * page history first.
 */
package com.daltara.ejingwu.standard.html;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 我的入住申请：门户的入住申请列表页（H5），页面经 "JSInterface" 取登录信息
 */
public class MySettleActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);
        TitleLayout layout = (TitleLayout) findViewById(R.id.title_layout);
        layout.setTitle(getString(R.string.my_settle_apply), TitleLayout.WhichPlace.CENTER);
        layout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new DaltaraJavaScriptInterface(this), "JSInterface");
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(SettleActivity.HOST + "/#/settle/my");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no page history left, the key falls through to the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
