package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.CancelAppointDialogAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.FireApplyHistoryBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.SettleBusinessDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.Arrays;

public class AppointmentDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject>, SettleBusinessDialog.OnDialogItemClickListener {

    /**
     * Record on display. Every case in updateViewsByStatus calls methods on it, so the "data"
     * extra must be present for those types.
     */
    private FireApplyHistoryBean applyHistory;
    /**
     * Expected values are "waitSubmit", "hasReject", "waitDate" or "waitDo"; any other value
     * leaves the layout's default texts. It must not be null, because switching on a null String
     * throws.
     */
    private String type;

    TextView contentTitleView;
    TextView causeView;
    TextView contentView;
    Button todoButton;
    Button changeButton;

    /**
     * Index-aligned with settleChangeCauses: choosing cause i sends changeCodes[i], so picking the
     * second cause sends "change_emergency". The cause array resource must not have more than
     * three entries, or onDialogItemClick indexes past this array.
     */
    private String[] changeCodes;
    private String[] settleChangeCauses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);

        readIntent(getIntent());
        initViews();
        updateViewsByStatus();
    }

    /**
     * Loads the cause labels and change codes together with the record, so every caller of this
     * method gets all four fields set.
     */
    private void readIntent(Intent intent) {
        applyHistory = intent.getParcelableExtra("data");
        type = intent.getStringExtra("type");
        settleChangeCauses = getResources().getStringArray(R.array.settle_change_cause);
        changeCodes = new String[]{"change_person", "change_emergency", "change_other"};
    }

    /**
     * Replaces the record and type with those of the newly delivered intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
    }

    private void initViews() {
        TitleLayout title = findViewById(R.id.title);
        title.setTitle("预约详情", TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentTitleView = findViewById(R.id.content_title);
        causeView = findViewById(R.id.cause);
        contentView = findViewById(R.id.content);
        todoButton = findViewById(R.id.todo_btn);
        todoButton.setOnClickListener(this);
        changeButton = findViewById(R.id.change_btn);
        changeButton.setOnClickListener(this);
    }

    /**
     * Each known type sets the heading, the cause line and the button set; "waitSubmit" and
     * "hasReject" differ only in their heading text.
     */
    private void updateViewsByStatus() {
        switch (type) {
            case "waitSubmit":
                contentTitleView.setText("未办结");
                // The translated reject code fills the cause_str format; an empty or unrecognised
                // code produces an empty string inside it.
                causeView.setText(getString(R.string.cause_str, translateRejectCode(applyHistory.getRejectCode())));
                // The reason line is hidden when the reason is empty, so no blank row is shown.
                contentView.setVisibility(TextUtils.isEmpty(applyHistory.getRejectReason()) ? View.GONE : View.VISIBLE);
                contentView.setText(applyHistory.getRejectReason());
                todoButton.setText(getString(R.string.modify));
                changeButton.setVisibility(View.GONE);
                break;
            case "hasReject":
                contentTitleView.setText(R.string.reject);
                causeView.setText(getString(R.string.cause_str, translateRejectCode(applyHistory.getRejectCode())));
                contentView.setVisibility(TextUtils.isEmpty(applyHistory.getRejectReason()) ? View.GONE : View.VISIBLE);
                contentView.setText(applyHistory.getRejectReason());
                todoButton.setText(getString(R.string.modify));
                changeButton.setVisibility(View.GONE);
                break;
            case "waitDate":
                // The approved text shows unless the date number is non-zero and the reject code
                // is "deal_timeout". For example, dateNumber 2 with "deal_timeout" shows the
                // invalid reason under the overdue heading, while dateNumber 0 shows the approved
                // text with the station address whatever the code is.
                if (applyHistory.getDateNumber() == 0 || (!"deal_timeout".equals(applyHistory.getRejectCode()))) {
                    causeView.setText(Html.fromHtml(getString(R.string.settle_handle_1, applyHistory.getStationAddress())));
                    contentTitleView.setText("审核通过");
                } else {
                    String invalidReason = applyHistory.getInvalidReason();
                    causeView.setText(invalidReason);
                    contentTitleView.setText(R.string.overdue);
                }
                todoButton.setVisibility(View.VISIBLE);
                changeButton.setVisibility(View.GONE);
                todoButton.setText(R.string.order_handle);
                break;
            case "waitDo":
                // Rescheduling is offered only for a first appointment, and both actions are
                // enabled only when is24HoursAgo returns true.
                changeButton.setVisibility(applyHistory.isFistAppointment() ? View.VISIBLE : View.GONE);
                changeButton.setEnabled(applyHistory.is24HoursAgo());
                todoButton.setEnabled(applyHistory.is24HoursAgo());
                todoButton.setText(R.string.cancel_order);

                contentTitleView.setText("预约成功");
                // The settle_ordered_1 format is filled with date, time and address and then
                // parsed as HTML, so markup in that resource is rendered.
                causeView.setText(Html.fromHtml(getString(R.string.settle_ordered_1, applyHistory.getAppointmentDate(), applyHistory.getAppointmentTime(), applyHistory.getStationAddress())));
                break;
        }
    }

    /**
     * On confirm, flag 1 sends the cancel request and flag 0 opens the reschedule cause list; any
     * other flag does nothing on confirm.
     */
    private void showConfirmDialog(final String content, final int flag) {
        OriDialog dialog = new OriDialog(this, null, content, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (flag == 1) {
                    cancelAppointment();
                } else if (flag == 0) {
                    showModifyDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * The loading dialog shown here is dismissed in both onSuccess and onFailure. The response is
     * tagged with the cancel request type so the callbacks can recognise it.
     */
    private void cancelAppointment() {
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().cancelResidence(token, applyHistory.getId()), RequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        // Only the cancel response is handled. Its dialog button posts event 264 and then closes
        // this screen.
        if (requestType == RequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog dialog = new OriDialog(this, null, "取消预约成功", "知道了", null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    EventBusUtil.sendEvent(new Event<>(264));
                    finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        // A failed cancel still posts event 264 and closes once the user acknowledges the error
        // message. Failures of any other request type only show a toast.
        if (requestType == RequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog dialog = new OriDialog(this, null, errorMessage, "知道了", null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    EventBusUtil.sendEvent(new Event<>(264));
                    finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            dismissLoadingDialog();
            toastMessage(errorMessage);
        }
    }

    /**
     * Taps on an entry in this list come back through onDialogItemClick.
     */
    private void showModifyDialog() {
        SettleBusinessDialog dialog = new SettleBusinessDialog(this, "请选择改期原因", this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAdapter(new CancelAppointDialogAdapter(R.layout.item_settle_dialog, Arrays.asList(settleChangeCauses)));
        dialog.show();
    }

    /**
     * Request code 666 lets onActivityResult close this screen once the booking screen reports
     * RESULT_OK.
     */
    @Override
    public void onDialogItemClick(int index) {
        Intent intent = new Intent(this, FireMakeAppointmentActivity.class);
        intent.putExtra("data", applyHistory);
        intent.putExtra("changeCode", changeCodes[index]);
        startActivityForResult(intent, 666);
    }

    /**
     * Maps known reject codes to localized labels; null, empty or unknown codes return "". Both
     * "check_other" and "deal_other" map to the same label.
     */
    private String translateRejectCode(String code) {
        String rejectReason = "";
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case "check_materialLack":
                    rejectReason = getString(R.string.incomplete_material);
                    break;
                case "check_noPolicy":
                    rejectReason = getString(R.string.non_conformity_policy);
                    break;
                case "check_other":
                    rejectReason = getString(R.string.others);
                    break;
                case "deal_timeout":
                    rejectReason = getString(R.string.overdue);
                    break;
                case "deal_realCheck":
                    rejectReason = getString(R.string.authenticity_should_be_checked);
                    break;
                case "deal_other":
                    rejectReason = getString(R.string.others);
                    break;
            }
        }
        return rejectReason;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both booking launches in this class use request code 666, and 333 is accepted as well. A
        // result other than RESULT_OK keeps the screen open.
        if (resultCode == RESULT_OK && (requestCode == 666 || requestCode == 333)) {
            EventBusUtil.sendEvent(new Event<>(264));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_btn:
                showConfirmDialog(getString(R.string.sure_change), 0);
                break;
            case R.id.todo_btn:
                // For "waitDate" the booking screen opens without confirmation, while for "waitDo"
                // a confirmation runs before the cancel.
                if (type.equals("waitDate")) {
                    Intent i = new Intent(this, FireMakeAppointmentActivity.class);
                    i.putExtra("data", applyHistory);
                    startActivityForResult(i, 666);
                } else if (type.equals("waitDo")) {
                    showConfirmDialog(getString(R.string.sure_cancel), 1);
                } else if ((type.equals("waitSubmit") || type.equals("hasReject"))) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
