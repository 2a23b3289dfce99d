/*
 * Pages common-problem entries from the server into a swipe-refresh list, optionally narrowed by a
 * keyword. loadData fetches page 1 and onLoadMoreData fetches the next page, both with the same
 * keyword and the base class's dataCallback, which hands each response to convertResponse. That
 * method reports the total match count to the registered ResultCountListener before turning the
 * data array into InformationBean items. filterByKeyword, called by the search screen, sets the
 * keyword and restarts from page 1. Tapping an entry first sends a getProblemNum request, then
 * opens the detail screen once the request finishes, whether it succeeds or fails.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.UsualProblemDetailActivity;
import com.daltara.ejingwu.standard.adapters.CommonProblemAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

/**
 * 常见问题列表
 */
public class UsualProblemListFragment extends BaseSwipeRefreshFragment {

    private String keyword;
    /**
     * Page last requested. loadData resets it to 1 and each load-more raises it before the
     * request, so the second page asked for is 2.
     */
    private int pageNum;
    private Gson gson;
    private ResultCountListener countListener;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!CommonUtils.isFastDoubleClick()) {

                    // The dialog stays up until markAsReadAndOpen's callback closes it. A fast
                    // double tap is ignored, so only one request and one detail screen start.
                    showLoadingDialog(getActivity());
                    InformationBean information = (InformationBean) adapter.getItem(position);
                    markAsReadAndOpen(information);
                }
            }

        });
    }

    /**
     * 请求后打开详情，无论请求成功与否
     */
    private void markAsReadAndOpen(final InformationBean information) {

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getProblemNum(privateToken, information.getId()),
                RequestType.DATA_REQUEST_TYPE_QUERY_ALERT_DONE_LINECHAR, new ApiCallback<JsonObject>() {
            // Success and failure do the same thing: the dialog is dismissed first, and the detail
            // opens even when the request fails.
            @Override
            public void onSuccess(RequestType requestType, JsonObject responseBody) {
                dismissLoadingDialog();
                openDetail(information);
            }

            @Override
            public void onFailure(RequestType requestType, String message, int code) {
                dismissLoadingDialog();
                openDetail(information);
            }
        });
    }

    private void openDetail(InformationBean information) {
        Intent intent = new Intent(getActivity(), UsualProblemDetailActivity.class);
        intent.putExtra("data", information);
        startActivity(intent);
    }

    @Override
    protected void loadData() {

        if (gson == null) {
            gson = new Gson();
        }
        loadMode = 0;

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();

        // An empty keyword is sent as null, so clearing the search asks for the unfiltered list
        // rather than for an empty string.
        String keywordParam = TextUtils.isEmpty(keyword) ? null : keyword;
        pageNum = 1;

        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getJwContents(privateToken,
                String.valueOf(9), keywordParam, pageNum, 10,3), RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, dataCallback);

    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }


    @Override
    protected void onLoadMoreData() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();

        String keywordParam = TextUtils.isEmpty(keyword) ? null : keyword;
        // Load-more keeps the current keyword, so later pages follow the last search. A new
        // filterByKeyword resets pageNum to 1 through loadData.
        pageNum++;

        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getJwContents(privateToken,
                String.valueOf(9), keywordParam, pageNum, 10,3), RequestType.DATA_REQUEST_TYPE_FUNCTIONS_DEPARTMENT, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject responseBody) {
        List<InformationBean> data = null;
        try {
            // The total comes from pageInfo records, not from the size of this page, so it counts
            // matches across all pages, 0 for a search with no result. It is reported again on
            // every load-more page.
            int resultCount = responseBody.getAsJsonObject("pageInfo").get("records").getAsInt();
            //搜索结果显示个数
            if (countListener != null) {
                countListener.onResultCount(resultCount);
            }
            // Reached only after the count is reported, so a page with no items still updates the
            // search line. For example, a search with 0 records shows 0 before null is returned.
            if (responseBody.get("data").isJsonNull()) {
                return null;
            }


            JsonArray dataNode = responseBody.getAsJsonArray("data");
            if (dataNode == null || dataNode.size() == 0) {
                return null;
            }

            final List<InformationBean> informationBeanLis = GsonUtils.jsonToList(dataNode, InformationBean.class);
            data = informationBeanLis;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return data;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommonProblemAdapter(R.layout.item_common_problem, null);
    }

    /**
     * 搜索
     */
    public void filterByKeyword(String keyword) {
        // A null or empty keyword means no filter; loadData turns it into a null parameter.
        this.keyword = keyword;
        loadData();
    }

    public void setCountListener(ResultCountListener listener) {
        countListener = listener;
    }

    /**
     * Implemented by the hosting search screen to show how many entries match.
     */
    public interface ResultCountListener {
        void onResultCount(int count);
    }
}
