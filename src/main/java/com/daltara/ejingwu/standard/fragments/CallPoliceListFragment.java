/*
 * Shows the user's alert list as a paged, pull-to-refresh list sorted by update time, and opens a
 * detail screen for a tapped alert. loadData requests page 1 and sets the sort order that
 * onLoadMoreData reuses for each next page. convertResponse maps each response's "data" array to
 * AlarmInfo items. onViewCreated reads the "call_police_type" argument, turns on the custom
 * divider, hides the inherited title bar and sets the background colour. Rows fade in with an
 * alpha animation.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.adapters.AlertAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.List;

//本地报警
public class CallPoliceListFragment extends BaseSwipeRefreshFragment {

    /**
     * Same key as the "alarm_info" literal that the click handler uses for the tapped AlarmInfo.
     */
    public static String EXTRA_ALARM_INFO = "alarm_info";

    private Gson gson;

    private int pageIndex;
    private int policeType;
    //排序字段
    private String orderBy;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        policeType = bundle.getInt("call_police_type", -1);
        // hasCustomDivider is set before super.onViewCreated, so the flag is already in place
        // while the base setup runs. titleLayout and rootView are used only after that call.
        hasCustomDivider = true;
        super.onViewCreated(view, savedInstanceState);
        titleLayout.setVisibility(View.GONE);
        rootView.setBackgroundColor(getResources().getColor(R.color.bg_background));
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    AlarmInfo info = (AlarmInfo) adapter.getItem(position);
                    Intent detailIntent = new Intent(getActivity(), CallPoliceDetailActivity.class);
                    detailIntent.putExtra("alarm_info", info);
                    // Status and type travel as separate extras next to the whole AlarmInfo, which
                    // must be Serializable or Parcelable for putExtra to accept it.
                    detailIntent.putExtra("alarm_tab", info.getStatus());
                    detailIntent.putExtra("alarm_type", info.getType());
                    // Because the call goes through the hosting activity, the result for request
                    // code 31 arrives in that activity's onActivityResult, not in this fragment.
                    getActivity().startActivityForResult(detailIntent, 31);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        if (null == gson) {
            gson = new Gson();
        }
        // The sort order is fixed here and kept in orderBy so load-more requests use the same
        // order.
        orderBy = "update_time desc";
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // Page size is fixed at 10 here and in onLoadMoreData, so the two requests have to change
        // together.
        Observable<JsonObject> request = HttpManager.getInstance().getApiService().queryMyAlerts(token, pageIndex, 10, "2", orderBy);
        HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // Relies on loadData having run first, because orderBy is null until then. Each call asks
        // for the next page, for example page 2 after one refresh.
        pageIndex += 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        Observable<JsonObject> request = HttpManager.getInstance().getApiService().queryMyAlerts(token, pageIndex, 10, "2", orderBy);
        HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, dataCallback);
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject body) {
        List<AlarmInfo> alarmList = null;
        try {
            if (!body.get("data").isJsonNull()) {
                JsonArray dataArray = body.getAsJsonArray("data");
                // An empty array leaves alarmList null, so an empty page and a null "data" field
                // give the same result. A missing "data" field makes get return null, the
                // isJsonNull call then throws, and the catch also returns null.
                if (dataArray != null && dataArray.size() != 0) {
                    alarmList = GsonUtils.jsonToList(dataArray, AlarmInfo.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return alarmList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AlertAdapter(R.layout.item_local_alert, null);
    }

    @Override
    protected void applyLoadAnimation(BaseQuickAdapter adapter) {
        super.applyLoadAnimation(adapter);
        // isFirstOnly(false) replays the fade each time a row is shown again, not only the first
        // time it appears.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.isFirstOnly(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
