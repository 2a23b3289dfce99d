/*
 * Shows the portal's settle-application list page in a WebView under a title bar whose left arrow
 * closes the screen. The page gets JavaScript, DOM storage and a bridge object registered as
 * "JSInterface". The client keeps portal links inside the view and hands every other link to an
 * outside app. The back key steps through the page history before it leaves the screen.
 */
package com.daltara.ejingwu.standard.html;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
        // The bridge is added before the first load, so the page's scripts can reach it from the
        // start.
        webView.addJavascriptInterface(new DaltaraJavaScriptInterface(this), "JSInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 门户外的链接交给外部应用打开，不在带 "JSInterface" 的页面里加载
                if (SettleActivity.isPortalUrl(url)) {
                    // Returning false lets the WebView load the portal page itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                // Returning true stops the WebView from loading the link; when no app can open it,
                // the failure is only logged.
                return true;
            }
        });
        webView.loadUrl(SettleActivity.HOST + "/#/settle/my");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; the default handling runs only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
