/*
 * Shows one consultation message in full for the answering side: the asker, the content, the time,
 * the replies, the public switch, likes and the rating. The message comes either from the intent
 * or from the server by id, and status then chooses which controls appear. Clicks on open, like
 * and reply start network requests. Every response returns through onSuccess and onFailure, told
 * apart by RequestType.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ConsultReplysAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AppraiseBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.databinding.ConsultDetailPoliceBinding;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoliceConsultDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

    private MessageInfo messageInfo;
    /**
     * Read from "view_status" with a default of -1; only the value 2 marks a message as read when
     * the message object is passed in.
     */
    private int viewStatus;
    /**
     * Local copy of the public state. It is set from the message only when status is 1 or 3,
     * flipped by the switch click, and sent by updateOpenState.
     */
    private boolean isOpen;
    private ConsultDetailPoliceBinding binding;
    /**
     * Copied from the message in bindData; 1, 2 and 3 each choose a layout in fillViews, and any
     * other value leaves the layout defaults.
     */
    private int status;

    /**
     * Request code 0x100 (256) for the reply screen started from the reply button.
     */
    private final int replyRequestCode = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_consult_detail_police);
        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before parseIntent, because parseIntent reads getIntent rather than
        // its argument.
        setIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        messageInfo = intent.getParcelableExtra("data");
        viewStatus = intent.getIntExtra("view_status", -1);
        String messageId = intent.getStringExtra("id");
        boolean fromPush = intent.getBooleanExtra("from_push_service", false);

        // There are three entry paths. A passed message is bound at once, or reloaded from the
        // server when it came from a push. A bare id is marked read and loaded. With neither, the
        // screen closes.
        if (messageInfo != null) {
            if (viewStatus == 2) {
                markAsRead(messageInfo.getId());
            }
            if (fromPush) {
                loadConsultDetail(messageInfo.getId());
            } else {
                bindData();
            }
        } else if (!TextUtils.isEmpty(messageId)) {
            markAsRead(messageId);
            loadConsultDetail(messageId);
        } else {
            finish();
        }
    }

    private void markAsRead(String messageId) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The callback is null, so the result of marking as read is neither shown nor checked.
        httpManager.execute(httpManager.getApiService().markMessageRead(token, messageId),
                RequestType.DATA_REQUEST_TYPE_UPDATE_READ_STATUS, null);
    }

    private void loadConsultDetail(String messageId) {
        // The loading dialog is dismissed in onSuccess or onFailure.
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getMessagesByIds(token, messageId),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
    }

    /**
     * Used for both the passed message and the one fetched from the server, so status and views
     * always follow the current messageInfo.
     */
    private void bindData() {
        status = messageInfo.getStatus();
        setupViews();
        fillViews();
    }

    private void setupViews() {
        binding.titleLayout.setTitle(getString(R.string.consult_detail), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.consultOpenSwitchLl.setOnClickListener(this);
        binding.consultReplyTv.setOnClickListener(this);
        binding.showEvaluate.setIsIndicator(true);
        binding.likeClick.setOnClickListener(this);
    }

    private void fillViews() {
        binding.consultName.setText(messageInfo.getRealName());
        GlideUtils.loadCircleImage(this, binding.consultHead,
                CommonUtils.getAbsoluteUrl(messageInfo.getUserImg()));
        binding.consultContent.setText(messageInfo.getContent());
        binding.consultTime.setText(DateUtil.formatDate(messageInfo.getTime()));
        binding.evaluateTv.setText(getString(R.string.user_evaluate));

        setupReplyList();

        // Status 1 and status 3 both show the public switch and hide the reply button; status 2 is
        // the only case that offers a reply; only status 3 adds the rating block.
        if (status == 1) {
            binding.consultReplyTv.setVisibility(View.GONE);
            binding.consultOpenSwitch.setVisibility(View.VISIBLE);
            binding.consultOpenSwitchTv.setVisibility(View.VISIBLE);
            isOpen = messageInfo.getOpen() == 1;
            binding.consultOpenSwitch.setSelected(isOpen);
            binding.consultOpenSwitchTv.setText(isOpen ? getString(R.string.has_open) : getString(R.string.no_open));
            binding.evaluateLl.setVisibility(View.GONE);
        } else if (status == 2) {
            binding.consultOpenSwitch.setVisibility(View.GONE);
            binding.consultOpenSwitchTv.setVisibility(View.GONE);
            binding.consultReplyTv.setVisibility(View.VISIBLE);
            binding.evaluateLl.setVisibility(View.GONE);
        } else if (status == 3) {
            binding.consultReplyTv.setVisibility(View.GONE);
            binding.consultOpenSwitch.setVisibility(View.VISIBLE);
            binding.consultOpenSwitchTv.setVisibility(View.VISIBLE);
            isOpen = messageInfo.getOpen() == 1;
            binding.consultOpenSwitch.setSelected(isOpen);
            binding.consultOpenSwitchTv.setText(isOpen ? getString(R.string.has_open) : getString(R.string.no_open));

            binding.evaluateLl.setVisibility(View.VISIBLE);
            AppraiseBean appraiseBean = messageInfo.getAppraise();
            // A missing appraisal leaves the rating view blank, though its block is still visible.
            if (appraiseBean != null) {
                binding.showEvaluate.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency(), appraiseBean.getFeedbackResult());
            }
        }

        // The like row is shown only for public messages; for other messages it keeps its layout
        // visibility.
        if (messageInfo.getOpen() == 1) {
            binding.likeRl.setVisibility(View.VISIBLE);
            binding.likeCount.setText("" + messageInfo.getUp());
            binding.likeClick.setSelected(messageInfo.getIsUp() == 1);
        }
    }

    private void setupReplyList() {
        // A null message or an empty reply list leaves the list view at its layout visibility.
        if (messageInfo == null || messageInfo.getMessageReplys() == null || messageInfo.getMessageReplys().size() <= 0) {
            return;
        }

        binding.consultRv.setVisibility(View.VISIBLE);

        // Vertical scrolling is turned off, so the reply list does not scroll on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        binding.consultRv.setLayoutManager(linearLayoutManager);
        binding.consultRv.setHasFixedSize(true);
        binding.consultRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        ConsultReplysAdapter consultRecordsAdapter = new ConsultReplysAdapter(R.layout.consult_reply_item, messageInfo.getMessageReplys(), messageInfo);
        binding.consultRv.setAdapter(consultRecordsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_open_switch_ll:
                // isOpen is flipped before the request, so updateOpenState sends the new value and
                // onSuccess reports that same value.
                isOpen = !isOpen;
                showLoadingDialog();
                updateOpenState();
                break;
            case R.id.like_click:
                // A like is one-way: a selected heart means already liked, and upvoteMessage always
                // sends 1.
                if (!binding.likeClick.isSelected()) {
                    likeConsult();
                } else {
                    toastMessage(R.string.is_click_like);
                }
                break;
            case R.id.consult_reply_tv:
                // The double-click guard keeps two reply screens from opening.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ConsultReplyActivity.class);
                    intent.putExtra("data", messageInfo);
                    startActivityForResult(intent, replyRequestCode);
                }
                break;
        }
    }

    private void likeConsult() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService()
                .upvoteMessage(token, messageInfo.getId(), 1), RequestType.DATA_REQUEST_TYPE_CLICK_LIKE, this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        // Only event code 262 is handled, and it closes the screen; other codes are ignored.
        int eventCode = event.getCode();
        switch (eventCode) {
            case 262:
                finish();
                break;
        }
    }

    private void updateOpenState() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // The server gets 1 for public and 0 for not public.
        int  isOpenState = isOpen ? 1 : 0;
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService()
                .openMessage(token, messageInfo.getId(), isOpenState), RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseData) {
        dismissLoadingDialog();
        if (requestType == RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN) {
            if (isOpen) {
                toastMessage(getString(R.string.open));
            } else {
                toastMessage(getString(R.string.not_open));
            }
            // The screen closes after any successful open-state change.
            finish();
        } else if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == requestType) {
            JsonElement jsonElement = responseData.get("data");
            // A null "data" field shows the out-of-date notice and stops before any parsing.
            if (jsonElement.isJsonNull()) {
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
                return;
            }
            try {
                // The Gson object is serialized and parsed again with org.json to reach the "data"
                // array; only the first record is used, and an empty array leaves the screen
                // unchanged.
                String response = responseData.toString();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray records = jsonObject.optJSONArray("data");
                if (records == null || records.length() <= 0) {
                    return;
                }
                jsonObject = records.optJSONObject(0);
                messageInfo = GsonUtils.jsonToBean(jsonObject.toString(), MessageInfo.class);
                bindData();
            } catch (Exception e) {
                // A parse or binding failure is only logged, which leaves the views as they were.
                e.printStackTrace();
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_CLICK_LIKE) {
            binding.likeClick.setSelected(!binding.likeClick.isSelected());
            // The count is the loaded up count plus one, e.g. 4 shows 5; messageInfo itself is not
            // updated.
            binding.likeCount.setText("" + (messageInfo.getUp() + 1));
        }
    }

    @Override
    public void onFailure(RequestType requestType, String msg, int code) {
        dismissLoadingDialog();
        // A failed detail load shows a fixed network message; failures of other requests show the
        // server's message.
        if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == requestType) {
            toastMessage(R.string.load_fail_check_net);
        } else {
            toastMessage(msg);
        }
    }
}
