/*
 * Shows the user's fire-application history in a swipe-to-refresh list built on
 * BaseSwipeRefreshActivity's hooks. loadData sends the list request, fetchList turns a response's
 * "data" array into FireApplyHistoryBean items, and createAdapter supplies the row adapter. A
 * tapped row opens a screen chosen by its status code. An event with code 264 reloads the list.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FireApplyHistoryAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class FireApplayHistoryActivity extends BaseSwipeRefreshActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        // titleLayout comes from BaseSwipeRefreshActivity.
        titleLayout.setTitle("消防申报历史", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        // The item is passed on whole as the "data" extra. Some statuses also set a "type" extra
        // that the target screen can read.
        FireApplyHistoryBean fireApplyHistoryBean = (FireApplyHistoryBean) adapter.getItem(position);
        if (fireApplyHistoryBean != null) {
            Intent intent = null;
            // Every branch assigns intent, so it is never null below. "hasInvalid", "waitAudit"
            // and unknown codes all open FireApplyDetailActivity with no "type" extra.
            switch (fireApplyHistoryBean.getStatusCode()) {//条目状态
                case "waitSubmit": //待提交
                    intent = new Intent(this, FireApplyDetailActivity.class);
                    intent.putExtra("type", "waitSubmit");
                    break;
                case "hasReject": //已驳回
                    intent = new Intent(this, FireApplyDetailActivity.class);
                    intent.putExtra("type", "hasReject");
                    break;
                case "hasInvalid": //已失效
                    intent = new Intent(this, FireApplyDetailActivity.class);
                    break;
                case "waitAudit": //待审核
                    intent = new Intent(this, FireApplyDetailActivity.class);
                    break;
                case "waitDate": //待预约
                    intent = new Intent(this, FireMakeAppointmentActivity.class);
                    intent.putExtra("type", "waitDate");
                    break;
                case "waitDo": //已预约待操作
                    intent = new Intent(this, AppointmentDetailActivity.class);
                    intent.putExtra("type", "waitDo");
                    break;
                case "waitApprase": //待评价
                    intent = new Intent(this, EvaluateOperationActivity.class);
                    break;
                case "hasApprase": //已评价：查看评价
                    intent = new Intent(this, EvaluateDetailActivity.class);
                    break;
                default:
                    intent = new Intent(this, FireApplyDetailActivity.class);
                    break;
            }
            intent.putExtra("data", fireApplyHistoryBean);
            startActivity(intent);
        }

    }

    @Override
    protected void loadData() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The "fire" argument selects this record kind from queryMyResidence. The reply goes to
        // the base class's requestCallback as DATA_REQUEST_TYPE_FIRE_LIST.
        httpManager.execute(httpManager.getApiService().queryMyResidence(privateToken,"fire"), RequestType.DATA_REQUEST_TYPE_FIRE_LIST, requestCallback);//消防预约申请单列表
    }

    /**
     * Returns null when "data" is JSON null, when it is absent (get returns null and the
     * NullPointerException is caught), or when parsing fails. Otherwise it returns the parsed
     * list.
     */
    @Override
    protected List fetchList(RequestType type, JsonObject bean) {
        List targetList = null;
        try {
            boolean isData = bean.get("data").isJsonNull();
            if (!isData) {
                targetList = GsonUtils.jsonToList(bean.getAsJsonArray("data"), FireApplyHistoryBean.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return targetList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; the list is filled from fetchList results.
        return new FireApplyHistoryAdapter(R.layout.item_fire_apply_history, null);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Opting in is what lets receiveEvent get events.
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            // Only code 264 causes a reload through refresh(); all other codes are ignored.
            case 264:
                //更新列表
                refresh();
                break;
            default: break;
        }
    }
}
