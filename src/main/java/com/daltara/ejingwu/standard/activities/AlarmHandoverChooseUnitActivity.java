/*
 * Loads the list of units, shows their names, and opens the department screen for the tapped unit.
 * Each unit's name maps to its sub-departments, and the chosen unit's list is passed on with the
 * alarm. When the department screen returns result 100 for request 50, this screen passes 100 back
 * to its own caller and closes.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.UnitNameAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmHandoverChooseUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlarmInfo alarmInfo;
    private ListView unitListView;
    private View loadingLayout;
    private ArrayList<String> unitNames;
    private UnitNameAdapter unitAdapter;
    /**
     * Keyed by unit name; two units with the same name leave only the later unit's departments
     * here, while unitNames keeps both entries.
     */
    private HashMap<String, ArrayList<HandoverUnitBean.SubDeptsBean>> unitSubDepts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_handover);
        alarmInfo = getIntent().getParcelableExtra("alarm_info");
        initViews();
        loadUnits();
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

        loadingLayout = findViewById(R.id.loading_layout);
        // Shown from the start and hidden by whichever callback arrives first.
        loadingLayout.setVisibility(View.VISIBLE);
        unitListView = (ListView) findViewById(R.id.listView);
        unitListView.setOnItemClickListener(this);
    }

    private void loadUnits() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryPublicSecurityBureaus(token), null, new ApiCallback<Entity<List<HandoverUnitBean>>>() {
            @Override
            public void onSuccess(RequestType request, Entity<List<HandoverUnitBean>> response) {
                if (loadingLayout != null && loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
                List<HandoverUnitBean> unitBeans = response.getData();
                // The empty view is attached only when no units come back; the adapter below is
                // still set, with an empty name list.
                if (unitBeans == null || unitBeans.size() == 0) {
                    View noneView = View.inflate(AlarmHandoverChooseUnitActivity.this, R.layout.empty_view, null);
                    addContentView(noneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    unitListView.setEmptyView(noneView);
                }

                // Both collections are rebuilt on each success and filled in the same order, so
                // list positions line up with map keys.
                unitSubDepts = new HashMap<>();
                unitNames = new ArrayList<>();
                for (int i = 0; unitBeans != null && i < unitBeans.size(); i++) {
                    HandoverUnitBean unitBean = unitBeans.get(i);
                    // The raw cast requires getSubDepts to return an ArrayList at runtime, since
                    // the value is later passed on as a parcelable ArrayList extra.
                    unitSubDepts.put(unitBean.getName(), (ArrayList) unitBean.getSubDepts());
                    unitNames.add(unitBean.getName());
                }

                unitAdapter = new UnitNameAdapter(AlarmHandoverChooseUnitActivity.this, unitNames);
                unitListView.setAdapter(unitAdapter);
            }

            @Override
            public void onFailure(RequestType request, String error, int code) {
                if (loadingLayout != null && loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
                toastMessage(error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes unitNames, which holds the adapter's rows in order, and the name
        // then selects the departments.
        ArrayList<HandoverUnitBean.SubDeptsBean> subDepts = unitSubDepts.get(unitNames.get(position));

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("depts_bean_list", subDepts);
        intent.putExtra("alarm_info", alarmInfo);
        intent.setClass(this, AlarmHandoverActivity.class);
        // The intent is built before the double-click check, but the screen is started only for a
        // non-repeated tap.
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent, 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 100 for request 50 is forwarded; backing out of the department screen leaves
        // this list open.
        if (resultCode == 100 && requestCode == 50) {
            setResult(100);
            finish();
        }
    }
}
