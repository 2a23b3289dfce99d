/*
 * Shows a paged, pull-to-refresh list of attendance records filtered by a date and a keyword, and
 * opens a detail screen for a tapped record. The date comes from the "time" argument when the
 * fragment is created. setKeyword and setQueryDate replace a filter and call the inherited
 * refreshData. loadData fetches page 1 and stores the user token that onLoadMoreData reuses, so
 * loadData must run before any load-more. convertResponse turns each response into
 * AttendanceItemBean items for the list.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AttendanceDetailActivity;
import com.daltara.ejingwu.standard.adapters.AttendanceListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AttendanceItemBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.List;

public class AttendanceListFragment extends BaseSwipeRefreshFragment {

    /**
     * Page number sent to the server. loadData sets it to 1 and each load-more adds one, so two
     * load-mores after a refresh request page 3 of size pageSize.
     */
    private int pageIndex;

    private int pageSize = 10;

    private String userId;

    private String keyword = "";

    //日期
    private String queryDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle data = getArguments();
        // Later calls to setQueryDate replace this date.
        queryDate = data.getString("time");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The whole bean is sent as the "data" extra, which putExtra only accepts for
                    // a Serializable or Parcelable type.
                    AttendanceItemBean bean = (AttendanceItemBean) adapter.getItem(position);
                    Intent details = new Intent(view.getContext(), AttendanceDetailActivity.class);
                    details.putExtra("data", bean);
                    startActivity(details);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        // The token is kept in userId and reused unchanged by onLoadMoreData, so later pages use
        // the token read at the last loadData.
        userId = UserInfoHelper.getInstance().getPrivateToken();
        Observable<JsonObject> request = HttpManager.getInstance().getApiService().queryAttendanceList(userId, keyword, queryDate, pageIndex, pageSize);
        HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, dataCallback);
    }

    @Override
    protected void onLoadMoreData() {
        pageIndex += 1;
        Observable<JsonObject> request = HttpManager.getInstance().getApiService().queryAttendanceList(userId, keyword, queryDate, pageIndex, pageSize);
        HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject data) {
        List<AttendanceItemBean> list = null;
        try {
            // Returns null unless this check passes. Any exception while parsing goes to
            // ThrowableExtension.printStackTrace and also yields null.
            if (!data.get("data").isJsonNull()) {
                //有数据
                list = GsonUtils.jsonToList(data.getAsJsonArray("data"), AttendanceItemBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with a null list; its rows come from the lists that convertResponse
        // returns.
        return new AttendanceListAdapter(R.layout.item_attendance_list, null);
    }

    /**
     * Changing either filter calls refreshData straight away. pageIndex goes back to 1 only when
     * loadData runs.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refreshData();
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
        refreshData();
    }
}
