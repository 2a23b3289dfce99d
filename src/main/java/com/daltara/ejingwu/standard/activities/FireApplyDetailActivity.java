/*
 * Shows one past fire application read-only, from the FireApplyHistoryBean passed in the "data"
 * extra. onCreate binds the views, then bindData fills them in. It shows the latest log's status
 * and time and builds a reason line from the status and reject codes. It then adds one
 * FireMaterialsDetailLayout per submitted material. Nothing is fetched from the network;
 * everything comes from the passed bean.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.ExtendBean;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.FireMaterialsDetailLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class FireApplyDetailActivity extends BaseActivity {
    /**
     * Supplied by the caller; every field shown on this screen comes from this bean.
     */
    private FireApplyHistoryBean applyHistory;
    private TextView companyNameText;
    private TextView nameText;
    private TextView idCardText;
    private TextView phoneText;
    private TextView applyTimeText;
    private TextView checkTimeText;
    private TextView reasonText;
    private TextView statusText;
    private LinearLayout materialsLayout;
    /**
     * Container for the reason text; it is only ever made visible here, never hidden.
     */
    private LinearLayout reasonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_apply_detail);
        applyHistory = getIntent().getParcelableExtra("data");
        initViews();
        bindData();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle("消防申报详情", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        companyNameText = (TextView) findViewById(R.id.tv_apply_company_name);
        nameText = (TextView) findViewById(R.id.tv_apply_name);
        idCardText = (TextView) findViewById(R.id.tv_apply_id_card);
        phoneText = (TextView) findViewById(R.id.tv_apply_phone);
        applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
        statusText = (TextView) findViewById(R.id.tv_check_status);
        checkTimeText = (TextView) findViewById(R.id.tv_check_time);
        reasonLayout = (LinearLayout) findViewById(R.id.ll_reason);
        reasonText = (TextView) findViewById(R.id.tv_check_reason);
        materialsLayout = (LinearLayout) findViewById(R.id.ll_apply_materials);
    }

    private void bindData() {
        companyNameText.setText(applyHistory.getCompanyName());
        nameText.setText(applyHistory.getName());
        idCardText.setText(applyHistory.getIdcard());
        phoneText.setText(applyHistory.getCellphone());
        applyTimeText.setText(applyHistory.getCreateTime());
        List<FireApplyHistoryBean.LogsBean> logs = applyHistory.getLogs();
        // The first log entry is taken as the current status and check time; with no logs those
        // views keep their layout defaults.
        if (logs != null && logs.size() > 0) {
            statusText.setText(logs.get(0).getActionName());
            checkTimeText.setText(logs.get(0).getCreateTime());
        }
        //判断驳回或作废的原因
        if ("hasReject".equals(applyHistory.getStatusCode())
            || "waitSubmit".equals(applyHistory.getStatusCode())) {
            reasonLayout.setVisibility(View.VISIBLE);
            String rejectReason = applyHistory.getRejectReason();
            if ("check_materialLack".equals(applyHistory.getRejectCode())) {
                reasonText.setText("材料不全" + (TextUtils.isEmpty(rejectReason) ? "" : "，" + rejectReason));
            } else if ("check_noPolicy".equals(applyHistory.getRejectCode())) {
                reasonText.setText("不符合政策" + (TextUtils.isEmpty(rejectReason) ? "" : "，" + rejectReason));
            } else if ("deal_realCheck".equals(applyHistory.getRejectCode())) {
                reasonText.setText("资料真实性需复核" + (TextUtils.isEmpty(rejectReason) ? "" : "，" + rejectReason));
            } else if ("check_other".equals(applyHistory.getRejectCode())
                || "deal_other".equals(applyHistory.getRejectCode())) {
                reasonText.setText(TextUtils.isEmpty(rejectReason) ? "" : rejectReason);
            }
        }
        // Voided applications show only the invalid reason, or an empty string when it is blank.
        if ("hasInvalid".equals(applyHistory.getStatusCode())) {
            reasonLayout.setVisibility(View.VISIBLE);
            String invalidReason = applyHistory.getInvalidReason();
            reasonText.setText(TextUtils.isEmpty(invalidReason) ? "" : invalidReason);
        }
        //展示申报材料列表
        showMaterials(applyHistory.getMaterials());
    }

    /**
     * Parses the stored materials JSON. Each entry receives the application's reject code and
     * selection before its row is built, so every row sees the same reject data. A parse error is
     * printed and leaves the list empty.
     */
    private void showMaterials(String materials) {
        try {
            List<ExtendBean> list = GsonUtils.jsonToList(materials, ExtendBean.class);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ExtendBean bean = list.get(i);
                    bean.setRejectCode(applyHistory.getRejectCode());
                    bean.setRejectSelect(applyHistory.getRejectSelect());
                    FireMaterialsDetailLayout detailLayout = new FireMaterialsDetailLayout(this, bean);
                    materialsLayout.addView(detailLayout);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
