/*
 * Shows alarm handling statistics as charts in a bundled HTML page. Once the page finishes
 * loading, three requests are sent (summary, line chart, bar chart). Each successful reply is
 * turned into a call to one of the page's JavaScript functions through runScript. The loading
 * dialog opened in initView closes when responseCount reaches 3, whatever order the replies arrive
 * in, or at once on any failure.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlarmInfoStatisticalActivity extends BaseActivity implements ApiCallback<JsonObject> {
    private WebView webView;
    /**
     * Counts successful replies of the three request types, including ones with null or unreadable
     * data, so the dialog closes after all three have answered.
     */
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
        // Requests start only from onPageFinished, so the page's chart functions are defined
        // before any script calls them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView instead of handing it to another app.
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

    /**
     * evaluateJavascript exists from KITKAT. Before that, the script goes through a javascript:
     * URL, where % is escaped to %25 because the URL is percent-decoded before it runs.
     */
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
        httpManager.execute(httpManager.getApiService().getAlertDoneBarChart(token), RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_BARCHAR, this);
    }

    private void loadLineChart(String token) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getAlertDoneLineChart(token), RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, this);
    }

    private void loadSummary(String token) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getAlertDonePieChart(token), RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY, this);
    }

    @Override
    public void onSuccess(RequestType type, JsonObject responseBody) {
        if (type == RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY) {
            responseCount++;
            JsonElement data = responseBody.get("data");
            if (data.isJsonNull()) {
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
            try {
                JsonObject body = responseBody.getAsJsonObject("data");
                int total = body.get("total").getAsInt();
                int undo = body.get("undo").getAsInt();
                int done = body.get("done").getAsInt();
                int doing = body.get("doing").getAsInt();
                int delegater = body.get("delegater").getAsInt();
                int noAppraise = body.get("noAppraise").getAsInt();
                int appraise1 = body.get("appraise1").getAsInt();
                int appraise2 = body.get("appraise2").getAsInt();
                int appraise3 = body.get("appraise3").getAsInt();
                // Eight counts go to the pie chart function in this order; total and done alone
                // feed the summary text.
                runScript("getAlertDonePaiChart(" + undo + "," + done + "," + doing + "," + delegater + "," + noAppraise + "," + appraise1 + "," + appraise2 + "," + appraise3 + ")");
                runScript("setSummary(" + total + "," + done + ")");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR) {
            responseCount++;
            JsonElement data = responseBody.get("data");
            if (data.isJsonNull()) {
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
            try {
                JsonObject body = responseBody.getAsJsonObject("data");
                JsonElement classifyList = body.get("classifyList");
                JsonElement alertData = body.get("alertData");
                // toString serializes the JSON elements back to JSON text, so the script receives
                // them as array or object literals.
                String classifyStr = classifyList.toString();
                String alertDataStr = alertData.toString();
                runScript("getAlertDoneLineChart(" + classifyStr + "," + alertDataStr + ")");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_BARCHAR) {
            responseCount++;
            JsonElement data = responseBody.get("data");
            if (data.isJsonNull()) {
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
            try {
                JsonObject body = responseBody.getAsJsonObject("data");
                JsonElement dateJson = body.get("date");
                String date = dateJson.toString();
                // Each field is passed as its JSON text. The key is read literally as recevie.
                String receive = body.get("recevie").toString();
                String done = body.get("done").toString();
                String delegate = body.get("delegate").toString();
                runScript("getDoneBar(" + date + "," + receive + "," + done + "," + delegate + ")");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (responseCount == 3) {
                    dismissLoadingDialog();
                }
                return;
            }
        }
        // Reached only after a branch has successfully issued its script calls.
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
