/*
 * Shows a paged list of messages filtered by the status set through setStatus (default -1).
 * loadData resets to page 1 and stores the token and userId in fields, and onLoadMoreData reuses
 * those stored values with the next page number. The base class routes responses through
 * convertResponse into MessageInfo beans, and tapping an item opens its detail screen for a
 * result.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.adapters.LeaveWordAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import java.util.List;

public class LeaveWordFragment extends BaseSwipeRefreshFragment {
    private Gson consultHelper;
    /**
     * The token and userId are captured on each refresh and reused by load-more, so they reflect
     * the values at the time of the last refresh.
     */
    private String token;
    private int userId;
    /**
     * The status is passed unchanged to both the query and the adapter, so it must be set before
     * the first load.
     */
    private int status = -1;
    private int pageNo;
    private int pageSize = 10;

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    MessageInfo info = (MessageInfo) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", info);
                    intent.setClass(getActivity(), LeaveWordDetailActivity.class);
                    // The detail screen is started from the fragment with request code 100, so its
                    // result comes back to this fragment.
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (null == consultHelper) {
            consultHelper = new Gson();
        }
        pageNo = 1;
        token = UserInfoHelper.getInstance().getPrivateToken();
        // The value sent as userId is the app type read from UserInfoHelper.
        userId = UserInfoHelper.getInstance().getAppType();
        HttpManager httpManager = HttpManager.getInstance();
        // Page size is taken from pageSize (10); the constant 3 and status are the same for every
        // page of one list.
        httpManager.execute(httpManager.getApiService().listMessagesByStatus(token, 3,
                pageNo, pageSize, userId, status),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // Page numbers continue from the last refresh; a refresh resets them to 1.
        pageNo++;
        HttpManager httpManager = HttpManager.getInstance();
        // Load-more uses listMessagesByStatus with the same arguments as the first page, except
        // pageNo.
        httpManager.execute(httpManager.getApiService().listMessagesByStatus(token, 3,
                pageNo, pageSize, userId, status),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject result) {
        List list = null;
        try {
            // A JSON null or empty "data" array gives null. A missing key throws inside the try
            // and also returns null.
            if (!result.get("data").isJsonNull()) {
                JsonArray data = result.getAsJsonArray("data");
                if (null != data && data.size() != 0) {
                    list = GsonUtils.jsonToList(data, MessageInfo.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter is given the same status filter used by the query.
        return new LeaveWordAdapter(R.layout.item_consult_service, null, status);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Each row gets a vertical divider drawn with the alarm list divider drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line, false));
    }
}
