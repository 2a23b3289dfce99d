/*
 * Builds the service tab as a grid. loadServices builds a list of MicroServiceBean items, each
 * tagged with a type code. setupView gives that list to MicroServiceAdapter and the grid, and
 * onItemClick picks the screen to open from the tapped item's type. loadServices must run before
 * setupView, because the adapter is built from serviceList. Types 1, 4 and 5 also require
 * CommonUtils.isCheckVerify to pass before anything opens.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.OnlineServiceListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.ServiceGuideActivity;
import com.daltara.ejingwu.standard.adapters.MicroServiceAdapter;
import com.daltara.ejingwu.standard.databinding.FragmentMicroServiceBinding;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MicroServiceBean;
import com.daltara.ejingwu.standard.html.KeyPopulationControlActivity;
import com.daltara.ejingwu.standard.html.SettleActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 微服务界面所对应的Fragment
 */
public class MicroServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Data-binding object whose titleLayout and serviceGridView fields are used by setupView and
     * receiveEvent.
     */
    private FragmentMicroServiceBinding binding;
    private MicroServiceAdapter adapter;
    /**
     * The third constructor argument of each bean is the type code that onItemClick switches on.
     * Code 2 is never added.
     */
    private List<MicroServiceBean> serviceList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_micro_service, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadServices();
        setupView();
    }

    /**
     * 加载开放的微服务
     */
    private void loadServices() {
        serviceList = new ArrayList<>();
        serviceList.add(new MicroServiceBean(getString(R.string.service_guide), R.drawable.icon_service_guide, 0));
        // Back users do not get the online-work item. For example, a back user on an unmatched
        // platform sees two items, the guide (type 0) and the meeting (type 3).
        if (!UserInfoHelper.getInstance().isBackUser()) {
            serviceList.add(new MicroServiceBean(getString(R.string.online_work), R.drawable.icon_online_work, 1));
        }
        serviceList.add(new MicroServiceBean(getString(R.string.tab_micro_meeting), R.drawable.icon_micro_meeting, 3));

        // This is the same platform literal as the second branch in MicroHotFragment. A match
        // appends types 4 and 5, so the grid has up to five items.
        if ("\u5fae\u8b66\u52a1".equals(UserInfoHelper.getInstance().getUser().getDept().getPlatformName())) {
            serviceList.add(new MicroServiceBean(getString(R.string.settle_one_key_pass), R.drawable.icon_settle_one_key_pass, 4));
            serviceList.add(new MicroServiceBean(getString(R.string.guardianship_cure), R.drawable.icon_guardianship_cure, 5));

        }
    }

    /**
     * 配置界面显示的View
     */
    private void setupView() {
        binding.titleLayout.setTitle(getResources().getString(R.string.tab_micro_service), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        binding.titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The adapter is built from serviceList, so the items shown are the ones loadServices
        // produced.
        adapter = new MicroServiceAdapter(getActivity(), serviceList);
        binding.serviceGridView.setAdapter(adapter);
        binding.serviceGridView.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Code 260 carries a String that becomes the title's right-hand notify text. Other codes
        // are ignored.
        switch (event.getCode()) {
            case 260:
                String msg = (String) event.getData();
                binding.titleLayout.setRightNotifyTv(msg);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched by position but dispatched by its type. The mapping therefore still
        // holds when the online-work item is omitted and later items shift position.
        MicroServiceBean microServiceBean = (MicroServiceBean) adapter.getItem(position);
        switch (microServiceBean.getType()) {
            case 0:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(view.getContext(), ServiceGuideActivity.class));
                }
                break;
            case 1:
                // Short-circuit order means isCheckVerify runs only when the tap is not a fast
                // double click, and both checks must pass.
                if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(view.getContext())) {
                    startActivity(new Intent(view.getContext(), OnlineServiceListActivity.class));
                }
                break;
            case 3:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(view.getContext(), MicroMeetingActivity.class));
                }
                break;
            case 4:
                if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(view.getContext())) {
                    startActivity(new Intent(view.getContext(), SettleActivity.class));
                }
                break;
            case 5:
                if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(view.getContext())) {
                    Intent intent = new Intent(view.getContext(), KeyPopulationControlActivity.class);
                    // The control screen receives "cureList" under the "from" key. Types with no
                    // case do nothing.
                    intent.putExtra("from", "cureList");
                    startActivity(intent);
                }
                break;
        }
    }
}
