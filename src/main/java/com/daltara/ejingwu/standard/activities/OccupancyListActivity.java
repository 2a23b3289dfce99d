/*
 * Lists the people registered as residents for one id passed in the Intent, using the
 * swipe-refresh list flow of its base class. loadData sends the building-user query with the
 * private token and that id, naming requestCallback as the receiver. fetchList turns the
 * response's data array into RegisterUserInfoBean rows, and createAdapter supplies the adapter
 * that shows them. Tapping a row opens OccupancyUserDetailActivity with that row's bean.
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
import com.daltara.ejingwu.standard.adapters.OccupancyListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 入住人员列表界面
 */
public class OccupancyListActivity extends BaseSwipeRefreshActivity {

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so userId is already set for anything the base class
        // starts inside its own onCreate.
        userId = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // titleLayout comes from the base class and is used here only after super.onCreate has
        // run.
        titleLayout.setTitle("入住人员", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps rejected by isFastDoubleClick do nothing.
        if (!CommonUtils.isFastDoubleClick()) {
            RegisterUserInfoBean data = (RegisterUserInfoBean)adapter.getItem(position);
            Intent intent = new Intent(view.getContext(), OccupancyUserDetailActivity.class);
            // The bean is passed whole; the detail screen reads it back with getParcelableExtra
            // under the same key "data".
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryBuildingUser(token, userId), RequestType.DATA_REQUEST_TYPE_QUERY_BUILDING_USER, requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject responseBody) {
        // Returns null when the data check fails or parsing throws; the exception goes to
        // ThrowableExtension.printStackTrace and is not rethrown.
        List list = null;
        try {
            // Gson's get returns null when the key is absent, so isJsonNull then throws and the
            // catch below leaves the result null.
            if (!responseBody.get("data").isJsonNull()) {
                JsonArray dataArrayElement = responseBody.getAsJsonArray("data");
                list = GsonUtils.jsonToList(dataArrayElement, RegisterUserInfoBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Rows are inflated from item_occupancy_list.
        return new OccupancyListAdapter(R.layout.item_occupancy_list);
    }
}
