/*
 * Shows one of four consultation message lists, chosen by listType, as a paged, pull-to-refresh
 * list, and opens a resident or police detail screen for a tapped message. setListType must be
 * called before the list is built, because createAdapter, loadData, onLoadMoreData and the click
 * handler all branch on listType. loadData builds the request for the current type and page 1, and
 * stores the HttpManager and user role that onLoadMoreData reuses. convertResponse maps each
 * response's "data" array to MessageInfo items. For listType 1, a tap first sends a mark-read
 * request and opens the detail when it answers.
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
import com.daltara.ejingwu.standard.activities.PoliceConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.ResidentConsultDetailActivity;
import com.daltara.ejingwu.standard.adapters.ConsultServiceAdapter;
import com.daltara.ejingwu.standard.adapters.MyConsultServiceAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import io.reactivex.Observable;

import java.util.List;

public class ConsultServiceFragment extends BaseSwipeRefreshFragment {

    /**
     * Assigned in loadData and reused by onLoadMoreData, so loadData must run first.
     */
    private HttpManager requestManager;
    /**
     * Last request built for the current listType and page; it is rebuilt on every load.
     */
    private Observable<JsonObject> consultRequest;
    /**
     * Stays -1 until setListType is called. Values 0 and 1 open the resident detail screen and
     * every other value opens the police one; only 0 uses MyConsultServiceAdapter.
     */
    private int listType = -1;
    private int pageIndex;
    private int pageSize = 10;
    private Gson gson;
    /**
     * App type read on each loadData and reused unchanged for load-more requests.
     */
    private int userRole;

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    final MessageInfo info = (MessageInfo) adapter.getItem(position);
                    // openDetail dismisses this loading dialog, and both branches reach it: either
                    // directly or from either callback of the mark-read request.
                    showLoadingDialog(getActivity());
                    if (listType == 1) {
                        checkAndOpen(info);
                    } else {
                        openDetail(info);
                    }
                }
            }
        });
    }

    private void openDetail(MessageInfo info) {
        dismissLoadingDialog();
        Intent detail = new Intent();
        // The current listType goes to the detail screen as "view_status", next to the whole
        // MessageInfo as "data".
        detail.putExtra("view_status", listType);
        detail.putExtra("data", info);
        if (listType == 0 || listType == 1) {
            detail.setClass(getActivity(), ResidentConsultDetailActivity.class);
        } else {
            detail.setClass(getActivity(), PoliceConsultDetailActivity.class);
        }
        startActivity(detail);
    }

    private void checkAndOpen(final MessageInfo info) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        Observable<JsonObject> request = HttpManager.getInstance().getApiService().markMessageRead(token, info.getId());
        //无论请求成功与否都打开详情
        HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject data) {
                // Both callbacks end in openDetail, so the loading dialog shown on tap is
                // dismissed whatever the server answers.
                openDetail(info);
            }

            @Override
            public void onFailure(RequestType requestType, String msg, int retCode) {
                openDetail(info);
            }
        });
    }

    @Override
    protected void loadData() {
        if (null == gson) {
            gson = new Gson();
        }
        pageIndex = 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        userRole = UserInfoHelper.getInstance().getAppType();
        requestManager = HttpManager.getInstance();
        // Which query each listType uses: 0 calls listMessages, 1 calls listMessagesByOpen with a
        // final 1, and 2 and 3 call listMessagesByReadState with a final 0 and 1. The second
        // argument 1 is the same for every type.
        if (listType == 0) {
            consultRequest = requestManager.getApiService().listMessages(token, 1, pageIndex, pageSize, userRole);
        } else if (listType == 1) {
            consultRequest = requestManager.getApiService().listMessagesByOpen(token, 1, pageIndex, pageSize, userRole, 1);
        } else if (listType == 2) {
            consultRequest = requestManager.getApiService().listMessagesByReadState(token, 1, pageIndex, pageSize, userRole, 0);
        } else if (listType == 3) {
            consultRequest = requestManager.getApiService().listMessagesByReadState(token, 1, pageIndex, pageSize, userRole, 1);
        }
        requestManager.execute(consultRequest, RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // Must follow loadData, which supplies requestManager and userRole. Each call asks for the
        // next page of size pageSize, for example page 3 after two load-mores.
        pageIndex += 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        if (listType == 0) {
            consultRequest = requestManager.getApiService().listMessages(token, 1, pageIndex, pageSize, userRole);
        } else if (listType == 1) {
            consultRequest = requestManager.getApiService().listMessagesByOpen(token, 1, pageIndex, pageSize, userRole, 1);
        } else if (listType == 2) {
            consultRequest = requestManager.getApiService().listMessagesByReadState(token, 1, pageIndex, pageSize, userRole, 0);
        } else if (listType == 3) {
            consultRequest = requestManager.getApiService().listMessagesByReadState(token, 1, pageIndex, pageSize, userRole, 1);
        }
        requestManager.execute(consultRequest, RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject data) {
        List<MessageInfo> list = null;
        try {
            if (!data.get("data").isJsonNull()) {
                //有数据
                JsonArray dataArray = data.getAsJsonArray("data");
                // An empty array leaves list null, the same result as a null "data" field. A
                // missing field or a non-array value throws inside the try and also gives null.
                if (dataArray != null && dataArray.size() != 0) {
                    list = GsonUtils.jsonToList(dataArray, MessageInfo.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Read when the adapter is created, so setListType must already have set 0 for this list
        // to get MyConsultServiceAdapter.
        if (listType == 0) {
            return new MyConsultServiceAdapter(R.layout.item_my_consult_service, null, listType);
        } else {
            return new ConsultServiceAdapter(R.layout.item_consult_service, null, listType);
        }
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Replaces the inherited divider with a vertical divider drawn from
        // alarm_list_divider_line.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line, false));
    }
}
