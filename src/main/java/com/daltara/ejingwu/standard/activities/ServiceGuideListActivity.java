/*
 * Lists the service guide entries of one category, with pull-to-refresh and paging built on the
 * base swipe-refresh screen's hook methods. The category arrives under "category" and is read
 * before super.onCreate, so it is already set for any hook the base class calls during setup.
 * loadData starts again at page 1 and captures the user token, and onLoadMore asks for the next
 * page with that same token. Both hand the response to the shared requestCallback, and fetchList
 * turns the response's "data" array into beans. Tapping an item opens the detail screen with that
 * bean under "data".
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ServiceGuideListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 服务指引列表
 */

public class ServiceGuideListActivity extends BaseSwipeRefreshActivity {
    private ServiceGuideCategoryBean categoryBean;
    /**
     * 1-based page number: loadData resets it, and onLoadMore increments it before each request.
     */
    private int pageIndex = 1;
    /**
     * Captured only in loadData, so every later page request uses the token from the last refresh.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        categoryBean = getIntent().getParcelableExtra("category");
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleLayout.setTitle(categoryBean.getName(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        userId = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Always asks for page 1 with a page size of 20, and the fixed 3 is passed through
        // unchanged. For example, a refresh followed by two load-more calls requests pages 1, 2
        // and 3.
        httpManager.execute(httpManager.getApiService().queryJwContentsBySubject(userId, categoryBean.getId(),3,1,20),
                RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }

    @Override
    protected void onLoadMore() {
        pageIndex++;
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryJwContentsBySubject(userId, categoryBean.getId(),3,pageIndex,20),
                RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }
    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject responseData) {
        // Stays null when "data" is JSON null, when it is an empty array, or when parsing throws.
        // A missing "data" key also ends as null, because the NullPointerException from get is
        // caught below.
        List result = null;
        try {
            if (!responseData.get("data").isJsonNull()) {
                JsonArray notiLists = responseData.getAsJsonArray("data");
                if (notiLists != null && notiLists.size() != 0) {
                    result = GsonUtils.jsonToList(notiLists, ServiceGuideListBean.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Created with no initial data list.
        return new ServiceGuideListAdapter(R.layout.item_online_service,null);
    }

    @Override
    protected void setAdapterAnimation(BaseQuickAdapter adapter) {
        super.setAdapterAnimation(adapter);
        // Turns off first-only mode, so the item animation plays each time a row scrolls into
        // view, not only the first time.
        adapter.isFirstOnly(false);
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(!CommonUtils.isFastDoubleClick()){
            // The cast relies on the adapter holding ServiceGuideListBean items, the type
            // fetchList produces.
            ServiceGuideListBean guideListBean = (ServiceGuideListBean) adapter.getItem(position);
            Intent intent = new Intent(view.getContext(), ServiceGuideDetailActivity.class);
            intent.putExtra("data",guideListBean);
            startActivity(intent);
        }
    }

    @Override
    protected void addDivider(RecyclerView mRecyclerView) {
        // Draws a divider between rows of the vertical list.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL,false));
    }
}
