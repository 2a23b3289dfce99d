/*
 * Shows one published information item: its title, department, update time and the page at its
 * link in a WebView, plus a learn button for items of type 8. The item either arrives ready-made
 * as a parcel in the intent or is fetched by id through getJwContentsByIds. That response arrives
 * at this activity's own onSuccess and is then bound the same way. Marking an item as learned goes
 * through the separate requestCallback field. On success the updated item is broadcast, so an open
 * list can refresh its row.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {
    /**
     * Title strings indexed by infoType - 1, so infoType must stay within 1..typeNames.length.
     */
    private String[] typeNames;
    private int infoType;
    private InformationBean information;
    private Button learnButton;
    private View loadingView;
    private View learnLayout;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_info_detail);
        // Loaded before initFromIntent, which needs the array length to range-check infoType.
        typeNames = getResources().getStringArray(R.array.information_type_string);
        initFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initFromIntent read the new extras, because it works
        // only through getIntent.
        setIntent(intent);
        initFromIntent();
    }

    private void initFromIntent() {
        infoType = getIntent().getIntExtra("info_type", 1);
        // Any out-of-range type falls back to 6. For example, with an eight-entry array, an
        // info_type of 0 or 9 becomes 6 and the title shows typeNames[5].
        if (infoType < 1 || infoType > typeNames.length) infoType = 6;
        information = getIntent().getParcelableExtra("data");
        String infoId = getIntent().getStringExtra("id");
        boolean fromPushService = getIntent().getBooleanExtra("from_push_service", false);
        if (information != null) {
            // A parcel from a push may be stale, so only the title is set now and a fresh copy is
            // fetched by its id; bindViews runs when that copy arrives.
            if (fromPushService) {
                setupTitle();
                fetchInformation(information.getId());
            } else {
                bindViews();
            }
        } else {
            // With no parcel, an id alone triggers a fetch. With neither, there is nothing to show
            // and the page closes.
            if (!TextUtils.isEmpty(infoId)) {
                fetchInformation(infoId);
            } else {
                finish();
            }
        }
    }

    private void fetchInformation(String infoId) {
        if (gson == null) {
            gson = new Gson();
        }
        // The dialog is dismissed in onSuccess or onFailure for the GET_INFORMATION request type.
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService()
                        .getJwContentsByIds(token, infoId),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, this);
    }

    private void bindViews() {
        // bindViews can run once from the intent and again after a fetch, so every view is looked
        // up and set afresh each time.
        setupTitle();
        loadingView = findViewById(R.id.loading_view);
        // The loading overlay stays visible until the WebViewClient's onPageFinished hides it.
        loadingView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(information.getTitle());
        ((TextView) findViewById(R.id.tv_create_name)).setText(information.getUpdaterDeptName());
        ((TextView) findViewById(R.id.tv_create_time)).setText(DateUtil.formatDate(information.getUpdateTime()));
        WebView contentWebView = (WebView) findViewById(R.id.wv_content);
        WebSettings settings = contentWebView.getSettings();
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // These named JavaScript interfaces are removed from the WebView, so page scripts cannot
        // reach them.
        contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        contentWebView.removeJavascriptInterface("accessibility");
        contentWebView.removeJavascriptInterface("accessibilityTraversal");
        contentWebView.loadUrl(information.getLink());
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            // The base implementation cancels the load, so a page with a certificate error is not
            // shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                super.onReceivedSslError(view, handler, error);
            }
        });
        learnLayout = findViewById(R.id.layout_learn);
        learnButton = (Button) findViewById(R.id.btn_learn);
        learnButton.setOnClickListener(this);
        // The learn section depends on the bean's own type, not on the infoType extra. An item
        // already read (currentUserRead == 1) gets a disabled button.
        if (information.getInfoType() == 8) {
            learnLayout.setVisibility(View.VISIBLE);
            if (information.getCurrentUserRead() == 1) {
                learnButton.setEnabled(false);
            } else {
                learnButton.setEnabled(true);
            }
        } else {
            learnLayout.setVisibility(View.GONE);
        }
    }

    private void setupTitle() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.info_detail_title);
        // Safe to index because initFromIntent has already clamped infoType into
        // 1..typeNames.length.
        titleLayout.setTitle(typeNames[infoType - 1], TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_learn:
                submitLearn();
                break;
        }
    }

    private void submitLearn() {
        // Each precondition for the learn request returns silently, with no message and no loading
        // dialog.
        if (information == null) return;
        if (TextUtils.isEmpty(information.getId())) return;
        if (TextUtils.isEmpty(UserInfoHelper.getInstance().getPrivateToken())) return;
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService()
                        .learnJwContent(UserInfoHelper.getInstance().getPrivateToken(), information.getId()),
                RequestType.DATA_REQUEST_TYPE_LEARN_POLICY, requestCallback);
        showLoadingDialog(R.string.submitting);
    }

    /**
     * Kept apart from the activity's own ApiCallback so learn responses never reach the fetch
     * handling in onSuccess below.
     */
    protected ApiCallback<JsonObject> requestCallback = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject data) {
            dismissLoadingDialog();
            if (requestType == RequestType.DATA_REQUEST_TYPE_LEARN_POLICY) {
                if (learnButton != null) {
                    // Mirrors the server change locally: the button is disabled and the bean
                    // marked read, so a later rebind keeps the button off.
                    learnButton.setEnabled(false);
                }
                if (information != null) {
                    information.setCurrentUserRead(1);
                }
                Intent learnIntent = new Intent();
                // InformationListActivity listens for this action and replaces the row whose id
                // matches the "changedData" bean.
                learnIntent.setAction("com.daltara.ejingwu.common.info.changed");
                learnIntent.putExtra("changedData", information);
                InformationDetailActivity.this.sendBroadcast(learnIntent);
            }
        }

        @Override
        public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
            toastMessage(errorMessage);
            dismissLoadingDialog();

        }
    };

    /**
     * Handles only the item fetch. The response is re-parsed with org.json so the first element of
     * "data" can be turned into a bean by GsonUtils.
     */
    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION) {
            dismissLoadingDialog();
            // A null "data" shows the out-of-date view and leaves the rest of the page unbound.
            if (data.get("data").isJsonNull()) {
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONArray array = new JSONObject(data.toString()).optJSONArray("data");
                    // An empty array leaves the page unbound, and a parsing error is printed and
                    // swallowed.
                    if (array != null && array.length() > 0) {
                        information = GsonUtils.jsonToBean(array.optJSONObject(0).toString(), InformationBean.class);
                        bindViews();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // Fetch failures only close the dialog; no message is shown.
        if (requestType == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION) {
            dismissLoadingDialog();
        }
    }


}
