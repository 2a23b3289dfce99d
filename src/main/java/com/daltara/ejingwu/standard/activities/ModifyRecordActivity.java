/*
 * Lets the user edit an existing alarm record's text and media, then either save it or post it to
 * the server. onCreate reads the AlarmInfo from the intent, fills the text box, and splits the
 * record's comma-separated image, voice and video URLs into lists handed to a
 * PicVoiceVideoFragment. It also starts location updates once coarse location is granted. The
 * fragment reports the current media lists back through updateMediaLists. A button press runs
 * uploadAndSubmit, which uploads items that still have a local path, then submitRecord joins every
 * URL into comma lists for one API call, and onSuccess finishes with RESULT_OK.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.fragments.PicVoiceVideoFragment;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.utils.UploadUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModifyRecordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AMapLocationListener, ApiCallback<JsonObject>, PicVoiceVideoFragment.MediaListListener, UploadUtils.OnUploadListener {

    private EditText contentEdit;
    private Button sendButton;
    private Button recordButton;
    private TextView lengthText;
    private View traceView;
    private PicVoiceVideoFragment mediaFragment;
    private LinearLayout mediaLayout;

    /**
     * Kept in fields so onDestroy can shut the client down; both stay null until startLocation
     * runs.
     */
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * Holds "longitude,latitude" from the latest successful fix and stays null until the first one
     * arrives. uploadAndSubmit refuses to continue while it is empty.
     */
    private String coordinates;
    /**
     * Starts as the no-address message set in initViews and is replaced by the address of each
     * successful fix.
     */
    private String address;
    /**
     * previousText is the text captured just before each edit, so onTextChanged can restore it.
     * currentText is the text after the edit; it drives the length counter and is sent as the
     * record description.
     */
    private String previousText;
    private String currentText;
    /**
     * These are the lists last reported by the media fragment. An item with a non-empty path is a
     * local file not yet uploaded; an item with an empty path came from a URL already on the
     * server.
     */
    private List<UploadFileInfo> imageFiles;
    private List<UploadFileInfo> voiceFiles;
    private List<UploadFileInfo> videoFiles;
    /**
     * All four lists are rebuilt on each submit attempt in uploadAndSubmit and read again in
     * submitRecord.
     */
    private List<UploadFileInfo> filesToUpload;
    private List<UploadFileInfo> uploadedImages;
    private List<UploadFileInfo> uploadedVoices;
    private List<UploadFileInfo> uploadedVideos;
    private AlarmInfo alarmInfo;
    /**
     * Remembers the chosen option across the asynchronous upload so onUploadSuccess can pass it on
     * to submitRecord: 1 saves and 2 posts. It is -1 until the first submit.
     */
    private int requestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police_info);

        // readAlarmInfo must run first because initViews reads alarmInfo.
        readAlarmInfo();
        initViews();
        requestLocationPermission();
    }

    /**
     * If the permission is already held, location starts at once. Otherwise it is requested with
     * code 100, the same code that permissionCallback checks before starting location.
     */
    private void requestLocationPermission(){
        if(AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)){//有权限
            startLocation();
        }else{
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(permissionCallback)
                    .start();
        }
    }

    private void readAlarmInfo() {
        Intent intent = getIntent();
        // The record arrives as a Parcelable under the key defined by CallPoliceListFragment.
        alarmInfo = intent.getParcelableExtra(CallPoliceListFragment.EXTRA_ALARM_INFO);
        if (alarmInfo == null) {
        }
    }

    private void initViews() {
        traceView = findViewById(R.id.traceroute_view);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.callpolice_title_layout);
        lengthText = (TextView) findViewById(R.id.content_length);
        contentEdit = (EditText) findViewById(R.id.call_info_notice);
        contentEdit.setHint(getString(R.string.input_record_content));
        // Prefills the existing description, shows its length against 200 (a 12-character text
        // shows "12/200") and puts the cursor at the end. The watcher is added only later at the
        // end of initViews, so this setText does not reach onTextChanged.
        if (!TextUtils.isEmpty(alarmInfo.getDescription())) {
            contentEdit.setText(alarmInfo.getDescription());
            lengthText.setText(alarmInfo.getDescription().length() + "/200");
            contentEdit.setSelection(alarmInfo.getDescription().length());
        }
        TextView reportContent = (TextView) findViewById(R.id.report_content);
        titleLayout.setTitle(getString(R.string.record_title), TitleLayout.WhichPlace.CENTER);
        reportContent.setText(getString(R.string.record_message));
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        List<UploadFileInfo> imgList = new ArrayList<>();
        List<UploadFileInfo> voiceList = new ArrayList<>();
        List<UploadFileInfo> videoList = new ArrayList<>();
        String imgs = alarmInfo.getImgs();
        // Skips both an empty value and the literal text "null". Within the list, empty segments
        // are dropped: "a,,b" yields three segments, and only a and b become picture items.
        if(!TextUtils.isEmpty(imgs) && !"null".equals(imgs)){
            String[] imgsStr = imgs.split(",");
            for(int i=0 ; i<imgsStr.length ; i++){
                if(!TextUtils.isEmpty(imgsStr[i])){
                    UploadFileInfo uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.setUploadUrl(imgsStr[i]);
                    uploadFileInfo.setInfoType(UploadFileInfo.InfoType.PIC);
                    imgList.add(uploadFileInfo);
                }
            }
        }
        String voices = alarmInfo.getVoices();
        String voicesTime  = alarmInfo.getVoicesTime();
        if(!TextUtils.isEmpty(voices) && !"null".equals(voices)){
            String[] voicesStr = voices.split(",");
            // Durations line up with URLs by index, so the same i reads both arrays even when an
            // empty URL is skipped. Each duration is parsed as a double and truncated: "3.7"
            // becomes 3.
            String[] voicesTimeStr = voicesTime.split(",");
            for(int i=0 ; i<voicesStr.length ; i++){
                if(!TextUtils.isEmpty(voicesStr[i])){
                    UploadFileInfo uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.setUploadUrl(voicesStr[i]);
                    uploadFileInfo.setDuration((int)Double.parseDouble(voicesTimeStr[i]));
                    uploadFileInfo.setInfoType(UploadFileInfo.InfoType.VOICE);
                    voiceList.add(uploadFileInfo);
                }
            }
        }
        String videos = alarmInfo.getVideos();
        String videosTime  = alarmInfo.getVideosTime();
        if(!TextUtils.isEmpty(videos) && !"null".equals(videos)){
            String[] videosStr = videos.split(",");
            String[] videosTimeStr = videosTime.split(",");
            for(int i=0 ; i<videosStr.length ; i++){
                if(!TextUtils.isEmpty(videosStr[i])){
                    UploadFileInfo uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.setUploadUrl(videosStr[i]);
                    uploadFileInfo.setDuration((int)Double.parseDouble(videosTimeStr[i]));
                    uploadFileInfo.setInfoType(UploadFileInfo.InfoType.VIDEO);
                    videoList.add(uploadFileInfo);
                }
            }
        }

        // The fragment is created only while the field is still null. It receives the three lists
        // under the keys "imgs", "voices" and "videos", and reports changes back through this
        // activity as its MediaListListener.
        mediaLayout = (LinearLayout) findViewById(R.id.call_info_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(mediaFragment == null){
            mediaFragment = new PicVoiceVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgs", (Serializable)imgList);
            bundle.putSerializable("voices", (Serializable)voiceList);
            bundle.putSerializable("videos", (Serializable)videoList);
            mediaFragment.setArguments(bundle);
            mediaFragment.setMediaListListener(this);
            fragmentTransaction.replace(R.id.call_info_layout, mediaFragment);
            fragmentTransaction.commit();
        }
        contentEdit.addTextChangedListener(this);
        sendButton = (Button) findViewById(R.id.send_alarm_btn);
        sendButton.setText(getString(R.string.submit));
        sendButton.setOnClickListener(this);
        recordButton = (Button) findViewById(R.id.record_alarm_btn);
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setOnClickListener(this);

        // This default stays until onLocationChanged supplies a real address.
        address = getString(R.string.no_address_msg);
    }

    /**
     * Leaves without asking only when no media item has a local path and the text is non-empty and
     * equal to the original description. As soon as one local file is found, the dialog is shown
     * and the method returns; confirming in the dialog finishes the activity.
     */
    private void confirmExit() {
        final OriDialog dialog = new OriDialog(this, null, getString(R.string.notsave_callpolice_sure_exit), getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        if(imageFiles != null && imageFiles.size() > 0){
            for(int i=0 ; i<imageFiles.size() ; i++){
                if(!TextUtils.isEmpty(imageFiles.get(i).getPath())){
                    dialog.show();
                    return;
                }
            }
        }
        if(voiceFiles != null && voiceFiles.size() > 0){
            for(int i=0 ; i<voiceFiles.size() ; i++){
                if(!TextUtils.isEmpty(voiceFiles.get(i).getPath())){
                    dialog.show();
                    return;
                }
            }
        }
        if(videoFiles != null && videoFiles.size() > 0){
            for(int i=0 ; i<videoFiles.size() ; i++){
                if(!TextUtils.isEmpty(videoFiles.get(i).getPath())){
                    dialog.show();
                    return;
                }
            }
        }

        String content = contentEdit.getText().toString();
        String originContent = alarmInfo.getDescription();
        if(!TextUtils.isEmpty(content) && originContent != null && originContent.equals(content)){
            finish();
        }else{
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit check as the title bar arrow and is consumed
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests high-accuracy fixes with addresses every 2000 ms. Updates keep coming until
     * onDestroy destroys the client, and each fix overwrites coordinates and address.
     */
    private void startLocation() {
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 marks a usable fix. Longitude goes first in the string, so
            // longitude 116.4 and latitude 39.9 give "116.4,39.9".
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                aMapLocation.getLatitude();
                aMapLocation.getLongitude();
                aMapLocation.getAccuracy();
                coordinates = String.valueOf(aMapLocation.getLongitude()) + "," + String.valueOf(aMapLocation.getLatitude());
                address = aMapLocation.getAddress();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Runs when the permission is held, a fix has arrived and checkInput passes. It then sorts the
     * media into files to upload and items already on the server, and either uploads first or
     * submits at once.
     */
    private void uploadAndSubmit(int requestCode){
        if(AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            if(TextUtils.isEmpty(coordinates)){
                ToastUtils.ToastLong(this, R.string.getting_location);
                return;
            }

            if(checkInput()){
                // Stops any voice playback in the fragment before the upload begins.
                mediaFragment.stopAllVoice();
                this.requestCode = requestCode;
                filesToUpload = new ArrayList<>();
                uploadedImages = new ArrayList<>();
                uploadedVoices = new ArrayList<>();
                uploadedVideos = new ArrayList<>();
                // The same split is applied to images, voices and videos: a non-empty path goes to
                // filesToUpload, and anything else is kept in the matching uploaded list so
                // submitRecord can merge it back.
                if(imageFiles != null && imageFiles.size() > 0){
                    for(int i=0 ; i<imageFiles.size() ; i++){
                        if(!TextUtils.isEmpty(imageFiles.get(i).getPath())){
                            filesToUpload.add(imageFiles.get(i));
                        }else{
                            uploadedImages.add(imageFiles.get(i));
                        }
                    }
                }
                if(voiceFiles != null && voiceFiles.size() > 0){
                    for(int i=0 ; i<voiceFiles.size() ; i++){
                        if(!TextUtils.isEmpty(voiceFiles.get(i).getPath())){
                            filesToUpload.add(voiceFiles.get(i));
                        }else{
                            uploadedVoices.add(voiceFiles.get(i));
                        }
                    }
                }
                if(videoFiles != null && videoFiles.size() > 0){
                    for(int i=0 ; i<videoFiles.size() ; i++){
                        if(!TextUtils.isEmpty(videoFiles.get(i).getPath())){
                            filesToUpload.add(videoFiles.get(i));
                        }else{
                            uploadedVideos.add(videoFiles.get(i));
                        }
                    }
                }

                // With local files, the upload reports back through onUploadSuccess or
                // onUploadFail. With none, submitRecord gets the empty list and fills it only with
                // already-uploaded items.
                if(filesToUpload != null && filesToUpload.size() > 0){
                    UploadUtils uploadUtils = new UploadUtils(this);
                    showLoadingDialog(R.string.uploading);
                    uploadUtils.uploadFilesByOkHttp(filesToUpload, "https://file.example/file/upload/files.do");
                }else{
                    showLoadingDialog(R.string.uploading);
                    submitRecord(filesToUpload, requestCode);
                }
            }
        }else{
            ToastUtils.ToastLong(this, R.string.open_location);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_alarm_btn: {
                // Both buttons ignore fast repeated taps. The record button saves (option 1) and
                // the send button posts (option 2).
                if(!CommonUtils.isFastDoubleClick()){
                    uploadAndSubmit(1);
                }
                break;
            }
            case R.id.send_alarm_btn: {
                if(!CommonUtils.isFastDoubleClick()){
                    uploadAndSubmit(2);
                }
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // This snapshot is what an emoji edit is rolled back to.
        previousText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        currentText = charSequence.toString();
        // Restoring previousText calls this watcher again with the old text, which passes the
        // emoji check. The cursor is then moved to the end of the restored text.
        if (CommonUtils.isEmoji(currentText)) {
            toastMessage(R.string.no_support_emoji_face);
            contentEdit.setText(previousText);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Updates the counter on every change and shows a toast when the text reaches exactly 200
        // characters.
        lengthText.setText(currentText.length() + "/200");
        if (currentText.length() == 200) {
            toastMessage(getString(R.string.words_max));
        }
    }

    /**
     * On success for request code 100, location starts. On failure, a dialog is shown only when
     * the denial is permanent, and it offers to open this app's details page in system settings.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if(requestCode == 100){
                //权限申请成功
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            //权限申请失败,判断是否是二次拒绝
            if(AndPermission.hasAlwaysDeniedPermission(ModifyRecordActivity.this, deniedPermissions)){
                OriDialog isOpen = new OriDialog(ModifyRecordActivity.this, null, getString(R.string.need_location_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                isOpen.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                isOpen.show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and empties the media lists when the activity goes away.
        if(locationClient != null){
            locationClient.onDestroy();
        }
        if(imageFiles != null){
            imageFiles.clear();
        }
        if(voiceFiles != null){
            voiceFiles.clear();
        }
        if(videoFiles != null){
            videoFiles.clear();
        }
    }

    @Override
    public void onPlaybackReset() {
        hideInput();
    }

    @Override
    public void updateMediaLists(List<UploadFileInfo> imageList, List<UploadFileInfo> voiceList, List<UploadFileInfo> videoList) {
        imageFiles = imageList;
        voiceFiles = voiceList;
        videoFiles = videoList;
    }

    private void hideInput() {
        hiddenInput(contentEdit);
    }

    /**
     * Rejects text that is empty or only whitespace, and text containing emoji, each with its own
     * short toast.
     */
    private boolean checkInput() {
        boolean flag = true;
        if (TextUtils.isEmpty(contentEdit.getText().toString()) || TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.ToastShort(this, R.string.content_not_empty);
            flag = false;
        } else if (!TextUtils.isEmpty(currentText) && CommonUtils.isEmoji(currentText)) {
            ToastUtils.ToastShort(ModifyRecordActivity.this, R.string.no_support_emoji_face);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfo){
        submitRecord(uploadFileInfo, requestCode);
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        ToastUtils.ToastShort(this, getString(R.string.file_upload_fail));
    }

    @Override
    public void onUploadProcess(long writeLength, long contentLength) {
        showLoadingDialog(UploadUtils.getProcessString(getString(R.string.uploading), writeLength, contentLength));
    }

    /**
     * Adds the already-uploaded items to the given list, which changes the caller's list. It then
     * builds one comma list per media type, each with a trailing comma, so two images give
     * "u1,u2,". Only items with a non-empty URL are included.
     */
    private void submitRecord(List<UploadFileInfo> uploadFileInfos, int option) {
        if(uploadedImages != null && uploadedImages.size() > 0){
            uploadFileInfos.addAll(uploadedImages);
        }
        if(uploadedVoices != null && uploadedVoices.size() > 0){
            uploadFileInfos.addAll(uploadedVoices);
        }
        if(uploadedVideos != null && uploadedVideos.size() > 0){
            uploadFileInfos.addAll(uploadedVideos);
        }

        StringBuilder imgs = new StringBuilder();
        StringBuilder voices = new StringBuilder();
        StringBuilder videos = new StringBuilder();
        StringBuilder voicesDuration = new StringBuilder();
        StringBuilder videosDuration = new StringBuilder();

        if(uploadFileInfos != null){
            for(int i = 0 ; i < uploadFileInfos.size() ; i++){
                UploadFileInfo uploadFileInfo = uploadFileInfos.get(i);
                String path = uploadFileInfo.getPath();
                String url = uploadFileInfo.getUploadUrl();
                int duration = uploadFileInfo.getDuration();
                if(uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.PIC){
                    if(!TextUtils.isEmpty(url)){
                        imgs.append(url);
                        imgs.append(",");
                    }
                }
                if(uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VOICE){
                    if(!TextUtils.isEmpty(url)){
                        // A voice duration of 0 falls back to measuring the local file at path. A
                        // video duration is sent as stored.
                        long currDuration = uploadFileInfo.getDuration() != 0 ? uploadFileInfo.getDuration() : CommonUtils.getVoiceDuration(path);
                        voices.append(url);
                        voices.append(",");
                        voicesDuration.append(currDuration);
                        voicesDuration.append(",");
                    }
                }
                if(uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO){
                    if(!TextUtils.isEmpty(url)){
                        videos.append(url);
                        videos.append(",");
                        videosDuration.append(duration);
                        videosDuration.append(",");
                    }
                }
            }
        }

        String imgsStr = imgs.toString();
        String voicesStr = voices.toString();
        String videosStr = videos.toString();
        String voicesDurationStr = voicesDuration.toString();
        String videosDurationStr = videosDuration.toString();

        String userId = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager manager = HttpManager.getInstance();
        // An empty list or duration string is sent as a single space. The type is sent as text,
        // and the location and address come from the stored alarmInfo, not from the latest fix.
        Observable<JsonObject> observable = manager.getApiService()
                .createAlertWithSaveFlag(userId,
                        alarmInfo.getAlertId(),
                        currentText,
                        TextUtils.isEmpty(imgsStr) ? " " : imgsStr,
                        TextUtils.isEmpty(voicesStr) ? " " : voicesStr,
                        TextUtils.isEmpty(videosStr) ? " " : videosStr,
                        TextUtils.isEmpty(voicesDurationStr) ? " " : voicesDurationStr,
                        TextUtils.isEmpty(videosDurationStr) ? " " : videosDurationStr,
                        "" + alarmInfo.getType(),
                        alarmInfo.getLocation(),
                        alarmInfo.getAddress(),
                        option);
        // Option 1 is a save; any other value is a post. onSuccess tells the two apart by
        // request type.
        if(option == 1){
            manager.execute(observable, RequestType.DATA_REQUEST_TYPE_SAVE_CALL_POLICE, this);
        }else{
            manager.execute(observable, RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
        }
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject mResponse) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_SAVE_CALL_POLICE) {
            ToastUtils.ToastShort(ModifyRecordActivity.this, getString(R.string.save_success));
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        } else if (requestType == RequestType.DATA_REQUEST_TYPE_ADD_WARNING) {
            ToastUtils.ToastShort(ModifyRecordActivity.this, getString(R.string.post_success));
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }else if (requestType == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            ToastUtils.ToastShort(ModifyRecordActivity.this, getString(R.string.post_success));
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMessage, int errorCode) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(ModifyRecordActivity.this, getString(R.string.http_error_no_connection));
    }
}
