/*
 * Lists certificate records from queryCriminalsByAuth in a swipe-refresh list, choosing which
 * authStatus values to ask for by authType. loadData and onLoadMoreData send the same query,
 * newest created first, and differ only in pageNum, which is reset to 1 or raised by one. The base
 * class's dataCallback feeds responses to convertResponse. Tapping a row opens
 * PoliceCertificateDetailActivity with a from code picked from authType and the row's status. An
 * event with code 263 reloads the list.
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
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.adapters.CriminalAuthAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class WorkOnlineAuthFragment extends BaseSwipeRefreshFragment {

    private int pageSize = 10;
    private int pageNum = 1;

    /**
     * 0 selects the status set "0,1,12", and any other value selects "2,3,4,5,6,7,8,9,10".
     * createAdapter passes authType to the adapter once, so a later setAuthType reaches the
     * queries but not an adapter already built.
     */
    private int authType;


    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {



                if (!CommonUtils.isFastDoubleClick()) {
                    CertificateBean bean = (CertificateBean) adapter.getItem(position);
                    Intent intent = new Intent(getActivity(), PoliceCertificateDetailActivity.class);
                    intent.putExtra("pageType", 1);
                    // When authType is 0, from is 2 for status 0 and 3 for status 1, and a status
                    // such as 12 in that set adds no from extra. Any other authType always gives
                    // 4.
                    if (authType == 0) {
                        int status = bean.getAuthStatus();
                        if (status == 0) {
                            intent.putExtra("from", 2);
                        } else if (status == 1) {
                            intent.putExtra("from", 3);
                        }
                    } else {
                        intent.putExtra("from", 4);
                    }
                    intent.putExtra("data", bean);
                    getActivity().startActivity(intent);
                }
            }

        });
    }

    @Override
    protected void loadData() {
        pageNum = 1;

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();


        // Sorted by createTime descending, then by updateTime descending for ties.
        String order = "createTime desc,updateTime desc";

        // 按 authType 选择要查询的认证状态
        String authStatus;
        if (authType == 0) {
            authStatus = "0,1,12";
        } else {
            authStatus = "2,3,4,5,6,7,8,9,10";
        }
        httpManager.execute(httpManager.getApiService().queryCriminalsByAuth(privateToken, order, pageNum, pageSize, authStatus),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);


    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject responseBody) {
        List<CertificateBean> data = null;

        // A null or empty data array yields null rather than an empty list.
        if (responseBody.get("data").isJsonNull()) {
            return null;
        }

        JsonArray dataNode = responseBody.getAsJsonArray("data");
        if (dataNode == null || dataNode.size() <= 0) {
            return null;
        }
        final List<CertificateBean> list = GsonUtils.jsonToList(dataNode, CertificateBean.class);
        data = list;
        return data;
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // Raised before the request, so after loadData the first load-more asks for page 2 with
        // the same pageSize of 10.
        pageNum++;
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();

        HttpManager httpManager = HttpManager.getInstance();


        String order = "createTime desc,updateTime desc";

        String authStatus;
        if (authType == 0) {
            authStatus = "0,1,12";
        } else {
            authStatus = "2,3,4,5,6,7,8,9,10";
        }

        httpManager.execute(httpManager.getApiService().queryCriminalsByAuth(privateToken, order, pageNum, pageSize, authStatus),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, dataCallback);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CriminalAuthAdapter(R.layout.item_crimina_auth, null, authType);
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only event code 263 triggers a reload; refreshData comes from the base class, and other
        // codes are ignored.
        if (event.getCode() == 263) {

            refreshData();
        }
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }
}
