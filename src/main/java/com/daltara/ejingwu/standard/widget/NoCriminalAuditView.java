/*
 * Builds one entry of an application's handling timeline from an ApplyRecordsBean: handler avatar,
 * time, name, status text, and either the remark or a criminal-record result message. A
 * system-prompt entry with status 4 becomes a clickable link to logistics details, and status 10
 * shows a read-only evaluation. On API 19 and below, the avatar and text sizes are reduced. Only
 * the three-argument constructor inflates and fills the view.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ApplyRecordsBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

public class NoCriminalAuditView extends LinearLayout implements View.OnClickListener {
    private View view;
    private Context context;
    private ApplyRecordsBean applyRecordsBean;
    private boolean isLastRecord;
    private OnLookEMSInfoClickListener listener;

    /**
     * Only calls super: no layout is inflated and no fields are set.
     */
    public NoCriminalAuditView(Context context) {
        super(context);
    }

    /**
     * isLastRecord hides the connecting line under the entry.
     */
    public NoCriminalAuditView(Context context, ApplyRecordsBean applyRecordsBean, boolean isLastRecord){
        super(context);
        this.context = context;
        this.applyRecordsBean = applyRecordsBean;
        this.isLastRecord = isLastRecord;
        init();
    }

    private void init(){
        // With this as the parent, inflate attaches the layout to this LinearLayout and returns
        // this, so view refers to the view itself.
        view = View.inflate(getContext(), R.layout.no_criminal_audit_view, this);
        initView();
    }

    private void initView() {
        View lineView = view.findViewById(R.id.line_view);
        if (isLastRecord){
            lineView.setVisibility(GONE);
        }
        ImageView headIcon = (ImageView) view.findViewById(R.id.handler_head_icon);
        GlideUtils.loadCircleImage(context,headIcon, CommonUtils.getAbsoluteUrl(applyRecordsBean.getImg()),R.drawable.default_head_image);
        TextView handleTimeTv = (TextView) view.findViewById(R.id.handle_time_tv);
        handleTimeTv.setText(DateUtil.formatDate(applyRecordsBean.getCreateTime()));
        TextView handlerNameTv = (TextView) view.findViewById(R.id.handler_name_tv);
        handlerNameTv.setText(applyRecordsBean.getRealname());
        TextView handleStatusTv = (TextView) view.findViewById(R.id.handle_status_tv);
        handleStatusTv.setText(applyRecordsBean.getDesc());
        TextView handleMessageTv = (TextView) view.findViewById(R.id.handle_message_tv);
        View dividerLine = view.findViewById(R.id.divider_line);
        // A remark takes precedence. Without one, a message appears only when hasRecord is 1 or 2;
        // any other value keeps the message hidden.
        if (TextUtils.isEmpty(applyRecordsBean.getRemark())){
            handleMessageTv.setVisibility(GONE);
            //是否有犯罪记录的结果
            int hasRecord = applyRecordsBean.getHasRecord();
            if (hasRecord == 1){
                handleMessageTv.setText(R.string.confirm_no_criminal_record);
                handleMessageTv.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
            } else if (hasRecord == 2){
                handleMessageTv.setText(R.string.confirm_has_criminal_record);
                handleMessageTv.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
            }
        }else {
            handleMessageTv.setText(applyRecordsBean.getRemark());
            handleMessageTv.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }

        int status = applyRecordsBean.getStatus();
        // The system account is recognised by matching its real name against the localized
        // system_prompt string.
        if(context.getString(R.string.system_prompt).equals(applyRecordsBean.getRealname())){
            //系统账号不显示头像
            headIcon.setVisibility(GONE);
            if(status == 4){
                handlerNameTv.setText(R.string.mailed);
                handleStatusTv.setText(R.string.view_logistics_information);
                handleStatusTv.setTextColor(context.getResources().getColor(R.color.basic_color));
                // Only this status view has a click listener, so onClick is reached only through
                // the logistics link.
                handleStatusTv.setOnClickListener(this);
            }
        }
        // Status 10 fills the evaluation view with three scores and makes it display-only.
        if(status == 10){
            EvaluateView evaluateView = (EvaluateView) view.findViewById(R.id.criminal_evaluateView);
            evaluateView.setIsIndicator(true);
            evaluateView.initEvaluateData(applyRecordsBean.getTurningSpeed(),applyRecordsBean.getProcessingEfficiency(),applyRecordsBean.getFeedbackResult());
            evaluateView.setVisibility(VISIBLE);
        }
        // On SDK 19 and older, the avatar is forced to 44dp square and the name, status and time
        // texts shrink to 14, 12 and 11 sp.
        if (Build.VERSION.SDK_INT <= 19){
            ViewGroup.LayoutParams layoutParams = headIcon.getLayoutParams();
            layoutParams.width = CommonUtils.dp2px(context, 44f);
            layoutParams.height = CommonUtils.dp2px(context, 44f);
            handlerNameTv.setTextSize(14f);
            handleStatusTv.setTextSize(12f);
            handleTimeTv.setTextSize(11f);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks with no listener set are ignored.
        if (listener != null){
            listener.onClickLookEMSInfo();
        }
    }

    /**
     * The listener is read at click time, so it can be set any time after construction.
     */
    public void setOnLookEMSInfoClickListener(OnLookEMSInfoClickListener listener){
        this.listener = listener;
    }

    /**
     * 点击查看快递信息监听事件
     */
    public interface OnLookEMSInfoClickListener{
        void onClickLookEMSInfo();
    }
}
