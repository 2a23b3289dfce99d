/*
 * Builds one row of a logistics timeline from a LogisticsInformation record. It inflates its
 * layout into itself, shows the description and the formatted creation time, and hides the
 * connecting line when the row is the last record.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.LogisticsInformation;
import com.daltara.ejingwu.standard.utils.DateUtil;

/**
 * 物流详情公共布局
 * 方便在详情页中动态插入多个物流详情
 */

public class LogisticsInformationView extends LinearLayout {

  /**
   * Public so callers can change the line's visibility after construction.
   */
  public View lineView;
  private Context context;
  private LogisticsInformation logisticsInformation;
  // 是否是最后一条
  private boolean isLastRecord;

  /**
   * Inflates nothing, so lineView stays null and no record is shown.
   */
  public LogisticsInformationView(Context context) {
    super(context);
  }

  public LogisticsInformationView(Context context, LogisticsInformation logisticsInformation, boolean isLastRecord) {
    super(context);
    this.context = context;
    this.logisticsInformation = logisticsInformation;
    this.isLastRecord = isLastRecord;
    init();
  }

  private void init() {
    // context must already be set, which is why the constructor assigns the fields before calling
    // init.
    inflate(context, R.layout.widget_logistics_information_view, this);
    initView();
  }

  private void initView() {
    lineView = findViewById(R.id.line_view);
    // Only hides the line; otherwise the layout's own visibility is kept.
    if (isLastRecord) {
      lineView.setVisibility(View.GONE);
    }
    TextView tvDescription = (TextView) findViewById(R.id.tv_description);
    tvDescription.setText(logisticsInformation.getDescription());
    TextView tvTime = (TextView) findViewById(R.id.tv_time);
    tvTime.setText(DateUtil.formatDate(logisticsInformation.getCreateTime()));
  }
}
