/*
 * Lists information items of one type, given by the info_type extra, page by page with
 * pull-to-refresh, and opens InformationDetailActivity for a tapped row. A broadcast receiver is
 * registered on create and unregistered on destroy. It listens for the info-changed action sent
 * when an item is marked learned and swaps the matching row for the updated copy. The list thus
 * shows the new read state without reloading.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.InformationAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends BaseSwipeRefreshActivity {
    private String[] typeNames;
    private int infoType;
    private ArrayList<InformationBean> dataList;
    /**
     * 1-based page counter, reset by loadData and incremented by onLoadMore before each request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so infoType is already set while the base class runs its own
        // setup.
        infoType = getIntent().getIntExtra("info_type", 0);
        super.onCreate(savedInstanceState);
        typeNames = getResources().getStringArray(R.array.information_type_string);
        initViews();
        // setupTitle indexes typeNames[infoType - 1], so it needs both the array loaded above and
        // an info_type of at least 1.
        setupTitle();
    }

    private void initViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daltara.ejingwu.common.info.changed");
        registerReceiver(changeReceiver, filter);
    }

    BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.daltara.ejingwu.common.info.changed".equals(intent.getAction())) {
                    InformationBean information = intent.getParcelableExtra("changedData");
                    try {
                        // Exceptions from the update are printed and swallowed inside the
                        // receiver.
                        updateItem(information);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    };

    private void updateItem(InformationBean information) {
        if (information == null) return;
        if (TextUtils.isEmpty(information.getId())) return;
        // Nothing to update while the adapter or its data is missing or empty.
        if (getAdapter() == null || getAdapter().getData() == null || getAdapter().getData().size() <= 0) return;
        for (int i = 0; i < getAdapter().getData().size(); i++) {
            if (information.getId().equals(((InformationBean) getAdapter().getData().get(i)).getId())) {
                // Only the first row with the same id is replaced, then the whole list is redrawn
                // and the loop stops.
                getAdapter().getData().set(i, information);
                getAdapter().notifyDataSetChanged();
                return;
            }
        }
    }

    private void setupAdapter() {
        // Pairs with the registerReceiver call in initViews; onDestroy calls this so the receiver
        // does not outlive the activity.
        unregisterReceiver(changeReceiver);
    }

    private void setupTitle() {
        titleLayout.setTitle(typeNames[infoType - 1], TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // The type is sent as a string, together with a fixed status of 3, the page number and a
        // page size of 10.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService()
                        .getJwContentsByStatus(token, String.valueOf(infoType), 3, pageIndex, pageSize),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, requestCallback);
    }

    @Override
    protected void onLoadMore() {
        pageIndex++;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService()
                        .getJwContentsByStatus(token, String.valueOf(infoType), 3, pageIndex, pageSize),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, requestCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        InformationBean information = (InformationBean) adapter.getItem(position);
        // Repeated fast taps open the detail page only once.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent toDetailIntent = new Intent(view.getContext(), InformationDetailActivity.class);
            // Passing the bean under "data" without from_push_service makes the detail page bind
            // it directly, with no fetch.
            toDetailIntent.putExtra("info_type", infoType);
            toDetailIntent.putExtra("data", information);
            startActivity(toDetailIntent);
        }
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject data) {
        List<InformationBean> list = null;
        JsonArray info = null;
        try {
            // A missing "data" key or a non-array value throws here; the catch returns null as it
            // does for an empty array.
            if (!data.get("data").isJsonNull()) {
                info = data.getAsJsonArray("data");
                if (info != null && info.size() != 0) {
                    list = GsonUtils.jsonToList(info, InformationBean.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new InformationAdapter(R.layout.item_real_time_news, dataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setupAdapter();
    }
}
