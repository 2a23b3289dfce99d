/*
 * Shows police stations for the user to pick as the handling unit. The base swipe-refresh class
 * drives loading through loadData, turns each response into rows with fetchList, and shows them in
 * the adapter from createAdapter. Tapping a row returns that Dept in the "dept" extra with
 * RESULT_OK and closes the screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ChooseHandleUnitAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 选择处置单位界面
 */
public class ChooseHandleUnitActivity extends BaseSwipeRefreshActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because fetchList fills the adapter with Dept items parsed from the
        // response.
        Dept dept = (Dept) adapter.getItem(position);
        Intent data = new Intent();
        data.putExtra("dept", dept);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initViews() {
        titleLayout.setTitle(getString(R.string.choose_handle_unit), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        String tokenStr = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Every load, including a refresh, sends the same fixed arguments 1, 1 and 20.
        httpManager.execute(httpManager.getApiService().findPoliceStations(tokenStr, 1, 1, 20),
                RequestType.DATA_REQUEST_TYPE_GET_CHOOSE_HANDLE_UNIT, requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject responseBody) {
        List<Dept> handleUnitList = null;
        try {
            // Returns null when "data" is JSON null or an empty array. If "data" is missing, get
            // returns null and the call throws; that exception is caught below, and the method
            // again returns null.
            if (!responseBody.get("data").isJsonNull()) {
                JsonArray jsonElement = responseBody.getAsJsonArray("data");
                if (jsonElement != null && jsonElement.size() != 0)
                    handleUnitList = GsonUtils.jsonToList(jsonElement, Dept.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return handleUnitList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; the base class fills it from fetchList.
        ChooseHandleUnitAdapter chooseHandleUnitAdapter = new ChooseHandleUnitAdapter(R.layout.item_choose_handle_unit, null);
        return chooseHandleUnitAdapter;
    }
}
