/*
 * Shows one attendance record from the "data" extra: the person, the score, the creation date, the
 * shift, an expandable breakdown and a conditional label. initViews must run before bindData,
 * because bindData writes into the views that initViews looks up. The breakdown comes from parsing
 * the record's extended-info JSON into AttendanceBean items for AttendanceAdapter.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.AttendanceAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AttendanceBean;
import com.daltara.ejingwu.standard.bean.AttendanceItemBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class AttendanceDetailActivity extends BaseActivity {

    private ExpandableListView expandableList;
    private AttendanceItemBean attendanceItem;

    private TextView nameView;
    private TextView scoreView;
    private TextView createTimeView;
    private TextView shiftView;
    private TextView fiveNoView;
    private TextView label1View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendanc_detail);

        attendanceItem = getIntent().getParcelableExtra("data");
        initViews();
        bindData();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle("考勤明细", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttendanceDetailActivity.this.finish();
            }
        });
        // The help icon opens the rules screen, and the double-click check keeps a quick second
        // tap from opening it twice.
        titleLayout.setIcon(R.drawable.icon_help_info, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(view.getContext(), AttendanceTipsActivity.class));
                }
            }
        });

        label1View = findViewById(R.id.lable_1);
        nameView = findViewById(R.id.tv_attendance_name);
        scoreView = findViewById(R.id.tv_attendance_score);
        createTimeView = findViewById(R.id.tv_create_time);
        shiftView = findViewById(R.id.tv_work_shift);
        expandableList = findViewById(R.id.expandable_list_view);
        fiveNoView = findViewById(R.id.tv_five_no);
    }

    private void bindData() {
        // Users whose job code is "3" see the attendance person's name under the layout's default
        // label. Everyone else gets the supervisor label and sees the creator's name.
        if ("3".equals(UserInfoHelper.getInstance().getUser().getJobs().getCode())) {
            nameView.setText(attendanceItem.getAttendanceName());
        } else {
            label1View.setText("考勤监督人：");
            nameView.setText(attendanceItem.getCreatorName());
        }
        scoreView.setText(attendanceItem.getAttendanceNum());
        // The stored create time is first turned into a long by DateUtil.dateToLong and then
        // formatted as year-month-day.
        createTimeView.setText(DateUtil.formatYearMonthDay(DateUtil.dateToLong(attendanceItem.getCreateTime())));
        // 0 shows morning (上午); any other value shows afternoon (下午).
        shiftView.setText(attendanceItem.getAttendanceTime() == 0 ? "上午" : "下午");
        // If the JSON does not parse, the stack trace is printed and no adapter is set, so the
        // list stays empty while the rest of the screen still shows.
        try {
            List<AttendanceBean> attendanceBeans = GsonUtils.jsonToList(attendanceItem.getExtendInfo(), AttendanceBean.class);
            AttendanceAdapter adapter = new AttendanceAdapter(this, attendanceBeans);
            expandableList.setAdapter(adapter);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Only the value 1 makes the label visible; any other value leaves it as the layout
        // defines it.
        if (attendanceItem.getFiveNo() == 1) {
            fiveNoView.setVisibility(View.VISIBLE);
        }
    }
}
