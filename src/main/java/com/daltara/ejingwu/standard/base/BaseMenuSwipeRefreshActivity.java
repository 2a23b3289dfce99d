/*
 * Base list screen that puts a swipe-menu RecyclerView inside a pull-to-refresh frame and fills it
 * from a subclass's network request. onCreate inflates the layout, binds the views, builds the
 * adapter and starts the first refresh, in that order, because setupAdapter needs the RecyclerView
 * that initViews finds. The mode field records which kind of request is in flight: refresh and the
 * pull handler set it before calling loadData, and requestCallback reads it to choose between
 * replacing the list and appending a page, then sets it to idle. Subclasses supply the adapter,
 * the request, the list extraction and the item click handling.
 */
package com.daltara.ejingwu.standard.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.tubb.smrv.SwipeMenuRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * base list page with swipe menu and pull to refresh
 */
public abstract class BaseMenuSwipeRefreshActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    protected TitleLayout titleLayout;
    protected View loadingView;
    /**
     * Read only in initViews, so a subclass must set it before super.onCreate runs for the divider
     * to be skipped.
     */
    protected boolean noDivider;

    private BaseQuickAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Values for mode; a successful reply changes the list only while mode is refresh or
     * load-more, so one arriving while idle just hides the loading view.
     */
    private final int modeNone = 0, modeIdle = 1;
    private int modeRefresh = 2, modeLoadMore = 3, mode = modeRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_menu);
        initViews();
        setupAdapter();
        refresh();
    }


    /**
     * Setting mode first makes the reply replace the adapter data instead of appending to it.
     */
    protected void refresh() {
        mode = modeRefresh;
        loadData();
    }

    //执行网络请求
    protected abstract void loadData();

    /**
     * Default false, so setupAdapter turns load-more off; a subclass returning true also has to
     * implement onLoadMoreRequested to issue page requests.
     */
    protected boolean enableLoadMore() {
        return false;
    }

    protected void initViews() {
        loadingView = findViewById(R.id.loading_layout);
        titleLayout = (TitleLayout) findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if (!noDivider) {
            addDivider(recyclerView);
        }
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
            }

    protected void setupRefreshLayout(PtrClassicFrameLayout refreshLayout) {

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull runs the same reload path as refresh(), so its reply also replaces the
                // list.
                mode = modeRefresh;
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the header be pulled only when the list is already scrolled to its top;
                // otherwise the drag scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        // Header movement is the finger distance divided by 1.7, and the pull has to reach 1.2
        // times the header height to count.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release past that point, not while still
        // dragging; the header stays shown until refreshComplete is called.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }


    /**
     * 从服务器返回的数据中取出列表数据
     */
    protected abstract List fetchList(RequestType requestType, JsonObject body);

    /**
     * All list updates in this class go through this callback.
     */
    protected ApiCallback<JsonObject> requestCallback = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject body) {
            List list = fetchList(requestType, body);
            // Example: after a pull, mode is refresh and a 7-row reply replaces the list; after
            // the footer asks for more, mode is load-more and the same reply is appended.
            if (mode == modeRefresh) {
                setRefreshData(list);
            } else if (mode == modeLoadMore) {
                appendData(list);
            }

            mode = modeIdle;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(RequestType requestType, String message, int errorCode) {
            toastMessage(message);
            // Only the kind of request in flight is wound down: the header is closed for a reload,
            // the footer is reset for a page request.
            if (refreshLayout != null && mode == modeRefresh) {
                refreshLayout.refreshComplete();
            }
            if (adapter != null && mode == modeLoadMore) {
                adapter.loadMoreComplete();
            }
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                List l = adapter.getData();

                // Shows the empty layout only when no rows were loaded before, so a failed page
                // request keeps existing rows; inflating against the RecyclerView's parent without
                // attaching gives it that parent's layout params.
                if (l == null || l.size() == 0) {
                    View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    };

    private void appendData(List list) {

        // With the default page size of 10: 7 rows are added and the footer shows the end; 10 rows
        // are added and another page may be requested; an empty or null reply ends loading with
        // nothing added.
        if( list != null && list.size() != 0){
            if(list.size() < getPageSize()){
                adapter.addData(list);
                adapter.loadMoreEnd();
            }else {
                adapter.addData(list);
                adapter.loadMoreComplete();
            }
        }else {
            adapter.loadMoreEnd();
        }
    }

    private void setRefreshData(List list) {
        // Both branches close the header and swap in the list; an empty or null result also
        // installs the empty view.
        if( list!=null && list.size()!=0 ){
            refreshLayout.refreshComplete();
            adapter.setNewData(list);
        } else {
            refreshLayout.refreshComplete();
            adapter.setNewData(list);
            View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * appendData treats a page shorter than this as the last one.
     */
    protected int getPageSize() {
        return 10;
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        // A null adapter from createAdapter stops screen creation here.
        if (adapter == null)
            throw new NullPointerException("adapter can not be null");
        if (enableLoadMore()) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Marks the mode before handing off so the reply is appended rather than
                    // replacing the list.
                    mode = modeLoadMore;
                    BaseMenuSwipeRefreshActivity.this.onLoadMoreRequested();
                }
            });
        } else {
            adapter.setEnableLoadMore(false);
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //设置动画
        adapter.openLoadAnimation();
        // Runs after the default openLoadAnimation, so an override decides the final animation.
        setAdapterAnimation(adapter);
        recyclerView.setAdapter(adapter);
        // Row taps are forwarded to the subclass's onItemClick with the adapter and position.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                //此处可得到position，执行一系列位置操作即可
               onItemClick(adapter,view,position);
            }
        });
    }


    protected void setAdapterAnimation(BaseQuickAdapter adapter){
        adapter.openLoadAnimation(2);
    }

    //列表项的点击事件
    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract BaseQuickAdapter createAdapter();


}
