/*
 * Lists alarm records in a swipe-refresh list, ten per page, and opens AlarmRecordDetailActivity
 * with the tapped record. tabType decides the query: 0 asks for waitSolve records with no sort
 * order, and any other value asks for solved and appraised records ordered by releaseTime
 * descending. loadData requests page 1 and onLoadMoreData the pages after it, both through
 * HttpManager with the base class's dataCallback. convertResponse maps the data array to
 * AlarmRecordInfo items.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmRecordDetailActivity;
import com.daltara.ejingwu.standard.adapters.AlarmRecordAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class AlarmRecordFragment extends BaseSwipeRefreshFragment {
    private int tabType;//0 待处理 1已处理

    /**
     * Page sent with the query; loadData resets it to 1 and each load-more adds one.
     */
    private int pageIndex;

    public AlarmRecordFragment() {
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AlarmRecordDetailActivity.class);
                intent.putExtra("data", (AlarmRecordInfo) adapter.getItem(position));
                // Launched through the host activity with request code 200, so the activity, not
                // this fragment, receives the result.
                getActivity().startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    protected void loadData() {

        pageIndex = 1;
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Example: tabType 1 sends status solved,appraised with order releaseTime desc, while
        // tabType 0 sends waitSolve and a null order.
        httpManager.execute(tabType == 0
                        ? httpManager.getApiService().queryRecords(userToken, pageIndex, 10, "waitSolve", null)
                        : httpManager.getApiService().queryRecords(userToken, pageIndex, 10, "solved,appraised", "releaseTime desc"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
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
        httpManager.execute(tabType == 0
                        ? httpManager.getApiService().queryRecords(userToken, pageIndex, 10, "waitSolve", null)
                        : httpManager.getApiService().queryRecords(userToken, pageIndex, 10, "solved,appraised", "releaseTime desc"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject response) {
        List alarmRecordInfos = null;
        // Returns null when data is JSON null or an empty array.
        if (!response.get("data").isJsonNull()) {
            JsonArray array = response.getAsJsonArray("data");
            if (array != null && array.size() != 0) {
                alarmRecordInfos = GsonUtils.jsonToList(array, AlarmRecordInfo.class);
            }
        }
        return alarmRecordInfos;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter gets tabType as it stands when the base class creates the adapter; a later
        // setTabType changes the queries but not this adapter.
        return new AlarmRecordAdapter(R.layout.alarm_list_item, null, tabType);
    }

    /**
     * Call this before the adapter is created and data is loaded, since both read tabType.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
