/*
 * Shows archive search results of one kind, chosen by searchType 1 to 4, in a paged swipe-refresh
 * list, and opens the matching detail activity when an item is tapped. setSearchType maps the kind
 * to the archive type string sent to the server and passes it to the adapter. setKeyword stores
 * the search text and refreshes the list. loadData requests page 1 and caches the token, and
 * onLoadMoreData asks for the next page with that token. convertResponse takes the first record of
 * the data array and returns its list for the current kind, or null when there is no keyword, no
 * data or a parse failure.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.BuildingDetailActivity;
import com.daltara.ejingwu.standard.activities.CompanyDetailActivity;
import com.daltara.ejingwu.standard.activities.UserDetailActivity;
import com.daltara.ejingwu.standard.activities.VehicleDetailActivity;
import com.daltara.ejingwu.standard.adapters.ArchiveAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.BuildingInfoBean;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.bean.VehicleInfoBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class ArchivesListFragment extends BaseSwipeRefreshFragment {
    /**
     * Page sent to queryRegisterApplyList; loadData sets it to 1 and each load-more adds one.
     */
    private int            pageIndex;
    /**
     * Kept so setSearchType can pass the kind to the adapter; it is null until createAdapter runs.
     */
    private ArchiveAdapter archiveAdapter;
    /**
     * Values 1 to 4 select the bean class, the data list and the detail screen; any other value
     * does nothing on tap.
     */
    private int            searchType;
    /**
     * Read in loadData and reused by onLoadMoreData, which does not fetch the token again.
     */
    private String         userToken;
    private String keyword;
    private int    pageSize = 10;

    /**
     * Set only by setSearchType; when searchType comes only from the onCreate argument, this stays
     * null.
     */
    private String archiveType;

    /**
     * Parsed records of the last response; convertResponse reads only the first of them.
     */
    private List<RegisterInfoBean> registerInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getArguments must be non-null, and Bundle.getInt yields 0
        // when the key is absent, which no case below handles.
        searchType = getArguments().getInt("searchType");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The cast in each case must match the list convertResponse returned for the same
                // searchType; for example, 3 gives VehicleInfoBean items from getVehicleInfo.
                switch (searchType) {
                    case 1:
                    //人员
                    {
                        RegisterUserInfoBean bean = (RegisterUserInfoBean) adapter.getItem(position);
                        Intent intent = new Intent(view.getContext(), UserDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                    break;
                    case 2:
                    //建筑
                    {
                        BuildingInfoBean bean = (BuildingInfoBean) adapter.getItem(position);
                        Intent intent = new Intent(view.getContext(), BuildingDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                    break;
                    case 3:
                    //车辆
                    {
                        VehicleInfoBean bean = (VehicleInfoBean) adapter.getItem(position);
                        Intent intent = new Intent(view.getContext(), VehicleDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                    break;
                    case 4:
                    //企业
                    {
                        CompanyInfoBean bean = (CompanyInfoBean) adapter.getItem(position);
                        Intent intent = new Intent(view.getContext(), CompanyDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData() {

        pageIndex = 1;
        userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The keyword may be null here; the request is still sent, but convertResponse discards
        // the result while the keyword is empty.
        httpManager.execute(httpManager.getApiService().queryRegisterApplyList(userToken, keyword, archiveType, "1", pageIndex, pageSize), RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, dataCallback);
    }

    @Override
    protected void onLoadMoreData() {
        pageIndex++;
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryRegisterApplyList(userToken, keyword, archiveType, "1", pageIndex, pageSize), RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, dataCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject response) {
        // Returns before looking at the response, so an empty keyword always gives null whatever
        // the server sent.
        if (TextUtils.isEmpty(keyword)) return null;
        List archiveInfoBeens = null;
        try {
            // A missing data key makes get return null; the NullPointerException is caught below
            // and null is returned.
            if (!response.get("data").isJsonNull()) {
                JsonArray array = response.getAsJsonArray("data");
                registerInfos = GsonUtils.jsonToList(array, RegisterInfoBean.class);
                if (registerInfos != null && registerInfos.size() > 0) {
                    // Only the first record is used; for example, searchType 2 returns that
                    // record's getBuildingInfo list.
                    RegisterInfoBean bean = registerInfos.get(0);
                    switch (searchType) {
                    case 1:
                    // 档案类型(user-人员 building-建筑 vehicle-车辆 company-企业）
                    {
                        archiveInfoBeens = bean.getUserInfo();
                        // Empty lists become null, so an empty result looks the same as no data.
                        if (archiveInfoBeens == null || archiveInfoBeens.size() <= 0) {
                            archiveInfoBeens = null;
                        }
                        break;
                    }
                    case 2:
                        archiveInfoBeens = bean.getBuildingInfo();
                        if (archiveInfoBeens == null || archiveInfoBeens.size() <= 0) {
                            archiveInfoBeens = null;
                        }
                        break;
                    case 3:
                        archiveInfoBeens = bean.getVehicleInfo();
                        if (archiveInfoBeens == null || archiveInfoBeens.size() <= 0) {
                            archiveInfoBeens = null;
                        }
                        break;
                    case 4:
                        archiveInfoBeens = bean.getCompanyInfo();
                        if (archiveInfoBeens == null || archiveInfoBeens.size() <= 0) {
                            archiveInfoBeens = null;
                        }
                        break;
                    default:
                            archiveInfoBeens = null;
                            break;
                    }
                }

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any parsing or cast failure ends as null.
            archiveInfoBeens = null;
        }
        return archiveInfoBeens;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        archiveAdapter = new ArchiveAdapter(R.layout.item_archive_list, null);
        return archiveAdapter;
    }

    /**
     * Stores the text and calls the base class's refreshData so the list reloads for it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refreshData();
    }

    /**
     * Does not reload the list. For example, 4 sets archiveType to company, and values outside 1
     * to 4 leave the previous archiveType. It needs createAdapter to have run, since it calls
     * archiveAdapter.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
        archiveAdapter.setType(searchType);
        switch (searchType) {
            case 1:
                archiveType = "user";
                break;
            case 2:
                archiveType = "building";
                break;
            case 3:
                archiveType = "vehicle";
                break;
            case 4:
                archiveType = "company";
                break;
            default:
                break;
        }
    }
}
