/*
 * Shows a parcel's recipient details and its tracking history. onCreate reads an EmsInfo from the
 * data extra. initViews fills the static fields and caches the loading, empty and list views, and
 * requestLogistics queries the server with the stored token, the mail number and the record id.
 * onSuccess turns the data array into LogisticsInformation items and showLogisticsList adds one
 * row per item, while onFailure replaces the list with the empty view.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EmsInfo;
import com.daltara.ejingwu.standard.bean.LogisticsInformation;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.LogisticsInformationView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class LogisticsInformationActivity extends BaseActivity implements ApiCallback<JsonObject> {

    private EmsInfo emsInfo;
    private View emptyView;
    private LinearLayout expressLayout;
    private View loadingLayout;
    /**
     * The most recently parsed tracking entries, replaced on each successful response that carries
     * data.
     */
    private List<LogisticsInformation> logisticsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_information);
        emsInfo = getIntent().getParcelableExtra("data");
        // initViews must run before requestLogistics, because both callbacks use the views it
        // caches.
        initViews();
        requestLogistics();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.post_express), TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView receivedName = findViewById(R.id.received_name);
        receivedName.setText(emsInfo.getUsername());

        TextView phone = findViewById(R.id.phone_num);
        phone.setText(emsInfo.getPhone());

        TextView postCode = findViewById(R.id.zip_code);
        postCode.setText(String.valueOf(emsInfo.getPostcode()));

        TextView logisticsNumber = findViewById(R.id.logistics_number);
        logisticsNumber.setText(emsInfo.getMailNum());

        TextView receivedAddress = findViewById(R.id.received_address);
        // Drops the first comma-separated part of the area name and joins the remaining parts with
        // no separator, then appends the street address; for area A,B,C and address D the label
        // reads BCD.
        String addrArr[] = emsInfo.getAreaName().split(",");
        String addrStr = "";
        for (int i = 0; i < addrArr.length; i++) {
            if (i != 0)
                addrStr = addrStr + addrArr[i];
        }
        receivedAddress.setText(addrStr + emsInfo.getAddress());
        loadingLayout = findViewById(R.id.loading_layout);
        emptyView = findViewById(R.id.no_ems_info);
        expressLayout = findViewById(R.id.express_information_layout);
    }

    private void requestLogistics() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The token comes from UserInfoHelper; the mail number and record id both come from the
        // EmsInfo extra.
        httpManager.execute(httpManager.getApiService().queryEmsStatus(token ,emsInfo.getMailNum(),emsInfo.getRecordId()), RequestType.DATA_REQUEST_TYPE_GET_EMS_INFO, this);
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        loadingLayout.setVisibility(View.GONE);
        // A JSON null data field hides only the loading view; neither the empty view nor the list
        // changes visibility here.
        if(!response.get("data").isJsonNull()){
            logisticsList = GsonUtils.jsonToList(response.getAsJsonArray("data"),LogisticsInformation.class);
            showLogisticsList();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        loadingLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        expressLayout.setVisibility(View.GONE);
    }

    private void showLogisticsList(){
        // A null or empty list leaves the empty view and the list exactly as they were.
        if(logisticsList!=null && logisticsList.size()>0){
            emptyView.setVisibility(View.GONE);
            expressLayout.setVisibility(View.VISIBLE);
            // Clears the old rows first, so a repeated response does not append duplicate entries.
            expressLayout.removeAllViews();

            for (int i = 0;i<logisticsList.size();i++){
                LogisticsInformation li = logisticsList.get(i);
                LogisticsInformationView logisticsInformationView = null;
                // Only the last entry is built with true as the third constructor argument; every
                // other entry gets false.
                if(i==logisticsList.size()-1){
                    logisticsInformationView = new LogisticsInformationView(this,li,true);
                }
                else {
                    logisticsInformationView = new LogisticsInformationView(this,li,false);
                }
                expressLayout.addView(logisticsInformationView);
            }
        }
    }
}
