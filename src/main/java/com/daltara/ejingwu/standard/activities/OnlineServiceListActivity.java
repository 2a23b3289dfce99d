/*
 * Lists the services that can be applied for online, taken from the dictionary entries under
 * businessMatters, inside the swipe-refresh list flow of its base class. loadData requests the
 * entries, fetchList turns the data array into DictionaryBean rows for the adapter from
 * createAdapter, and a tap on a row either opens the police certificate screen or shows a
 * still-in-development notice. The right side of the title bar opens the user's own applications
 * in MyPostApplyActivity.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.OnlineServiceListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 业务办理列表界面
 */
public class OnlineServiceListActivity extends BaseSwipeRefreshActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleLayout.setTitle(getString(R.string.online_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This call targets the RIGHT place with its own click listener; tapping it opens
        // MyPostApplyActivity unless isFastDoubleClick rejects the tap.
        titleLayout.setTitle(getString(R.string.my_work_apply), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), MyPostApplyActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Passes null as the third argument; the response is handled through requestCallback,
        // tagged DATA_REQUEST_TYPE_ONLINE_WORK_LIST.
        httpManager.execute(httpManager.getApiService().findDictByParent(token, "businessMatters", null), RequestType.DATA_REQUEST_TYPE_ONLINE_WORK_LIST, requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject responseBody) {
        List list = null;
        try {
            if (!responseBody.get("data").isJsonNull()) {
                JsonArray dataArrayElement = responseBody.getAsJsonArray("data");
                // Returns null, not an empty list, when the data check fails, the element is null,
                // or its size() is zero; parse exceptions also give null.
                if(dataArrayElement != null && dataArrayElement.size() != 0) {
                    list = GsonUtils.jsonToList(dataArrayElement, DictionaryBean.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter is created with null data and rows inflated from item_online_service.
        return new OnlineServiceListAdapter(R.layout.item_online_service, null);
    }

    @Override
    protected void setAdapterAnimation(BaseQuickAdapter adapter) {
        super.setAdapterAnimation(adapter);
        // isFirstOnly(false) makes the adapter's item animation play each time a row comes into
        // view, not only on its first appearance.
        adapter.isFirstOnly(false);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            DictionaryBean data = (DictionaryBean)adapter.getItem(position);
            //现在只开通警务证明
            if(data==null || getString(R.string.police_certificate).equals(data.getName())){
                Intent intent = new Intent(view.getContext(), PoliceCertificateDetailActivity.class);
                // pageType is always 0 when opened from this list.
                intent.putExtra("pageType", 0);
                startActivity(intent);
            } else {
                toastMessage(R.string.developing);
            }
        }
    }

}
