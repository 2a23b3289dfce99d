/*
 * Shows a paged list of clue cases, either cases waiting to be solved or cases already solved,
 * depending on tabType. The base class drives refreshes and load-more, and responses pass through
 * convertResponse into InvestigationInfo beans. tabType is read by loadData, onLoadMoreData and
 * createAdapter, so setTabType must be called before the fragment loads; otherwise the default of
 * 0 applies.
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
import com.daltara.ejingwu.standard.activities.InvestigationDetailActivity;
import com.daltara.ejingwu.standard.adapters.InvestigationAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class InvestigationFragment extends BaseSwipeRefreshFragment {
    private int pageNo;
    /**
     * A value of 0 selects the waiting tab; any other value selects the solved tab.
     */
    private int tabType;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    InvestigationInfo info = (InvestigationInfo) adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), InvestigationDetailActivity.class);
                    intent.putExtra("alarm_info", info);
                    intent.putExtra("alarm_tab", tabType);
                    // The detail screen is started through the host activity with request code
                    // 200, so its result goes to the activity rather than to this fragment. The
                    // tab type is passed along with the case.
                    getActivity().startActivityForResult(intent, 200);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        pageNo = 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // For tab 0 the query asks for "waitSolve" cases sorted by latestClueTime descending; for
        // any other tab it asks for "solved" cases sorted by releaseTime descending, 10 per page.
        httpManager.execute(tabType == 0 ?
                httpManager.getApiService().queryClueCases(token, pageNo, 10, 1, "latestClueTime desc", "waitSolve") :
                httpManager.getApiService().queryClueCases(token, pageNo, 10, 1, "releaseTime desc", "solved"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject result) {
        List list = null;
        // Nothing is caught here, so a missing "data" key throws out of this method. A JSON null
        // or empty array returns null.
        if (!result.get("data").isJsonNull()) {
            JsonArray data = result.getAsJsonArray("data");
            if (null != data && data.size() != 0) {
                list = GsonUtils.jsonToList(data, InvestigationInfo.class);
            }
        }
        return list;
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // The page is advanced before the request, and the same tab-dependent query is built as in
        // loadData.
        pageNo++;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(tabType == 0 ?
                httpManager.getApiService().queryClueCases(token, pageNo, 10, 1, "latestClueTime desc", "waitSolve") :
                httpManager.getApiService().queryClueCases(token, pageNo, 10, 1, "releaseTime desc", "solved"),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter also receives tabType, so the rows can be drawn differently for each tab.
        return new InvestigationAdapter(R.layout.investigation_list_item, null, tabType);
    }

    public void setTabType(int tab) {
        this.tabType = tab;
    }
}
