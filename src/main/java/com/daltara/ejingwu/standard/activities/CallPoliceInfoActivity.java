/*
 * Collects an emergency call, a report or a record from the user and posts it as an alert. The
 * text field keeps a live length count and rejects emoji. The embedded PicVoiceVideoFragment hands
 * over the media lists, and the AMap client fills in the location once coarse location permission
 * is granted. Submitting checks that a location has arrived and that the input fits
 * callPoliceType. If any media exists it is all uploaded first and the alert is posted from
 * onUploadSuccess; otherwise the alert is posted at once. uploadType carries the pressed button
 * across these asynchronous steps so that onSuccess can pick its toast before closing with
 * RESULT_OK.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.PicVoiceVideoFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警描述界面
 */
public class CallPoliceInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AMapLocationListener, ApiCallback<JsonObject>, PicVoiceVideoFragment.MediaListListener, UploadUtils.OnUploadListener {

    /**
     * From the call_police_type extra, -1 when absent. Values 1, 2 and 3 pick the title, hints,
     * validation and request. Other values keep the layout defaults and are sent through
     * createAlert.
     */
    private int callPoliceType;
    /**
     * Read from the alertId extra and passed unchanged to both create requests; it is null when
     * the extra is absent.
     */
    private String alertId;
    /**
     * Stays -1 until a submission starts; then it is 1 for the record button and 2 for the send
     * button.
     */
    private int uploadType = -1;
    private int currentStatus;  // 当前状态
    /**
     * Only when this add_warning extra is true is current_status read from the intent.
     */
    private boolean addWarning;

    /**
     * These three lists are replaced as a whole by updateMediaLists and stay null until the
     * fragment first reports, so every reader checks for null before checking the size.
     */
    private List<UploadFileInfo> picFiles;
    private List<UploadFileInfo> voiceFiles;
    private List<UploadFileInfo> videoFiles;
    /**
     * Holds pictures, then voices, then videos, joined into one list so a single upload call can
     * send them all.
     */
    private List<UploadFileInfo> uploadFiles;

    /**
     * Holds the latest text from onTextChanged and is null until the user types, so each check
     * goes through TextUtils.isEmpty.
     */
    private String content;
    /**
     * A snapshot taken before each edit, put back when the edit brings in emoji.
     */
    private String previousText;
    /**
     * Holds "longitude,latitude" from the last successful fix; while it is empty, submitAlarm only
     * shows the getting_location toast.
     */
    private String locationCoordinates;
    /**
     * Starts as the no_address_msg text set in initViews and is overwritten by each successful
     * fix.
     */
    private String address;
    private EditText contentEdit;
    private Button recordAlarmButton;
    private Button sendAlarmButton;
    private TextView contentLengthView;
    private LinearLayout callInfoLayout;

    private View tracerouteView;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private PicVoiceVideoFragment picVoiceVideoFragment;

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Request code 100 is the location request made in requestLocationPermission, so a
            // grant starts location updates right away.
            if (requestCode == 100) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The dialog appears only for a permanent denial; after any other denial nothing
            // happens here, and submitAlarm later shows open_location.
            if (AndPermission.hasAlwaysDeniedPermission(CallPoliceInfoActivity.this, deniedPermissions)) {
                OriDialog oriDialog = new OriDialog(CallPoliceInfoActivity.this, null, getString(R.string.need_location_permission),
                        getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // setting
                        Intent intent = new Intent();
                        // Opens the system details page for this package, where the user can grant
                        // location by hand.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CallPoliceInfoActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                oriDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police_info);
        // Extras must be read before initViews, because initViews branches on callPoliceType.
        readIntentExtras();
        initViews();
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        } else {
            AndPermission.with(this).requestCode(100)
                    .permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .callback(permissionCallback).start();
        }
    }

    private void readIntentExtras() {
        callPoliceType = getIntent().getIntExtra("call_police_type", -1);
        alertId = getIntent().getStringExtra("alertId");
        addWarning = getIntent().getBooleanExtra("add_warning", false);
        if (addWarning) {
            currentStatus = getIntent().getIntExtra("current_status", 0);
        }
    }

