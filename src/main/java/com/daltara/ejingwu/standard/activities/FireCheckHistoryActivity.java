/*
 * Lists fire safety checks of the kind named by the "type" extra, fetched by queryFireList with
 * the user's token. The swipe-refresh base class drives the list through loadData, fetchList and
 * createAdapter. Tapping an item opens the confirm, detail or check screen with request code 100.
 * A RESULT_OK reply to that code reloads the list.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FireCheckHistoryAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.FireCheckInfoBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 消防安全检查-列表
 */
public class FireCheckHistoryActivity extends BaseSwipeRefreshActivity {
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any base-class work during creation already sees
        // it; the same value filters the query and is forwarded to each opened screen.
        type = getIntent().getStringExtra("type");
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleLayout.setTitle("消防检查历史", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeated taps are ignored so that a single tap opens one screen.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        FireCheckInfoBean checkInfo = (FireCheckInfoBean) adapter.getItem(position);
        if (checkInfo != null) {
            Intent intent;
            // Type "foreUser" always goes to the confirm screen; otherwise state 1 opens the
            // detail screen and every other state opens the check screen.
            if ("foreUser".equals(type)) {
                intent = new Intent(view.getContext(), FireCheckConfirmActivity.class);
            } else {
                if (checkInfo.getState() == 1) {
                    intent = new Intent(view.getContext(), FireCheckDetailActivity.class);
                } else {
                    intent = new Intent(view.getContext(), FireCheckActivity.class);
                }
            }
            intent.putExtra("type", type);
            intent.putExtra("data", checkInfo);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().queryFireList(token, type),
                RequestType.DATA_REQUEST_TYPE_FIRE_LIST,
                requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject responseBody) {
        List list = null;
        try {
            // Returns null when "data" is JSON null or parsing throws. A missing "data" key also
            // ends as null, because get returns null and the isJsonNull call throws into the
            // catch.
            if (!responseBody.get("data").isJsonNull()) {
                list = GsonUtils.jsonToList(responseBody.getAsJsonArray("data"), FireCheckInfoBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; rows arrive through fetchList.
        return new FireCheckHistoryAdapter(R.layout.item_fire_check_history, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the code 100 used by onItemClick triggers a refresh; a cancelled or failed child
        // leaves the list as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            refresh();
        }
    }
}
