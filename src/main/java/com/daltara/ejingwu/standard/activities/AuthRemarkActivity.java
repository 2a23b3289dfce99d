/*
 * Lets a reviewer pass or reject a record with a typed remark. The "from" extra picks the mode: 1
 * sends authentication statuses through updateAuthStatus, and 2 sends "1" or "2" through
 * acceptCriminal. The "id" extra names the record and "title" fills the title bar. On success it
 * posts event 263 and closes; on failure it shows the error message and stays open.
 */
package com.daltara.ejingwu.standard.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.databinding.AuthRemarkBinding;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import io.reactivex.Observable;

public class AuthRemarkActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

    private AuthRemarkBinding binding;
    /**
     * Defaults to 0 when "from" is absent. In that case neither button label changes and neither
     * click sends a request.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth_remark);

        fromType = getIntent().getIntExtra("from", 0);
        updateButtonLabels();
        setupViews();
    }

    /**
     * The reject button keeps its layout label in both modes; only the pass button is relabelled.
     */
    private void updateButtonLabels() {
        if (fromType == 1) {
            binding.passBtn.setText(R.string.pass);
        } else if (fromType == 2) {
            binding.passBtn.setText(R.string.accept);
        }
    }

    private void setupViews() {
        String titleString = getIntent().getStringExtra("title");
        binding.titleLayout.setTitle(titleString, TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.passBtn.setOnClickListener(this);
        binding.rejectBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reject_btn:
                // The double-click guard stops a quick second tap from sending the same review
                // twice.
                if (CommonUtils.isFastDoubleClick()) break;

                // Reject sends "authFail" in mode 1 and "2" in mode 2; pass sends "authed" and
                // "1".
                if (fromType == 1) {
                    submitAudit("authFail");
                } else if (fromType == 2) {
                    submitAudit("2");
                }
                break;
            case R.id.pass_btn:
                if (CommonUtils.isFastDoubleClick()) break;
                if (fromType == 1) {
                    submitAudit("authed");
                } else if (fromType == 2) {
                    submitAudit("1");
                }
                break;
        }
    }

    /**
     * Called only from onClick in mode 1 or 2, so one of the two requests is always built. The
     * remark is trimmed and may be empty.
     */
    private void submitAudit(String status) {
        showLoadingDialog();

        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        String accountId = getIntent().getStringExtra("id");
        Observable observable = null;
        if (fromType == 1) {
            observable = httpManager.getApiService().updateAuthStatus(token, accountId, status, binding.remarkEt.getText().toString().trim());
        } else if (fromType == 2) {
            observable = httpManager.getApiService().acceptCriminal(token, accountId, status, binding.remarkEt.getText().toString().trim());
        }
        // Both callbacks here handle any response the same way, whatever request type it carries.
        httpManager.execute(observable, RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        dismissLoadingDialog();

        // Both modes post the same event 263 before the screen closes.
        if (fromType == 1) {
            EventBusUtil.sendEvent(new Event<>(263));
        } else if (fromType == 2) {
            EventBusUtil.sendEvent(new Event<>(263));
        }
        finish();
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        dismissLoadingDialog();
        toastMessage(errorMessage);
    }
}
