package com.daltara.ejingwu.standard.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c.a.a.a.a.a.a_2;
import com.c.b.j;
import com.c.b.m;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlarmInfoStatisticalActivity extends BaseActivity implements ApiCallback<m> {
    private WebView webView;
    private int responseCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info_statistical);
        initView();
    }

    private void initView() {
        showLoadingDialog();
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setTitle(getString(R.string.alarm_info_count), TitleLayout.WhichPlace.CENTER);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/alertReport.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadStatistics();
                super.onPageFinished(view, url);
            }
        });
    }

    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script.replace("%", "%25"));
        }
    }

    private void loadStatistics() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        loadSummary(token);
        loadLineChart(token);
        loadBarChart(token);
    }

    private void loadBarChart(String token) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryAlertDoneBarChart(token), RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_BARCHAR, this);
    }

    private void loadLineChart(String token) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryAlertDoneLineChart(token), RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, this);
    }

    private void loadSummary(String token) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getAlertSummary(token), RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY, this);
    }

    @Override
    public void onDataResponse(RequestType type, m responseBody) {
        if (type == RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY) {
            responseCount++;
            j data = responseBody.a("data");
            if (data.k()) {
                return;
            }
            try {
                m body = responseBody.c("data");
                int total = body.a("total").f();
                int undo = body.a("undo").f();
                int done = body.a("done").f();
                int doing = body.a("doing").f();
                int delegater = body.a("delegater").f();
                int noAppraise = body.a("noAppraise").f();
                int appraise1 = body.a("appraise1").f();
                int appraise2 = body.a("appraise2").f();
                int appraise3 = body.a("appraise3").f();
                runScript("getAlertDonePaiChart(" + undo + "," + done + "," + doing + "," + delegater + "," + noAppraise + "," + appraise1 + "," + appraise2 + "," + appraise3 + ")");
                runScript("setSummary(" + total + "," + done + ")");
            } catch (Exception e) {
                a_2.a(e);
                return;
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR) {
            responseCount++;
            j data = responseBody.a("data");
            if (data.k()) {
                return;
            }
            try {
                m body = responseBody.c("data");
                j classifyList = body.a("classifyList");
                j alertData = body.a("alertData");
                String classifyStr = classifyList.toString();
                String alertDataStr = alertData.toString();
                runScript("getAlertDoneLineChart(" + classifyStr + "," + alertDataStr + ")");
            } catch (Exception e) {
                a_2.a(e);
                return;
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_BARCHAR) {
            responseCount++;
            j data = responseBody.a("data");
            if (data.k()) {
                return;
            }
            try {
                m body = responseBody.c("data");
                j dateJson = body.a("date");
                String date = dateJson.toString();
                String receive = body.a("recevie").toString();
                String done = body.a("done").toString();
                String delegate = body.a("delegate").toString();
                runScript("getDoneBar(" + date + "," + receive + "," + done + "," + delegate + ")");
            } catch (Exception e) {
                a_2.a(e);
                return;
            }
        }
        if (responseCount == 3) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int errorCode) {
        dismissLoadingDialog();
        toastMessage(message);
    }
}
