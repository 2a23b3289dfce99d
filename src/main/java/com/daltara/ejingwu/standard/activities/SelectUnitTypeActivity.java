/*
 * Lets the user pick a unit type from the full list the server returns, and sends it back to the
 * caller as an activity result under "from_unittype_id". onCreate sets up the title and list, then
 * sends one asynchronous request. onSuccess stores the returned list in unitTypes and refreshes
 * the view, and a tap returns the unit type at that position. It reuses the activity_select_unit
 * layout, with the same list, spinner and no-data ids as the unit picker.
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
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 选择单位类型页面
 */
public class SelectUnitTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ApiCallback<Entity<List<UnitType>>> {

    private TitleLayout titleLayout;
    private ListView listView;
    private List<UnitType> unitTypes;
    private UnitTypeAdapter adapter;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the unit picker's layout, so the view ids below match the ones used there.
        setContentView(R.layout.activity_select_unit);

        loadIntentData();
        initViews();
        requestData();
    }

    /**
     * Left empty: this page takes no input from its intent.
     */
    private void loadIntentData() {

    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.unit_title);

        titleLayout.setTitle(getResources().getString(R.string.select_unittype), TitleLayout.WhichPlace.CENTER);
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
     * Shows the no-data block when the list is null or empty. Otherwise the adapter is created on
     * the first call and only notified on later calls; the item click listener is attached along
     * with it.
     */
    private void updateList() {
        if(unitTypes != null && unitTypes.size() != 0) {
            findViewById(R.id.nodata_ll).setVisibility(View.GONE);
            if(adapter == null) {
                adapter = new UnitTypeAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else
                adapter.notifyDataSetChanged();
        } else
            findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches every unit type. The result arrives in onSuccess or onFailure.
     */
    private void requestData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();

        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().listUnitTypes(token), RequestType.DATA_REQUEST_TYPE_GET_UNIT_TYPE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UnitType unitType = unitTypes.get(position);

        Intent intent = new Intent(SelectUnitTypeActivity.this, VerifyModifyActivity.class);
        // This is the same key SelectUnitActivity reads its unit type from.
        intent.putExtra("from_unittype_id", unitType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<UnitType>> data) {
        loadingView.setVisibility(View.GONE);

        // A null envelope leaves unitTypes as it was, so updateList shows either the earlier rows
        // or the no-data block. A null inner list shows the no-data block.
        if(data != null)
            unitTypes = data.getData();
        updateList();
    }

    @Override
    public void onFailure(RequestType requestType, String message, int code) {
        // The server message is shown and the no-data block appears; rows from an earlier load
        // stay in place.
        toastMessage(message);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Reads unitTypes from the activity at draw time, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private class UnitTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return unitTypes == null ? 0 : unitTypes.size();
        }

        public UnitType getUnitTypeAt(int position) {
            return unitTypes.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getUnitTypeAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(
                    convertView, SelectUnitTypeActivity.this, R.layout.select_unit_item);

            TextView tvName = holder.getView(R.id.unit_tv, TextView.class);
            tvName.setText(unitTypes.get(position).getName());

            return holder.convertView;
        }
    }
}
