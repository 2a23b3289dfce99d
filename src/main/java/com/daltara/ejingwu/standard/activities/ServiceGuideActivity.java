/*
 * Shows service guide categories in a grid and opens the guide list for a tapped category.
 * onCreate stores the private token, sets up the title bar, spinner and grid, and sends one
 * asynchronous request. onSuccess builds a new adapter over the returned list, and onFailure swaps
 * the spinner for the empty view. Both the search icon and grid taps check
 * CommonUtils.isFastDoubleClick, so quick repeat taps do not open the same page twice.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ServiceGuideCategoryAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 办事指南分类页面
 */
public class ServiceGuideActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ApiCallback<Entity<List<ServiceGuideCategoryBean>>> {

    private GridView gridView;
    private List<ServiceGuideCategoryBean> categories;
    private ServiceGuideCategoryAdapter adapter;
    /**
     * Holds the private token from UserInfoHelper, which the category request is sent with.
     */
    private String userId;
    private View emptyView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide);
        userId = UserInfoHelper.getInstance().getPrivateToken();
        initViews();
        requestData();
    }

    private void requestData() {
        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().listServiceGuideCategories(userId), RequestType.DATA_REQUEST_TYPE_SERVICE_CATEGORY, this);
    }

    private void initViews() {
        /**导航栏区域*/
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getResources().getString(R.string.service_guide), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right icon opens the work guide search page, ignoring taps that isFastDoubleClick
        // reports as too quick.
        titleLayout.setIcon(R.drawable.search_iv_white, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isFastDoubleClick())
                {
                    Intent intent = new Intent(ServiceGuideActivity.this, SearchWorkGuideActivity.class);
                    startActivity(intent);
                }
            }
        });
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);
        // The spinner is shown before the request is sent and is hidden in both callbacks.
        loadingView.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.gv_service_category);
        // The listener is set before any adapter exists. Rows appear, and can be tapped, only
        // after onSuccess installs an adapter.
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category is looked up before the double-click check, which works because rows exist
        // only once the adapter is set.
        ServiceGuideCategoryBean serviceGuideCategoryBean = adapter.getCategory(position);
        if(!CommonUtils.isFastDoubleClick())
        {
            Intent intent = new Intent(view.getContext(), ServiceGuideListActivity.class);
            // The chosen category is passed as an extra under "category".
            intent.putExtra("category", serviceGuideCategoryBean);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<ServiceGuideCategoryBean>> data) {
        loadingView.setVisibility(View.GONE);
        if(data != null){
            categories = data.getData();
            // Each success replaces the adapter with a fresh one over the new list.
            adapter = new ServiceGuideCategoryAdapter(this, categories);
            gridView.setAdapter(adapter);
            // The empty view is shown only for a null list. A null envelope just hides the
            // spinner.
            if(categories==null)
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(RequestType requestType, String message, int code) {
        loadingView.setVisibility(View.GONE);
        // Failure shows the empty view but does not show the message and leaves any earlier
        // adapter in place.
        emptyView.setVisibility(View.VISIBLE);
    }
}
