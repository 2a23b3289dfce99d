/*
 * Hands an alarm, clue or record to another user. It loads units and their users from the server,
 * shows them as an expandable list that keeps one group open at a time, and lets one user be
 * checked. The checked states live in the map returned by DelegateExpandableAdapter's static
 * getCheckedStates, and the checked user's id is kept in selectedUserId. The delegate button is
 * enabled only while a user is checked; pressing it sends one of three delegate requests, and
 * success closes the screen with result 100.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DelegateExpandableAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDelegateActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView listView = null;
    private DelegateExpandableAdapter adapter = null;
    /**
     * Maps each unit name to its users. groupNames keeps the server order, which a HashMap does
     * not.
     */
    private HashMap<String, List<DelegateUnitBean.UsersBean>> delegateUnits;
    private Button delegateButton;
    private View loadingView;
    private ArrayList<String> groupNames;
    /**
     * Index of the open group, or -1 before the list loads.
     */
    private int expandedGroup = -1;
    /**
     * Id of the checked user, or empty when no one is checked. It is sent as the delegate target.
     */
    private String selectedUserId = "";
    private AlarmInfo alarmInfo;
    private HashMap<String, Boolean> checkedStates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_delegate);
        alarmInfo = (AlarmInfo) getIntent().getParcelableExtra("alarm_info");
        initViews();
        loadDelegateList();
    }

    private void initViews() {
        TitleLayout title = (TitleLayout) findViewById(R.id.title_layout);
        title.setTitle(getString(R.string.delegate_alarm), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlarmDelegateActivity.this.finish();
            }
        });
        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        delegateButton = (Button) findViewById(R.id.btn_delegate);
        // Stays disabled until ChildCheckListener records a checked user.
        delegateButton.setEnabled(false);
        delegateButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
    }


    private void loadDelegateList() {
        String caseId = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager requestManager = HttpManager.getInstance();
        Observable observable = requestManager.getApiService().queryDelegateUnits(caseId);
        requestManager.execute(observable, RequestType.DATA_REQUEST_TYPE_QUERY_DELEGATE_LIST, new ApiCallback<Entity<List<DelegateUnitBean>>>() {
            @Override
            public void onSuccess(RequestType requestType, Entity<List<DelegateUnitBean>> listEntity) {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                List<DelegateUnitBean> delegateUnitList = listEntity.getData();
                delegateUnits = new HashMap<>();
                groupNames = new ArrayList<>();
                // Fills the map and the ordered name list side by side, so group index i resolves
                // to delegateUnits.get(groupNames.get(i)).
                for (int i = 0; i < delegateUnitList.size(); i++) {
                    DelegateUnitBean unitBean = delegateUnitList.get(i);
                    delegateUnits.put(unitBean.getName(), unitBean.getUsers());
                    groupNames.add(unitBean.getName());
                }

                adapter = new DelegateExpandableAdapter(AlarmDelegateActivity.this, delegateUnits, groupNames);
                listView.setAdapter(adapter);
                listView.setOnChildClickListener(new ChildCheckListener());
                listView.setOnGroupExpandListener(new ExpandGroupListener());

                // Read after the adapter exists; ChildCheckListener writes into this map.
                checkedStates = DelegateExpandableAdapter.getCheckedStates();
                if (groupNames == null || groupNames.size() < 1) {
                    AlarmDelegateActivity.this.findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                } else {
                    // Opens the last group. expandedGroup is set first, so ExpandGroupListener
                    // finds the index unchanged and collapses nothing.
                    expandedGroup = groupNames.size() - 1;
                    listView.expandGroup(expandedGroup);
                }
            }

            @Override
            public void onFailure(RequestType requestType, String msg, int code) {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                // A failed load shows the empty view and leaves the list without an adapter.
                findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                toastMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores fast repeat taps. The button is enabled in the same step that sets
        // selectedUserId, so a target has been chosen by the time this runs.
        if (!CommonUtils.isFastDoubleClick()) {
            showLoadingDialog();
            String caseId = UserInfoHelper.getInstance().getPrivateToken();
            String alertId = alarmInfo.getAlertId();
            HttpManager requestManager = HttpManager.getInstance();
            Observable observable;
            // The endpoint is chosen by the alarm's from value as in AlarmCancelActivity: clue,
            // record, or otherwise alert.
            if (alarmInfo.getFrom().equals("clue")) {
                observable = requestManager.getApiService().delegateClue(caseId, alertId, selectedUserId);
            } else if (alarmInfo.getFrom().equals("record")) {
                observable = requestManager.getApiService().delegateRecord(caseId, alertId, selectedUserId);
            } else {
                observable = requestManager.getApiService().delegateAlert(caseId, alertId, selectedUserId);
            }
            requestManager.execute(observable, RequestType.DATA_REQUEST_TYPE_DELEGATE_ALARM, new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(RequestType requestType, JsonObject responseBody) {
                    dismissLoadingDialog();
                    toastMessage(getString(R.string.delegate_success));
                    setResult(100);
                    finish();
                }

                @Override
                public void onFailure(RequestType requestType, String s, int error) {
                    dismissLoadingDialog();
                    toastMessage(s);
                    // The same three codes as in AlarmCancelActivity close the screen with result
                    // 100 after the message is shown; any other error leaves it open.
                    if (error == 20104
                            || error == 20105
                            || error == 20106) {
                        setResult(100);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Keeps at most one group open: expanding a different group collapses the one recorded before
     * it.
     */
    private class ExpandGroupListener implements ExpandableListView.OnGroupExpandListener {

        @Override
        public void onGroupExpand(int groupPosition) {
            if (expandedGroup != groupPosition) {
                listView.collapseGroup(expandedGroup);
            }
            expandedGroup = groupPosition;
        }
    }

    /**
     * Walks every child of every group, builds each one's view through the adapter and toggles its
     * checkbox. The clicked child's state after the toggle is stored and drives selectedUserId and
     * the button, while every other user is marked false. Returning true marks the click as
     * handled.
     */
    private class ChildCheckListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            boolean currentChecked;
            int cnt = adapter.getGroupCount();
            for (int i = 0; i < cnt; i++) {
                int childCnt = adapter.getChildrenCount(i);
                for (int j = 0; j < childCnt; j++) {
                    View view = adapter.getChildView(i, j, j == childCnt - 1, null, null);
                    CheckBox cb = (CheckBox) view.findViewById(R.id.delegate_cb);
                    cb.toggle();
                    currentChecked = cb.isChecked();
                    // The user is looked up with the same group and child indices as the loop,
                    // through groupNames.
                    String userId = delegateUnits.get(groupNames.get(i)).get(j).getId();
                    if (i != groupPosition || j != childPosition) {
                        checkedStates.put(userId, false);
                    } else {
                        checkedStates.put(userId, currentChecked);
                        selectedUserId = currentChecked ? userId : "";
                        delegateButton.setEnabled(currentChecked);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    }
}
