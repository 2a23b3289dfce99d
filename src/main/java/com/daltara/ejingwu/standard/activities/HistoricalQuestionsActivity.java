/*
 * Shows a paged, pull-to-refresh list of the current user's messages of type 3, fetched through
 * listMessages. loadData starts again at page 1 and captures the token and app type. onLoadMore
 * asks for the next page with those same values. Both hand the response to the inherited
 * requestCallback, after which fetchList turns its "data" array into MessageInfo items. Tapping an
 * item's department either opens that station's detail page, when the page was started with
 * from_notice, or returns the station to the caller as the activity result.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.HistoricalQuestionsAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 历史问题页面
 */

public class HistoricalQuestionsActivity extends BaseSwipeRefreshActivity implements HistoricalQuestionsAdapter.OnDeptClickListener {
    private String userId;
    private int regionId;
    private Gson gson;
    /**
     * Message type sent on every listMessages call; it is never changed in this class.
     */
    private int questionType = 3;
    /**
     * 1-based page counter. loadData sets it to 1 and each onLoadMore adds one, so a refresh
     * followed by two load-mores requests pages 1, 2 and 3 of pageSize items each.
     */
    private int pageIndex;
    private int pageSize = 10;
    private boolean fromNotice;//是否从通告页面进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any click can happen; onDeptClick uses it to choose between opening a detail
        // page and returning a result.
        fromNotice = getIntent().getBooleanExtra("from_notice", false);
        initViews();
    }

    private void initViews() {
        titleLayout.setTitle(getString(R.string.historical_questions), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        if (gson == null) {
            gson = new Gson();
        }
        pageIndex = 1;
        // userId and regionId are stored in fields here because onLoadMore reuses them instead of
        // reading them again, so later pages use the values captured at the last refresh.
        userId = UserInfoHelper.getInstance().getPrivateToken();
        regionId = UserInfoHelper.getInstance().getAppType();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().listMessages(userId,
                questionType, pageIndex, pageSize, regionId),
                RequestType.DATA_REQUEST_TYPE_HISTORICAL_QUESTIONS, requestCallback);
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request, so a failed load-more still leaves the counter advanced
        // until the next loadData resets it.
        pageIndex++;
        HttpManager.getInstance()
                .execute(HttpManager.getInstance().getApiService()
                                .listMessages(userId, questionType, pageIndex, pageSize, regionId),
                        RequestType.DATA_REQUEST_TYPE_HISTORICAL_QUESTIONS, requestCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject data) {
        // Returns null rather than an empty list whenever nothing is parsed. This includes the
        // case where parsing throws; the exception goes to ThrowableExtension.printStackTrace and is not rethrown.
        List<MessageInfo> list = null;
        JsonArray info = null;
        try {
            // If the response has no "data" key, get returns null and the isJsonNull call throws;
            // the catch below turns that into a null result as well.
            if (!data.get("data").isJsonNull()) {
                info = data.getAsJsonArray("data");
                if (info != null && info.size() != 0) {
                    list = GsonUtils.jsonToList(info, MessageInfo.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data, and registering this activity as its listener is what
        // routes department taps to onDeptClick.
        HistoricalQuestionsAdapter adapter = new HistoricalQuestionsAdapter(R.layout.item_historical_questions, null);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line, false));
    }

    @Override
    public void onDeptClick(MessageInfo messageInfo) {
        // From the notice page, the station is shown in a new PoliceStationDetailActivity and this
        // page stays open.
        if (fromNotice) {
            Intent intent = new Intent(this, PoliceStationDetailActivity.class);
            intent.putExtra("data", messageInfo.getDept());
            startActivity(intent);
        } else {
            PoliceStation stationData = messageInfo.getDept();
            Intent stationIntent = new Intent();
            stationIntent.putExtra("data", stationData);
            // Otherwise the station goes back to the caller under "data" with result code 200, and
            // the page closes.
            setResult(200, stationIntent);
            finish();
        }
    }
}
