/*
 * Shows the signed-in user's alert records as a paged, pull-to-refresh list under a header with
 * two report buttons, and runs the two report flows. loadData and onLoadMore fetch pages through
 * requestCallback, and fetchList turns each response into AlarmInfo items. Deleting a swiped item
 * goes through requestCallback2, which refreshes the list. The one-key button runs a chain: a
 * confirm dialog, then the coarse-location permission, one AMap fix and a createAlert request,
 * whose response opens CallPoliceInfoActivity; the other button opens that activity directly.
 * Activities started with request code 500 trigger a refresh when they return RESULT_OK.
 */
package com.daltara.ejingwu.standard.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceInfoActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.adapters.AlertRecordAdapter;
import com.daltara.ejingwu.standard.base.BaseMenuSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.ItemRemoveRecyclerView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the header and empty-view buttons and its own
 * location listener. It is also the callback for the create-alert request only; list loading and
 * deletion use separate callbacks.
 */
public class PreWarningFragment extends BaseMenuSwipeRefreshFragment implements View.OnClickListener, AMapLocationListener, ApiCallback<JsonObject> {

    private static final String TAG = PreWarningFragment.class.getSimpleName();

    /**
     * itemHeight and headerHeight are measured in createHeaderView, and together they set the
     * scroll distance at which listItemContainer is shown or hidden.
     */
    private int itemHeight;
    private int headerHeight;
    /**
     * Holds at most one location client: startLocation replaces it, and releaseLocationClient
     * stops, destroys and clears it.
     */
    private AMapLocationClient locationClient;
    /**
     * Created lazily in loadData and used by fetchList, so a response must not be parsed before
     * loadData has run.
     */
    private Gson gson;
    /**
     * A 1-based page number: loadData resets it to 1, and onLoadMore increments it before each
     * request.
     */
    private int pageIndex;
    /**
     * Set only by loadData and reused by onLoadMore, so later pages keep the same ordering.
     */
    private String sortOrder;
    /**
     * Replaced with a new list for each non-empty page parsed by fetchList, so it holds only that
     * page.
     */
    private List<AlarmInfo> alarmInfos;
    /**
     * The confirm dialog from the latest showCallPoliceDialog call. It is dismissed by its own
     * buttons, by the type 3 path, or by onSuccess once an alert is created.
     */
    private OriDialog dialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls use titleLayout and recyclerView from the base fragment, so they run after
        // super.onViewCreated.
        setupAdapter();
        initListeners();
    }

    private AlertRecordAdapter adapter2;
    /**
     * Callback for the delete request only. On success it reloads the list so the removed alert
     * disappears; on failure it shows the server message. The loading dialog is closed either way.
     */
    private ApiCallback<JsonObject> requestCallback2 = new ApiCallback<JsonObject>() {
        @Override
        public void onSuccess(RequestType requestType, JsonObject responseBody) {
            dismissLoadingDialog();
            refresh();
        }

        @Override
        public void onFailure(RequestType requestType, String message, int code) {
            dismissLoadingDialog();
            toastMessage(message);
        }
    };

    @Override
    protected View createEmptyView() {
        View view;
        try {
            // The empty view carries the same two report buttons as the header, and both are
            // routed to onClick.
            view = View.inflate(getContext(), R.layout.pre_warning_empty_view, null);
            view.findViewById(R.id.one_key_callpolice).setOnClickListener(this);
            view.findViewById(R.id.random_record).setOnClickListener(this);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // A failed inflate yields null instead of an empty view.
            view = null;
        }
        return view;
    }

    private void setupAdapter() {
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.tab_micro_police), TitleLayout.WhichPlace.CENTER);
        // The right icon opens the notification list and the left icon opens the personal page;
        // both ignore rapid repeat taps through isFastDoubleClick.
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
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollOffset = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset keeps the total distance scrolled and goes negative as the list
                // moves down. For example, with headerHeight 300 and itemHeight 60 the threshold
                // is 240: listItemContainer appears after scrolling 240 px down and hides again
                // once scrolling back brings the distance to 240 or less.
                scrollOffset -= dy;
                if (dy > 0) {
                    if (Math.abs(scrollOffset) >= headerHeight - itemHeight) {
                        listItemContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (Math.abs(scrollOffset) <= headerHeight - itemHeight) {
                        listItemContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.setOnItemClickListener(new ItemRemoveRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // Position 0 is the header view added in createAdapter, so it is ignored, and
                    // data positions are shifted down by one to index the adapter's items.
                    if (position == 0) {
                        return;
                    }
                    AlarmInfo item = (AlarmInfo) ((BaseQuickAdapter) recyclerView.getAdapter()).getItem(position - 1);

                    Intent intent = new Intent(getContext(), CallPoliceDetailActivity.class);
                    intent.putExtra(CallPoliceListFragment.EXTRA_ALARM_INFO, item);
                    // Request code 500 makes onActivityResult refresh the list when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 500);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    if (position == 0) {
                        return;
                    }
                    AlarmInfo item2 = (AlarmInfo) ((BaseQuickAdapter) recyclerView.getAdapter()).getItem(position - 1);
                    // A null item sends no request and shows no loading dialog.
                    if (item2 != null) {
                        // requestCallback2 closes this loading dialog on either outcome.
                        showLoadingDialog(getActivity());
                        String alertId = item2.getAlertId();
                        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
                        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().deleteAppAlerts(loginToken, alertId),
                                RequestType.DATA_REQUEST_TYPE_APP_ALERT_DELETE, requestCallback2);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled: its payload is cast to a String and shown as the notify text
        // on the title bar's right icon. Other codes are ignored.
        switch (event.getCode()) {
            case 260:
                String message = (String) event.getData();
                titleLayout.setRightNotifyTv(message);
                break;

        }
    }

    @Override
    protected void loadData() {
        // A full reload always starts from page 1 with 10 items per page, and onLoadMore reuses
        // the same status filter and sort order.
        pageIndex = 1;
        if (gson == null) {
            gson = new Gson();
        }
        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        sortOrder = "update_time desc";
        HttpManager httpConfig = HttpManager.getInstance();
        httpConfig.execute(httpConfig.getApiService().queryMyAlerts(loginToken, pageIndex, 10, "1,3,4",
                sortOrder), RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, requestCallback);
    }


    @Override
    protected void onLoadMore() {
        // The page is incremented before the request, so the first load-more asks for page 2.
        // Results go through the same requestCallback and fetchList as the first page.
        pageIndex++;
        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpConfig = HttpManager.getInstance();
        httpConfig.execute(httpConfig.getApiService().queryMyAlerts(loginToken, pageIndex, 10, "1,3,4",
                sortOrder), RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, requestCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        return true;
    }

    @Override
    protected void onItemClick2(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // do nothing
    }

    @Override
    protected List fetchList(RequestType requestType, String response) {
        // Returns null when the response has no "data" array, when that array is empty, or when
        // the text is not valid JSON. Otherwise each element is mapped to an AlarmInfo with gson.
        List<AlarmInfo> alarmInfos = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray converseData = jsonObject.optJSONArray("data");
            if (converseData != null && converseData.length() > 0) {
                // A fresh list is built per page, so this.alarmInfos never accumulates earlier
                // pages.
                this.alarmInfos = new ArrayList<>();
                for (int i = 0; i < converseData.length(); i++) {
                    JSONObject data = converseData.optJSONObject(i);
                    AlarmInfo info = gson.fromJson(data.toString(), AlarmInfo.class);
                    this.alarmInfos.add(info);
                }

                alarmInfos = this.alarmInfos;

            }
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return alarmInfos;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data. The header added here sits at adapter position 0, which
        // is why the item click handlers subtract one.
        adapter2 = new AlertRecordAdapter(R.layout.item_alert_record, null);
        adapter2.addHeaderView(createHeaderView(this));
        return adapter2;
    }

    private View createHeaderView(View.OnClickListener onClickListener) {
        View view = View.inflate(getContext(), R.layout.alarm_list_header_view, null);
        view.findViewById(R.id.one_key_callpolice).setOnClickListener(onClickListener);
        view.findViewById(R.id.random_record).setOnClickListener(onClickListener);

        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.alarm_list_item);
        LinearLayout header = (LinearLayout) view.findViewById(R.id.header_ll);
        // UNSPECIFIED specs let the views report their natural heights before layout, and the
        // scroll threshold in initListeners needs those heights.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(w, h);
        itemContainer.measure(w, h);
        headerHeight = header.getMeasuredHeight();
        itemHeight = itemContainer.getMeasuredHeight();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Type 1 starts the location-based one-key report; type 3 starts the report that opens the
        // form directly.
        switch (v.getId()) {
            case R.id.one_key_callpolice:
                if (!CommonUtils.isFastDoubleClick()) {
                    showCallPoliceDialog(1);
                }
                break;
            case R.id.random_record:
                if (!CommonUtils.isFastDoubleClick()) {
                    showCallPoliceDialog(3);
                }
                break;
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Request code 100 ties this callback to the request made in
            // requestLocationPermission, and a grant starts locating.
            if (requestCode == 100) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial gets a dialog offering the app's system settings page; an
            // ordinary denial ends the flow with no message.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                OriDialog openSettingDialog = new OriDialog(getActivity(), null,
                        getString(R.string.need_location_permission), getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));

                openSettingDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // 如果是被拒绝。
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                openSettingDialog.show();
            }
        }
    };

    private void requestLocationPermission() {
        // 判断这个权限是否已经授权过，如果授权了。
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        } else {
            // 申请授权。
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .callback(permissionCallback)
                    .start();
        }
    }

    //开始定位
    private void startLocation() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Any earlier client is stopped and destroyed first, so two clients never report to this
        // fragment.
        releaseLocationClient();
        //初始化定位
        locationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        locationClient.setLocationListener(this);

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        // Results arrive in onLocationChanged every 2000 ms until the client is stopped.
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means a usable fix. Locating stops after that first fix and the alert
        // is posted once. On an error a toast appears and the client keeps delivering updates.
        if (amapLocation.getErrorCode() == 0) {
            locationClient.stopLocation();
            locationClient = null;

            postCallPolice(amapLocation);
        } else {
            ToastUtils.ToastLong(getActivity(), R.string.network_error);
        }
    }

    private void postCallPolice(AMapLocation amapLocation) {
        double lng = amapLocation.getLongitude();
        double lat = amapLocation.getLatitude();
        // Longitude comes first: for example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
        String coordinate = lng + "," + lat;
        String address = amapLocation.getAddress();

        String loginToken = UserInfoHelper.getInstance().getPrivateToken();
        // Only the string "1", the coordinate and the address are sent, and the other fields are
        // null. The response returns to this fragment's onSuccess or onFailure.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().createAlert(loginToken, null, null, null, null, null, null, null, "1", coordinate, address), RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        // Only the create-alert response is handled here. The returned alertId is passed to
        // CallPoliceInfoActivity with type 1 and request code 500. If "alertId" is missing, the
        // JSONException is logged, nothing opens and the dialog stays shown.
        if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody.toString());
                String alertId = jsonObject.getString("alertId");

                Intent intent = new Intent(getActivity(), CallPoliceInfoActivity.class);
                intent.putExtra("alertId", alertId);
                intent.putExtra("call_police_type", 1);
                startActivityForResult(intent, 500);

                ToastUtils.ToastLong(getActivity(), getString(R.string.callpolice_submit_success));

                dialog.dismiss();
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String s, int i) {
        // Failures show a fixed no-connection toast rather than the server message.
        if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            ToastUtils.ToastLong(getActivity(), R.string.http_error_no_connection);
        }
    }

    public void showCallPoliceDialog(final int type) {
        // Type 1 labels the confirm button with report_110; any other type uses report_police.
        String reportText = (type == 1) ? getString(R.string.report_110) : getString(R.string.report_police);
        dialog = new OriDialog(getContext(), getString(R.string.callpolice_need_know),
                getString(R.string.callpolice_tips), reportText, getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // With type 1 the dialog stays open until onSuccess dismisses it after the alert
                // is created. With type 3 the form opens at once with an empty alertId and the
                // dialog closes. Other types do nothing on confirm.
                final Intent intent;
                if (type == 1) {
                    requestLocationPermission();
                } else if (type == 3) {
                    intent = new Intent(getActivity(), CallPoliceInfoActivity.class);
                    intent.putExtra("call_police_type", 3);
                    intent.putExtra("alertId", "");
                    startActivityForResult(intent, 500);

                    dialog.dismiss();
                }
            }

            @Override
            public void onClickCancel() {
                dialog.dismiss();
            }

            @Override
            public void onClickPhoneBack() {
                dialog.dismiss();
            }
        });

        dialog.setTitleTextColor(getContext().getResources().getColor(R.color.color_authing));
        dialog.setContentTextGravity(Gravity.LEFT);
        dialog.setContentTextSize(14f);
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.gray));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Both the alert detail screen and the report form are started with code 500, so either
        // one returning RESULT_OK reloads the list.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running location client so it no longer calls back into a destroyed fragment.
        releaseLocationClient();
        super.onDestroy();
    }

    private void releaseLocationClient() {
        // Does nothing when no client exists; otherwise it stops, destroys and clears the client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
