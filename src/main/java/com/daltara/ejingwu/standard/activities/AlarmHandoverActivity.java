/*
 * Offers the departments of one unit as handover targets for an alarm, leaving out the department
 * currently handling it, and submits the chosen one. loadSubDepts builds the filtered list from
 * intent extras before initViews binds it, because the adapter and the button's visibility depend
 * on it. The handover request is sent to one of three endpoints depending on the alarm's origin.
 * Success, and four specific failure codes, finish with result 100 so the unit chooser closes too.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.SubDeptAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;

public class AlarmHandoverActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView deptListView;
    private View handoverButton;
    private AlarmInfo alarmInfo;
    private SubDeptAdapter deptAdapter;
    /**
     * Filtered list whose order matches the adapter's rows, so a checked row position indexes
     * straight into it.
     */
    private ArrayList<HandoverUnitBean.SubDeptsBean> subDepts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_handover);
        // Must precede initViews, which reads subDepts for the adapter and the button's
        // visibility.
        loadSubDepts();
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.handover_title);
        titleLayout.setTitle(getString(R.string.handover_alarm), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deptListView = (ListView) findViewById(R.id.listView);
        deptListView.setOnItemClickListener(this);
        // The empty view is added over the content; the ListView shows it only while the adapter
        // has no rows.
        View noneView = View.inflate(this, R.layout.empty_view, null);
        addContentView(noneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deptListView.setEmptyView(noneView);

        deptAdapter = new SubDeptAdapter(this, subDepts);
        deptListView.setAdapter(deptAdapter);

        handoverButton = findViewById(R.id.handover_button);
        // When no department remains, the handover button is hidden, so onClick cannot run with an
        // empty list.
        if (subDepts != null && subDepts.size() > 0) {
            handoverButton.setVisibility(View.VISIBLE);
        } else {
            handoverButton.setVisibility(View.GONE);
        }
        handoverButton.setOnClickListener(this);
    }

    private void loadSubDepts() {
        Intent intent = getIntent();
        alarmInfo = intent.getParcelableExtra("alarm_info");
        // Both extras are required: alarmInfo is dereferenced and allDepts is iterated right
        // below.
        ArrayList<HandoverUnitBean.SubDeptsBean> allDepts = intent.getParcelableArrayListExtra("depts_bean_list");

        subDepts = new ArrayList<>();
        String alertDeptId = alarmInfo.getAlertDeptId();
        // The department currently handling the alarm is not offered as a target
        for (HandoverUnitBean.SubDeptsBean dept : allDepts) {
            // An empty alertDeptId keeps every department. For example, with alertDeptId "3" and
            // departments 1, 2 and 3, only 1 and 2 remain.
            if (!TextUtils.isEmpty(alertDeptId)) {
                if (!alertDeptId.equals(dept.getId())) {
                    subDepts.add(dept);
                }
            } else {
                subDepts.add(dept);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The button is enabled only while the ListView reports at least one checked row.
        handoverButton.setEnabled(deptListView.getCheckedItemCount() > 0);
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap is ignored. The loading dialog opened here is dismissed in every
        // callback below.
        if (!CommonUtils.isFastDoubleClick()) {
            showLoadingDialog();
            String token = UserInfoHelper.getInstance().getPrivateToken();
            String alertId = alarmInfo.getAlertId();
            // Takes the ListView's single checked position and uses it as an index into subDepts.
            String deptId = subDepts.get(deptListView.getCheckedItemPosition()).getId();
            HttpManager httpManager = HttpManager.getInstance();
            // The origin selects the endpoint: "clue" and "record" each have their own, and
            // anything else uses the alert endpoint.
            if (alarmInfo.getFrom().equals("clue")) {
                httpManager.execute(httpManager.getApiService().handoverClue(token, alertId, deptId), null, new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType request, JsonObject response) {
                        dismissLoadingDialog();
                        toastMessage(getString(R.string.handover_success));
                        // Result 100 is what AlarmHandoverChooseUnitActivity waits for under
                        // request code 50 before closing itself.
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onFailure(RequestType request, String error, int code) {
                        dismissLoadingDialog();
                        toastMessage(error);
                        // These four server codes close the screen with result 100 just as success
                        // does, after the error is shown. Any other failure leaves the screen open
                        // to retry.
                        if (code == 20104 || code == 20105 || code == 20106 || code == 20107) {
                            setResult(100);
                            finish();
                        }
                    }
                });
            } else if (alarmInfo.getFrom().equals("record")) {
                httpManager.execute(httpManager.getApiService().handoverRecord(token, alertId, deptId), null, new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType request, JsonObject response) {
                        dismissLoadingDialog();
                        toastMessage(getString(R.string.handover_success));
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onFailure(RequestType request, String error, int code) {
                        dismissLoadingDialog();
                        toastMessage(error);
                        if (code == 20104 || code == 20105 || code == 20106 || code == 20107) {
                            setResult(100);
                            finish();
                        }
                    }
                });
            } else {
                httpManager.execute(httpManager.getApiService().handoverAlert(token, alertId, deptId), null, new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType request, JsonObject response) {
                        dismissLoadingDialog();
                        toastMessage(getString(R.string.handover_success));
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onFailure(RequestType request, String error, int code) {
                        dismissLoadingDialog();
                        toastMessage(error);
                        if (code == 20104 || code == 20105 || code == 20106 || code == 20107) {
                            setResult(100);
                            finish();
                        }
                    }
                });
            }
        }
    }
}
