/*
 * Shows the signed-in user's applications as a paged, swipe-refreshable list of CertificateBean
 * items, using hooks that BaseSwipeRefreshActivity declares and this class overrides. loadData
 * requests the first page and onLoadMore the next one. Both requests ask for 20 items, use the
 * same request type and go to the inherited requestCallback, with the reply turned into beans by
 * fetchList. onRestart calls refresh, so the list is reloaded whenever the activity comes back to
 * the front. Tapping a row opens one of three screens, chosen by the item's auth status.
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
import com.daltara.ejingwu.standard.adapters.MyWorkApplyAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class MyPostApplyActivity extends BaseSwipeRefreshActivity {

    /**
     * The page last requested. loadData resets it to 1, and onLoadMore increments it before
     * sending, so after loadData and two more loads it is 3.
     */
    private int pageNo = 1;
    /**
     * Holds the value of getPrivateToken, while userAccount holds getUserId. Both are set only in
     * loadData and reused by onLoadMore, so loadData has to run before any load-more request.
     */
    private String userId;
    private String userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleLayout.setTitle(getResources().getString(R.string.my_work_apply), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from any screen started in onItemClick reloads the list from page 1, because
        // onActivityResult handles none of the request codes.
        refresh();
    }

    @Override
    protected void loadData() {
        pageNo = 1;
        userId = UserInfoHelper.getInstance().getPrivateToken();
        userAccount = UserInfoHelper.getInstance().getUserId();
        HttpManager httpManager = HttpManager.getInstance();
        // The literal page 1 matches the pageNo that was just reset.
        httpManager.execute(httpManager.getApiService().queryCriminals(userId, userAccount, 1, 20), RequestType.DATA_REQUEST_TYPE_GET_MY_WORK_APPLY, requestCallback);
    }

    @Override
    protected void onLoadMore() {
        pageNo++;
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryCriminals(userId, userAccount, pageNo, 20), RequestType.DATA_REQUEST_TYPE_GET_MY_WORK_APPLY, requestCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject jsonObject) {
        // Stays null when isJsonNull() on "data" is true, when the array is null, when size() on it
        // returns 0, or when reading the response throws.
        List datas = null;
        try {
            // A missing "data" member makes get return null, which throws here. A non-array "data"
            // makes getAsJsonArray throw ClassCastException. The catch below handles both, and
            // null is returned.
            boolean isEmpty = jsonObject.get("data").isJsonNull();
            if (!isEmpty) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                // An empty array gives null rather than an empty list, the same as JSON null.
                if (jsonArray != null && jsonArray.size() != 0) {
                    datas = GsonUtils.jsonToList(jsonArray, CertificateBean.class);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the method still returns datas, which is null at that
            // point.
            ThrowableExtension.printStackTrace(e);
        }
        return datas;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data, because rows come only from fetchList results.
        return new MyWorkApplyAdapter(R.layout.item_my_post_apply, null);
    }

    @Override
    protected void addDivider(RecyclerView rv) {
        // The dividers are set up for a vertical list.
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(!CommonUtils.isFastDoubleClick()){
            CertificateBean certBean = (CertificateBean) adapter.getItem(position);
            // Nothing happens when getItem returns null for the position.
            if (certBean != null) {
                // Status 9 opens PostExpressActivity with the item id as "criminalId" (request
                // code 100). Status 3 opens SelfGetActivity with invalidTime, deptName and qrcode
                // (code 200). Every other status opens PoliceCertificateDetailActivity with
                // pageType 1 and the whole bean (code 300).
                if (certBean.getAuthStatus() == 9) {
                    Intent intent = new Intent(this, PostExpressActivity.class);
                    intent.putExtra("criminalId", certBean.getId());
                    startActivityForResult(intent, 100);
                } else if (certBean.getAuthStatus() == 3) {
                    Intent intent = new Intent(this, SelfGetActivity.class);
                    intent.putExtra("getTime", certBean.getInvalidTime());
                    intent.putExtra("getAddress", certBean.getDeptName());
                    intent.putExtra("qrCode", certBean.getQrcode());
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(this, PoliceCertificateDetailActivity.class);
                    intent.putExtra("pageType", 1);
                    intent.putExtra("data", certBean);
                    startActivityForResult(intent, 300);
                }
            }
        }
    }
}
