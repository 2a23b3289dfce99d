/*
 * Shows when and from which IP address the account was signed in elsewhere, and looks up the
 * province and city for that IP. onCreate reads a NotifyInfoBean from the data extra, sets up the
 * title bar and passes the bean to showLoginPlace. showLoginPlace splits the message and starts
 * queryPlaceByIp, and onSuccess or onFailure then fills in the address line.
 */
package com.daltara.ejingwu.standard.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.NotifyInfoBean;
import com.daltara.ejingwu.standard.databinding.ActivityLoginOtherPlaceBinding;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class LoginOtherPlaceActivity extends BaseActivity implements ApiCallback<JsonObject> {

    private ActivityLoginOtherPlaceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_other_place);
        NotifyInfoBean bean = getIntent().getParcelableExtra("data");
        initTitleBar();
        showLoginPlace(bean);
    }

    private void initTitleBar() {
        binding.titleLayout.setTitle(getString(R.string.login_other_place), TitleLayout.WhichPlace.CENTER);

        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showLoginPlace(NotifyInfoBean bean) {
        try {
            // The message must split on commas into exactly two parts, the time followed by the IP
            // text; any other count leaves all three fields unset and sends no request.
            String[] timeAndIp = bean.getMessage().split(",");
            if (timeAndIp.length == 2) {
                binding.loginTimeTv.setText(timeAndIp[0]);
                binding.loginIpTv.setText(timeAndIp[1]);

                String placeIp = timeAndIp[1].substring(timeAndIp[1].lastIndexOf("P") + 2).trim();
                showLoadingDialog();
                queryPlaceByIp(placeIp);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            binding.loginAddrTv.setText(String.format(getString(R.string.login_ip_place), "未知", ""));
        }
    }

    private void queryPlaceByIp(String placeIp) {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().lookupIpLocation("json", placeIp), RequestType.DATA_REQUEST_TYPE_QUERY_ADDR_BY_IP, this);
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // The dialog opened in showLoginPlace is closed before parsing, so it closes even when
        // fields are missing.
        dismissLoadingDialog();
        try {
            // If the province or city key is missing, get returns null and the call throws, which
            // falls through to the placeholder text below.
            String province = response.get("province").getAsString();
            String city = response.get("city").getAsString();

            binding.loginAddrTv.setText(String.format(getString(R.string.login_ip_place), province, city));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            binding.loginAddrTv.setText(String.format(getString(R.string.login_ip_place), "未知", ""));
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        dismissLoadingDialog();
        binding.loginAddrTv.setText(String.format(getString(R.string.login_ip_place), "未知", ""));
    }
}
