/*
 * Lets the user pick a unit (Dept) inside the area given by whereBean, limited to the chosen
 * unitType, and returns it to the caller as an activity result. onCreate reads both Parcelables
 * from the intent and closes at once if either is missing; otherwise it builds the title and list
 * and sends one asynchronous request. onSuccess keeps only the depts whose type equals the unit
 * type's name and refreshes the list. A tap sends the picked Dept back under "from_unit_id". The
 * depts field is shared by the callback, the adapter and the click handler.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位页面
 */
public class SelectUnitActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ApiCallback<Entity<List<Dept>>> {

    /**
     * The title modes only choose the title text: unit picking versus xiaoqu picking.
     */
    private static final int TITLE_MODE_UNIT = 1;
    private static final int TITLE_MODE_XIAOQU = 2;
    private TitleLayout titleLayout;
    /**
     * loadIntentData overwrites this before any view reads it.
     */
    private int titleMode = TITLE_MODE_XIAOQU;
    private ListView listView;
    private List<Dept> depts;
    private DeptAdapter adapter;
    private View loadingView;
    private WhereBean whereBean;
    private UnitType unitType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);

        loadIntentData();
        // missing intent data already closed the page
        if (isFinishing()) {
            return;
        }
        // Reached only when both extras are present, so whereBean is non-null inside requestData.
        initViews();
        requestData();
    }

    private void loadIntentData() {
        whereBean = getIntent().getParcelableExtra("whereBean");
        unitType = getIntent().getParcelableExtra("from_unittype_id");

        // The xiaoqu title is used only when the unit type's code matches the xiaoqu auth type
        // code, compared case-insensitively. A null unitType, or any other code, falls back to the
        // unit title.
        if(unitType != null && unitType.getCode().equalsIgnoreCase(getString(R.string.userinfo_authtype_code_xiaoqu)))
            titleMode = TITLE_MODE_XIAOQU;
        else
            titleMode = TITLE_MODE_UNIT;

        // finish() only marks the activity as finishing. onCreate checks isFinishing() right after
        // this method and skips view setup and the request.
        if(whereBean == null || unitType == null) {
            finish();
            toastMessage(R.string.http_error_servicefailed);
        }
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.unit_title);

        String title = titleMode == TITLE_MODE_UNIT ? getString(R.string.select_unit) : getString(R.string.select_xiaoqu);
        titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.unit_lv);
        loadingView = findViewById(R.id.pb_loading);
    }

    /**
     * Shows the no-data block when depts is null or empty. Otherwise it hides the block; the first
     * call attaches the adapter and click listener, and later calls only notify the adapter.
     * Because the click listener is attached only once rows exist, a tap always indexes a filled
     * list.
     */
    private void updateList() {
        if(depts != null && depts.size() != 0) {
            findViewById(R.id.nodata_ll).setVisibility(View.GONE);
            if(adapter == null) {
                adapter = new DeptAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else
                adapter.notifyDataSetChanged();
        } else
            findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);

    }

    /**
     * Asks for the units under whereBean's id. The result arrives in onSuccess or onFailure.
     */
    private void requestData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();

        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().findDeptsByAreaId(token, whereBean.getId()), RequestType.DATA_REQUEST_TYPE_GET_UNIT, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes depts directly, because the adapter shows depts in list order.
        Dept dept = depts.get(position);

        Intent intent = new Intent(SelectUnitActivity.this, VerifyModifyActivity.class);
        // The caller reads the Dept back from the result intent under this key.
        intent.putExtra("from_unit_id", dept);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<Dept>> data) {
        loadingView.setVisibility(View.GONE);

        // A null envelope hides the spinner but leaves both the list and the no-data block as they
        // were.
        if(data != null) {
            depts = new ArrayList<>();
            // A null data list is treated as empty, so the filtered list ends up empty and the
            // no-data block shows. Example: with a unit type named "A", depts typed "A", "B", "A"
            // give two rows.
            for(Dept dept : data.getData() == null ? new ArrayList<Dept>() : data.getData()) {
                // Each dept's type is compared with the unit type's name, not its code, as an
                // exact, case-sensitive match.
                if (unitType.getName().equals(dept.getType())) {
                    depts.add(dept);
                }
            }
            updateList();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String message, int code) {
        // On failure the server message is shown and the no-data block appears; rows from an
        // earlier load stay in the list.
        toastMessage(message);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the activity's depts field at draw time. getCount handles a null list, but the other
     * methods assume a valid position.
     */
    private class DeptAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return depts == null ? 0 : depts.size();
        }

        public Dept getDeptAt(int position) {
            return depts.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getDeptAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(
                    convertView, SelectUnitActivity.this, R.layout.select_unit_item);

            // Each row shows only the dept name, in unit_tv.
            TextView tvName = holder.getView(R.id.unit_tv, TextView.class);
            tvName.setText(depts.get(position).getName());

            return holder.convertView;
        }
    }
}
