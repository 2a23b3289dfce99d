/*
 * Lists alarms for one tab in a swipe-refresh list, fetches them ten at a time through
 * HttpManager, and opens AlarmDetailActivity when an item is tapped. setAlarmTab picks the tab,
 * and loadData fixes the sort order from it before requesting page 1. onLoadMoreData then requests
 * the next page with the same tab and order. Both requests report to the base class's dataCallback
 * under the same RequestType, and convertResponse turns each data array into AlarmInfo items for
 * the AlarmListAdapter.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.adapters.AlarmListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import java.util.List;

public class AlarmInfoListFragment extends BaseSwipeRefreshFragment {

    /**
     * Tab code sent with each query and passed on to the detail screen; it is -1 until setAlarmTab
     * is called.
     */
    private int alarmTab;

    private int  pageIndex;
    /**
     * Chosen in loadData and reused unchanged by onLoadMoreData, so every page of one list shares
     * the same order.
     */
    private String orderBy;

    private Gson gson;

    public AlarmInfoListFragment() {
        alarmTab = -1;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that CommonUtils.isFastDoubleClick reports as too quick are ignored, so one
                // item is not opened twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                AlarmInfo alarmInfo = (AlarmInfo) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), AlarmDetailActivity.class);
                intent.putExtra("alarm_info", alarmInfo);
                intent.putExtra("alarm_tab", alarmTab);
                // Started from the host activity, so the result with request code 200 reaches that
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    protected void loadData() {
        // Tab 0 sorts by create_time; every other value, including the initial -1, sorts by
        // update_time desc.
        if (alarmTab == 0) {
            orderBy = "create_time";
        } else {
            orderBy = "update_time desc";
        }

        if (gson == null) {
            gson = new Gson();
        }

        pageIndex = 1;
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryAlertsPaged(userToken, alarmTab, pageIndex, 10, orderBy), RequestType.DATA_REQUEST_TYPE_ALARM_WAIT_HANDLE, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        pageIndex++;
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryAlertsPaged(userToken, alarmTab, pageIndex, 10, orderBy), RequestType.DATA_REQUEST_TYPE_ALARM_WAIT_HANDLE, dataCallback);

    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject response) {
        List alarmInfos = null;
        try {
            // A response without a data key makes get return null; the NullPointerException is
            // caught below and the method returns null.
            if (!response.get("data").isJsonNull()) {
                JsonArray array = response.getAsJsonArray("data");
                // A null data value or an empty array also leaves the result null, not an empty
                // list.
                if (array != null && array.size() != 0) {
                    alarmInfos = GsonUtils.jsonToList(array, AlarmInfo.class);
                }
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return alarmInfos;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AlarmListAdapter(R.layout.alarm_list_item, null);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                R.drawable.alarm_list_divider_line));
    }

    public void setAlarmTab(int alarmTab) {
        this.alarmTab = alarmTab;
    }
}
