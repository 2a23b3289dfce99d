/*
 * Lists users for real-name checking in one of two modes chosen by authType: 0 queries the audit
 * list, and any other value queries users whose status is authed or authFail. loadData and
 * onLoadMoreData send the same paged request, sorted by authingTime descending, through
 * dataCallback. convertResponse maps the "data" array to UserInfo objects. setAuthType has to be
 * called before loading and before createAdapter, since both read authType.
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
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;
import com.daltara.ejingwu.standard.adapters.RealnameAuthAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class RealnameAuthFragment extends BaseSwipeRefreshFragment {
    private int authType; //0:待认证  1：已经或者认证失败
    /**
     * loadData resets this to 1 and each load-more request increments it first; pages hold 10
     * users.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), RealnameAuthDetailActivity.class);
                intent.putExtra("data", (UserInfo) adapter.getItem(position));
                // The current authType is passed as "flag" together with the tapped UserInfo.
                intent.putExtra("flag", authType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpConfig = HttpManager.getInstance();
        // Both modes use the same request type, so dataCallback handles their responses alike.
        httpConfig.execute(authType == 0
                        ? httpConfig.getApiService().queryUserAuditList(loginToken, "authingTime" + " desc", pageIndex, pageSize)
                        : httpConfig.getApiService().queryUserList(loginToken, "authingTime" + " desc", pageIndex, pageSize, "authed,authFail"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        pageIndex++;
        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpConfig = HttpManager.getInstance();
        httpConfig.execute(authType == 0
                        ? httpConfig.getApiService().queryUserAuditList(loginToken, "authingTime" + " desc", pageIndex, pageSize)
                        : httpConfig.getApiService().queryUserList(loginToken, "authingTime" + " desc", pageIndex, pageSize, "authed,authFail"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject responseBody) {
        // Returns null when "data" is JSON null or an empty array; otherwise every element is
        // mapped to UserInfo.
        if (!responseBody.get("data").isJsonNull()) {
            JsonArray data = responseBody.getAsJsonArray("data");
            if (data != null && data.size() != 0) {
                return GsonUtils.jsonToList(data, UserInfo.class);
            }
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter receives authType when it is created, so later setAuthType calls do not
        // change it.
        return new RealnameAuthAdapter(R.layout.item_realname_auth, null, authType);
    }


    public void setAuthType(int authType) {
        this.authType = authType;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Event code 263 reloads the list; other codes are ignored.
        if (event.getCode() == 263) {
            refreshData();
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
