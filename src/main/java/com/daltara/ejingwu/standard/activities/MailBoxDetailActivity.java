/*
 * Shows one director mailbox letter and, when it has been answered, the reply. loadMessage reads a
 * MessageInfo from the data extra. Letters opened from a push notification are fetched again by id
 * through requestMailDetail and shown in onSuccess, while all others are shown straight from the
 * extra by showMessageDetail. ButterKnife binds the view fields in onCreate and unbinds them in
 * onDestroy.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailBoxDetailActivity extends BaseActivity implements ApiCallback<JsonObject> {

    @BindView(R.id.mailbox_titlelayout)
    TitleLayout mMailboxTitlelayout;
    @BindView(R.id.mail_title_tv)
    TextView mMailTitleTv;
    @BindView(R.id.mail_content_tv)
    TextView mMailContentTv;
    @BindView(R.id.mail_time_tv)
    TextView mMailTimeTv;
    @BindView(R.id.reply_title_tv)
    TextView mReplyTitleTv;
    @BindView(R.id.reply_content_tv)
    TextView mReplyContentTv;
    @BindView(R.id.reply_time_tv)
    TextView mReplyTimeTv;
    @BindView(R.id.reply_ll)
    LinearLayout mReplyLl;
    private MessageInfo message;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mailbox_detail);
        // Binding must happen before loadMessage, because showMessageDetail writes to the bound
        // fields.
        unbinder = ButterKnife.bind(this);
        loadMessage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in loadMessage return the new intent; without it, the previous
        // letter would be loaded again.
        setIntent(intent);
        loadMessage();
    }

    private void loadMessage() {
        message = getIntent().getParcelableExtra("data");
        boolean fromPush = getIntent().getBooleanExtra("from_push_service", false);
        // Without a message extra, the screen closes at once.
        if (message != null) {
            if (fromPush) {
                // For push entries the title bar is set now, because showMessageDetail, which also
                // sets it, only runs after the fetch succeeds.
                initTitleBar();
                requestMailDetail();
            } else
                showMessageDetail();
        } else {
            finish();
        }
    }

    private void requestMailDetail() {
        // The loading dialog opened here is closed in either callback for this request type.
        showLoadingDialog();
        String id = message.getId();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getMessagesByIds(token, id), RequestType.DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID, this);
    }

    /**
     * 填充信件内容
     */
    private void showMessageDetail() {
        initTitleBar();
        mMailTitleTv.setText(message.getTitle());
        mMailContentTv.setText(message.getContent());
        mMailTimeTv.setText(DateUtil.formatDate(message.getTime()));
        // 已经回复
        if (message.getStatus() == 1) {
            mReplyContentTv.setText(message.getReplyContent());
            mReplyTimeTv.setText(DateUtil.formatDate(message.getReplyTime()));
        } else {
            // Any status other than 1 hides the whole reply section.
            mReplyLl.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        mMailboxTitlelayout.setTitle(getString(R.string.record_title_detail), TitleLayout.WhichPlace.CENTER);
        mMailboxTitlelayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Only the by-id request is handled; results tagged with any other type are ignored.
        if (type == RequestType.DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID) {
            dismissLoadingDialog();
            // A JSON null data field shows the data_outof_time view and leaves the letter fields
            // empty.
            if (response.get("data").isJsonNull())
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
            else {
                JSONArray jsonArray;
                try {
                    // The Gson object is printed and parsed again with org.json to read the data
                    // array. Only its first element becomes the new message, and an empty array
                    // shows nothing.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String personalMailBoxStr = jsonArray.optJSONObject(0).toString();
                        message = GsonUtils.jsonToBean(personalMailBoxStr, MessageInfo.class);
                        showMessageDetail();
                    }

                } catch (Exception e) {
                    // Parsing failures are only logged, so the screen stays blank apart from the
                    // title bar.
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // When the by-id fetch fails, the dialog closes and a network toast is shown; the activity
        // stays open.
        if (type == RequestType.DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID) {
            dismissLoadingDialog();
            toastMessage(R.string.load_fail_check_net);
        }
    }
}
