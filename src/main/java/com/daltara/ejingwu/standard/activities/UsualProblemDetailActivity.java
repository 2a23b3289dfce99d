/*
 * Shows one frequently asked question entry. Its title comes from the InformationBean passed as
 * the "data" extra, its link is loaded in a WebView, and a progress view is hidden once the page
 * finishes loading.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class UsualProblemDetailActivity extends BaseActivity {
    private InformationBean information;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual_problem_detail);
        // The bean must be read before setupViews, which uses its title and link straight away.
        readIntentData();
        setupViews();
    }

    private void readIntentData() {
        information = getIntent().getParcelableExtra("data");
    }

    private void setupViews() {
        TitleLayout titleLayout = findViewById(R.id.detail_titlelayout);
        titleLayout.setTitle(getString(R.string.usual_problem), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsualProblemDetailActivity.this.finish();
            }
        });

        TextView titleText = findViewById(R.id.detail_name_tv);
        titleText.setText(information.getTitle());

        progressBar = findViewById(R.id.pb);
        WebView detailWebView = findViewById(R.id.detail_content_wv);
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
        // the screen. Zoom support is off and the zoom controls are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);
        // JavaScript is enabled for the page, and the three named JavaScript interfaces are
        // removed so page scripts cannot reach them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        detailWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        detailWebView.removeJavascriptInterface("accessibility");
        detailWebView.removeJavascriptInterface("accessibilityTraversal");
        detailWebView.loadUrl(information.getLink());
        // The client is set after loadUrl has started. Its onPageFinished hides the progress view
        // once loading completes.
        detailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
