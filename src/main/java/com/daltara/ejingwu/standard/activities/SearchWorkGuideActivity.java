package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.SearchGuideAdapter;
import com.daltara.ejingwu.standard.databinding.ActivitySearchWorkGuideBinding;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import java.util.List;

/**
 * Searches service guides by subject name and lists the results. The adapter starts with no data.
 */
public class SearchWorkGuideActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

    private ActivitySearchWorkGuideBinding binding;
    private SearchGuideAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_work_guide);
        initViews();
    }

    private void initViews() {
        adapter = new SearchGuideAdapter(R.layout.search_work_guide_item, null);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        binding.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a query, and returning true consumes it.
                // The dialog is shown first, so searchGuide must dismiss it on its early return.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showLoadingDialog();
                    searchGuide();
                    return true;
                }
                return false;
            }
        });
        binding.cancelTv.setOnClickListener(this);
        binding.recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The fast double-click check keeps a double tap from opening the detail twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    ServiceGuideListBean data = (ServiceGuideListBean) adapter.getItem(position);
                    Intent intent = new Intent(view.getContext(), ServiceGuideDetailActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            }
        });
    }

    private void searchGuide() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        //subjectName =关键字（搜索栏）
        String subjectName = binding.searchEditText.getText().toString().trim();
        // Empty or blank text sends no request. The count shows 0, but earlier results stay in the
        // list.
        if (TextUtils.isEmpty(subjectName)) {
            binding.resultTv.setText(String.format(getString(R.string.search_result_size), 0));
            dismissLoadingDialog();
            return;
        }
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryJwContents(token, 3, "subjectName",
                subjectName), RequestType.DATA_REQUEST_TYPE_SEARCH_WORK_GUIDE, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text leaves the current results in place.
            case R.id.cancleTv:
                binding.searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_SEARCH_WORK_GUIDE && !response.get("data").isJsonNull()) {
            JsonArray array = response.getAsJsonArray("data");
            if (array != null && array.size() > 0) {
                List<ServiceGuideListBean> mList = GsonUtils.jsonToList(array,
                        ServiceGuideListBean.class);
                // The first item of each run of equal subject names is flagged true and the rest
                // false. For example, subjects A, A, B give true, false, true. This relies on
                // equal names arriving next to each other in server order.
                for (int i = 0; i < mList.size(); i++) {
                    ServiceGuideListBean mServiceGuideListBean = mList.get(0);
                    mServiceGuideListBean.setFlag(true);
                    if (i > 0) {
                        if (mList.get(i).getSubjectName().equals(mList.get(i - 1).getSubjectName())) {
                            mList.get(i).setFlag(false);
                        } else {
                            mList.get(i).setFlag(true);
                        }
                    }
                }
                binding.resultTv.setText(String.format(getString(R.string.search_result_size), mList.size()));
                adapter.setNewData(mList);
            } else {
                adapter.setNewData(null);
                binding.resultTv.setText(String.format(getString(R.string.search_result_size), 0));
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String error, int responseCode) {
        toastMessage(error);
        dismissLoadingDialog();
        // The empty view is set only when nothing is listed yet, so a failed repeat search keeps
        // the earlier results visible.
        if (adapter == null || adapter.getData().size() == 0) {
            View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
            adapter.setNewData(null);
            binding.resultTv.setText(String.format(getString(R.string.search_result_size), 0));
            adapter.setEmptyView(emptyView);
        }
    }
}
