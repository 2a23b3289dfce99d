/*
 * Lists the employees fetched for the "id" extra in a letter-indexed list and opens a detail
 * screen when one is tapped. A search fragment, hidden at start, covers the list: typing shows it
 * and passes it the query, clearing the text hides it, and back hides it before leaving the
 * screen. When the response arrives, the adapter builds its index. Its callback then gives the
 * same list to the search fragment and hides the progress overlay.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.EmployeeIndexAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.EmployeeBean;
import com.daltara.ejingwu.standard.fragments.SearchFragment;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.ejingwu.standard.widget.indexablerv.EntityWrapper;
import com.daltara.ejingwu.standard.widget.indexablerv.IndexableAdapter;
import com.daltara.ejingwu.standard.widget.indexablerv.IndexableLayout;

import java.util.List;

public class EmployeeListActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , ApiCallback<JsonObject> {

    /**
     * Value of the "id" extra, sent unchanged as the parameter of the employee request.
     */
    private String employeeId;
    private FrameLayout progressLayout;
    private EmployeeIndexAdapter adapter;
    /**
     * Found by id in the layout. It is shown and hidden through fragment transactions and is never
     * removed.
     */
    private SearchFragment searchFragment;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_list);

        employeeId = getIntent().getStringExtra("id");
        initViews();

        loadEmployees();
    }

    private void initViews() {

        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle("员工列表", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchFragment =
                (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        IndexableLayout indexableLayout = findViewById(R.id.indexableLayout);
        searchView = findViewById(R.id.searchview);
        progressLayout = findViewById(R.id.progress);

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        //设置索引的比较模式
        indexableLayout.setCompareMode(0);
        adapter = new EmployeeIndexAdapter(this);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, Object entity) {
                openDetail(v, originalPosition, currentPosition, (EmployeeBean) entity);
            }

            // Ignores a negative originalPosition and fast repeat taps. Otherwise it passes the
            // bean as the "data" extra that EmployeeDetailActivity reads.
            public void openDetail(View view, int originalPosition, int currentPosition,
                                   EmployeeBean bean) {
                if (originalPosition >= 0
                        && !CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(),
                            EmployeeDetailActivity.class);
                    intent.putExtra("data", bean);
                    startActivity(intent);
                }
            }
        });

        initSearch();
    }

    /**
     * The fragment is hidden first, so the indexed list shows until text is typed.
     */
    private void initSearch() {
        getSupportFragmentManager().beginTransaction()
                .hide(searchFragment)
                .commit();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 输入第一个字时显示，最后一个字时影藏
                if (newText.trim().length() > 0) {
                    // The isHidden checks stop each keystroke from committing a transaction when
                    // the fragment is already in the wanted state.
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .show(searchFragment)
                                .commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(searchFragment)
                                .commit();
                    }
                }
                // Each change, including an empty query, is passed to the fragment, even when it
                // has just been hidden.
                searchFragment.searchEmployees(newText);

                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While search is showing, back clears the query text and hides the fragment but stays on
        // this screen; a second back then leaves.
        if (!searchFragment.isHidden()) {
            searchView.setQuery(null, false);
            getSupportFragmentManager().beginTransaction()
                    .hide(searchFragment)
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    private void loadEmployees() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager manager = HttpManager.getInstance();
        manager.execute(manager.getApiService().queryEmployee(token, employeeId),
                RequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, this);
    }

    /**
     * If "data" is JSON null or the list is empty, the progress overlay stays visible. The search
     * fragment receives the list only after the adapter's index callback runs.
     */
    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if (!response.get("data").isJsonNull()) {
            final List<EmployeeBean> employees =
                    GsonUtils.jsonToList(response.getAsJsonArray("data"), EmployeeBean.class);
            if (employees != null && employees.size() > 0) {
                adapter.setDatas(employees, new IndexableAdapter.IndexCallback<EmployeeBean>() {
                    @Override
                    public void onFinished(List<EntityWrapper<EmployeeBean>> indexItems) {
                        // 设置初始化数据
                        searchFragment.showEmployees(employees);
                        progressLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        progressLayout.setVisibility(View.GONE);
        toastMessage(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
