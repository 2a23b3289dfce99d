/*
 * Lets the user write a reply to the consultation message passed in the "data" extra, either as a
 * new reply or as an edit of the reply whose id comes in "messageReplyId". Staff users can also
 * mark the reply public and pick a consultation type; the type list is fetched once and shown in a
 * popup whose item taps come back to onPopupWindowItemClick. On submit, validateContent stores the
 * trimmed text in content, and submitReply then sends it. This activity is the callback for both
 * requests, so onSuccess and onFailure branch on RequestType. A successful reply posts an EventBus
 * event and closes the screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ConsultTypeAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.MessageReply;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.ListPopupwindow;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 咨询回复界面
 */

public class ConsultReplyActivity extends BaseActivity implements ApiCallback<JsonObject>, ListPopupwindow.OnPopupWindowItemClickListener {

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.consult_cb)
    CheckBox consultCb;
    @BindView(R.id.consult_et)
    EmojiOrNotEditText consultEt;
    @BindView(R.id.consult_type_tv)
    TextView consultTypeTv;
    @BindView(R.id.consult_reply_btn)
    Button consultReplyBtn;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.type_layout)
    LinearLayout typeLayout;


    /**
     * Built on the first successful dictionary load and reused after that, so the type list is
     * fetched at most once per successful load.
     */
    private ListPopupwindow popupWindow;//咨询类型列表
    /**
     * May be null if the "data" extra is missing, but submitReply reads its id and replies without
     * checking.
     */
    private MessageInfo messageInfo;
    /**
     * Set by a popup selection, or copied from a message that already has replies; submitReply
     * sends 0 while it is empty.
     */
    private String classifyCode;//选中的咨询类型编号
    /**
     * Also sets the role code sent with both requests: 1 for residents, 2 otherwise.
     */
    private boolean isResident;//是否是居民登录
    /**
     * Written by validateContent right before submitReply reads it, so the two must run in that
     * order.
     */
    private String content;//咨询回复内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_reply);
        // Binding must come before initView, which touches the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
        initListeners();
    }

    /**
     * When isChange is true, submitReply edits the reply with messageReplyId instead of posting a
     * new one.
     */
    private boolean isChange;
    private String messageReplyId;

    private void initData() {
        Intent intent = getIntent();
        // Boolean extras default to false when absent, so the screen starts as a new, non-resident
        // reply.
        messageInfo = intent.getParcelableExtra("data");
        isResident = intent.getBooleanExtra("isResident", false);
        isChange = intent.getBooleanExtra("isChange", false);
        messageReplyId = intent.getStringExtra("messageReplyId");
    }

    private void initView() {
        //设置标题
        titleLayout.setTitle(getString(R.string.consult_reply), TitleLayout.WhichPlace.CENTER);
        //设置返回图标
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves at once when the trimmed text is empty, and otherwise asks for
                // confirmation first.
                String text = consultEt.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });

        // Residents cannot choose visibility or type, so both controls are hidden.
        if (isResident) {
            consultCb.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }
        // When the message already has replies, its open flag and classify code are carried over
        // and the controls are hidden, so later replies keep the original settings.
        if (messageInfo != null && messageInfo.getMessageReplys() != null && messageInfo.getMessageReplys().size() > 0) {
            consultCb.setChecked(messageInfo.getOpen() == 1);
            classifyCode = String.valueOf(messageInfo.getClassify());
            consultCb.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }
        // Prefills the editor with the text of the reply whose id matches; if none matches, the
        // editor stays empty.
        if (isChange) {
            List<MessageReply> messageReplys = messageInfo.getMessageReplys();
            for (MessageReply messageReply : messageReplys) {
                if (messageReply.getId().equals(messageReplyId)) {
                    consultEt.setText(messageReply.getReplyContent());
                }
            }
        }
    }

    private void initListeners() {
    }

    @OnClick({R.id.consult_type_tv, R.id.consult_reply_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consult_type_tv:
                // The first tap shows a loader and fetches types, and onSuccess then shows the
                // popup; later taps reuse the built popup.
                if (popupWindow == null) {
                    showLoadingDialog();
                    loadConsultTypes();
                } else {
                    popupWindow.showPopupWindow(parent);
                }
                break;
            case R.id.consult_reply_btn:
                // validateContent shows its own toast on bad input, so no request or loader starts
                // then.
                if (validateContent()) {
                    showLoadingDialog();
                    submitReply();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载咨询类型
     */
    private void loadConsultTypes() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // The result comes back through onSuccess tagged DATA_REQUEST_TYPE_CHECK_DICTIONARY.
        httpManager.execute(httpManager.getApiService().findDictByParent(token, "counselingClassifyDict", null),
                RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);
    }

    /**
     * 提交咨询反馈
     */
    private void submitReply() {
        boolean isOpen = consultCb.isChecked();//是否公开咨询，1表示公开，0表示私有
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        String token = userInfoHelper.getPrivateToken();//接口标识
        String userId = userInfoHelper.getUserId();//反馈者
        int classify = 0;//咨询类型的编号
        // Parses the selected code, so "3" gives 3; an empty or null code keeps 0.
        if (!TextUtils.isEmpty(classifyCode)) {
            classify = Integer.parseInt(classifyCode);
        }
        int open = isOpen ? 1 : 0;
        String replyId = null;
        if (messageInfo.getMessageReplys() != null && messageInfo.getMessageReplys().size() > 0) {
            // Uses the id of the last reply in the list, so replies [a, b, c] give c; it stays
            // null when this is the first reply.
            replyId = messageInfo.getMessageReplys().get(messageInfo.getMessageReplys().size() - 1).getId();//该条记录的id
        }

        HttpManager httpManager = HttpManager.getInstance();
        // The edit call sends messageReplyId and no classify, while the new-reply call sends
        // classify and the last reply id; both use one request type, so onSuccess treats them the
        // same.
        httpManager.execute(isChange
                        ? httpManager.getApiService().modifyMessageReply(token, messageInfo.getId(), userId, content, open, isResident ? 1 : 2, messageReplyId)
                        : httpManager.getApiService().replyMessageWithType(token, messageInfo.getId(), userId, content, open, classify, isResident ? 1 : 2, replyId),
                RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
    }

    /**
     * 验证输入内容
     *
     * @return 输入内容是否合法
     */
    private boolean validateContent() {
        boolean result = false;
        // Text is trimmed first, so whitespace-only input counts as empty.
        content = consultEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toastMessage(getResources().getString(R.string.police_mailbox_reply_content));
        } else if (content.length() > 200) {
            toastMessage(getResources().getString(R.string.consult_result_out_range));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onSuccess(RequestType type, JsonObject responseBody) {
        // Both requests share this callback, so the request type picks the branch.
        if (RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY == type) {
            dismissLoadingDialog();
            // When "data" is JSON null, no popup is built, so the next tap on the type field
            // fetches again.
            if (!responseBody.get("data").isJsonNull()) {
                final List<DictionaryBean> dictionaryList = GsonUtils.jsonToList(responseBody.getAsJsonArray("data"), DictionaryBean.class);
                // The anonymous subclass supplies an adapter over the loaded list, and passing
                // this as listener routes item taps to onPopupWindowItemClick.
                popupWindow = new ListPopupwindow(this, this) {

                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new ConsultTypeAdapter(R.layout.item_only_string, dictionaryList);
                    }
                };
                popupWindow.showPopupWindow(parent);
            }

        } else if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY) {
            dismissLoadingDialog();
            toastMessage(getString(R.string.reply_success));
            //发通知提示
            EventBusUtil.sendEvent(new Event(262));
            finish();
        }
    }

    /**
     * 显示退出页面时的提示对话框
     */
    private void showExitDialog() {
        // Only the confirm button finishes; declining leaves the screen and its text in place.
        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_no_save_sure_exit),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();

    }

    /**
     * 捕获手机返回键的动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With text present, this shows the dialog and returns false without calling super, so the
        // default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String s = consultEt.getText().toString().trim();
            if (!TextUtils.isEmpty(s)) {
                showExitDialog();
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // Handles failures of both requests; popupWindow stays null after a failed type load, so
        // the next tap retries.
        dismissLoadingDialog();
        toastMessage(message);
    }

    @Override
    public void onPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only ConsultTypeAdapter items are handled; their items are DictionaryBean, whose code is
        // what submitReply later parses into classify.
        if (adapter instanceof ConsultTypeAdapter) {
            DictionaryBean data = (DictionaryBean) ((ConsultTypeAdapter) adapter).getItem(position);
            consultTypeTv.setText(data.getName());
            classifyCode = data.getCode();
            popupWindow.dismiss();
        }
    }
}
