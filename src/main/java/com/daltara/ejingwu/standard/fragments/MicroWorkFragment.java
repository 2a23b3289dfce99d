/*
 * Shows a work screen: a to-do list whose header holds two entry buttons and a grid of six
 * shortcut tiles, all filled from one to-do request. loadData() runs on every resume and on each
 * pull-to-refresh, and HttpManager reports back to this fragment's onSuccess/onFailure, which
 * branch on the RequestType. Tapping a to-do item either opens a detail screen at once or, for
 * "auth" and "netWork" items, first shows a loading dialog and fetches the record, opening the
 * screen later in onSuccess. An event-bus event with code 260 updates the notify badge in the
 * title bar.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceActivity;
import com.daltara.ejingwu.standard.activities.ConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.FireCheckActivity;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordListActivity;
import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;
import com.daltara.ejingwu.standard.adapters.CommonUseAdapter;
import com.daltara.ejingwu.standard.adapters.ProcessingListAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.ProcessingListBean;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.html.SelfRegistWebActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.DividerGridItemDecoration;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Arrays;

/**
 * 描述：微工作
 */
public class MicroWorkFragment extends BaseFragment implements View.OnClickListener, ApiCallback<JsonObject>,
        PtrHandler {

    /**
     * Null-checked before every refreshComplete() call, so a callback that arrives before
     * initViews() has run does not throw.
     */
    private EjingwuPullToRefreshLayout refreshLayout;
    /**
     * Holds the to-do items and carries the tile header as its header view, so the tiles scroll
     * with the list.
     */
    private ProcessingListAdapter processingAdapter;
    /**
     * Given the parsed to-do bean in onSuccess, so the tiles can redraw from the same response as
     * the list.
     */
    private CommonUseAdapter commonUseAdapter;
    /**
     * Private token read once in onViewCreated and used for the to-do query and the
     * no-criminal-record query; the "auth" branch reads the token again instead.
     */
    private String userId;
    /**
     * Kept as a field so receiveEvent can update its right-hand notify text after the views are
     * built.
     */
    private TitleLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_micro_work, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the first loadData(); onResume runs after onViewCreated, so the token
        // is ready for the request.
        userId = UserInfoHelper.getInstance().getPrivateToken();

        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from a detail screen
        // where an item may have been handled.
        loadData();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this fragment into event-bus delivery, without which receiveEvent is
        // never called.
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled, and its payload is cast to String for the badge; any other
        // code is ignored.
        switch (event.getCode()){

            case 260:
                String notifyNum = (String) event.getData();
                titleLayout.setRightNotifyTv(notifyNum);
                break;
        }
    }

    /**
     * Tagged DATA_REQUEST_TYPE_GET_INFORMATION, so success and failure both end the
     * pull-to-refresh animation in the callbacks.
     */
    private void loadData() {
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().queryTodoList(userId),
                RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, this);
    }

    private void initViews(View view) {
        titleLayout = (TitleLayout) view.findViewById(R.id.micro_work_title);
        titleLayout.setTitle(getString(R.string.tab_micro_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes within CommonUtils' short interval, so one tap
                // does not open two notify screens.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        RecyclerView processingList = (RecyclerView) view.findViewById(R.id.processing_list);
        processingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        processingList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        processingAdapter = new ProcessingListAdapter(R.layout.item_processing_list);
        // The header must be added before setAdapter so it is part of the adapter's content from
        // the first layout.
        processingAdapter.addHeaderView(createHeaderView());
        processingList.setAdapter(processingAdapter);
        processingList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (!CommonUtils.isFastDoubleClick()) {
                    ToDoListBean item = (ToDoListBean) adapter.getItem(position);
                    // A null item, for example a position with no to-do entry, is ignored.
                    if(item == null) return;
                    String typeCode = item.getTypeCode();

                    // "consult", "message" and "study" open their detail screens at once with the
                    // item id; "auth" and "netWork" need a request first; any other typeCode does
                    // nothing.
                    if("consult".equals(typeCode)) {//咨询

                        Intent intent = new Intent(view.getContext(), PoliceConsultDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);

                    } else if("message".equals(typeCode)){//留言

                        Intent intent = new Intent(view.getContext(), LeaveWordDetailActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);

                    } else if("study".equals(typeCode)) {//学习
                        Intent intent = new Intent(view.getContext(), InformationDetailActivity.class);
                        intent.putExtra("info_type", 8);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    } else if("auth".equals(typeCode)) {//实名认证

                        // The dialog is dismissed in onSuccess or onFailure once the audit request
                        // returns.
                        showLoadingDialog(getActivity());

                        String userToken = UserInfoHelper.getInstance().getPrivateToken();
                        HttpManager httpManager = HttpManager.getInstance();
                        httpManager.execute(httpManager.getApiService().queryUserAuditById(userToken, item.getId()),
                                RequestType.DATA_REQUEST_TYPE_QUERY_USER_AUIT_BY_ID,
                                MicroWorkFragment.this);

                    } else if("netWork".equals(typeCode)) {//无犯罪记录证明

                        // Opened here and closed in the callbacks, like the "auth" branch, but
                        // this request passes the cached userId rather than a freshly read token.
                        showLoadingDialog(getActivity());

                        HttpManager httpManager = HttpManager.getInstance();
                        httpManager.execute(httpManager.getApiService().getCriminalDetail(userId, item.getId())
                                    , RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, MicroWorkFragment.this);
                    }
                }
            }
        });

        refreshLayout = (EjingwuPullToRefreshLayout) view.findViewById(R.id.ptr_fresh_layout);
        // Keys the pull-to-refresh "last updated" time to this fragment instance.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Makes this fragment the handler, so a pull calls onRefreshBegin and checkCanDoRefresh.
        refreshLayout.setPtrHandler(this);
    }

    private View createHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.micro_work_head, null);

        headerView.findViewById(R.id.information).setOnClickListener(this);
        headerView.findViewById(R.id.fire_safety).setOnClickListener(this);

        // resIds and titleIds are parallel arrays: index i in both describes tile i, and
        // handleCommonItemClick's case numbers follow the same order (0 note taking through 5
        // please wait), so reordering one means reordering all three.
        Integer[] resIds = new Integer[]{R.drawable.icon_note_taking_small, R.drawable.icon_micro_meeting_small
                , R.drawable.icon_consult, R.drawable.icon_leaveword, R.drawable.icon_i_learn, R.drawable.icon_stay_tuned};
        Integer[] titleIds = new Integer[]{R.string.note_taking, R.string.tab_micro_meeting, R.string.consult_reply
                , R.string.leave_word_reply, R.string.i_learn, R.string.please_wait};
        RecyclerView commonUseList = (RecyclerView) headerView.findViewById(R.id.common_use_rv);

        // Three columns give two rows for six tiles; disabling vertical scrolling lets the outer
        // to-do list handle all scrolling instead of this nested grid.
        commonUseList.setLayoutManager(new GridLayoutManager(getActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commonUseList.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        commonUseAdapter = new CommonUseAdapter(R.layout.item_common_use, Arrays.asList(resIds));
        commonUseAdapter.setTitleResIds(titleIds);
        commonUseList.setAdapter(commonUseAdapter);
        commonUseList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleCommonItemClick(position);
            }
        });

        return headerView;
    }

    /**
     * position is the tile index in the grid, matching the array order set in createHeaderView;
     * positions beyond 5 fall through to default and do nothing.
     */
    private void handleCommonItemClick(int position) {
        switch (position) {
            case 0:
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
                    // call_police_type 2 is the value this tile passes to CallPoliceActivity.
                    intent.putExtra("call_police_type", 2);
                    startActivity(intent);
                }
                break;

            case 1:
                if(!CommonUtils.isFastDoubleClick()){
                    startActivity(new Intent(getActivity(), MicroMeetingActivity.class));
                }
                break;

            case 2:
                if(!CommonUtils.isFastDoubleClick()){

                    boolean flag = false;
                    // The level comes from the signed-in user's department; for example level 4
                    // leaves flag false and shows the no_authority toast instead of opening the
                    // screen.
                    int level = UserInfoHelper.getInstance().getUser().getDept().getLevel();

                    // only department levels 5 and 6 may reply to consultations
                    if(level == 5 || level == 6) {
                        flag = true;
                    }

                    if(flag) {
                        Intent intent = new Intent(getActivity(), ConsultServiceActivity.class);
                        // type 2 is the value this tile passes to ConsultServiceActivity.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        ToastUtils.ToastShort(getActivity(), R.string.no_authority);
                    }
                }
                break;

            case 3:
                if(!CommonUtils.isFastDoubleClick()){

                    int level = UserInfoHelper.getInstance().getUser().getDept().getLevel();
                    // Leave-word replies are stricter than consult replies: only level 6 passes,
                    // so level 5 gets the no_authority toast here.
                    if (level == 6){
                        startActivity(new Intent(getActivity(), LeaveWordListActivity.class));
                    }else {
                        ToastUtils.ToastShort(getActivity(), R.string.no_authority);
                    }
                }
                break;

            case 4:
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 8);
                    startActivity(intent);
                }
                break;

            case 5:
                // The placeholder tile only shows a toast and has no double-click guard.
                toastMessage("敬请期待...");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two header buttons wired in createHeaderView reach this listener.
        switch (v.getId()) {
            case R.id.information:
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(getActivity(), SelfRegistWebActivity.class);
                    intent.putExtra("from", "myRegister");
                    startActivity(intent);
                }
                break;

            case R.id.fire_safety:
                if(!CommonUtils.isFastDoubleClick()){
                    startActivity(new Intent(getActivity(), FireCheckActivity.class));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject result) {
        // Dismissed on every success because the "auth" and "netWork" item clicks showed a dialog
        // before their request.
        dismissLoadingDialog();

        // Returning here skips every branch below, including opening any detail screen; a list
        // load still completes the pull-to-refresh first.
        if (result.get("data").isJsonNull()) {
            if (type == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION && refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            return;
        }

        if(type == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION){
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }

            // The "data" object is parsed once; its to-do list replaces the adapter's rows, and
            // the same bean goes to the tile adapter, whose notifyDataSetChanged redraws the grid.
            ProcessingListBean listBean = GsonUtils.jsonToBean(result.getAsJsonObject("data"), ProcessingListBean.class);
            processingAdapter.setNewData(listBean.getToDoList());

            commonUseAdapter.setProcessingInfo(listBean);
            commonUseAdapter.notifyDataSetChanged();

        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID) {
            //查询无犯罪记录
            if (getActivity() == null) {
                return;
            }

            CertificateBean certificateBean = GsonUtils.jsonToBean(result.getAsJsonObject("data"), CertificateBean.class);

            //跳转到无犯罪记录证明详情
            Intent intent = new Intent(getActivity(), PoliceCertificateDetailActivity.class);

            int detailFlag = 1;
            // pageType 1 is the value this screen sends to PoliceCertificateDetailActivity when
            // opening a record's details.
            intent.putExtra("pageType", detailFlag);

            // authStatus 0 sends from=2 and 1 sends from=3; any other status sends no "from"
            // extra, leaving the detail screen to its default.
            int authStatus = certificateBean.getAuthStatus();
            if (authStatus == 0) {
                intent.putExtra("from", 2);
            } else if (authStatus == 1) {
                intent.putExtra("from", 3);
            }

            intent.putExtra("data", certificateBean);
            getActivity().startActivity(intent);

        } else if (type == RequestType.DATA_REQUEST_TYPE_QUERY_USER_AUIT_BY_ID) {

            // The audit record is parsed as a UserInfo and passed whole to the real-name detail
            // screen.
            UserInfo user = GsonUtils.jsonToBean(result.getAsJsonObject("data"), UserInfo.class);

            Intent intent = new Intent(getActivity(), RealnameAuthDetailActivity.class);
            intent.putExtra("data", user);
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(RequestType type, String msg, int code) {
        // Closes any loading dialog from an item click before reporting the error.
        dismissLoadingDialog();

        // A failed list load only ends the refresh, with no toast; failed detail requests show the
        // server's message.
        if(type == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION){
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
        } else {
            toastMessage(msg);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull runs the same request as onResume, and its callbacks end the refresh.
        loadData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the content view cannot scroll further up, so a drag inside a
        // scrolled list scrolls instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
