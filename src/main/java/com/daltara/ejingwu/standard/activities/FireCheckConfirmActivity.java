/*
 * Shows a submitted fire check read-only and lets it be confirmed. If the intent carries a record,
 * that record is shown directly, and the confirm section appears only for state 0 with type
 * "foreUser". Without a record, the records in state 0 are fetched and the first one is shown, or
 * an empty view if there are none. Confirm posts confirmFire for the shown record's id and closes
 * with RESULT_OK on success.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FireCheckAdapter2;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.FireCheckBean;
import com.daltara.ejingwu.standard.bean.FireCheckInfoBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class FireCheckConfirmActivity extends BaseActivity implements View.OnClickListener,ApiCallback<JsonObject> {
    private FireCheckAdapter2 fireItemAdapter;
    private TextView checkTimeView;

    private String type;
    private FireCheckInfoBean fireCheckInfo;
    private TitleLayout titleLayout;
    private View loadingLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_check_confirm);
        type = getIntent().getStringExtra("type");
        // Whether this extra is null decides between fetching from the server and showing the
        // passed record.
        fireCheckInfo = getIntent().getParcelableExtra("data");
        initView();
        if (fireCheckInfo == null) {
            loadFireCheckList();
        } else {
            showFireCheckInfo();
        }

    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.fire_check_title);
        titleLayout.setTitle(getString(R.string.fire_safety), TitleLayout.WhichPlace.CENTER);

        // History opens in "foreUser" mode. showFireCheckInfo hides this button when a record was
        // passed in.
        titleLayout.setTitle("历史", TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(v.getContext(), FireCheckHistoryActivity.class);
                    intent.putExtra("type", "foreUser");
                    startActivity(intent);
                }
            }
        });

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.ll_empty_view);

        loadingLayout = findViewById(R.id.loading_layout);
        // Hidden once a record is shown. If the fetch returns null data, it stays visible.
        loadingLayout.setVisibility(View.VISIBLE);
        checkTimeView = (TextView) findViewById(R.id.tv_check_time);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ListViewInScrollView listView = (ListViewInScrollView) findViewById(R.id.lv_fire_item);
        listView.setFocusable(false);
        fireItemAdapter = new FireCheckAdapter2(this);
        listView.setAdapter(fireItemAdapter);
    }

    private void showFireCheckInfo() {
        titleLayout.getRightView().setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        checkTimeView.setText(fireCheckInfo.getCreateTime());

        int state = fireCheckInfo.getState();
        View confirmLayout = findViewById(R.id.ll_confirm_layout);
        // Only an unconfirmed record (state 0) viewed as "foreUser" can be confirmed, so the
        // section is shown only in that case.
        if (state == 0 && "foreUser".equals(type)) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
        showExtendItems(fireCheckInfo.getExtendInfo());
    }

    private void loadFireCheckList() {

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();

        // Asks for records in state 0; onSuccess shows only the first entry.
        httpManager.execute(httpManager.getApiService().queryFireListByState(privateToken,0),
                RequestType.DATA_REQUEST_TYPE_FIRE_LIST, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject body) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_FIRE_LIST) {

            if (!body.get("data").isJsonNull()) {
                loadingLayout.setVisibility(View.GONE);

                List<FireCheckInfoBean> fireCheckInfos = GsonUtils.jsonToList(body.getAsJsonArray("data"), FireCheckInfoBean.class);
                // A non-null but empty list shows the empty view, and fireCheckInfo stays null, so
                // the confirm click does nothing.
                if(fireCheckInfos != null && fireCheckInfos.size() != 0){
                    fireCheckInfo = fireCheckInfos.get(0);
                    checkTimeView.setText(fireCheckInfo.getCreateTime());

                    showExtendItems(fireCheckInfo.getExtendInfo());
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

        }else if(requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK){
            toastMessage("确认成功");
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String error, int errorCode) {
        // A failed fetch shows the empty view. Confirm failures show the server's error text and
        // keep the screen open.
        if(requestType == RequestType.DATA_REQUEST_TYPE_FIRE_LIST) {
            emptyView.setVisibility(View.VISIBLE);
        }else if (requestType == RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK){
            toastMessage(error);
            dismissLoadingDialog();
        }
    }

    private void showExtendItems(String itemsJson) {
        List<FireCheckBean> fireChecks = GsonUtils.jsonToList(itemsJson, FireCheckBean.class);

        fireItemAdapter.setItems(fireChecks);

    }

    @Override
    public void onClick(View v) {
        // fireCheckInfo is null while loading and after an empty or failed fetch. Returning here
        // avoids sending a confirm without an id.
        if (fireCheckInfo == null) {
            return;
        }
        showLoadingDialog("正在提交...");
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Reuses the submit request type, so onSuccess treats this reply as the confirmation.
        httpManager.execute(httpManager.getApiService().confirmFire(privateToken,fireCheckInfo.getId()),
                RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK,this);
    }
}
