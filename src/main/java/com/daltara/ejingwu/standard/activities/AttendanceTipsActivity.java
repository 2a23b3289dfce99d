/*
 * Static screen that shows the attendance rules text from its layout, opened from the help icon on
 * the attendance detail screen. Its title bar's left arrow closes it.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AttendanceTipsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendanc_tips);

        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle("考勤规则说明", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttendanceTipsActivity.this.finish();
            }
        });
    }
}
