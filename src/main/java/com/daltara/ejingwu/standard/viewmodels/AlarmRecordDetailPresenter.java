/*
 * Shows one alarm record's details and lets the user act on it. The constructor fills in the
 * reporter fields, wires the click handlers, starts a dictionary query, lists the record's log
 * entries in reverse order and sets whether the operation panel is visible. The dictionary reply
 * comes back through onSuccess. Its first entry holds a JSON list of question descriptors, and
 * each descriptor's code looks up an answer in the record's alert-content JSON, which is then
 * inflated into a text container or an image container. Clicks open the cancel, delegate, handover
 * or dispatch screens, place a phone call, or request a video invite. The meeting number from the
 * invite reply is kept in a field until camera permission is granted through permissionCallback.
 */
package com.daltara.ejingwu.standard.viewmodels;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmCancelActivity;
import com.daltara.ejingwu.standard.activities.AlarmDelegateActivity;
import com.daltara.ejingwu.standard.activities.AlarmDispatchActivity;
import com.daltara.ejingwu.standard.activities.AlarmHandoverChooseUnitActivity;
import com.daltara.ejingwu.standard.activities.AlarmRecordDetailActivity;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.adapters.RecordAuthFlowAdapter;
import com.daltara.ejingwu.standard.adapters.RecordImgAdapter;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.databinding.AlarmRecordDetailBinding;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener and the callback for both network requests, and tells the
 * replies apart by their RequestType.
 */
public class AlarmRecordDetailPresenter implements View.OnClickListener, ApiCallback<JsonObject> {
    /**
     * Set from the video-invite reply and read again by permissionCallback when camera permission
     * arrives under request code 200; it stays null until an invite succeeds.
     */
    private String meetingNumber;
    private final AlarmRecordDetailActivity activity;

    private final AlarmRecordDetailBinding binding;

    private final AlarmRecordInfo alarmRecord;


    /**
     * All UI setup and the dictionary request run inside the constructor, so the binding, activity
     * and record must be ready when it is called; the dictionary answers are appended later, when
     * the asynchronous reply arrives.
     */
    public AlarmRecordDetailPresenter(AlarmRecordDetailBinding binding, AlarmRecordDetailActivity activity, AlarmRecordInfo alarmRecord) {
        super();
        this.binding = binding;
        this.activity = activity;
        this.alarmRecord = alarmRecord;
        initViews();
    }

