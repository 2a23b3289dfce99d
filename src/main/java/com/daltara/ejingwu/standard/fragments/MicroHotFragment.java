/*
 * Builds the hot-topics tab. It wires a title bar and a set of entry tiles, fills a banner pager,
 * and embeds a RealTimeNewsFragment into its layout. onViewCreated reads the user's private token,
 * sets up the views, starts the banner request and then adds the news fragment. The banner pager
 * gets either the server's banners or a local list of four drawable banners, and both callback
 * paths then switch on auto-roll. Which tiles are shown depends on the user's department platform
 * name, and every tile click goes through one onClick switch that is guarded against fast double
 * clicks.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CompanyWorkingActivity;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.ReadMoreActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.html.SelfRegistWebActivity;
import com.daltara.ejingwu.standard.html.SettleActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.AutoRollViewPager;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 专门用来响应微热点功能的Fragment
 */
public class MicroHotFragment extends BaseFragment implements View.OnClickListener, ApiCallback<Entity<List<Banner>>> {


    /**
     * Private token from UserInfoHelper; it is read in onViewCreated before requestBanners, which
     * sends it as the first argument of getBannerList.
     */
    private String userId;
    /**
     * Local fallback banners; fillBannerData replaces this list with a new one on every
     * requestBanners call.
     */
    private List<Banner> bannerList;
    /**
     * Assigned in initViews and used by both network callbacks, so the views must exist before any
     * banner result is delivered.
     */
    private AutoRollViewPager bannerPager;
    private RealTimeNewsFragment realTimeNewsFragment;
    /**
     * Kept as a field so that receiveEvent can update the right-hand notify text after initViews
     * has run.
     */
    private TitleLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_micro_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: userId must be set before requestBanners uses it, and initViews must
        // assign bannerPager and titleLayout before the callbacks or events touch them.
        super.onViewCreated(view, savedInstanceState);
        userId = UserInfoHelper.getInstance().getPrivateToken();
        initViews(view);
        requestBanners();
        addRealTimeNewsFragment();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled, and its data is cast to String for the title's notify text. A
        // payload of any other type would throw ClassCastException, and events with other codes
        // are ignored.
        switch (event.getCode()) {
            case 260:
                String msg = (String) event.getData();
                titleLayout.setRightNotifyTv(msg);
                break;
        }
    }


    private void addRealTimeNewsFragment() {
        // The transaction comes from the activity's fragment manager, so the
        // R.id.fl_real_time_news container is resolved among the activity's views.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The news fragment is created once and reused. replace() removes whatever already sits in
        // the container, so calling this again does not stack copies.
        if (realTimeNewsFragment == null) {
            realTimeNewsFragment = new RealTimeNewsFragment();
        }
        fragmentTransaction.replace(R.id.fl_real_time_news, realTimeNewsFragment);
        // commit() is asynchronous, so the news fragment is attached on a later main-thread pass
        // rather than before this method returns.
        fragmentTransaction.commit();
    }


    private void requestBanners() {
        // The local fallback list must exist before the request starts, because both
        // onSuccess() and onFailure() may fall back to bannerList.
        fillBannerData();
        HttpManager httpManager = HttpManager.getInstance();
        // The RequestType tag identifies this request in the callbacks, and this fragment receives
        // the result through onSuccess or onFailure.
        httpManager.execute(httpManager.getApiService().getBannerList(userId, "1"), RequestType.DATA_REQUEST_TYPE_BANNER_LIST, this);
    }


    /**
     * Builds four banners that each carry only a local drawable resource, with every string field
     * empty.
     */
    private void fillBannerData() {
        bannerList = new ArrayList<>();
        Banner banner1 = new Banner("", "", R.drawable.banner1, "");
        Banner banner2 = new Banner("", "", R.drawable.banner2, "");
        Banner banner3 = new Banner("", "", R.drawable.banner3, "");
        Banner banner4 = new Banner("", "", R.drawable.banner4, "");
        bannerList.add(banner1);
        bannerList.add(banner2);
        bannerList.add(banner3);
        bannerList.add(banner4);
    }


    private void initViews(View view) {
        titleLayout = (TitleLayout) view.findViewById(R.id.service_title);
        // The title text comes from the tab_micro_hot string resource and is placed in the center
        // slot.
        titleLayout.setTitle(getActivity().getResources().getString(R.string.tab_micro_hot), TitleLayout.WhichPlace.CENTER);
        // The right icon opens the notification list. The left icon, set next, opens the personal
        // screen.
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick suppresses a second launch from a quick repeated tap.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });
        bannerPager = (AutoRollViewPager) view.findViewById(R.id.vp_auto_roll);


        // Ten tiles are looked up here, and all of them share this fragment as their click
        // listener.
        View infoAlert = view.findViewById(R.id.ll_alert_info);
        View assistNotice = view.findViewById(R.id.ll_assist_notice);
        View communityDynamic = view.findViewById(R.id.ll_community_dynamic);
        View defraudKnowledge = view.findViewById(R.id.ll_defraud_knowledge);
        View policyDrumbeating = view.findViewById(R.id.ll_policy_drumbeating);
        View policyElaborating = view.findViewById(R.id.ll_policy_elaborating);
        View householdManagement = view.findViewById(R.id.household_management);
        View selfRegistration = view.findViewById(R.id.self_registration);
        View enterpriseAct = view.findViewById(R.id.enterprise_act);
        View microMeeting = view.findViewById(R.id.ll_stay_tuned);

        infoAlert.setOnClickListener(this);
        assistNotice.setOnClickListener(this);
        communityDynamic.setOnClickListener(this);
        defraudKnowledge.setOnClickListener(this);
        policyDrumbeating.setOnClickListener(this);
        policyElaborating.setOnClickListener(this);
        householdManagement.setOnClickListener(this);
        selfRegistration.setOnClickListener(this);
        enterpriseAct.setOnClickListener(this);
        microMeeting.setOnClickListener(this);

        // The chain assumes a non-null user and department. Because equals is called on the
        // literals, a null platform name matches neither branch.
        String platformName = UserInfoHelper.getInstance().getUser().getDept().getPlatformName();
        // For the first platform literal, five information tiles are hidden and four service tiles
        // are shown. The assist-notice tile is not touched in either branch, so it keeps the
        // visibility set in the layout.
        if ("\u516d\u6307\u667a\u6167\u8b66\u52a1\u670d\u52a1\u5e73\u53f0".equals(platformName)) {
            infoAlert.setVisibility(View.GONE);
            communityDynamic.setVisibility(View.GONE);
            defraudKnowledge.setVisibility(View.GONE);
            policyDrumbeating.setVisibility(View.GONE);
            policyElaborating.setVisibility(View.GONE);
            householdManagement.setVisibility(View.VISIBLE);
            selfRegistration.setVisibility(View.VISIBLE);
            enterpriseAct.setVisibility(View.VISIBLE);
            microMeeting.setVisibility(View.VISIBLE);
        } else if ("\u5fae\u8b66\u52a1".equals(platformName)) {
            infoAlert.setVisibility(View.VISIBLE);
            communityDynamic.setVisibility(View.VISIBLE);
            defraudKnowledge.setVisibility(View.VISIBLE);
            policyDrumbeating.setVisibility(View.VISIBLE);
            policyElaborating.setVisibility(View.VISIBLE);
            householdManagement.setVisibility(View.GONE);
            selfRegistration.setVisibility(View.GONE);
            enterpriseAct.setVisibility(View.GONE);
            microMeeting.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Six of the tiles open InformationListActivity, and they differ only in the info_type
        // extra (1, 2, 3, 5, 7 or 10). The other four tiles each open their own activity.
        switch (v.getId()) {
            case R.id.ll_alert_info:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_assist_notice:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_community_dynamic:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 3);
                    startActivity(intent);
                }
                break;
            case R.id.ll_defraud_knowledge:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 5);
                    startActivity(intent);
                }
                break;
            case R.id.ll_policy_drumbeating:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 7);
                    startActivity(intent);
                }
                break;
            case R.id.ll_policy_elaborating:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 10);
                    startActivity(intent);
                }
                break;
            case R.id.household_management:      //我要入住
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(v.getContext(), SettleActivity.class));
                }
                break;
            case R.id.self_registration:   //自主申报
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(v.getContext(), SelfRegistWebActivity.class);
                    // SelfRegistWebActivity receives "myRegister" under the "from" key.
                    intent.putExtra("from", "myRegister");
                    startActivity(intent);
                }
                break;
            case R.id.enterprise_act:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(v.getContext(), CompanyWorkingActivity.class));
                }
                break;
            case R.id.ll_stay_tuned:
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(v.getContext(), ReadMoreActivity.class));
                }
                break;
        }

    }

    @Override
    public void onSuccess(RequestType requestType, Entity<List<Banner>> entity) {
        // Falls back to the local list when the server returns null or an empty list. For example,
        // a response with 0 banners shows the four drawable banners. entity itself is dereferenced
        // without a check.
        List<Banner> banners = entity.getData();
        if (banners == null || banners.size() == 0) {
            bannerPager.setData(bannerList);
        } else {
            bannerPager.setData(banners);
        }
        // Auto-roll is enabled whichever list was chosen.
        bannerPager.setAutoRoll(true);
    }


    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // On failure the error message and code are ignored, and the four local banners are shown.
        bannerPager.setData(bannerList);
        bannerPager.setAutoRoll(true);
    }
}
