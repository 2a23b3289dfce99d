/*
 * Books a date and time slot for a fire application passed in the "data" extra, optionally as a
 * reschedule tagged by "changeCode". onCreate requests the available dates for the application's
 * station, and the reply builds a seven-column date grid. Picking a date rebuilds the morning and
 * afternoon slot grids from comma-separated strings. Picking a slot stores it as the single
 * selected time, and the button sends the application id, date and time through appointResidence.
 * Both requests report back to onSuccess and onFailure, which tell them apart by RequestType and
 * either open the booking detail or show the error.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.SettleMakeAppointmentDateAdapter;
import com.daltara.ejingwu.standard.adapters.SettleMakeAppointmentTimeAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.bean.SettleDateBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Arrays;
import java.util.List;

public class FireMakeAppointmentActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {
    private RecyclerView dateRecyclerView;
    private RecyclerView amTimeRecyclerView;
    private RecyclerView pmTimeRecyclerView;
    /**
     * Set when a date is clicked or auto-selected, and never cleared, so it names the date whose
     * slots were last shown.
     */
    private String selectedDate;
    /**
     * Null before any slot grid is built and reset to "" by showTimeSlots, so a time picked for
     * one date is never submitted with another; both states fail validateSelection.
     */
    private String selectedTime;
    private SettleMakeAppointmentDateAdapter dateAdapter;
    private SettleMakeAppointmentTimeAdapter amTimeAdapter;
    private SettleMakeAppointmentTimeAdapter pmTimeAdapter;
    /**
     * May be null, in which case loadAppointmentDates sends an empty station code.
     */
    private FireApplyHistoryBean applyBean;
    /**
     * Shown while dates load and hidden by either callback, separate from the blocking dialog used
     * for submission.
     */
    private View loadingView;

    /**
     * Passed unchanged to appointResidence. It is null when the intent carries no "changeCode"
     * extra.
     */
    private String changeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_make_appointment);

        applyBean = getIntent().getParcelableExtra("data");
        changeCode = getIntent().getStringExtra("changeCode");

        initViews();
        loadAppointmentDates();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("消防申报预约", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.make_appointment_btn).setOnClickListener(this);
        loadingView = findViewById(R.id.loading_layout);
        dateRecyclerView = (RecyclerView) findViewById(R.id.date_recycler_view);
        amTimeRecyclerView = (RecyclerView) findViewById(R.id.am_time_recycler_view);
        pmTimeRecyclerView = (RecyclerView) findViewById(R.id.pm_time_recycler_view);

        // Dates are laid out seven per row and slots three per row.
        dateRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        amTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        pmTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void loadAppointmentDates() {
        loadingView.setVisibility(View.VISIBLE);
        String token = UserInfoHelper.getInstance().getPrivateToken();
        String stationCode = applyBean != null ? applyBean.getStationCode() : "";
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().queryAppointmentDate(token, stationCode),
                RequestType.DATA_REQUEST_TYPE_GET_APPOINTMENT_DATE, this);
    }

    private void showDates(List<SettleDateBean> dateBeans) {
        dateAdapter = new SettleMakeAppointmentDateAdapter(this, dateBeans);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnDateItemClickListener(new SettleMakeAppointmentDateAdapter.OnDateItemClickListener() {
            @Override
            public void onDateItemClick(View v, SettleDateBean bean, int position) {
                selectedDate = bean.getDate();
                showTimeSlots(bean);
            }
        });

        // Auto-selects the first date with morning slots. For dates A with an empty amTime and B
        // with "08:00,09:00", B's slots are shown and selectedDate becomes B. A date with only
        // afternoon slots is skipped, and if none qualifies nothing is selected.
        for (int i = 0; i < dateBeans.size(); i++) {
            if (!TextUtils.isEmpty(dateBeans.get(i).getAmTime())) {
                showTimeSlots(dateBeans.get(i));
                selectedDate = dateBeans.get(i).getDate();
                break;
            }
        }
    }

    private void showTimeSlots(SettleDateBean bean) {
        // Clearing the time and both adapters first means a half-day missing from this date shows
        // an empty grid instead of the previous date's slots, and the cross-column listeners see
        // null for it.
        selectedTime = "";
        amTimeAdapter = null;
        pmTimeAdapter = null;
        amTimeRecyclerView.setAdapter(null);
        pmTimeRecyclerView.setAdapter(null);

        // Both the times and the flags must be non-empty. Each is split on commas, so
        // "08:00,09:00" gives two slots, and the two lists go to the adapter together.
        if (!TextUtils.isEmpty(bean.getAmTime()) && !TextUtils.isEmpty(bean.getAmFlag())) {
            List<String> amList = Arrays.asList(bean.getAmTime().split(","));
            List<String> amWeightList = Arrays.asList(bean.getAmFlag().split(","));
            amTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, amList, amWeightList);
            amTimeRecyclerView.setAdapter(amTimeAdapter);
            amTimeAdapter.setOnTimeItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeItemClickListener() {
                @Override
                public void onTimeItemClick(View v, String time, int position) {
                    // a date may have no afternoon slots
                    if (pmTimeAdapter != null) {
                        // Clearing the other grid's highlight keeps at most one visible selection,
                        // matching the single selectedTime.
                        pmTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        }

        if (!TextUtils.isEmpty(bean.getPmTime()) && !TextUtils.isEmpty(bean.getPmFlag())) {
            List<String> pmList = Arrays.asList(bean.getPmTime().split(","));
            List<String> pmWeightList = Arrays.asList(bean.getPmFlag().split(","));
            pmTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, pmList, pmWeightList);
            pmTimeRecyclerView.setAdapter(pmTimeAdapter);
            pmTimeAdapter.setOnTimeItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeItemClickListener() {
                @Override
                public void onTimeItemClick(View v, String time, int position) {
                    // a date may have no morning slots
                    if (amTimeAdapter != null) {
                        amTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_GET_APPOINTMENT_DATE) {
            loadingView.setVisibility(View.GONE);
            // A JSON null "data" leaves the date grid without an adapter, so nothing can be
            // selected.
            if (!responseBody.get("data").isJsonNull()) {
                List<SettleDateBean> dateBeans = GsonUtils.jsonToList(responseBody.getAsJsonArray("data"), SettleDateBean.class);
                showDates(dateBeans);
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT) {
            dismissLoadingDialog();
            // Parsed before the dialog and held final so that the button handler can hand it to
            // the detail screen.
            final FireApplyHistoryBean history = GsonUtils.jsonToBean(responseBody.getAsJsonObject("data"), FireApplyHistoryBean.class);
            OriDialog successDialog = new OriDialog(this, null, "预约成功，请按时前往办理", "知道了", null);
            successDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    Intent intent = new Intent(FireMakeAppointmentActivity.this, AppointmentDetailActivity.class);
                    intent.putExtra("data", history);
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                    // The detail screen is started first, and then RESULT_OK tells the caller the
                    // booking changed before this screen closes.
                    setResult(Activity.RESULT_OK);
                    finish();

                }
            });
            successDialog.hideCancel();
            successDialog.hideTitle();
            successDialog.show();
        }
    }

    @Override
    public void onFailure(RequestType requestType, final String msg, int code) {
        // Hidden whichever request failed.
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }

        if (requestType == RequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT) {
            dismissLoadingDialog();
            OriDialog successDialog = new OriDialog(this, null, msg, "知道了", null);
            successDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // Only this exact server message closes the screen with RESULT_OK; any other
                    // submit error reloads the dates so the grids are rebuilt from fresh data.
                    if ("不是待办理状态，无法改期预约".equals(msg)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        loadAppointmentDates();
                    }
                }
            });
            successDialog.hideCancel();
            successDialog.hideTitle();
            successDialog.show();
        } else {
            // A date-loading failure only shows a toast; the grids stay empty and no retry is
            // scheduled.
            toastMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        // 防抖动
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        if (!validateSelection()) {
            return;
        }

        String token = UserInfoHelper.getInstance().getPrivateToken();
        showLoadingDialog(R.string.submitting);
        // The kind is fixed as "fire", and the date and time are the current selections.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().appointResidence(token,
                applyBean.getId(),
                selectedDate,
                selectedTime,
                "fire",
                changeCode),
                RequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT, this);

    }

    private boolean validateSelection() {
        // Only the time is checked: a time can be picked only from a grid built for a date, and
        // every such path also sets selectedDate.
        if (TextUtils.isEmpty(selectedTime)) {
            toastMessage("请选择预约办理时段");
            return false;
        }

        return true;
    }
}
