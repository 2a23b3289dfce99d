/*
 * Shows a paged, pull-to-refresh list of mailbox messages and opens MailBoxDetailActivity for a
 * tapped one. mailType is set through setMailType and is also passed to MailBoxAdapter. It picks
 * between the plain message query (0) and the open-filtered query (any other value). loadData
 * requests page 1, onLoadMoreData requests the following pages with the same type, and
 * convertResponse maps each response's "data" array to MessageInfo items.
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
import com.daltara.ejingwu.standard.activities.MailBoxDetailActivity;
import com.daltara.ejingwu.standard.adapters.MailBoxAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.List;

public class DirectorMailBoxFragment extends BaseSwipeRefreshFragment {

    /**
     * Defaults to 0, so the plain listMessages query is used unless setMailType passes another
     * value.
     */
    private int mailType;
    private int pageIndex;

    private Gson gson;

    /**
     * Triggers no reload: the new type applies from the next loadData or load-more, and to the
     * adapter only if it is created afterwards.
     */
    public void setMailType(int type) {
        this.mailType = type;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tap opens the detail screen, with no fast-double-click check. The
                // MessageInfo goes as the "data" extra, so it must be Serializable or Parcelable.
                MessageInfo info = (MessageInfo) adapter.getItem(position);
                Intent detail = new Intent(getActivity(), MailBoxDetailActivity.class);
                detail.putExtra("data", info);
                startActivity(detail);
            }
        });
    }

    @Override
    protected void loadData() {
        if (null == gson) {
            gson = new Gson();
        }
        pageIndex = 1;
        // Token and role are read again for every page here instead of being cached from loadData.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        int userRole = UserInfoHelper.getInstance().getAppType();
        // The second argument 2 and the page size 10 are fixed for both queries; the open-filtered
        // query adds a final 1.
        if (mailType == 0) {
            Observable<JsonObject> request = HttpManager.getInstance().getApiService().listMessages(token, 2, pageIndex, 10, userRole);
            HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, dataCallback);
        } else {
            Observable<JsonObject> request = HttpManager.getInstance().getApiService().listMessagesByOpen(token, 2, pageIndex, 10, userRole, 1);
            HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, dataCallback);
        }
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onLoadMoreData() {
        // Grows by one per call, for example page 2 after one refresh; loadData resets it to 1.
        pageIndex += 1;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        int userRole = UserInfoHelper.getInstance().getAppType();
        if (mailType == 0) {
            Observable<JsonObject> request = HttpManager.getInstance().getApiService().listMessages(token, 2, pageIndex, 10, userRole);
            HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, dataCallback);
        } else {
            Observable<JsonObject> request = HttpManager.getInstance().getApiService().listMessagesByOpen(token, 2, pageIndex, 10, userRole, 1);
            HttpManager.getInstance().execute(request, RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, dataCallback);
        }
    }

    @Override
    protected List convertResponse(RequestType requestType, JsonObject data) {
        List<MessageInfo> list = null;
        try {
            if (!data.get("data").isJsonNull()) {
                //有数据
                JsonArray dataArray = data.getAsJsonArray("data");
                // An empty array and a null "data" field both give null. A missing "data" field
                // throws inside the try and also ends in null.
                if (dataArray != null && dataArray.size() != 0) {
                    list = GsonUtils.jsonToList(dataArray, MessageInfo.class);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter gets the mailType in effect at the moment it is created.
        return new MailBoxAdapter(R.layout.item_mail_box, null, mailType);
    }

}
