/*
 * Shows a paged, searchable list of communities, queried with the type 小区, under the area id
 * passed in the "areaId" extra, for choosing one during login or registration. resetAndLoad, the
 * search icon and pull-to-refresh all request page 1 in refresh mode, which replaces the adapter's
 * data, while the adapter's load-more callback increments page and appends. loadMode and page are
 * the shared state that onSuccess and onFailure read to finish the request the right way. Tapping
 * a row posts the bean as EventBus event 259 and closes the screen. The index bar scrolls to the
 * first loaded row whose pinyin form starts with the touched letter.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.CommunitysAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CommunitysBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.QuickIndexBar;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 用来显示小区名称列表, 登录和注册过程中选择
 */

public class SelectLoginCommunityActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener, ApiCallback<JsonObject> {


    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.et_search)
    EmojiOrNotEditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rotate_header_list_view_frame)
    EjingwuPullToRefreshLayout refreshHeader;
    @BindView(R.id.community_rv)
    RecyclerView communityRv;
    @BindView(R.id.community_qib)
    QuickIndexBar communityQib;
    @BindView(R.id.tv_show_letter)
    TextView tvShowLetter;
    @BindView(R.id.delete_iv)
    ImageView deleteIv;

    private CommunitysAdapter adapter;
    private View emptyView;

    /**
     * One-based page number; raised before each load-more request and lowered again when that
     * request fails.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Holds modeRefresh or modeLoadMore, set before each request so the callbacks know whether to
     * replace or append. The two values only need to differ.
     */
    private int loadMode;
    /**
     * Null means no filter. It is kept across load-more so later pages use the same query, and
     * resetAndLoad clears it, so pull-to-refresh drops an active search.
     */
    private String searchKeyword;
    /**
     * Null when the extra is absent, and passed to the request as it is.
     */
    private String areaId = null;

    private final int modeRefresh = 256;
    private final int modeLoadMore = 257;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login_community);
        ButterKnife.bind(this);

        areaId = getIntent().getStringExtra("areaId");
        initViews();
        // This runs after initViews so that the adapter and refresh layout exist before any
        // response arrives.
        resetAndLoad();
    }

    private void initViews() {
        showLoadingDialog();
        // Inflated once and attached whenever the adapter ends up with no data.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        titleLayout.setTitle(getString(R.string.select_xiaoqu), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        communityRv.setLayoutManager(new LinearLayoutManager(this));
        communityRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Row taps go through this touch listener rather than an adapter click listener.
        communityRv.addOnItemTouchListener(itemClickListener);
        // Starts with no data; the first refresh response fills it via setNewData.
        adapter = new CommunitysAdapter(R.layout.item_only_string, null);
        // The adapter calls onLoadMoreRequested when the RecyclerView is scrolled to its end.
        adapter.setOnLoadMoreListener(this, communityRv);
        communityRv.setAdapter(adapter);

        setupRefreshLayout(refreshHeader);


        communityQib.setOnTouchLetterListener(new QuickIndexBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                tvShowLetter.setVisibility(View.VISIBLE);
                tvShowLetter.setText(s);
                // This uses the application-wide handler, so onDestroy must remove the runnable.
                DaltaraApplicationLike.getInstance().getmHandler().removeCallbacks(hideLetterRunnable);
                DaltaraApplicationLike.getInstance().getmHandler().postDelayed(hideLetterRunnable, 2000);
                scrollToLetter(s);
            }
        });
    }

    private void resetAndLoad() {
        loadMode = modeRefresh;
        page = 1;
        searchKeyword = null;
        loadCommunities(page, searchKeyword);
    }

    /**
     * 根据字母导航到相应的位置
     *
     * @param s 字母
     */
    private void scrollToLetter(String s) {
        if (adapter == null || adapter.getData().size() == 0) {
            return;
        }
        int i = 0;
        int count = adapter.getData().size();
        for (; i < count; i++) {
            try {
                // A NullPointerException, for example from a null item or name, ends the search
                // without scrolling.
                Character c = CommonUtils.hanziTextToPinyinFormat(((CommunitysBean) adapter.getItem(i)).getName()).charAt(0);
                if (TextUtils.equals(s, "" + c)) {
                    // scrollToPosition only brings the row into view, so it need not end up at the
                    // top.
                    communityRv.scrollToPosition(i);
                    break;
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                break;
            }
        }
    }

    private void loadCommunities(int page, String keyword) {
        showLoadingDialog();
        HttpManager httpManager = HttpManager.getInstance();
        // Filters by area, the fixed type 小区 and the keyword, which is null when not searching.
        httpManager.execute(httpManager.getApiService().findDeptsByArea(page, pageSize, areaId,
                "小区", keyword), RequestType.DATA_REQUEST_TYPE_GET_LOGIN_COMMUNITY, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        dismissLoadingDialog();
        // A JSON null data field only closes the refresh and load-more indicators; the list stays
        // unchanged.
        if (response.get("data").isJsonNull()) {
            if (refreshHeader.isRefreshing()) {
                refreshHeader.refreshComplete();
            }
            if (adapter.isLoading()) {
                adapter.loadMoreComplete();
            }
            return;
        }
        if (requestType == RequestType.DATA_REQUEST_TYPE_GET_LOGIN_COMMUNITY) {
            List<CommunitysBean> communities = GsonUtils.jsonToList(response.getAsJsonArray("data"), CommunitysBean.class);
            // Refresh replaces the data; load-more appends. With 10-item pages and 23 communities,
            // pages 1 to 3 return 10, 10 and 3, and page 4 returns 0, so loadMoreEnd stops further
            // requests. A short page alone does not end paging.
            if (loadMode == modeRefresh) {
                adapter.setNewData(communities);
                refreshHeader.refreshComplete();
            } else {
                adapter.addData(communities);
                if (communities.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
            // The empty view is attached whenever the list holds nothing, including a search with
            // no hits.
            if (adapter.getData().size() == 0) {
                adapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String error, int status) {
        if (refreshHeader.isRefreshing()) {
            refreshHeader.refreshComplete();
        }
        // A failed load-more rolls the page back, so the retry asks for the same page: if page 3
        // fails, page returns to 2 and the next load-more requests 3 again.
        if (adapter.isLoading()) {
            adapter.loadMoreComplete();
            if (loadMode == modeLoadMore && page > 1) {
                page--;
            }
        }
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(emptyView);
        }
        dismissLoadingDialog();
        toastMessage(error);
    }

    @OnClick({R.id.iv_search, R.id.delete_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                // The keyword is trimmed, so an empty box sends an empty string rather than null.
                // The search always starts again from page 1 and replaces the list.
                searchKeyword = etSearch.getText().toString().trim();
                loadMode = modeRefresh;
                page = 1;
                loadCommunities(page, searchKeyword);
                break;
        }
    }

    protected void setupRefreshLayout(final EjingwuPullToRefreshLayout refreshHeader) {
        refreshHeader.setLastUpdateTimeRelateObject(this);
        refreshHeader.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                             View contentView, View header) {
                // Pulling is allowed only when the content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh goes through resetAndLoad, so it reloads page 1 and clears the search
                // keyword.
                resetAndLoad();
            }
        });

        // 1.7 is the pull resistance and 1.2 the header-height ratio a pull must reach to refresh.
        // The durations are in milliseconds, and with setPullToRefresh(false) the refresh fires on
        // release rather than during the pull.
        refreshHeader.setResistance(1.7f);
        refreshHeader.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshHeader.setDurationToClose(200);
        refreshHeader.setDurationToCloseHeader(1000);
        refreshHeader.setPullToRefresh(false);
        refreshHeader.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 上拉加载, RequestLoadMoreListener
     */
    @Override
    public void onLoadMoreRequested() {
        loadMode = modeLoadMore;
        // The page is raised before the request; onFailure lowers it again if the request fails.
        page++;
        loadCommunities(page, searchKeyword);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            CommunitysBean communitysBean = (CommunitysBean) adapter.getItem(position);
            // Code 259 identifies the chosen community; the screen then closes without setting a
            // result.
            EventBusUtil.sendEvent(new Event<>(259, communitysBean));
            finish();
        }
    };

    private Runnable hideLetterRunnable = new Runnable() {
        @Override
        public void run() {
            tvShowLetter.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler outlives this activity, so the pending hide is removed so that it
        // cannot run against this screen's view after destroy.
        DaltaraApplicationLike.getInstance().getmHandler().removeCallbacks(hideLetterRunnable);
    }
}
