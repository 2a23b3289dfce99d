/*
 * Builds the interaction tab: a title bar with notification and personal icons, plus two tiles
 * (consult service and mailbox) that are handled by onClick. The inflated root is stored in
 * onCreateView, and setupTitle and onClick look views up and take their context from it, so
 * onCreateView must run first. Events with code 260 put their String data into the title's notify
 * text.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CommonConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.DirectorMailBoxActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 描述 微互动界面对应的Fragment
 */
public class MicroResidentInteractionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the view returned from onCreateView. It is the same view that onViewCreated receives.
     */
    private View rootView;
    private TitleLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_micro_resident_interaction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupTitle also attaches the two tile listeners, so it is what makes onClick reachable.
        setupTitle();
    }

    private void setupTitle() {
        // titleLayout must be assigned here before any code-260 event arrives, or receiveEvent
        // would dereference null.
        titleLayout = (TitleLayout) rootView.findViewById(R.id.resident_interaction_titile);
        titleLayout.setTitle(getString(R.string.tab_micro_interaction), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        rootView.findViewById(R.id.consult_service).setOnClickListener(this);
        rootView.findViewById(R.id.mailbox).setOnClickListener(this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled, and its data is cast to String, so any other payload type
        // would throw.
        switch (event.getCode()) {
            case 260:
                String msg = (String) event.getData();
                titleLayout.setRightNotifyTv(msg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.consult_service:   //咨询服务
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(getActivity(), CommonConsultServiceActivity.class);
                    // The consult screen receives type 1 under the "type" key.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.mailbox:        //信箱
                if (!CommonUtils.isFastDoubleClick()) {
                    // The mailbox intent takes its context from rootView rather than
                    // getActivity().
                    startActivity(new Intent(rootView.getContext(), DirectorMailBoxActivity.class));
                }
                break;
        }
    }
}