    /**
     * The dictionary request is sent before the log list and the button states are set up, but its
     * rows are only added when onSuccess runs.
     */
    private void initViews() {
        fillBasicInfo();
        bindClickListeners();
        queryDictionary();
        setupAuthFlowList();
        updateButtonVisibility();
    }
    private void fillBasicInfo() {
        binding.reporterLayoutName.setText(alarmRecord.getRealName());
        binding.timeLayoutDate.setText(alarmRecord.getCreateTime());
        binding.phoneNumberTv.setText(alarmRecord.getCellPhone());
    }
    private void bindClickListeners() {
        binding.operateAlarmLl.setOnClickListener(this);
        binding.videoLinkLl.setOnClickListener(this);
        binding.dispatchAlarmLl.setOnClickListener(this);
        binding.phoneNumberTv.setOnClickListener(this);
        binding.delegateAlarmTv.setOnClickListener(this);
        binding.cancelAlarmTv.setOnClickListener(this);
        binding.handoverAlarmTv.setOnClickListener(this);
    }
    /**
     * Hides the operate container and its divider when the status is "solved" or "appraised".
     * Otherwise they are shown if no delegate user is set, or if the current user's id equals the
     * delegate user. For example, a record delegated to user "u1" and viewed by "u2" keeps them
     * hidden. The status code must be non-null, because equals is called on it.
     */
    private void updateButtonVisibility() {
        String statusCode = alarmRecord.getStatusCode();
        if (statusCode.equals("solved") || statusCode.equals("appraised")) {
            binding.operateContainer.setVisibility(View.GONE);
            binding.driver.setVisibility(View.GONE);
        }else{
            if (!TextUtils.isEmpty(alarmRecord.getDelegateUser())) {
                // Needs a logged-in user whose id is non-null, because equals is called on that
                // id.
                if(UserInfoHelper.getInstance().getUser().getId().equals(alarmRecord.getDelegateUser())){
                    binding.operateContainer.setVisibility(View.VISIBLE);
                    binding.driver.setVisibility(View.VISIBLE);
                }else{
                    binding.operateContainer.setVisibility(View.GONE);
                    binding.driver.setVisibility(View.GONE);
                }
            }else{
                binding.operateContainer.setVisibility(View.VISIBLE);
                binding.driver.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setupAuthFlowList() {
        // Vertical scrolling is switched off, so the step list does not scroll on its own inside
        // the detail page.
        binding.authStepRv.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        List<AlarmRecordInfo.LogsBean> logs = alarmRecord.getLogs();
        // Reverses, in place, the list that getLogs returns, so the adapter shows the entries in
        // the opposite order from how they were received; a null list would throw here.
        Collections.reverse(logs);
        //反序
        RecordAuthFlowAdapter recordAuthFlowAdapter = new RecordAuthFlowAdapter(R.layout.item_auth_step, logs);
        binding.authStepRv.setAdapter(recordAuthFlowAdapter);
    }

    /**
     * Asks for the dictionary entries under parent "contentForm" for this record's type code; the
     * reply is handled in onSuccess under QUERY_DICTIONARY.
     */
    private void queryDictionary() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().findDictByParent(token, "contentForm", alarmRecord.getTypeCode()),
                RequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, this);
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject response) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY) {
            JsonElement data = response.get("data");
            // The reply must contain a "data" key. An explicit JSON null or an empty array renders
            // nothing.
            if (!data.isJsonNull()) {
                JsonArray bean = response.getAsJsonArray("data");
                if (bean != null && bean.size() > 0) {
                    List<DictionaryBean> dictionaryBeans = GsonUtils.jsonToList(bean, DictionaryBean.class);
                    handleDictionary(dictionaryBeans);
                }
            }
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE){
            // The loading dialog shown by the video click is dismissed before the reply is parsed,
            // so it also closes when parsing fails.
            activity.dismissLoadingDialog();
            try {
                // The Gson object is turned back into an org.json object to read "meetingnumber";
                // optString gives an empty string when that key is absent.
                JSONObject json = new JSONObject(response.toString());
                meetingNumber = json.optString("meetingnumber");
                // With camera permission the call starts at once. Otherwise request code 200
                // brings control back to permissionCallback.onSucceed, which reads the
                // meetingNumber field stored just above.
                if (AndPermission.hasPermission(activity, Manifest.permission.CAMERA)) {
                    //API 23以上动态权限，判断权限是否获取
                     startVideoCall(meetingNumber);
                } else {
                    AndPermission.with(activity)
                            .requestCode(200)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(this.permissionCallback)
                            .start();
                }
            } catch (JSONException e) {
                // A malformed invite reply is only logged, and no call is started.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * Shared by both request types: the message is toasted and the loading dialog is dismissed,
     * even after a dictionary query for which no dialog was shown.
     */
    @Override
    public void onFailure(RequestType requestType, String msg, int code) {
        activity.toastMessage(msg);
        activity.dismissLoadingDialog();
    }

    /**
     * Only the first dictionary entry is used, and its value string is itself a JSON array of
     * descriptors. Items of type "img" go to the image list and all others to the text list. Text
     * rows are added before image rows. Any exception, such as a descriptor without a type, stops
     * all rendering and is logged.
     */
    private void handleDictionary(List<DictionaryBean> bean) {
        try {
            List<DictionaryBean.ValueBean> imgList = new ArrayList<>();
            List<DictionaryBean.ValueBean> textBeen = new ArrayList<>();
            if (bean != null && bean.size() > 0) {
                String value = bean.get(0).getValue();
                List<DictionaryBean.ValueBean> list = GsonUtils.jsonToList(value, DictionaryBean.ValueBean.class);
                for (DictionaryBean.ValueBean item : list) {
                    if (item.getType().equals("img")) {
                        imgList.add(item);
                    } else {
                        textBeen.add(item);
                    }
                }
                showTextAnswers(textBeen);
                showImageAnswers(imgList);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * For each image descriptor, parses the alert content again and reads the string stored under
     * the descriptor's code; only non-empty answers become rows. An exception stops the remaining
     * items.
     */
    private void showImageAnswers(List<DictionaryBean.ValueBean> imgList) {
        //照片类型
        try {
            String alertContent = alarmRecord.getAlertContent();
            for (int i = 0; i < imgList.size(); i++) {
                DictionaryBean.ValueBean img = imgList.get(i);
                String code = img.getCode();
                JsonElement jsonElement = new JsonParser().parse(alertContent);
                //根据code取问题的答案
                if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    JsonObject element = jsonElement.getAsJsonObject();
                    // A code missing from the alert content gives null, so that question is
                    // skipped.
                    String s = element.has(code) ? element.get(code).getAsString() : null;
                    if (!TextUtils.isEmpty(s))
                        addImageAnswer(img.getName(), s);
                }

            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The answer is a comma-separated list of URLs. For example, "a.jpg,b.jpg" gives two
     * thumbnails in the four-column grid. Each call inflates one question block and appends it to
     * alarmImgLayout, which becomes visible with its first block.
     */
    private void addImageAnswer(String question, String answer) {
        try {
            if (!TextUtils.isEmpty(answer)) {
                List<String> urls = Arrays.asList(answer.split(","));
                // Copied into an ArrayList because putStringArrayListExtra needs that type; the
                // list from Arrays.asList is fixed-size and is not an ArrayList.
                final ArrayList<String> arrayURLs = new ArrayList<String>(urls);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View layout = layoutInflater.inflate(R.layout.alarm_record_content_img, null);
                TextView questionTv = (TextView) layout.findViewById(R.id.question_tv);
                RecyclerView answerRv = (RecyclerView) layout.findViewById(R.id.answer_rv);
                // Four columns with scrolling switched off, so the grid grows to fit every
                // thumbnail.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                answerRv.setLayoutManager(gridLayoutManager);
                RecordImgAdapter recordImgAdapter = new RecordImgAdapter(R.layout.item_only_img, arrayURLs);
                answerRv.setAdapter(recordImgAdapter);
                // Tapping a thumbnail opens the image viewer with this question's full URL list
                // and the index that was tapped.
                answerRv.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(activity, AuditImagesActivity.class);
                        intent.putStringArrayListExtra("arraylist_urls", arrayURLs);
                        intent.putExtra("photo_position", position);
                        activity.startActivity(intent);
                    }
                });
                questionTv.setText(question);
                binding.alarmImgLayout.setVisibility(View.VISIBLE);
                binding.alarmImgLayout.addView(layout);

            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Looks up each text descriptor's answer in the alert content by its code. The code
     * "recordContent" is special: its answer is an array, and only the first element is matched
     * against the descriptor's value mapping. Other codes take the raw string, which is translated
     * through the mapping for radio, checkbox and select types.
     */
    private void showTextAnswers(List<DictionaryBean.ValueBean> textBeen) {
        try {
            String alertContent = alarmRecord.getAlertContent();
            for (int i = 0; i < textBeen.size(); i++) {
                DictionaryBean.ValueBean textBean = textBeen.get(i);
                String code = textBean.getCode();
                JsonElement jsonElement = new JsonParser().parse(alertContent);
                //根据code取问题的答案
                if (!jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                    JsonObject element = jsonElement.getAsJsonObject();
                    String answer = null;
                    if (code.equals("recordContent")) {
                        //当答案为文字记录表情时
                        JsonArray recordContentArray = element.getAsJsonArray("recordContent");
                        if (recordContentArray != null && recordContentArray.size() > 0) {
                            String value = textBean.getValue();
                            if (!TextUtils.isEmpty(value)) {
                                // The mapping is a list of "code,label" pairs joined by ":". For
                                // example, with the value "1,A:2,B" and a first array element of
                                // "2", the answer becomes "B". If several pairs match, the last
                                // one wins.
                                String[] split = value.split("\\:");
                                if (split != null && split.length > 0) {
                                    for (int j = 0; j < split.length; j++) {
                                        String item = split[j];
                                        String[] itemSplit = item.split(",");
                                        String s1 = recordContentArray.get(0).getAsString();
                                        if (itemSplit[0].equals(s1)) {
                                            answer = itemSplit[1];
                                        }
                                    }
                                }
                            }
                            // Called even when no pair matched; addTextAnswer then drops the null
                            // answer.
                            addTextAnswer(textBean.getName(), answer);
                        }
                    } else {
                                        /*当答案为包含数字代码的值是 将数字代码换成字符串
                                        例如  1,一类:2,二类:3,三类
                                        */
                        String type = textBean.getType();
                        // A code that is missing from the alert content moves on to the next
                        // descriptor.
                        if (!element.has(code))
                            continue;
                        answer = element.get(code).getAsString();
                        // For these types the raw value is replaced by the label of the matching
                        // pair. For example, a raw "3" with the mapping "1,A:3,C" shows "C". If no
                        // pair matches, the raw value stays.
                        if (type.equals("radio") || type.equals("checkbox")
                                || type.equals("select")) {
                            String value = textBean.getValue();
                            if (!TextUtils.isEmpty(value)) {
                                String[] split = value.split("\\:");
                                if (split != null && split.length > 0) {
                                    for (int j = 0; j < split.length; j++) {
                                        String item = split[j];
                                        String[] itemSplit = item.split(",");
                                        // A pair whose code matches must contain a comma.
                                        // Otherwise itemSplit[1] throws, and the outer catch stops
                                        // all remaining text questions.
                                        if (itemSplit[0].equals(element.get(code).getAsString())) {
                                            answer = itemSplit[1];
                                        }
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(answer))
                            addTextAnswer(textBean.getName(), answer);
                    }
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Adds a row to alarmTextLayout only when both the question and the answer are non-empty, and
     * makes the container visible with its first row.
     */
    private void addTextAnswer(String question, String textAnswer) {
        if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(textAnswer)) {


            //动态添加question

            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View layout = layoutInflater.inflate(R.layout.alarm_record_content_text, null);
            TextView questionTv = (TextView) layout.findViewById(R.id.question_tv);
            TextView answerTv = (TextView) layout.findViewById(R.id.answer_tv);
            questionTv.setText(question);
            answerTv.setText(textAnswer);
            binding.alarmTextLayout.setVisibility(View.VISIBLE);
            binding.alarmTextLayout.addView(layout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.operate_alarm_ll:
                // For a delegated record, the delegate and handover options are hidden before the
                // menu is toggled.
                if (!TextUtils.isEmpty(alarmRecord.getDelegateUser())) {
                    binding.delegateAlarmTv.setVisibility(View.GONE);
                    binding.handoverAlarmTv.setVisibility(View.GONE);
                }
                // Toggles the operate menu. isShown also depends on the parent views, so it is
                // read again below to choose the icon that matches the new state.
                binding.operateLl.setVisibility(binding.operateLl.isShown() ?
                        View.GONE : View.VISIBLE);

                    // The selected icon is used when the menu is now showing, and the normal icon
                    // when it is hidden.
                    int image = binding.operateLl.isShown() ? R.drawable
                            .operate_alarm_select : R.drawable.operate_alarm_normal;
                    Drawable operate = activity.getResources().getDrawable(image);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size, with 5dp of padding before the text.
                    operate.setBounds(0, 0, operate.getMinimumWidth(), operate.getMinimumHeight());
                    binding.operateAlarmTv.setCompoundDrawables(operate, null, null, null);
                    binding.operateAlarmTv.setCompoundDrawablePadding(CommonUtils.dp2px
                            (activity, 5));

                break;
            case R.id.cancel_alarm_tv:
                // isFastDoubleClick blocks repeated launches. Cancel, delegate, handover and
                // dispatch all pass an AlarmInfo with the alert id and from "record", and all use
                // request code 50, so the activity receives the same code for every one of them.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent cancelAlarm = new Intent(activity, AlarmCancelActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(alarmRecord.getId());
                    alarmInfo.setFrom("record");
                    cancelAlarm.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(cancelAlarm, 50);
                }

                break;
            case R.id.delegate_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent delegateAlarm = new Intent(activity, AlarmDelegateActivity.class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(alarmRecord.getId());
                    alarmInfo.setFrom("record");
                    delegateAlarm.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(delegateAlarm, 50);
                }
                break;
            case R.id.handover_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent handoverAlarm = new Intent(activity, AlarmHandoverChooseUnitActivity
                            .class);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(alarmRecord.getId());
                    alarmInfo.setFrom("record");
                    // Handover is the only action that also passes the alert's department id.
                    alarmInfo.setAlertDeptId(alarmRecord.getAlertDeptId());
                    handoverAlarm.putExtra("alarm_info", alarmInfo);
                    activity.startActivityForResult(handoverAlarm, 50);
                }

                break;
            case R.id.dispatch_alarm_ll:
                if (!CommonUtils.isFastDoubleClick()) {
                                Intent dispatchAlarm = new Intent(activity, AlarmDispatchActivity.class);
                                AlarmInfo alarmInfo = new AlarmInfo();
                                alarmInfo.setAlertId(alarmRecord.getId());
                                alarmInfo.setFrom("record");
                                dispatchAlarm.putExtra("alarm_info", alarmInfo);
                                activity.startActivityForResult(dispatchAlarm, 50);
                                }

                break;
            case R.id.video_link_ll:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The loading dialog is closed in onSuccess when the invite reply arrives, or
                    // in onFailure.
                    activity.showLoadingDialog();
                    sendVideoInvite(alarmRecord.getCreatorId());
                }
                break;
            case R.id.phone_number_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The ACTION_CALL intent needs CALL_PHONE, so the call is started only after a
                    // second check through ActivityCompat. Without the permission, request code
                    // 100 leads to permissionCallback.onSucceed.
                    if (AndPermission.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmRecord
                                .getCellPhone()));
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission
                                .CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            activity.startActivity(intent);
                        }
                    } else {
                        AndPermission.with(activity)
                                .requestCode(100)
                                .permission(new String[]{Manifest.permission.CALL_PHONE})
                                .callback(permissionCallback)
                                .start();
                    }
                }
                break;
        }
    }

    //邀请会议
    public void sendVideoInvite( String uid) {
        // Invites the given user, here the record's creator, to a peer-to-peer meeting; the reply
        // reaches onSuccess under SEND_VIDEO_INVITE.
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().inviteMeetingRoomP2p(privateToken, uid),
                RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE, this);
    }

    /**
     * Opens the video call with the meeting number as roomId, an empty fromId and the current
     * user's id.
     */
    public void startVideoCall(String roomId) {
        Intent intent = new Intent(activity, VideoCallActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("fromId", "");
        intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
        activity.startActivity(intent);
    }

    /**
     * One listener serves both permission requests: request code 100 is for the phone call and 200
     * is for the camera needed by the video call. The dialog field keeps the most recently built
     * prompt.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int i, @NonNull List<String> grantPermissions) {
            if (i == 200) {
                // Uses the meeting number that was saved when the invite reply arrived.
                startVideoCall(meetingNumber);
            } else if (i == 100) {
                // The call intent is built again because the one created in onClick is not kept.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmRecord
                        .getCellPhone()));
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    activity.startActivity(intent);
                }
            }
        }

        @Override
        public void onFailed(int i, @NonNull List<String> deniedPermissions) {
            // The settings dialog is offered only when hasAlwaysDeniedPermission accepts the denied list; otherwise
            // nothing is shown.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                // The message is chosen by request code. Only the confirm action has a listener
                // here, and it opens this app's page in the system settings so the permission can
                // be granted by hand.
                if (i == 100) {
                    dialog = new OriDialog(activity, null, activity.getString(R.string
                            .need_tel_permission), activity.getString(R.string.goto_setting), activity
                            .getString(R.string.dialog_cancel));
                } else if (i == 200) {
                    dialog = new OriDialog(activity, null, activity.getString(R.string
                            .need_camera_permission), activity.getString(R.string.goto_setting), activity
                            .getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // 如果用户同意去设置：
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                });
                dialog.show();
            }
        }

    };
}
