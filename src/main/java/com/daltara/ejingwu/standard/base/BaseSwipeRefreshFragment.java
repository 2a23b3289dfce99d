/*
 * Runs a paged list screen in which a BaseQuickAdapter from createAdapter shows rows in a
 * RecyclerView under a pull-to-refresh frame. onCreate builds the adapter. onViewCreated finds the
 * views, attaches the adapter and starts the first refresh. Pull-down, refreshData and the
 * adapter's load-more request each set loadMode before a fetch. Subclass requests report to
 * dataCallback, which converts the JSON with convertResponse and sends the rows to bindData when
 * refreshing or to appendData when loading more, so loadMode must be set before each request
 * starts.
 */
package com.daltara.ejingwu.standard.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 分页式网络请求RecyclerView 界面封装类
 */
public abstract class BaseSwipeRefreshFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{

    protected final int modeRefresh = 0;
    protected final int modeLoadMore = 1;
    private final int modeIdle = 2;
    /**
     * Created in onCreate, before any view exists; initRecyclerView throws if createAdapter
     * returned null.
     */
    private BaseQuickAdapter adapter;
    protected LinearLayout listItemLayout;
    protected View loadingView;
    /**
     * 下拉刷新
     */
    private EjingwuPullToRefreshLayout refreshLayout;
    /**
     * Read once in initViews, so a subclass must set it before onViewCreated runs to keep the
     * default divider off.
     */
    protected boolean hasCustomDivider;

    protected int loadMode = modeRefresh;
    protected RecyclerView recyclerView;
    protected View rootView;
    protected TitleLayout titleLayout;

    public BaseSwipeRefreshFragment() {
    }

    /**
     * Subclasses hand this callback to their requests, and results reach the list only through it.
     */
    protected ApiCallback<JsonObject> dataCallback = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject responseBody) {
            // A null or empty result is accepted: bindData then shows the empty view, and
            // appendData ends paging.
            List data = convertResponse(requestType, responseBody);
            if (loadMode == modeRefresh) {
                bindData(data);
            } else if (loadMode == modeLoadMore) {
                appendData(data);
            }
            // Set to idle after handling, so a further success with no new mode set neither
            // rebinds nor appends.
            loadMode = modeIdle;

            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(RequestType requestType, String msg, int type) {
            ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), msg);

            // Stops only the indicator that belongs to the failed request: the pull-down header
            // for a refresh, or the adapter footer for load-more.
            if (null != refreshLayout && loadMode == modeRefresh) {
                refreshLayout.refreshComplete();
            }

            if (null != adapter && loadMode == modeLoadMore) {
                adapter.loadMoreComplete();
            }

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            //分页有可能出现数据为空的情况
            if(adapter != null){
                // After a failure with no rows loaded, such as a failed first page, the empty view
                // replaces the blank list; it is skipped when createEmptyView returns null.
                List<BaseBean> adapterData = adapter.getData();
                if(adapterData == null || adapterData.size() == 0){
                    if(createEmptyView() != null){
                        adapter.setEmptyView(createEmptyView());
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: the views are found first, then the adapter is attached, and only
        // then does refreshData fetch, so the first response has a list to fill.
        initViews(view);
        initRecyclerView();
        refreshData();
    }

    public void refreshData() {
        loadMode = modeRefresh;
        loadData();
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.rootview);
        loadingView = view.findViewById(R.id.loading_view);
        titleLayout = (TitleLayout) view.findViewById(R.id.base_refresh_title);
        listItemLayout = (LinearLayout) view.findViewById(R.id.alarm_list_item);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        if (!hasCustomDivider) {
            addDivider(recyclerView);
        }

        refreshLayout = (EjingwuPullToRefreshLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        setupPullToRefresh(refreshLayout);
    }

    /**
     * Inflates empty_view with the RecyclerView's parent as layout parent but does not attach it.
     * It returns null when the fragment has no activity or inflation throws, and callers then set
     * no empty view.
     */
    protected View createEmptyView(){
        View emptyView = null;
        try {
            FragmentActivity activity = getActivity();
            if(activity != null){
                emptyView = activity.getLayoutInflater().inflate(R.layout.empty_view,(ViewGroup)recyclerView.getParent(), false);
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        return emptyView;
    }

    protected abstract List convertResponse(RequestType requestType, JsonObject responseBody);

    protected abstract void configureRecyclerView(RecyclerView recyclerView);

    /**
     * Replaces the list after a refresh and decides whether paging stays on. With the default
     * pageSize of 10, a first page of 7 rows turns load-more off, while 10 rows turn it on only
     * when enableLoadMore returns true.
     */
    protected void bindData(List data) {
        if(data != null && data.size() != 0){
            if(data.size() < pageSize() && adapter != null){
                adapter.setOnLoadMoreListener(null);
                adapter.setEnableLoadMore(false);
            }else{
                //必须加上！！！！！ 否则会没有上拉加载功能
                if(enableLoadMore()){
                    adapter.setOnLoadMoreListener(this);
                    adapter.setEnableLoadMore(true);
                }

            }
            adapter.setNewData(data);
            refreshLayout.refreshComplete();
        }else{
            // A null or empty page still replaces the list, so old rows are cleared before the
            // empty view is set.
            adapter.setNewData(data);
            refreshLayout.refreshComplete();
            if(createEmptyView() != null){
                adapter.setEmptyView(createEmptyView());
            }

        }
    }

    /**
     * Adds a further page. A non-empty page calls loadMoreComplete so the footer can ask again.
     * Only an empty page calls loadMoreEnd and stops paging, so a short page does not end paging
     * here as it does in bindData.
     */
    private void appendData(List data) {
        if(data != null && data.size() != 0) {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }else{
            adapter.loadMoreEnd();
        }
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Pull-down sets loadMode to refresh before calling loadData, and pulling is allowed only
     * while the content is scrolled to its top, as PtrDefaultHandler checks.
     */
    protected void setupPullToRefresh(EjingwuPullToRefreshLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMode = modeRefresh;
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Pull distance is damped by 1.7, and a refresh triggers once the header is dragged past
        // 1.2 times its height. Because setPullToRefresh is false, it fires on release, and the
        // header stays while loading until refreshComplete.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    protected abstract void loadData();

    /**
     * Empty by default; subclasses that turn on enableLoadMore fetch the next page here, after
     * onLoadMoreRequested has set the mode.
     */
    protected void onLoadMoreData(){}

    private void initRecyclerView(){
        if(adapter == null){
            throw new NullPointerException("adapter is not be null");
        }
        if(enableLoadMore()){
            adapter.setOnLoadMoreListener(this);
        }else{
            adapter.setEnableLoadMore(false);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.openLoadAnimation();
        applyLoadAnimation(adapter);
        recyclerView.setAdapter(adapter);
        configureRecyclerView(recyclerView);
    }

    protected boolean enableLoadMore(){
        return false;
    }

    /**
     * Rows per page; bindData compares a first page's size with this to tell whether more pages
     * may exist.
     */
    protected int pageSize(){
        return 10;
    }

    protected void applyLoadAnimation(BaseQuickAdapter adapter){
        adapter.openLoadAnimation(2);
    }

    @Override
    public void onLoadMoreRequested() {
        loadMode = modeLoadMore;

        onLoadMoreData();
    }
}
