/*
 * Drives an investigation detail screen: the constructor wires click handlers, then shows the
 * summary HTML, time, address, action bar and a reversed clue-log history, and starts a network
 * query for the investigation's clues. The answer arrives through onSuccess, which stores the
 * clues and reveals a clue count and latest feedback time. Dispatch, cancel, delegate and handover
 * taps each build an AlarmInfo tagged "clue" and start a screen for result with request code 50.
 * Address and clue-count taps open a map and a clue list, and the operate button toggles a panel
 * of actions.
 */
package com.daltara.ejingwu.standard.viewmodels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmCancelActivity;
import com.daltara.ejingwu.standard.activities.AlarmDelegateActivity;
import com.daltara.ejingwu.standard.activities.AlarmDispatchActivity;
import com.daltara.ejingwu.standard.activities.AlarmHandoverChooseUnitActivity;
import com.daltara.ejingwu.standard.activities.AlarmLocationActivity;
import com.daltara.ejingwu.standard.activities.CluesActivity;
import com.daltara.ejingwu.standard.adapters.InvestgationAuthFlowAdapter;
import com.daltara.ejingwu.standard.databinding.ActivityInvestigationDetailBinding;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvestigationViewModel implements View.OnClickListener, ApiCallback<JsonObject> {

    private final InvestigationInfo investigation;
    private final ActivityInvestigationDetailBinding binding;
    private final Activity activity;
    /**
     * Set only by onSuccess; null until the clue query returns data.
     */
    private List<ClueInfo> clues;

    public InvestigationViewModel(Activity activity, ActivityInvestigationDetailBinding binding, InvestigationInfo investigation) {
        this.activity = activity;
        this.binding = binding;
        this.investigation = investigation;
        bindListeners();
        // Both steps run inside the constructor, so the clue query is already in flight once the
        // object exists.
        populate();
    }

    private void bindListeners() {
        binding.operateAlarmLl.setOnClickListener(this);
        binding.dispatchAlarmLl.setOnClickListener(this);
        binding.cancelAlarmTv.setOnClickListener(this);
        binding.delegateAlarmTv.setOnClickListener(this);
        binding.handoverAlarmTv.setOnClickListener(this);
        binding.addrTv.setOnClickListener(this);
        binding.clueCountTv.setOnClickListener(this);
    }

    private void populate() {
        // A null investigation leaves every view at its layout default, though the listeners are
        // already bound.
        if (investigation != null) {
            updateActionButtons();
            setupClueLogs();
            requestClues();
            // The summary is loaded as HTML text into the web view with UTF-8 encoding and a null
            // base URL.
            binding.contentWv.loadDataWithBaseURL(null, investigation.getSummary(), "text/html", "UTF-8", null);
            binding.timeTv.setText(String.format(activity.getString(R.string.time_format), investigation.getCreateTime()));
            binding.addrTv.setText(investigation.getAddress());
        }
    }

    /**
     * 更新移交\指派\操作按钮
     */
    private void updateActionButtons() {
        String statusCode = investigation.getStatusCode();
        // Solved or appraised investigations hide the whole action bar; equals is called on
        // statusCode, so a status code is required here.
        if (statusCode.equals("solved") || statusCode.equals("appraised")) {
            binding.operateContainer.setVisibility(View.GONE);
        } else {
            // 如果不为空则判断当前用户是不是接警员
            if (!TextUtils.isEmpty(investigation.getDelegateUser())) {
                // When the delegate user is the current user, the bar shows with only delegate and
                // handover hidden; any other user gets no bar. With no delegate user, the bar
                // shows with all its actions.
                if (UserInfoHelper.getInstance().getUser().getId().equals(investigation.getDelegateUser())) {
                    binding.operateContainer.setVisibility(View.VISIBLE);
                    binding.delegateAlarmTv.setVisibility(View.GONE);
                    binding.handoverAlarmTv.setVisibility(View.GONE);
                } else {
                    // 隐藏底部bar
                    binding.operateContainer.setVisibility(View.GONE);
                }
            } else {
                binding.operateContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupClueLogs() {
        // Vertical scrolling is switched off in the list's layout manager, so the step list never
        // scrolls by itself.
        binding.authStepRv.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        List<InvestigationInfo.ClueLogsBean> auths = investigation.getClueLogs();
        // Collections.reverse works in place on the list getClueLogs returned, so logs [a, b, c]
        // are shown as c, b, a.
        Collections.reverse(auths);
        InvestgationAuthFlowAdapter authFlowAdapter = new InvestgationAuthFlowAdapter(R.layout.item_auth_step, auths);
        binding.authStepRv.setAdapter(authFlowAdapter);
    }

    private void requestClues() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // The private token authorises the query; the DATA_REQUEST_TYPE_GET_MY_CLUE tag is what
        // onSuccess checks, and this object receives the callback.
        HttpManager httpManager = HttpManager.getInstance();
        // Asynchronous: clues stays null until onSuccess stores a result.
        httpManager.execute(httpManager.getApiService().queryClue(token, investigation.getId()), RequestType.DATA_REQUEST_TYPE_GET_MY_CLUE, this);
    }

    @Override
    public void onClick(View v) {
        // Every case except operate ignores taps that CommonUtils.isFastDoubleClick flags as rapid
        // repeats.
        switch (v.getId()) {
            case R.id.dispatch_alarm_ll:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, AlarmDispatchActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(investigation.getId());
                    alarmInfo.setClassify(investigation.getClassify());
                    alarmInfo.setFrom("clue");
                    intent.putExtra("alarm_info", alarmInfo);
                    // Request code 50 is shared by dispatch, cancel, delegate and handover, so
                    // results from these four screens carry the same code.
                    activity.startActivityForResult(intent, 50);
                }
                break;

            // 操作
            case R.id.operate_alarm_ll:
                // Toggles the operate panel, then reads isShown again to pick the icon: selected
                // when now visible, normal when hidden. isShown is also false while any ancestor
                // is hidden.
                binding.operateLl.setVisibility(binding.operateLl.isShown() ? View.GONE : View.VISIBLE);
                int operateResId = binding.operateLl.isShown() ? R.drawable.operate_alarm_select : R.drawable.operate_alarm_normal;
                Drawable drawable = activity.getResources().getDrawable(operateResId);
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.operateAlarmTv.setCompoundDrawables(drawable, null, null, null); // 设置左图标
                binding.operateAlarmTv.setCompoundDrawablePadding(CommonUtils.dp2px(activity, 5));
                break;
            // 撤销
            case R.id.cancel_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, AlarmCancelActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(investigation.getId());
                    alarmInfo.setClassify(investigation.getClassify());
                    alarmInfo.setFrom("clue");
                    intent.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(intent, 50);
                }
                break;

            // 移交
            case R.id.delegate_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent handover = new Intent(activity, AlarmDelegateActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(investigation.getId());
                    alarmInfo.setClassify(investigation.getClassify());
                    alarmInfo.setFrom("clue");
                    handover.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(handover, 50);
                }
                break;

            // 交办
            case R.id.handover_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent action = new Intent(activity, AlarmHandoverChooseUnitActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(investigation.getId());
                    alarmInfo.setClassify(investigation.getClassify());
                    alarmInfo.setFrom("clue");
                    // Handover is the only action that also passes the investigation's department
                    // id.
                    alarmInfo.setAlertDeptId(investigation.getAlertDeptId());
                    action.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(action, 50);
                }
                break;

            // 地址:地图模式
            case R.id.addr_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, AlarmLocationActivity.class);
                    intent.putExtra("type", 5);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(investigation.getId());
                    alarmInfo.setClassify(investigation.getClassify());
                    alarmInfo.setFrom("clue");
                    // The investigation title travels in the alert-user-name field, and type 5 is
                    // set both here and as an intent extra.
                    alarmInfo.setAlertUserName(investigation.getTitle());
                    alarmInfo.setType(5);
                    alarmInfo.setLocation(investigation.getLocation());
                    intent.putExtra("alarm_info", alarmInfo);
                    activity.startActivity(intent);
                }
                break;

            case R.id.clues_count_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(activity, CluesActivity.class);
                    // clues is whatever onSuccess stored; the cast requires the list GsonUtils
                    // returned to be an ArrayList of Parcelable items.
                    intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) clues);
                    activity.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Proceeds only for the clue query with a non-null "data" value; an empty array leaves the
        // count and time views as they were.
        if (type == RequestType.DATA_REQUEST_TYPE_GET_MY_CLUE && !response.get("data").isJsonNull()) {
            JsonArray jelement = response.getAsJsonArray("data");
            if (jelement != null && jelement.size() != 0) {
                clues = GsonUtils.jsonToList(jelement, ClueInfo.class);
                if (clues != null && clues.size() > 0) {
                    binding.clueCountTv.setVisibility(View.VISIBLE);
                    binding.feedbackTimeTv.setVisibility(View.VISIBLE);
                    binding.clueCountTv.setText(Html.fromHtml(String.format(activity.getString(R.string.clues_format), clues.size())));
                    // The feedback time shown is that of the first clue in the returned order.
                    binding.feedbackTimeTv.setText(String.format(activity.getString(R.string.feedback_time_format), clues.get(0).getCreateTime()));
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int code) {

    }
}
