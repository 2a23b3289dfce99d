/*
 * Base list screen with a plain RecyclerView inside a pull-to-refresh layout, filled from a
 * subclass's request. onCreate inflates the layout, binds the views, builds the adapter and
 * triggers the first refresh; setupAdapter must follow initViews because it registers load-more
 * against the RecyclerView found there. The mode field tells requestCallback whether a reply
 * replaces the list or appends a page, and it returns to idle after each success. Each successful
 * refresh re-applies the load-more choice before replacing the data, so paging can resume after an
 * earlier end. Subclasses provide the adapter, the request, list extraction, item clicks and, for
 * paging, onLoadMore.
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
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class BaseSwipeRefreshActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    protected TitleLayout titleLayout;
    protected View loadingView;
    /**
     * Read only in initViews, so it must be set before super.onCreate for the divider to be
     * skipped.
     */
    protected boolean noDivider;

    private BaseQuickAdapter adapter;
    private EjingwuPullToRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private final int modeNone = 0, modeIdle = 1;
    /**
     * A successful reply changes the list only while mode is refresh or load-more.
     */
    private int modeRefresh = 2, modeLoadMore = 3, mode = modeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh);
        initViews();
        setupAdapter();
        refresh();
    }

    /**
     * Marking the mode first makes the reply replace the list rather than extend it.
     */
    protected void refresh() {
        mode = modeRefresh;
        loadData();
    }

    //执行网络请求
    protected abstract void loadData();

    protected boolean enableLoadMore() {
        return false;
    }

    /**
     * Private, so subclasses cannot rebind views, but they can still change the divider and the
     * refresh setup through the overridable methods called here.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        titleLayout = (TitleLayout) findViewById(R.id.base_refresh_title);
        titleLayout.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        if (!noDivider) {
            addDivider(recyclerView);
        }
        refreshLayout = (EjingwuPullToRefreshLayout) findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
            }

    protected void setupRefreshLayout(EjingwuPullToRefreshLayout refreshLayout) {

        // Keys the header's last-update time to this page object.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mode = modeRefresh;
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        // Header moves by the finger distance divided by 1.7 and must reach 1.2 times its height;
        // with pull-to-refresh off the refresh starts on release, and the header stays until
        // refreshComplete.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }


    /**
     * 从服务器返回的数据中取出列表数据
     */
    protected abstract List fetchList(RequestType requestType, JsonObject body);

    /**
     * All list updates in this class pass through this callback.
     */
    protected ApiCallback<JsonObject> requestCallback = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject body) {
            List list = fetchList(requestType, body);
            if (mode == BaseSwipeRefreshActivity.this.modeRefresh) {

                // When paging is enabled the listener is registered again with the RecyclerView,
                // so a list whose footer earlier showed the end can page again after the reload;
                // otherwise load-more is removed and disabled.
                if (enableLoadMore()) {
                    adapter.setOnLoadMoreListener(BaseSwipeRefreshActivity.this, recyclerView);
                } else {
                    adapter.setOnLoadMoreListener(null);
                    adapter.setEnableLoadMore(false);
                }
                setRefreshData(list);
            } else if (mode == modeLoadMore) {
                appendData(list);
            }

            // Back to idle so a stray later reply leaves the list unchanged.
            mode = modeIdle;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(RequestType requestType, String message, int errorCode) {
            toastMessage(message);
            // Only the kind of request in flight is wound down: header for a reload, footer for a
            // page request.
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

                // Shows the empty layout only when no rows exist yet; a failed page request keeps
                // the loaded rows.
                if (l == null || l.size() == 0) {
                    View emptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    };

    private void appendData(List list) {
        // With the default page size 10: 4 rows are added and the footer shows the end; 10 rows
        // are added and another page may be asked for; an empty or null reply ends loading with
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
     * Gives subclasses and callers access to the adapter, which is null until setupAdapter has run
     * in onCreate.
     */
    public BaseQuickAdapter getAdapter() {
        return adapter;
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
        // A null result from createAdapter stops screen creation with this exception.
        if (adapter == null)
            throw new NullPointerException("adapter is not be null");
        if (enableLoadMore()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setOnLoadMoreListener(null);
            adapter.setEnableLoadMore(false);
        }
        adapter.setOnLoadMoreListener(this, recyclerView);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //设置动画
        adapter.openLoadAnimation();
        // Runs after the default openLoadAnimation, so an override decides the final animation.
        setAdapterAnimation(adapter);
        recyclerView.setAdapter(adapter);
        // Row taps are forwarded to the subclass's onItemClick.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                //此处可得到position，执行一系列位置操作即可
                onItemClick(adapter, view, position);
            }
        });
    }


    protected void setAdapterAnimation(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(2);
    }

    //列表项的点击事件
    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract BaseQuickAdapter createAdapter();

    //加载更多
    protected void onLoadMore() {
    }

    @Override
    public void onLoadMoreRequested() {
        // Sets the mode before calling onLoadMore so the reply is appended; the default onLoadMore
        // does nothing, so a paging subclass overrides it to request the next page.
        mode = modeLoadMore;
        onLoadMore();
    }
}
