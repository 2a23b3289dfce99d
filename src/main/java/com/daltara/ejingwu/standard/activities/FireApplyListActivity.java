/*
 * Lists the applicable "fire" catalog items using the swipe-refresh list base class. That base
 * class calls loadData to request the catalog and passes the answer to fetchList, which flattens
 * it into items for the FireListAdapter built in createAdapter. Tapping an item opens its
 * accepted-scope screen; the title's right button opens the application history.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FireListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.ApplyCatelogBean;
import com.daltara.ejingwu.standard.bean.FireListBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class FireApplyListActivity extends BaseSwipeRefreshActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // titleLayout comes from BaseSwipeRefreshActivity, so this must run after super.onCreate.
        titleLayout.setTitle(getString(R.string.fire_apply), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setTitle("历史", TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), FireApplayHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryResidenceCatalog(userToken, "fire"),
            RequestType.DATA_REQUEST_TYPE_FIRE_LIST, requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject data) {
        List<ApplyCatelogBean> list = null;
        try {
            if (!data.get("data").isJsonNull())
                list = appendData(GsonUtils.jsonToList(data.getAsJsonArray("data"), FireListBean.class));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    /**
     * Uses only the first top-level entry and concatenates every sub-catalog's items in order. For
     * example, sub-catalogs [a, b] and [c] give [a, b, c]. An empty input list makes get(0) throw,
     * which fetchList catches and turns into null.
     */
    private List<ApplyCatelogBean> appendData(List<FireListBean> list) {
        List<ApplyCatelogBean> catelogBeanList = new ArrayList<>();
        List<FireListBean.SubCatelogBean> subCatelogBeanList = list.get(0).getSubCatelog();
        for (FireListBean.SubCatelogBean bean : subCatelogBeanList) {
            List<ApplyCatelogBean> applyCatelogBean = bean.getApplyCatelog();
            for (ApplyCatelogBean catelogBean : applyCatelogBean) {
                catelogBeanList.add(catelogBean);
            }
        }
        return catelogBeanList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; rows come from what fetchList returns.
        return new FireListAdapter(R.layout.item_fire_list, null);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            ApplyCatelogBean catelogBean = (ApplyCatelogBean) adapter.getItem(position);
            // Marked "from" "list" so AcceptedScopeActivity can tell this entry apart from the
            // help button on the form.
            Intent intent = new Intent(FireApplyListActivity.this, AcceptedScopeActivity.class);
            intent.putExtra("data", catelogBean);
            intent.putExtra("from", "list");
            startActivity(intent);
        }
    }
}
