/*
 * Shows a work tab made of a pull-to-refresh to-do list whose header holds two shortcut buttons
 * and a grid of six shortcut tiles. Each resume and each pull sends one to-do query, and its reply
 * fills the list and passes the whole result to the tile adapter. Tapping a to-do item either
 * opens a detail screen at once, chosen by its type code, or first fetches the record and opens
 * the detail screen from onSuccess. Every network reply arrives through the same onSuccess and
 * onFailure pair and is told apart by its RequestType. The token used for queries is read in
 * onViewCreated, before the first load in onResume.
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
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordListActivity;
import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;
import com.daltara.ejingwu.standard.activities.WorkOnlineAuthActivity;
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
import com.daltara.ejingwu.standard.html.KeyPopulationControlActivity;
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

public class MicroWorkFragment1 extends BaseFragment implements View.OnClickListener, ApiCallback<JsonObject>, PtrHandler {

    private TitleLayout titleLayout;
    private ProcessingListAdapter processingListAdapter;
    private EjingwuPullToRefreshLayout refreshLayout;
    private CommonUseAdapter commonUseAdapter;
    /**
     * Despite its name, this holds the private token from UserInfoHelper. It is read once per view
     * creation, so a token change is only seen here after the view is recreated.
     */
    private String userId;   // 用户Id

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_micro_work, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run before onResume's loadData, which sends this value. The fragment lifecycle
        // calls onViewCreated first.
        userId = UserInfoHelper.getInstance().getPrivateToken();
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so coming back from a detail screen shows the current
        // to-do items.
        loadData();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled and any other code is ignored. Its data is cast to String, so
        // an event with this code must carry a String.
        switch(event.getCode()) {
            case 260:   // 获取通知消息
                String messages = (String) event.getData();
                titleLayout.setRightNotifyTv(messages);
                break;
        }
    }

    // 加载数据
    private void loadData() {
        HttpManager httpManager = HttpManager.getInstance();
        // The reply comes back to this fragment as DATA_REQUEST_TYPE_GET_INFORMATION. onSuccess
        // then fills both adapters and ends any running refresh.
        httpManager.execute(httpManager.getApiService().queryTodoList(userId), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION,this);
    }

    private void initViews(View view) {
        titleLayout = (TitleLayout) view.findViewById(R.id.micro_work_title);
        titleLayout.setTitle(getString(R.string.tab_micro_work), TitleLayout.WhichPlace.CENTER);

        // 消息通知
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click check stops two quick taps from opening two copies of the
                // screen. Each tap handler here uses the same guard.
                if(!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        RecyclerView processingList = (RecyclerView) view.findViewById(R.id.processing_list);
        processingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        processingList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        processingListAdapter = new ProcessingListAdapter(R.layout.item_processing_list);
        View header = createHeaderView();
        processingListAdapter.addHeaderView(header);
        processingList.setAdapter(processingListAdapter);
        processingList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!CommonUtils.isFastDoubleClick()) {
                    // If getItem returns null, the tap is skipped. An item whose typeCode matches
                    // none of the five branches also does nothing.
                    ToDoListBean item = (ToDoListBean) adapter.getItem(position);
                    if(item != null) {
                        String typeCode = item.getTypeCode();
                        if("consult".equals(typeCode)) {  // 警务咨询详情
                            Intent intent = new Intent(view.getContext(), PoliceConsultDetailActivity.class);
                            // 获取Id
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                        else if("message".equals(typeCode)) {   // 留言详情
                            Intent intent = new Intent(view.getContext(), LeaveWordDetailActivity.class);
                            // 获取Id
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                        else if("study".equals(typeCode)) { // 我要学习
                            Intent intent = new Intent(view.getContext(), InformationDetailActivity.class);
                            // The value 8 is the same info_type that tile 4 passes to the list
                            // screen. The list and the detail view of that section therefore
                            // agree.
                            intent.putExtra("info_type", 8);   // 资讯类型为`我要学习`详情
                            // 获取Id
                            intent.putExtra("id", item.getId());
                            startActivity(intent);
                        }
                        else if("auth".equals(typeCode)) {
                            // Only the two branches that wait for a network reply show the loading
                            // dialog. onSuccess or onFailure closes it when the reply arrives.
                            showLoadingDialog(getActivity());
                            // This branch reads the token fresh from UserInfoHelper, while the
                            // "netWork" branch uses the userId cached in onViewCreated.
                            String token = UserInfoHelper.getInstance().getPrivateToken();
                            HttpManager httpManager = HttpManager.getInstance();
                            // The reply is handled in onSuccess under
                            // DATA_REQUEST_TYPE_QUERY_USER_AUIT_BY_ID, which opens the real-name
                            // detail screen.
                            httpManager.execute(httpManager.getApiService().queryUserAuditById(token, item.getId()),
                                    RequestType.DATA_REQUEST_TYPE_QUERY_USER_AUIT_BY_ID, MicroWorkFragment1.this);
                        }
                        else if("netWork".equals(typeCode)) {
                            showLoadingDialog(getActivity());
                            HttpManager httpManager = HttpManager.getInstance();
                            // The reply is handled in onSuccess under
                            // DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, which picks the detail
                            // screen's "from" value.
                            httpManager.execute(httpManager.getApiService().getCriminalDetail(MicroWorkFragment1.this.userId, item.getId()),
                                    RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, MicroWorkFragment1.this);
                        }
                    }
                }
            }
        });

        refreshLayout = (EjingwuPullToRefreshLayout) view.findViewById(R.id.ptr_fresh_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With the fragment as handler, a pull first asks checkCanDoRefresh and then calls
        // onRefreshBegin.
        refreshLayout.setPtrHandler(this);
    }

    /**
     * 添加HeaderView
     */
    private View createHeaderView() {
        View header = View.inflate(getActivity(), R.layout.micro_work_head1, null);
        // Both header buttons send their clicks to this fragment's onClick, which tells them apart
        // by view id.
        header.findViewById(R.id.ll_note_taking).setOnClickListener(this); // 笔录
        header.findViewById(R.id.ll_micro_meeting).setOnClickListener(this); // 微会议

        // The icon array, the title array and the case numbers in handleCommonUseClick all share
        // one order: 0 is real-name, 1 is work auth, 2 is consult reply, 3 is leave-word reply, 4
        // is learning and 5 is key population. Reordering one of them means changing all three.
        Integer[] draws = {R.drawable.icon_realnema, R.drawable.icon_work_auth, R.drawable.icon_consult,
                R.drawable.icon_leaveword, R.drawable.icon_i_learn, R.drawable.icon_key_population_control};
        Integer[] commonUseTitles = {R.string.realname_auth,  R.string.work_auth, R.string.consult_reply, R.string.leave_word_reply, R.string.i_learn,  R.string.key_population};
        RecyclerView commonUseRv = (RecyclerView) header.findViewById(R.id.common_use_rv);
        // Three columns give two rows for the six tiles. Vertical scrolling is turned off so the
        // grid does not scroll on its own inside the outer list.
        commonUseRv.setLayoutManager(new GridLayoutManager(getActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        commonUseRv.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        commonUseAdapter = new CommonUseAdapter(R.layout.item_common_use, Arrays.asList(draws));
        // Titles are matched to icons by index, so both arrays must keep the same length.
        commonUseAdapter.setTitleResIds(commonUseTitles);
        commonUseRv.setAdapter(commonUseAdapter);
        commonUseRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleCommonUseClick(position);
            }
        });

        return header;
    }

    /**
     * 处理常用功能点击响应
     * @param position 点击的位置
     */
    private void handleCommonUseClick(int position) {
        switch (position) {
            case 0: // 实名认证
                if(!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), RealnameAuthActivity.class));
                }
                break;
            case 1: // 工作认证
                if(!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), WorkOnlineAuthActivity.class));
                }
                break;
            case 2: // 咨询回复
                if(!CommonUtils.isFastDoubleClick()) {
                    // Only department levels 5 and 6 may open consult replies. For example, level
                    // 6 opens the screen with type 2, while level 4 only gets the no-authority
                    // toast.
                    int level = UserInfoHelper.getInstance().getUser().getDept().getLevel();
                    if(level == 5 || level == 6) {
                        // 咨询回复
                        Intent intent = new Intent(getActivity(), ConsultServiceActivity.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    else {
                        ToastUtils.ToastShort(getActivity(), R.string.no_authority);
                    }
                }
                break;
            case 3: // 留言回复
                if(!CommonUtils.isFastDoubleClick()) {
                    // This check is narrower than the consult check: only level 6 may open the
                    // leave-word list. A level 5 user can reply to consults but gets the toast
                    // here.
                    if(UserInfoHelper.getInstance().getUser().getDept().getLevel() == 6) {
                        // 留言列表
                        startActivity(new Intent(getActivity(), LeaveWordListActivity.class));
                    }
                    else {
                        ToastUtils.ToastShort(getActivity(), R.string.no_authority);
                    }
                }
                break;
            case 4: // 我要学习
                if(!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 8);
                    startActivity(intent);
                }
                break;
            case 5: // 重点人口管控
                if(!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), KeyPopulationControlActivity.class);
                    // The key population screen is told it was opened from here by passing the
                    // value "cureAudit" as "from".
                    intent.putExtra("from", "cureAudit");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ll_note_taking:   // 笔录
                if(!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
                    // call_police_type 2 opens the call-police screen in its note-taking mode,
                    // which is the label on this button.
                    intent.putExtra("call_police_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_micro_meeting: // 微会议
                if(!CommonUtils.isFastDoubleClick())
                    startActivity(new Intent(view.getContext(), MicroMeetingActivity.class));
                break;
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject data) {
        // The dialog is closed on every reply, including to-do loads that never showed it.
        dismissLoadingDialog();
        // The refresh ends only for to-do replies. The two detail lookups leave the
        // pull-to-refresh state alone.
        if(requestType == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION && refreshLayout != null)
            refreshLayout.refreshComplete();
        // Nothing below runs when this check is true. The dialog is still dismissed and a
        // pull-to-refresh is marked complete, but the lists keep their old data.
        if(!data.get("data").isJsonNull()) {
            if(requestType == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION) {
                // One response feeds both the list and the tiles. The to-do items go to the list,
                // and the whole bean goes to the tile adapter, which is then told to redraw.
                ProcessingListBean processingListBean = GsonUtils.jsonToBean(data.getAsJsonObject("data"), ProcessingListBean.class);
                processingListAdapter.setNewData(processingListBean.getToDoList());
                commonUseAdapter.setProcessingInfo(processingListBean);
                commonUseAdapter.notifyDataSetChanged();
            }
            else if(requestType == RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID) {
                CertificateBean certificateBean = GsonUtils.jsonToBean(data.getAsJsonObject("data"), CertificateBean.class);
                Intent intent = new Intent(getActivity(), PoliceCertificateDetailActivity.class);
                intent.putExtra("pageType", 1);
                // authStatus picks the "from" extra: 0 gives 2 and 1 gives 3. Any other value adds
                // no "from" extra, so the detail screen gets only pageType 1 and the data.
                int authStatus = certificateBean.getAuthStatus();
                if(authStatus == 0)
                    intent.putExtra("from", 2);
                else if(authStatus == 1)
                    intent.putExtra("from", 3);
                intent.putExtra("data", certificateBean);
                getActivity().startActivity(intent);
            }
            else if(requestType == RequestType.DATA_REQUEST_TYPE_QUERY_USER_AUIT_BY_ID) {
                // The response body is turned into a UserInfo and passed whole to the real-name
                // detail screen as "data".
                UserInfo userInfo = GsonUtils.jsonToBean(data.getAsJsonObject("data"), UserInfo.class);
                Intent intent = new Intent(getActivity(), RealnameAuthDetailActivity.class);
                intent.putExtra("data", userInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorInfo, int errorCode) {
        dismissLoadingDialog();
        // A failed to-do load only ends the refresh and shows nothing. Failed detail lookups show
        // errorInfo to the user.
        if(requestType == RequestType.DATA_REQUEST_TYPE_GET_INFORMATION) {
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
        }
        else
            toastMessage(errorInfo);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh sends the same request as onResume. Its reply ends the refresh in
        // onSuccess or onFailure.
        loadData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh may start only when the list can't scroll further up. A downward drag in the
        // middle of the list scrolls it instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
