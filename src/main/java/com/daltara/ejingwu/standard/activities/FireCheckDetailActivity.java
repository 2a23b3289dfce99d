/*
 * Shows one fire safety check record passed in the "data" extra and, for an open record, lets the
 * user submit its rectification details. onCreate reads the record, initViews binds the views and
 * the list adapter, and then fillData copies the record into them. That order is required because
 * fillData uses both the record and the views. The record's result chooses between a read-only
 * view and an editable one with a submit button, and its extend info is parsed into the list of
 * check items. Submitting validates the two text fields, sends the record back with the typed
 * text, and on success closes with RESULT_OK.
 */
package com.daltara.ejingwu.standard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.FireCheckAdapter2;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.FireCheckBean;
import com.daltara.ejingwu.standard.bean.FireCheckInfoBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.ListViewInScrollView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

public class FireCheckDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {
    private TitleLayout titleLayout;

    private TextView companyNameView;
    private TextView protectionPersonView;
    private TextView protectionPhoneView;

    private RadioButton yesRadio;
    private RadioButton noRadio;

    private View rectificationLayout;
    private EmojiOrNotEditText progressEdit;
    private EmojiOrNotEditText urgeEdit;

    private View emptyView;
    private FireCheckAdapter2 adapter;

    private Button submitButton;
    /**
     * Set once in onCreate and read without null checks by fillData and onClick, so the starting
     * intent must carry it.
     */
    private FireCheckInfoBean checkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_check_detail);

        checkInfo = getIntent().getParcelableExtra("data");
        initViews();
        fillData();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.fire_check_title);
        titleLayout.setTitle(getString(R.string.fire_safety), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        protectionPersonView = (TextView) findViewById(R.id.tv_fire_protection_person);
        protectionPhoneView = (TextView) findViewById(R.id.tv_fire_protection_phone);

        yesRadio = (RadioButton) findViewById(R.id.rb_yes);
        noRadio = (RadioButton) findViewById(R.id.rb_no);

        rectificationLayout = findViewById(R.id.ll_rectification_layout);
        progressEdit = (EmojiOrNotEditText) findViewById(R.id.et_rectification_progress_to);
        urgeEdit = (EmojiOrNotEditText) findViewById(R.id.et_urge_personnel);

        emptyView = findViewById(R.id.ll_empty_view);
        ListViewInScrollView listView = (ListViewInScrollView) findViewById(R.id.lv_fire_item);
        // The empty view replaces the list whenever the adapter has no items, such as when the
        // extend info holds an empty array.
        listView.setEmptyView(emptyView);
        listView.setFocusable(false);
        adapter = new FireCheckAdapter2(this);
        listView.setAdapter(adapter);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    private void fillData() {
        companyNameView.setText(checkInfo.getCompanyName());
        protectionPersonView.setText(checkInfo.getDutyName());
        protectionPhoneView.setText(checkInfo.getDutyPhone());

        // Result 1 checks "no" and can only display rectification text. Result 2 checks "yes",
        // shows the section empty and enabled, and reveals the submit button. Any other value
        // changes neither radio nor any visibility here.
        int result = checkInfo.getResult();
        if (1 == result) {
            noRadio.setChecked(true);

            String situation = checkInfo.getSituation();
            String superviseName = checkInfo.getSuperviseName();

            // The section is shown if either text is present; for example, a situation with no
            // supervisor name still shows both fields. Disabling and right-aligning them makes
            // them read as display values.
            if (!TextUtils.isEmpty(situation) || !TextUtils.isEmpty(superviseName)) {
                rectificationLayout.setVisibility(View.VISIBLE);
                progressEdit.setText(situation);
                progressEdit.setEnabled(false);
                progressEdit.setGravity(Gravity.RIGHT);

                urgeEdit.setText(superviseName);
                urgeEdit.setEnabled(false);
                urgeEdit.setGravity(Gravity.RIGHT);
            }
        } else if (2 == result) {
            yesRadio.setChecked(true);
            rectificationLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }

        String extendInfo = checkInfo.getExtendInfo();
        loadExtendInfo(extendInfo);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        // Any successful response ends the screen with RESULT_OK, which FireCheckHistoryActivity
        // takes as the cue to refresh its list.
        dismissLoadingDialog();
        toastMessage("提交成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int code) {
        // On failure the screen stays open with the typed text intact, so submitting again resends
        // it.
        dismissLoadingDialog();
        toastMessage(msg);
    }

    private void loadExtendInfo(String extendInfo) {
        List<FireCheckBean> dataList = GsonUtils.jsonToList(extendInfo, FireCheckBean.class);
        adapter.setItems(dataList);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed and checked in order, progress first; the first empty one shows
        // its own toast and no request is sent.
        String progress = progressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(progress)) {
            toastMessage("请输入整改情况");
            return;
        }

        String urge = urgeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(urge)) {
            toastMessage("请输入催促整改人员");
            return;
        }

        showLoadingDialog("正在提交...");
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // Name, phone, company and extend info come from the received record rather than the
        // views, and the result is sent as 1 together with the typed progress and urge texts.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().editFire(token,
                checkInfo.getId(),
                checkInfo.getCompanyId(),
                checkInfo.getExtendInfo(),
                1,
                checkInfo.getDutyName(),
                checkInfo.getDutyPhone(),
                progress,
                urge), RequestType.DATA_REQUEST_TYPE_SUBMIT_FIRE_CHECK, this);
    }
}