    private void initViews() {
        tracerouteView = (View) findViewById(R.id.traceroute_view);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.callpolice_title_layout);
        contentEdit = (EditText) findViewById(R.id.call_info_notice);
        TextView reportTextView = (TextView) findViewById(R.id.report_content);
        sendAlarmButton = (Button) findViewById(R.id.send_alarm_btn);
        sendAlarmButton.setOnClickListener(this);
        recordAlarmButton = (Button) findViewById(R.id.record_alarm_btn);
        recordAlarmButton.setOnClickListener(this);
        // Types 1, 2 and 3 each set their own title, label and hint, and only type 2 shows the
        // record button and relabels send as submit. Because of this, submitAlarm(1) can only be
        // reached in type 2.
        if (callPoliceType == 3) {
            titleLayout.setTitle(getString(R.string.report_police), TitleLayout.WhichPlace.CENTER);
            reportTextView.setText(getString(R.string.report_message));
            contentEdit.setHint(getString(R.string.input_report_content));
        } else if (callPoliceType == 1) {
            titleLayout.setTitle(getString(R.string.call_police), TitleLayout.WhichPlace.CENTER);
            reportTextView.setText(getString(R.string.report_content));
            contentEdit.setHint(getString(R.string.input_callpolice_content));
        } else if (callPoliceType == 2) {
            recordAlarmButton.setVisibility(View.VISIBLE);
            sendAlarmButton.setText(getString(R.string.submit));
            titleLayout.setTitle(getString(R.string.record_title), TitleLayout.WhichPlace.CENTER);
            reportTextView.setText(getString(R.string.record_message));
            contentEdit.setHint(getString(R.string.input_record_content));
        }

        // The title arrow and the back key both go through confirmExit, so leaving the screen is
        // handled the same way in both cases.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        callInfoLayout = (LinearLayout) findViewById(R.id.call_info_layout);
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Registering the activity as the listener is what routes updateMediaLists and
        // onPlaybackReset back here.
        if (picVoiceVideoFragment == null) {
            picVoiceVideoFragment = new PicVoiceVideoFragment();
            picVoiceVideoFragment.setMediaListListener(this);
            transaction.replace(R.id.call_info_layout, picVoiceVideoFragment);
            transaction.commit();
        }

