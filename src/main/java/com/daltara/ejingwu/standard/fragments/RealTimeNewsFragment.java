/*
 * Loads information items with a single request, drops those whose info type is 2, and shows the
 * rest in a list. Tapping a row opens InformationDetailActivity with the item and its info type.
 * loadData sends the request through dataCallback, convertResponse turns the response into
 * newsList, and createAdapter builds the adapter over newsList.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.adapters.RealTimeNewsAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RealTimeNewsFragment extends BaseSwipeRefreshFragment {

    private Gson gson;
    /**
     * Rebuilt by each non-empty response and null until the first one, so an adapter created
     * earlier starts with no data.
     */
    private ArrayList<InformationBean> newsList;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read before the double-click check, and its info type is passed as a
                // separate extra alongside the whole bean.
                InformationBean item = (InformationBean) adapter.getItem(position);

                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), InformationDetailActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("info_type", item.getInfoType());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void loadData() {
        gson = new Gson();
        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpConfig = HttpManager.getInstance();
        // The status argument concatenates to "1,10,3,5,7"; the numeric arguments are passed as
        // they stand.
        httpConfig.execute(httpConfig.getApiService().getJwContentsByStatus(loginToken, "1,10" + "," + 3 + "," + 5 + ","
                + 7, 3, 1, 5), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, dataCallback);

    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject responseBody) {
        try {
            // Returns null when "data" is JSON null or empty, or when parsing throws. A response
            // whose items all have info type 2 yields an empty list rather than null.
            if (!responseBody.get("data").isJsonNull()) {
                JsonArray data = responseBody.getAsJsonArray("data");
                if (data != null && data.size() != 0) {
                    newsList = new ArrayList<>();
                    for (int i = 0; i < data.size(); ++i) {
                        InformationBean infomation = GsonUtils.jsonToBean(data.get(i).getAsJsonObject(), InformationBean.class);
                        if (infomation.getInfoType() != 2) {
                            newsList.add(infomation);
                        }
                    }
                    return newsList;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RealTimeNewsAdapter(R.layout.item_real_time_news, newsList);
    }
}
