/*
 * Fragment version of the base pull-to-refresh list: the adapter is created in onCreate, the
 * layout is inflated in onCreateView, and onViewCreated binds the views, attaches the adapter and
 * starts the first refresh. The mode field tells requestCallback whether a reply replaces the list
 * through setData or adds a page through appendData, and it returns to idle after each success.
 * After every refresh setData switches load-more on or off depending on how many rows came back,
 * and page requests reach subclasses through the onLoadMore hook. The JSON reply reaches fetchList
 * as text.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.ItemRemoveRecyclerView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * fragment swiperefresh list base
 */
public abstract class BaseMenuSwipeRefreshFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    protected View rootView;
    protected ItemRemoveRecyclerView recyclerView;
    protected TitleLayout titleLayout;
    protected View loadingView;
    /**
     * Checked in bindViews, which runs from onViewCreated, so it must be set before the view is
     * created.
     */
    protected boolean noDivider;
    protected LinearLayout listItemContainer;

    private BaseQuickAdapter adapter;
    private EjingwuPullToRefreshLayout refreshLayout;

    /**
     * Protected so subclasses can read or set mode around their own requests; idle is set only by
     * the callback.
     */
    protected final int modeRefresh = 0, modeLoadMore = 1;
    private final int modeIdle = 2;
    protected int mode = modeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; setupAdapter throws later if this returned null.
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root element's own layout params are not applied.
        View vRoot = inflater.inflate(R.layout.base_menu_swiperefresh, null);

        return vRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupAdapter();
        refresh();
    }

    protected abstract BaseQuickAdapter createAdapter();

    public void refresh() {
        mode = modeRefresh;
        loadData();
    }

    private void bindViews(View v) {
        rootView = v.findViewById(R.id.rootview);
        loadingView = v.findViewById(R.id.loading_view);

        titleLayout = (TitleLayout) v.findViewById(R.id.base_refresh_title);
        listItemContainer = (LinearLayout) v.findViewById(R.id.alarm_list_item);
        recyclerView = (ItemRemoveRecyclerView) v.findViewById(R.id.recyclerview);

        // setupAdapter installs a new LinearLayoutManager over this one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                //此处可得到position，执行一系列位置操作即可
                onItemClick2(adapter,view,position);
            }
        });
        if (!noDivider) {
            addDivider(recyclerView);
        }
        refreshLayout = (EjingwuPullToRefreshLayout) v.findViewById(R.id.rotate_header_list_view_frame);
        setupRefreshLayout(refreshLayout);
    }

    /**
     * 列表没有数据或出错 的显示
     */
    protected View createEmptyView() {
        // Returns null when the fragment has no activity or inflation throws (the stack trace is
        // printed), so each caller checks before use.
        View emptyView = null;
        try {
            FragmentActivity ctx = getActivity();
            if (ctx != null) {
                emptyView = ctx.getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return emptyView;
    }


    protected void setData(List list) {
        // With the default page size 10: a first page of 6 rows removes the listener and disables
        // load-more, since no second page is expected; a full page of 10 re-arms it only when
        // enableLoadMore is true.
        if (list != null && list.size() != 0) {
            //根据加载页数，判断是否允许加载更多
            if (list.size() < getPageSize() && adapter != null) {
                adapter.setOnLoadMoreListener(null);
                adapter.setEnableLoadMore(false);
            } else if (enableLoadMore()) {
                adapter.setOnLoadMoreListener(this);
                adapter.setEnableLoadMore(true);
            }
            adapter.setNewData(list);
            refreshLayout.refreshComplete();

        } else {
            // createEmptyView inflates a new view on every call; the first call only tests that
            // one can be made, the second supplies the view that is set.
            adapter.setNewData(list);
            refreshLayout.refreshComplete();
            if (createEmptyView() != null) {
                adapter.setEmptyView(createEmptyView());
            }
        }
    }

    private void appendData(List list) {
        // No page-size check here: paging stops only when a page comes back empty, e.g. replies of
        // 10, 3 and then 0 rows give three page requests before the footer shows the end.
        if (list != null && list.size() != 0) {
            adapter.addData(list);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }


    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
    }

    protected void setupRefreshLayout(final EjingwuPullToRefreshLayout refreshLayout) {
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

    private void setupAdapter() {
        // Holds the adapter made in onCreate; a subclass whose createAdapter returns null fails
        // here.
        if (adapter == null)
            throw new NullPointerException("adapter is not be null");
        // Only the initial setting; setData can still turn load-more off after each refresh.
        if (enableLoadMore()) {
            adapter.setOnLoadMoreListener(this);
        } else {
            adapter.setEnableLoadMore(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //设置动画
        adapter.openLoadAnimation();
        // Runs after the default openLoadAnimation, so an override decides the final animation.
        setAdapterAnimation(adapter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否允许加载更多，默认false
     */
    protected boolean enableLoadMore() {
        return false;
    }

    protected int getPageSize() {
        return 10;
    }

    protected void setAdapterAnimation(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(2);
    }

    //执行网络请求
    protected abstract void loadData();


    /**
     * 从服务器返回的数据中取出列表数据
     */
    protected abstract List fetchList(RequestType requestType, String body);


    //列表项的点击事件
    protected abstract void onItemClick2(BaseQuickAdapter adapter, View view, int position);

    protected ApiCallback<JsonObject> requestCallback = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject body) {
            // The JSON object is passed as its string form, so subclasses parse the text
            // themselves.
            List list = fetchList(requestType, body.toString());
            if (mode == modeRefresh) {
                setData(list);
            } else if (mode == modeLoadMore) {
                appendData(list);
            }

            // Back to idle so a later reply without a new refresh or page request leaves the list
            // unchanged.
            mode = modeIdle;
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(RequestType requestType, String message, int errorCode) {
            ToastUtils.ToastShort(getActivity(), message);
            // Shows the server message, then winds down only the kind of request in flight.
            if (refreshLayout != null && mode == modeRefresh) {
                refreshLayout.refreshComplete();
            }
            if (adapter != null && mode == modeLoadMore) {
                adapter.loadMoreComplete();
            }
            // Unlike the success path, the loading view is hidden whether or not it is showing.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                List l = adapter.getData();

                // The empty view is set only when there are no rows yet and the fragment can
                // inflate one.
                if ((l == null || l.size() == 0) && createEmptyView() != null) {
                    adapter.setEmptyView(createEmptyView());
                }
            }
        }
    };

    //加载更多
    protected void onLoadMore() {

    }

    @Override
    public void onLoadMoreRequested() {
        // Sets the mode before calling onLoadMore so the reply is appended; the default onLoadMore
        // does nothing, so a subclass enabling load-more overrides it to request the next page.
        mode = modeLoadMore;
        onLoadMore();
    }
}