        contentLengthView = (TextView) findViewById(R.id.content_length);
        contentEdit.addTextChangedListener(this);
        address = getString(R.string.no_address_msg);
    }

    private void confirmExit() {
        // Any text at all, even blanks, counts as input and brings up the dialog. For example,
        // content " " is not empty under TextUtils.isEmpty, so the dialog is shown.
        if (TextUtils.isEmpty(content) && (picFiles == null || picFiles.size() <= 0)
                && (voiceFiles == null || voiceFiles.size() <= 0)
                && (videoFiles == null || videoFiles.size() <= 0)) {
            // Only type 1 returns RESULT_OK on leaving, and it does so on both exit paths; other
            // types leave the default result.
            if (callPoliceType == 1) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.callpolice_sure_exit),
                    getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    if (callPoliceType == 1) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            });
            oriDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity finishes only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动定位
     */
    private void startLocation(){
        // Requests a high-accuracy fix with an address every 2000 ms. Updates keep arriving until
        // onDestroy calls locationClient.onDestroy.
        locationOption = new AMapLocationClientOption();
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        locationOption.setInterval(2000);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means the fix succeeded. Any other code is only logged, and the
            // earlier coordinates and address are kept.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();
                // Longitude comes first; for example, longitude 120.15 and latitude 30.28 give
                // "120.15,30.28".
                locationCoordinates = amapLocation.getLongitude() + "," + amapLocation.getLatitude();
                address = amapLocation.getAddress();
            } else {
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * from is 1 for the record button and 2 for the send button. The checks run in order: location
     * permission, then a received fix, then checkInput. A submission starts only when all three
     * pass.
     */
    private void submitAlarm(int from) {
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (TextUtils.isEmpty(locationCoordinates)) {
                ToastUtils.ToastLong(this, R.string.getting_location);
            } else if (checkInput()) {
                // Voice playback in the fragment is stopped before anything is sent.
                picVoiceVideoFragment.stopAllVoice();
                // Stored before the upload starts because onUploadSuccess and onSuccess
                // read it after the asynchronous calls return.
                uploadType = from;
                // If any one of the three lists has items, the upload path runs and the alert is
                // posted later from onUploadSuccess.
                if ((picFiles != null && picFiles.size() > 0) || (voiceFiles != null && voiceFiles.size() > 0)
                        || (videoFiles != null && videoFiles.size() > 0)) {
                    UploadUtils uploadUtils = new UploadUtils(this);
                    uploadFiles = new ArrayList<>();
                    if (picFiles != null && picFiles.size() > 0)
                        uploadFiles.addAll(picFiles);
                    if (voiceFiles != null && voiceFiles.size() > 0)
                        uploadFiles.addAll(voiceFiles);
                    if (videoFiles != null && videoFiles.size() > 0)
                        uploadFiles.addAll(videoFiles);
                    // onUploadProcess refreshes this dialog with progress. onUploadFail, onSuccess
                    // and onFailure each dismiss it.
                    showLoadingDialog(R.string.uploading);
                    uploadUtils.uploadFilesByOkHttp(uploadFiles, "https://file.example/file/upload/files.do");
                } else {
                    // The same loading dialog covers a text-only post and is dismissed by
                    // onSuccess or onFailure.
                    showLoadingDialog(R.string.uploading);
                    postAlarm(null, from);
                }
            }
        } else {
            ToastUtils.ToastLong(this, R.string.open_location);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_alarm_btn:
                // isFastDoubleClick drops a quick repeated tap, so one press cannot start two
                // submissions.
                if (!CommonUtils.isFastDoubleClick()) {
                    submitAlarm(2);
                }
                break;
            case R.id.record_alarm_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    submitAlarm(1);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        content = s.toString();
        // When the new text contains emoji, the previous text is put back and the cursor is moved
        // to its end. setText calls these listeners again, this time with the restored text.
        if (CommonUtils.isEmoji(content)) {
            toastMessage(R.string.no_support_emoji_face);
            contentEdit.setText(previousText);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length over 200; for example, 57 characters display as "57/200". The
        // toast appears only when the length is exactly 200.
        contentLengthView.setText(content.length() + "/200");
        if (content.length() == 200) {
            toastMessage(getString(R.string.words_max));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the continuous location updates started in startLocation.
        if (locationClient != null)
            locationClient.onDestroy();
        if (picFiles != null)
            picFiles.clear();
        if (voiceFiles != null)
            voiceFiles.clear();
        if (videoFiles != null)
            videoFiles.clear();
    }

    @Override
    public void onPlaybackReset() {
        // The fragment calls this to hide the soft keyboard over the text field.
        hideInput();
    }

    @Override
    public void updateMediaLists(List<UploadFileInfo> picList, List<UploadFileInfo> voiceList, List<UploadFileInfo> videoList) {
        this.picFiles = picList;
        this.voiceFiles = voiceList;
        this.videoFiles = videoList;
    }

    private void hideInput() {
        hiddenInput(contentEdit);
    }

    private boolean checkInput() {
        // Type 1 accepts either non-blank text or any media. Types 2 and 3 need non-blank text
        // even when media is attached, so a type 3 report with only a photo and blank text is
        // rejected. Other types skip straight to the emoji check, which applies to every type.
        if (callPoliceType == 1) {
            if ((TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()))
                    && (picFiles == null || picFiles.size() == 0)
                    && (voiceFiles == null || voiceFiles.size() == 0)
                    && (videoFiles == null || videoFiles.size() == 0)) {
                ToastUtils.ToastShort(this, R.string.input_callpolice_content);
                return false;
            }
        } else if (callPoliceType == 3) {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                ToastUtils.ToastShort(this, R.string.input_report_content);
                return false;
            }
        } else if (callPoliceType == 2) {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                ToastUtils.ToastShort(this, R.string.input_record_content);
                return false;
            }
        }
        if (!TextUtils.isEmpty(content) && CommonUtils.isEmoji(content)) {
            ToastUtils.ToastShort(this, R.string.no_support_emoji_face);
            return false;
        }
        return true;
    }

    /**
     * 接口请求成功的时候调用
     * @param uploadFileList 多媒体信息列表
     */
    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileList) {
        // uploadType is read here because the upload finishes after submitAlarm has returned.
        postAlarm(uploadFileList, uploadType);
    }

    /**
     * 接口请求失败的时候调用
     */
    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        ToastUtils.ToastShort(this, getString(R.string.file_upload_fail));
    }

    @Override
    public void onUploadProcess(long currentSize, long totalSize) {
        showLoadingDialog(UploadUtils.getProcessString(getString(R.string.uploading), currentSize, totalSize));
    }

    /**
     * Builds comma-joined URL and duration strings, each with a trailing comma. For example, two
     * pictures with URLs a and b give "a,b,". An entry with an empty upload URL or an empty local
     * path adds nothing. Durations are appended in the same order as the URLs in their list. With
     * a null list, as on the text-only path, every string stays empty.
     */
    private void postAlarm(List<UploadFileInfo> uploadedFileList, int type) {
        StringBuilder picUrlsBuild = new StringBuilder();
        StringBuilder voiceUrlsBuild = new StringBuilder();
        StringBuilder videoUrlsBuild = new StringBuilder();
        StringBuilder voiceDurationsBuild = new StringBuilder();
        StringBuilder videoDurationsBuilder = new StringBuilder();
        if (uploadedFileList != null) {
            for (int i = 0; i < uploadedFileList.size(); i++) {
                UploadFileInfo uploadFileInfo = uploadedFileList.get(i);
                String audioFile = uploadFileInfo.getPath();
                String url = uploadFileInfo.getUploadUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                int duration = uploadFileInfo.getDuration();
                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.PIC && !TextUtils.isEmpty(audioFile)) {
                    picUrlsBuild.append(url);
                    picUrlsBuild.append(",");
                }
                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VOICE && !TextUtils.isEmpty(audioFile)) {
                    long voiceDuration;
                    // A stored voice duration of 0 falls back to measuring the local file with
                    // CommonUtils.getVoiceDuration. A video always sends its stored duration, even
                    // when it is 0.
                    if(uploadFileInfo.getDuration() != 0) {
                        voiceDuration = uploadFileInfo.getDuration();
                    } else {
                        voiceDuration = CommonUtils.getVoiceDuration(audioFile);
                    }
                    voiceUrlsBuild.append(url);
                    voiceUrlsBuild.append(",");
                    voiceDurationsBuild.append(voiceDuration);
                    voiceDurationsBuild.append(",");
                }
                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO && !TextUtils.isEmpty(audioFile)) {
                    videoUrlsBuild.append(url);
                    videoUrlsBuild.append(",");
                    videoDurationsBuilder.append(duration);
                    videoDurationsBuilder.append(",");
                }

            }
        }
        String picUrls = picUrlsBuild.toString();
        String voiceUrls = voiceUrlsBuild.toString();
        String videoUrls = videoUrlsBuild.toString();
        String voiceDurations = voiceDurationsBuild.toString();
        String videoDurations = videoDurationsBuilder.toString();
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        String title;
        if (callPoliceType == 1) {
            title = getString(R.string.resident_call_police);
        } else if (callPoliceType == 3) {
            title = getString(R.string.resident_report);
        } else {
            title = getString(R.string.police_report);
        }
        // Type 2 goes to createAlertWithSaveFlag with the button type; every other type goes to
        // createAlert, which takes no type. Both use the same request type, so
        // onSuccess handles them the same way.
        if(callPoliceType == 2) {
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.execute(httpManager.getApiService().createAlertWithSaveFlag(privateToken, alertId, content,
                    picUrls, voiceUrls, videoUrls,
                    voiceDurations, videoDurations, "" + callPoliceType, locationCoordinates, address, type),
                    RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
        } else {
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.execute(httpManager.getApiService().createAlert(privateToken, alertId, content,
                    picUrls, voiceUrls, videoUrls,
                    voiceDurations, videoDurations, "" + callPoliceType, locationCoordinates, address),
                    RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject responseBody) {
        // uploadType 1, the record button, shows save_success; any other value shows post_success.
        // Either way the screen closes with RESULT_OK.
        if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            if (uploadType == 1) {
                ToastUtils.ToastShort(this, getString(R.string.save_success));
            } else {
                ToastUtils.ToastShort(this, getString(R.string.post_success));
            }
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_ADD_WARNING) {
            // The ADD_WARNING response closes the screen with the custom result code 12 in place
            // of RESULT_OK.
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, getString(R.string.post_success));
            setResult(12);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMsg, int errorCode) {
        // Every failure shows the same no-connection toast, whatever errorMsg and errorCode hold.
        // The screen and its input stay as they are, so the user can submit again.
        dismissLoadingDialog();
        ToastUtils.ToastShort(this, getString(R.string.http_error_no_connection));
    }
}
