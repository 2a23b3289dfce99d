/*
 * Shows a meeting notice passed as a MeetingDetailBean in the data extra: the topic, the room, the
 * full notice text, and a meeting time cut out of that text and reformatted by DateUtil.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MeetingDetailBean;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeetingNotificationActivity extends BaseActivity {

    private MeetingDetailBean meetingDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_notification);
        meetingDetail = getIntent().getParcelableExtra("data");
        showDetails();
    }

    private void showDetails() {
        TitleLayout titleLayout = findViewById(R.id.title_layout_meeting);
        titleLayout.setTitle("会议通知", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The time is taken from the notice text itself, not from a separate field.
        String meetingTime = formatMeetingTime(meetingDetail.getMessage());

        TextView topic = findViewById(R.id.tv_topic);
        topic.setText(meetingDetail.getTitle());

        TextView meetingTimeTV = findViewById(R.id.tv_meeting_time);
        meetingTimeTV.setText(meetingTime);

        TextView roomName = findViewById(R.id.tv_room_name);
        roomName.setText(meetingDetail.getRoomName());

        TextView noticeContent = findViewById(R.id.tv_notice_content);
        noticeContent.setText(meetingDetail.getMessage());
    }

    /**
     * Reads characters 3 to 19 of the message, which is 17 characters and exactly the length of
     * the pattern yyyy年MM月dd日HH时mm分 (4+1+2+1+2+1+2+1+2+1). It parses them and reformats the date
     * with DateUtil.formatDate.
     */
    private String formatMeetingTime(String message) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        String time = "";
        // Messages that are empty or shorter than 20 characters give an empty time, because
        // substring(3, 20) needs at least 20 characters.
        if (TextUtils.isEmpty(message) || message.length() < 20)
            time = "";
        else {
            time = message.substring(3, 20);
            Date date = null;
            try {
                date = simpleDateFormat.parse(time);
                time = DateUtil.formatDate(date.getTime());
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
                time = "";
            }

        }

        return time;
    }
}
