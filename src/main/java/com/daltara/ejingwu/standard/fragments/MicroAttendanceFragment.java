/*
 * Shows the attendance screen: a title bar, a month filter, and an embedded AttendanceListFragment
 * that is told which date range and which person to query. The screen depends on the user's job
 * code. For code "3" it shows a person picker and an add button, and the date filter gains a
 * "最近7天" entry ahead of the months. onViewCreated first loads the current user, then builds the
 * title and the date list, requests the user list from the server, and attaches the list fragment.
 * That order matters because each step reads fields the one before it set. Both pickers are bottom
 * popups that dim the window while they are open, and a choice in either one forwards its value to
 * the list fragment.
 */
package com.daltara.ejingwu.standard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AddAttendanceActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.adapters.ChoosePersonAdapter;
import com.daltara.ejingwu.standard.adapters.FilterDateAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.FilterDate;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MicroAttendanceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ApiCallback<JsonObject> {
    private View contentView;
    private ProgressBar progressBar;
    private ChoosePersonAdapter personAdapter;
    /**
     * The picked person, taken from personArrayList at the clicked position; its id is sent to the
     * list as the keyword.
     */
    private UserInfo selectedPerson;
    private TextView timeTv;
    private View rootLayout;
    private AttendanceListFragment attendanceFragment;
    /**
     * Read from the current user in initTitle; initDateList and onSuccess read it afterwards, so
     * initTitle must run first.
     */
    private String jobCode;
    private TextView personTv;
    /**
     * Filter entries in display order; the first entry is also the list fragment's initial "time"
     * argument.
     */
    private List<FilterDate> dateList;
    private FilterDate selectedDate;
    private FilterDateAdapter dateAdapter;
    private PopupWindow datePopup;
    private UserBean currentUser;
    private PopupWindow personPopup;
    /**
     * Users from the server, with an added "全部" entry in front for job code "3"; list positions in
     * the picker index straight into this list.
     */
    private List<UserInfo> personArrayList;
    private Button addAttendanceBtn;
    private TitleLayout titleLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_micro_attendance, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // currentUser must be set before initTitle, which reads its job code.
        currentUser = UserInfoHelper.getInstance().getUser();
        initTitle();
        initDateList();
        requestUsers();
        initAttendanceList();
    }

    private void initTitle() {
        titleLayout = (TitleLayout) contentView.findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.tab_micro_attendance), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        rootLayout = contentView.findViewById(R.id.root_layout);
        timeTv = (TextView) contentView.findViewById(R.id.tv_choose_time);
        timeTv.setOnClickListener(this);

        // personTv and addAttendanceBtn are looked up and made visible only for job code "3";
        // otherwise they stay null and the person picker cannot be opened.
        jobCode = currentUser.getJobs().getCode();
        if ("3".equals(jobCode)) {
            personTv = (TextView) contentView.findViewById(R.id.tv_choose_person);
            personTv.setVisibility(View.VISIBLE);
            personTv.setOnClickListener(this);

            addAttendanceBtn = (Button) contentView.findViewById(R.id.btn_add_attendance);
            addAttendanceBtn.setVisibility(View.VISIBLE);
            addAttendanceBtn.setOnClickListener(this);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only code 260 is handled: its String data becomes the badge on the title's right icon.
        switch (event.getCode()){
            // 更新通知角标
            case 260:
                String msg = (String) event.getData();
                titleLayout.setRightNotifyTv(msg);
                break;
        }
    }

    private void initDateList() {
        dateList = new ArrayList<>();
        // The "day" key comes first for job code "3", so that user's list starts on the 7-day
        // range instead of the current month.
        if ("3".equals(jobCode)) {
            dateList.add(new FilterDate("day", "最近7天"));
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        Date curDate = new Date();
        String curTime = sdf.format(curDate);
        dateList.add(new FilterDate(curTime, curTime));

        // The loop adds the 19 months before the current one, giving 20 months in "yyyy-MM" form,
        // newest first.
        for (int i = 0; i < 19; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            // Calendar is lenient, so setting the month below January rolls back to December of
            // the previous year.
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
            curDate = c.getTime();
            String monthStr = sdf.format(curDate);
            dateList.add(new FilterDate(monthStr, monthStr));
        }
    }

    private void initAttendanceList() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (attendanceFragment == null) {
            attendanceFragment = new AttendanceListFragment();

            Bundle bundle = new Bundle();
            // The initial query uses the first filter entry: "day" for job code "3", or the
            // current month for any other user.
            bundle.putString("time", dateList.get(0).getDate());
            attendanceFragment.setArguments(bundle);

            ft.replace(R.id.attendance_list_layout, attendanceFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_time:
                showDatePopup(view);
                break;
            case R.id.tv_choose_person:
                showPersonPopup(view);
                break;
            case R.id.btn_add_attendance:
                if(!CommonUtils.isFastDoubleClick()){
                    // Request code 100 is matched in onActivityResult, which refreshes the list
                    // after a record has been added.
                    startActivityForResult(new Intent(view.getContext(), AddAttendanceActivity.class), 100);
                }
                break;
        }
    }

    private void requestUsers() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The result comes back through onSuccess of this fragment under the USERS request type.
        httpManager.execute(httpManager.getApiService().queryUsersByPolice(token), RequestType.DATA_REQUEST_TYPE_USERS, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_USERS) {
            // A JSON null "data" leaves personArrayList unchanged.
            if (response.get("data").isJsonNull()) {
                return;
            }

            personArrayList = GsonUtils.jsonToList(response.getAsJsonArray("data"), UserInfo.class);
            if ("3".equals(jobCode)) {
                UserInfo user = new UserInfo();
                // The "全部" entry has an empty id, so picking it sends an empty keyword to the
                // list.
                user.setId("");
                user.setRealname("全部");
                personArrayList.add(0, user);
            }

            // The adapter is filled only after the person popup has been built once; before that
            // the list is just kept for when the popup opens.
            if (personPopup != null) {
                personAdapter.setUsers(personArrayList);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String message, int id) {
    }

    /**
     * Each call inflates fresh content and a new adapter but reuses one PopupWindow, which is
     * created on the first call.
     */
    private void showPersonPopup(View view) {
        View popupView = View.inflate(view.getContext(), R.layout.pop_choose_person, null);
        progressBar = (ProgressBar) popupView.findViewById(R.id.progress_bar);
        ListView personList = (ListView) popupView.findViewById(R.id.lv_choose_person);
        personAdapter = new ChoosePersonAdapter(view.getContext());
        personList.setAdapter(personAdapter);

        // A cached non-empty list is shown at once. Otherwise the list is fetched again and
        // onSuccess fills the adapter.
        if(personArrayList != null && personArrayList.size() > 0){
            personAdapter.setUsers(personArrayList);
            progressBar.setVisibility(View.GONE);
        }else {
            requestUsers();
        }
        personList.setOnItemClickListener(this);

        int width = DeviceUtils.getScreenWidth(getActivity());
        if (personPopup == null) {
            personPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        personPopup.setContentView(popupView);
        personPopup.setOutsideTouchable(true);
        personPopup.setTouchable(true);
        // The activity window is dimmed to half alpha while the popup is open, and the dismiss
        // listener restores it to 1.
        setWindowAlpha(0.5f);
        ColorDrawable dw = new ColorDrawable(0xffffff);
        personPopup.setBackgroundDrawable(dw);
        personPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        personPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showDatePopup(View view) {
        // The person-picker layout is reused here, with its progress bar hidden because the dates
        // are already built locally.
        View popupView = View.inflate(view.getContext(), R.layout.pop_choose_person, null);
        // 第二种用法，没有指示器
        popupView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // This local ListView hides the dateList field, which is why the click handler reads
        // MicroAttendanceFragment.this.dateList.
        ListView dateList = (ListView) popupView.findViewById(R.id.lv_choose_person);
        dateAdapter = new FilterDateAdapter(view.getContext());
        dateList.setAdapter(dateAdapter);

        if(this.dateList != null && this.dateList.size() > 0){
            dateAdapter.setDates(this.dateList);
        }
        dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                datePopup.dismiss();

                // The clicked position indexes the field list, the same list given to the adapter,
                // and the entry's key is sent to the list fragment as the query date.
                selectedDate = MicroAttendanceFragment.this.dateList.get(i);
                timeTv.setText(selectedDate.getDateName());

                if (attendanceFragment != null) {
                    attendanceFragment.setQueryDate(selectedDate.getDate());
                }
            }
        });

        int width = DeviceUtils.getScreenWidth(getActivity());
        if (datePopup == null) {
            datePopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        datePopup.setContentView(popupView);
        datePopup.setOutsideTouchable(true);
        datePopup.setTouchable(true);
        setWindowAlpha(0.5f);
        ColorDrawable dw = new ColorDrawable(0xffffff);
        datePopup.setBackgroundDrawable(dw);
        datePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * The method changes the alpha of the whole activity window, not only this fragment's view.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        wl.alpha = alpha;
        getActivity().getWindow().setAttributes(wl);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Index i maps straight to personArrayList because the adapter was filled from that same
        // list.
        personPopup.dismiss();
        selectedPerson = personArrayList.get(i);
        personTv.setText(selectedPerson.getRealname());

        if (attendanceFragment != null) {
            attendanceFragment.setKeyword(selectedPerson.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // The added record shows up after the list fragment reloads its data.
            attendanceFragment.refreshData();
        }
    }
}
