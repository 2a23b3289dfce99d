/*
 * Shows one attendance record per row: the date plus a morning or afternoon half, the score with a
 * 分 suffix, and the attendee name only when the logged-in user's job code is "3".
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AttendanceItemBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

/**
 * @描述 考勤列表适配器
 */
public class AttendanceListAdapter extends BaseQuickAdapter<AttendanceItemBean, BaseViewHolder> {

    public AttendanceListAdapter(int layoutResId, List<AttendanceItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AttendanceItemBean item) {
        bindItem(baseViewHolder, item);
    }


    protected void bindItem(BaseViewHolder helper, AttendanceItemBean item) {
        // The name view is only ever made visible here, never hidden, so other users rely on the
        // layout's default visibility. getUser() and getJobs() must be non-null, or this chained
        // call throws while binding.
        if ("3".equals(UserInfoHelper.getInstance().getUser().getJobs().getCode())) {
            helper.setVisible(R.id.tv_name, true);
            helper.setText(R.id.tv_name, item.getAttendanceName());
        }

        // createTime is parsed to a long and reformatted as year-month-day. attendanceTime 0
        // appends 上午, and any other value, such as 1, appends 下午.
        helper.setText(R.id.tv_time, DateUtil.formatYearMonthDay(DateUtil.dateToLong(item.getCreateTime()))
        + " " + (item.getAttendanceTime() == 0 ? "上午" : "下午"));
        helper.setText(R.id.tv_score, item.getAttendanceNum() + "分");
    }
}
