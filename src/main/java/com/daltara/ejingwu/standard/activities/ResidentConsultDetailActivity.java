package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ConsultReplysAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AppraiseBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.databinding.ConsultDetailResidentBinding;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Consult detail screen for a resident. It is also the callback for its own requests and for the
 * evaluate widget, so onSuccess and onFailure branch on the request type.
 */
public class ResidentConsultDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject>, EvaluateView.HandleClickListener,
        EvaluateView.OnEvaluateClickListener {
    private ConsultDetailResidentBinding binding;
    private MessageInfo messageInfo;
    private int status;
    private int viewStatus;
    private final int requestCode = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_consult_detail_resident);
        loadIntentData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must run before loadIntentData, which reads getIntent(). Without it, a reused
        // activity would show the previous intent's extras.
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentData();
    }

    /**
     * There are three entry paths: a parcelled MessageInfo, only an id (the item is marked read
     * and its detail is fetched), or neither, in which case the screen closes because there is
     * nothing to show.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        messageInfo = intent.getParcelableExtra("data");
        viewStatus = intent.getIntExtra("view_status", -1);
        String id = intent.getStringExtra("id");
        boolean fromPushService = intent.getBooleanExtra("from_push_service", false);

        if (messageInfo != null) {
            if (viewStatus == 2) { //标记已读
                markAsRead(messageInfo.getId());
            }

            //此处判断是从推送信息打开的页面，为了获取推送信息点击的数据，需要通过接口再加载一次数据
            if (fromPushService) {
                loadConsultList(messageInfo.getId());
            } else {
                bindData();
            }
        } else if (!TextUtils.isEmpty(id)) {
            markAsRead(id);
            loadConsultList(id);
        } else {
            finish();
        }
    }

    /**
     * No callback is passed, so the result of the read-status update, including any failure, is
     * ignored.
     */
    private void markAsRead(String id) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().markMessageRead(token, id),
                RequestType.DATA_REQUEST_TYPE_UPDATE_READ_STATUS, null);
    }

    private void loadConsultList(String id) {
        // The loading dialog is closed in both onSuccess and onFailure, whichever way the request
        // ends.
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getMessagesByIds(token, id),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
    }

    private void bindData() {
        // status must be set before fillConsultDetail, which chooses the visible panels from it.
        status = messageInfo.getStatus();
        initViews();
        fillConsultDetail();
    }

    private void initViews() {
        binding.titleLayout.setTitle(getString(R.string.consult_detail), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.evaluateView.setHandleClickListener(this);
        binding.evaluateView.setIsIndicator(false);
        binding.evaluateView.setOnEvaluateClickListener(this);
        binding.appraiseView.setIsIndicator(true);

        binding.askAgainTv.setOnClickListener(this);
        binding.evaluateBottomTv.setOnClickListener(this);
        binding.likeClick.setOnClickListener(this);
    }

    private void fillConsultDetail() {
        binding.nameTv.setText(messageInfo.getRealName());
        GlideUtils.loadCircleImage(this, binding.avatarIv, CommonUtils.getAbsoluteUrl
                (messageInfo.getUserImg()));
        binding.contentTv.setText(messageInfo.getContent());
        binding.timeTv.setText(DateUtil.formatDate(messageInfo.getTime()));
        binding.evaluateLabelTv.setText(getString(R.string.my_evaluate_to_him));

        showReplies();
        // Status 1 shows the ask-again and evaluate buttons, 2 hides the bottom bar, and 3 shows
        // the stored appraisal read-only. Any other value leaves the layout defaults.
        if (status == 1) {
            binding.appraiseLayout.setVisibility(View.GONE);
            binding.askAgainTv.setVisibility(View.VISIBLE);
            binding.evaluateBottomTv.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            binding.appraiseLayout.setVisibility(View.GONE);
            binding.bottomLayout.setVisibility(View.GONE);
        } else if (status == 3) {
            binding.appraiseLayout.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.GONE);
            AppraiseBean appraiseBean = messageInfo.getAppraise();
            if (appraiseBean != null) {
                binding.appraiseView.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency(), appraiseBean.getFeedbackResult());
            }
        }

        // This runs after the status branch so that, for view_status 1, a viewer who is not the
        // message owner loses the bottom bar and appraisal even when the status would show them.
        if (viewStatus == 1) {
            if (!messageInfo.getUserId().equals(UserInfoHelper.getInstance().getUser().getId())) {
                binding.bottomLayout.setVisibility(View.GONE);
                binding.appraiseLayout.setVisibility(View.GONE);
            }
            binding.likeLayout.setVisibility(View.VISIBLE);
            binding.likeCountTv.setText(messageInfo.getUp() + "");
            binding.likeClick.setSelected(messageInfo.getIsUp() == 1 ? true : false);
        }

        // This runs last so it overrides the ask-again button shown for status 1.
        if (messageInfo.getOpen() == 1) {
            binding.askAgainTv.setVisibility(View.GONE);
        }
    }

    private void showReplies() {
        if (messageInfo == null || messageInfo.getMessageReplys() == null ||
                messageInfo.getMessageReplys().size() <= 0) {
            return;
        }
        binding.replyRecyclerView.setVisibility(View.VISIBLE);
        // Vertical scrolling is turned off, so the reply list never scrolls by itself.
        binding.replyRecyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.replyRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        ConsultReplysAdapter adapter = new ConsultReplysAdapter(R.layout.consult_reply_item,
                messageInfo.getMessageReplys(), messageInfo);
        binding.replyRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_click:
                // A selected like button means the item is already liked. A second press only
                // shows a toast and sends no request.
                if (!binding.likeClick.isSelected()) {
                    clickLike();
                } else {
                    toastMessage(R.string.is_click_like);
                }
                break;

            case R.id.ask_again_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, ConsultReplyActivity.class);
                    intent.putExtra("data", messageInfo);
                    intent.putExtra("isResident", true);
                    startActivity(intent);
                }
                break;
            case R.id.evaluate_bottom_tv:
                // Swaps both buttons for the inline evaluate widget. onCancelClick reverses this.
                binding.askAgainTv.setVisibility(View.GONE);
                binding.evaluateBottomTv.setVisibility(View.GONE);
                binding.evaluateView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void clickLike() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().upvoteMessage(token, messageInfo.getId(), 1),
                RequestType.DATA_REQUEST_TYPE_CLICK_LIKE, this);
    }

    @Override
    public void onCancelClick() {

        // Ask-again comes back only when open is not 1, matching the rule in fillConsultDetail.
        if (messageInfo.getOpen() != 1) {
            binding.askAgainTv.setVisibility(View.VISIBLE);
        } else
            binding.askAgainTv.setVisibility(View.GONE);
        binding.evaluateBottomTv.setVisibility(View.VISIBLE);
        binding.evaluateView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveEvent(Event event) {
        switch (event.getCode()) {
            // Event 262 closes this screen.
            case 262:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT) { //评价成功
            toastMessage(getString(R.string.evaluate_success));
            // After a successful evaluation the screen closes instead of redrawing.
            finish();
        } else if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type) {
            // When this check on "data" holds, the expired-data view is shown instead of the
            // detail.
            if (response.get("data").isJsonNull()) {
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
            } else {
                try {
                    // Only the first element of "data" is used. A missing or empty array leaves
                    // the screen as it was, which stays blank when it was opened by id. A parse
                    // error goes to ThrowableExtension.printStackTrace, and bindData is skipped.
                    JSONArray ja = new JSONObject(response.toString()).optJSONArray("data");
                    if (ja != null && ja.length() > 0) {
                        JSONObject itemJo = ja.optJSONObject(0);
                        messageInfo = GsonUtils.jsonToBean(itemJo.toString(), MessageInfo.class);
                        bindData();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_CLICK_LIKE) {
            binding.likeClick.setSelected(!binding.likeClick.isSelected() ? true : false);
            // The count shown is the server's up value plus one. messageInfo itself is not
            // changed.
            binding.likeCountTv.setText((messageInfo.getUp() + 1) + "");
        }
    }

    @Override
    public void onFailure(RequestType type, String error, int responseCode) {
        dismissLoadingDialog();
        // A failed list load shows a fixed network message. Other requests show the server's error
        // text.
        if (RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type) {
            toastMessage(R.string.load_fail_check_net);
        }else {
            toastMessage(error);
        }
    }

    @Override
    public void onClickEvaluate(int speed, int efficiency, int feedback) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().appraiseMessage(token, messageInfo.getId(), speed, efficiency, feedback),
                RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT, this);
    }

}
