/*
 * Lists alarm-related work items in three kinds (alarms, filing reports, investigation notices),
 * each split into a not-handled and a handled page in a ViewPager. A popup menu from the title bar
 * picks the kind. showTab then swaps the two fragments in the pager adapter, retitles the bar and,
 * for alarms, may request a summary count. The summary reply comes back through
 * onSuccess/onFailure, which show or hide the clickable statistics line that opens
 * AlarmInfoStatisticalActivity. currentTab records the kind so onActivityResult refreshes the
 * right pair of fragments.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.AlarmInfoListFragment;
import com.daltara.ejingwu.standard.fragments.AlarmRecordFragment;
import com.daltara.ejingwu.standard.fragments.InvestigationFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 警情、报备案与协查通报列表
 */
public class AlarmInfoListActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPageFragmentAdapter pagerAdapter;
    private TextView statisticalView;
    private AlarmInfoListFragment notHandledFragment;
    private AlarmInfoListFragment handledFragment;
    private InvestigationFragment investigationFragment, handledInvestigationFragment;
    private AlarmRecordFragment alarmRecordFragment, handledAlarmRecordFragment;
    /**
     * Index last picked in the popup menu. Its default 0 matches the kind initViews shows first,
     * so choosing the first entry at startup does nothing.
     */
    private int menuSelection;
    private ArrayAdapter<String> menuAdapter;
    /**
     * Kind currently shown. showTab sets it before anything else, and onActivityResult reads it.
     */
    private int currentTab;

    /**
     * Indexed by the same 0..2 kind number that showTab and the menu positions use, so menu order
     * and tab kinds stay aligned.
     */
    private String[] tabTitles = new String[]{"警情列表", "报备案列表", "协查通报列表"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info_list);

        initViews();
    }

    /**
     * The loading dialog opened here is closed in both onSuccess and onFailure. The reply is
     * matched by DATA_REQUEST_TYPE_GET_ALERT_SUMMARY.
     */
    private void loadAlertSummary() {
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getAlertDonePieChart(token), RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY, this);
    }

    /**
     * Runs on every kind switch, so the title text follows the kind and the back and menu icons
     * are set again each time.
     */
    private void setupTitleBar(int currentTabIndex) {
        // 设置标题栏
        final TitleLayout titleLayout = (TitleLayout) findViewById(R.id.list_title);
        titleLayout.setTitle(tabTitles[currentTabIndex], TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_menu, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTabMenu(titleLayout);
            }
        });
    }

    /**
     * Builds a fresh popup on each tap. Only the adapter is kept, and it is cleared before
     * refilling so the three titles never pile up across openings.
     */
    private void showTabMenu(TitleLayout titleLayout) {
        View content = getLayoutInflater().inflate(R.layout.menu_popuwindow_layout, null);
        final ListView lv = (ListView) content.findViewById(R.id.lv);
        if (menuAdapter == null) {
            menuAdapter = new ArrayAdapter<String>(AlarmInfoListActivity.this, R.layout.item_only_string_white, R.id.tv);
        }
        menuAdapter.clear();
        menuAdapter.addAll(tabTitles);
        lv.setAdapter(menuAdapter);
        // The popup is one third of the screen width and is anchored under the right-hand title
        // icon.
        int width = DeviceUtils.getScreenWidth(this) / 3;
        final PopupWindow popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sub_menu_bg));
        popupWindow.showAsDropDown(titleLayout.getRightView(), 0, 0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only while the popup is still up. Picking the kind already shown just
                // closes the menu without rebuilding the pager.
                if ((null != popupWindow) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // 切换列表
                    if (menuSelection != position) {
                        showTab(position);
                    }
                    menuSelection = position;
                }
            }
        });
    }

    /**
     * Each kind fills pager positions 0 (not handled) and 1 (handled). Fragments are created once
     * and cached in fields, so switching back reuses the same instance. setAlarmTab/setTabType
     * tell each instance which half it is, and distinct tags keep the two slots of each kind
     * apart.
     */
    private void showTab(int index) {
        currentTab = index;
        setupTitleBar(index);
        switch (index) {
            case 0:
                if (notHandledFragment == null) {
                    notHandledFragment = new AlarmInfoListFragment();
                }
                notHandledFragment.setAlarmTab(0);
                pagerAdapter.replaceTab(getResources().getString(R.string.not_handle), "not_handle", notHandledFragment, null, 0);
                if (handledFragment == null) {
                    handledFragment = new AlarmInfoListFragment();
                }
                handledFragment.setAlarmTab(1);
                pagerAdapter.replaceTab(getResources().getString(R.string.is_handled), "is_handled", handledFragment, null, 1);
                pagerAdapter.notifyDataSetChanged();
                // The summary line is only requested for users whose department level is 5. For
                // other users nothing here changes its visibility.
                if (UserInfoHelper.getInstance().getUser().getDept().getLevel() == 5) {
                    loadAlertSummary();
                }
                break;
            case 1:
                if (alarmRecordFragment == null) {
                    alarmRecordFragment = new AlarmRecordFragment();
                }
                alarmRecordFragment.setTabType(0);
                if (handledAlarmRecordFragment == null) {
                    handledAlarmRecordFragment = new AlarmRecordFragment();
                }
                handledAlarmRecordFragment.setTabType(1);
                pagerAdapter.replaceTab(getString(R.string.not_handle), "AlarmRecordFragment1", alarmRecordFragment, null, 0);
                pagerAdapter.replaceTab(getString(R.string.is_handled), "AlarmRecordFragment2", handledAlarmRecordFragment, null, 1);
                pagerAdapter.notifyDataSetChanged();
                // The summary only belongs to alarms, so other kinds hide it.
                statisticalView.setVisibility(View.GONE);
                break;
            case 2:
                if (investigationFragment == null) {
                    investigationFragment = new InvestigationFragment();
                }
                investigationFragment.setTabType(0);
                if (handledInvestigationFragment == null) {
                    handledInvestigationFragment = new InvestigationFragment();
                }
                handledInvestigationFragment.setTabType(1);
                pagerAdapter.replaceTab(getString(R.string.not_handle), "investigationFragment1", investigationFragment, null, 0);
                pagerAdapter.replaceTab(getString(R.string.is_handled), "investigationFragment2", handledInvestigationFragment, null, 1);
                pagerAdapter.notifyDataSetChanged();
                statisticalView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The views and the adapter must exist before showTab(0), which uses pagerAdapter and
     * statisticalView.
     */
    private void initViews() {
        statisticalView = (TextView) findViewById(R.id.alarm_info_statistical);
        statisticalView.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        pagerAdapter.setClearOnUpdate(true);
        showTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any started screen reloads both halves of the kind now shown. Fragments
        // of other kinds are left as they were.
        if (resultCode == RESULT_OK) {
            switch (currentTab) {
                case 0:
                    notHandledFragment.refreshData();
                    handledFragment.refreshData();
                    break;
                case 1:
                    alarmRecordFragment.refreshData();
                    handledAlarmRecordFragment.refreshData();
                    break;
                case 2:
                    investigationFragment.refreshData();
                    handledInvestigationFragment.refreshData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_info_statistical:
                // Skips the launch when it follows another click too quickly, so a double tap does
                // not open the statistics screen twice.
                boolean doubleClick = CommonUtils.isFastDoubleClick();
                if (!doubleClick) {
                    startActivity(new Intent(this, AlarmInfoStatisticalActivity.class));
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject responseBody) {
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY) {
            JsonElement data = responseBody.get("data");
            // A JSON null data means there is no summary, so the line is hidden.
            if (data.isJsonNull()) {
                statisticalView.setVisibility(View.GONE);
            } else {
                try {
                    JsonObject body = responseBody.getAsJsonObject("data");
                    int total = body.get("total").getAsInt();
                    int done = body.get("done").getAsInt();
                    statisticalView.setVisibility(View.VISIBLE);
                    // The format string receives total then done. For example, total 12 and done 5
                    // fill its first and second placeholders, and the result is rendered as HTML.
                    statisticalView.setText(Html.fromHtml(String.format(getString(R.string.alarm_info_statistical), total, done)));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    statisticalView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int errorCode) {
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_GET_ALERT_SUMMARY) {
            // Other request types leave the line alone; only a summary failure hides it.
            statisticalView.setVisibility(View.GONE);
        }
    }
}
