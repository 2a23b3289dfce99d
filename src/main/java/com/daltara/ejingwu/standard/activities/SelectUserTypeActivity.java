/*
 * Lets the user pick a job (user type) within a given unit and returns it as an activity result
 * under "from_usertype_id". onCreate reads the Dept from "from_unit_id" and an optional title
 * mode. It closes right away if the Dept is missing; otherwise it builds the list and requests the
 * jobs for that Dept's id. onSuccess stores the server list in jobsList, which both the adapter
 * and the click handler read.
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
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonViewHolder;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 选择用户类型页面
 */
public class SelectUserTypeActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ApiCallback<Entity<List<Jobs>>> {

    /**
     * The title mode picks only the heading: jobs versus user type.
     */
    private static final int TITLE_MODE_JOBS = 1;
    private static final int TITLE_MODE_USERTYPE = 2;
    private TitleLayout titleLayout;
    private int titleMode = TITLE_MODE_USERTYPE;
    private ListView listView;
    private List<Jobs> jobsList;
    private JobsAdapter adapter;
    private View loadingView;
    /**
     * Comes from the "from_unit_id" extra, which is the same key SelectUnitActivity returns its
     * Dept under.
     */
    private Dept unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);

        loadIntentData();
        // missing intent data already closed the page
        if (isFinishing()) {
            return;
        }
        initViews();
        requestData();
    }

    private void loadIntentData() {
        unit = getIntent().getParcelableExtra("from_unit_id");
        // A missing extra gives the user type title. Example: passing 1 shows the jobs title,
        // while 2 or any other value shows the user type title.
        titleMode = getIntent().getIntExtra("from_unit_title", TITLE_MODE_USERTYPE);

        if(unit == null) {
            finish();
            toastMessage(R.string.http_error_servicefailed);
        }
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.unit_title);

        String title = titleMode == TITLE_MODE_JOBS ? getString(R.string.select_jobs) : getString(R.string.select_usertype);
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
     * Shows the no-data block when jobsList is null or empty. Otherwise it hides the block and
     * either creates the adapter with its click listener or, if one already exists, notifies it.
     */
    private void updateList() {
        if(jobsList != null && jobsList.size() != 0) {
            findViewById(R.id.nodata_ll).setVisibility(View.GONE);
            if(adapter == null) {
                adapter = new JobsAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            } else
                adapter.notifyDataSetChanged();
        } else
            findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Runs only after loadIntentData found a unit, so unit.getId() is available. The response
     * arrives in onSuccess or onFailure.
     */
    private void requestData() {
        String token = UserInfoHelper.getInstance().getPrivateToken();

        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().findJobsByDept(token, unit.getId()), RequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into jobsList, which is the list the adapter displays.
        Jobs jobs = jobsList.get(position);

        Intent intent = new Intent(SelectUserTypeActivity.this, VerifyModifyActivity.class);
        intent.putExtra("from_usertype_id", jobs);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<Jobs>> data) {
        loadingView.setVisibility(View.GONE);

        // A null envelope leaves jobsList unchanged, and updateList then chooses between rows and
        // the no-data block.
        if(data != null)
            jobsList = data.getData();
        updateList();
    }

    @Override
    public void onFailure(RequestType requestType, String message, int code) {
        // The server message is shown and the no-data block appears without clearing rows already
        // loaded.
        toastMessage(message);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.nodata_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Reads jobsList from the activity when drawing; the row id is simply the position.
     */
    private class JobsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jobsList == null ? 0 : jobsList.size();
        }

        public Jobs getJobsAt(int position) {
            return jobsList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getJobsAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(
                    convertView, SelectUserTypeActivity.this, R.layout.select_unit_item);

            TextView tvName = holder.getView(R.id.unit_tv, TextView.class);
            tvName.setText(jobsList.get(position).getName());

            return holder.convertView;
        }
    }
}
