/*
 * Shows the user agreement (protocol_type 0) or the privacy policy (protocol_type 1) in a WebView,
 * with both the title and the URL taken from string resources. Any other value, including the
 * default -1 for a missing extra, leaves the title unset and loads no page. A loading dialog is
 * shown from page start until the page finishes or an error arrives. The title back arrow returns
 * RESULT_OK before closing.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 用户协议界面
 */

public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        Intent intent = getIntent();
        // 0: 用户协议, 1: 隐私政策
        int protocolType = intent.getIntExtra("protocol_type", -1);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.user_title_layout);
        if(protocolType== 0){
            titleLayout.setTitle(getResources().getString(R.string.user_protocol_title), TitleLayout.WhichPlace.CENTER);
        }else if(protocolType==1){
            titleLayout.setTitle(getResources().getString(R.string.privacy_policy), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.right_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK when the user leaves through the back arrow.
                setResult(RESULT_OK);
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.act_web_content);
        if(protocolType==0){
            webView.loadUrl(getString(R.string.user_protocol));
        }else if(protocolType==1){
            webView.loadUrl(getString(R.string.secrecy_protocol));
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog, so redirects and link clicks show it again.
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called only on API 23 and later; each call hides the dialog and
                // shows a network error toast.
                super.onReceivedError(view, request, error);
                dismissLoadingDialog();
                toastMessage(R.string.network_error);
            }
        });
    }
}
