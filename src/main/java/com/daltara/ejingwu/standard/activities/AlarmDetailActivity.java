/*
 * Shows one alarm report in full and lets the signed-in user act on it. Startup and each new
 * intent read the AlarmInfo passed under "alarm_info", then fetch a fresh copy from the server;
 * onSuccess or onFailure stores a copy in alarmInfo, and refreshViews fills the text, media rows,
 * action bar and process log before binding click handlers. Clicks start phone calls, video calls
 * over the WebRTC socket, or child screens for location, dispatch, cancel, delegate and hand-over.
 * One permission listener serves request codes 100 (phone) and 200 (camera), and a child result of
 * 100 for request 50 closes this screen with RESULT_OK.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.AlertVoiceView;
import com.daltara.ejingwu.standard.widget.AuditView;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.webrtc.WebRtcClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener, ApiCallback<JsonObject> {

    private TitleLayout titleLayout;

    private TextView phoneView, dateView, reporterNameView, locationView;

    private View locationLayout, picsContainer, voicesContainer, videosContainer, driverView, operateLayout;

    private LinearLayout picLayout, voiceLayout, videoLayout, operateAlarmLayout, videoLinkLayout, dispatchLayout, operateContainer, processLayout;

    private TextView operateAlarmText, delegateView, cancelView, handoverView;

    /**
     * alarmInfo is the copy the views show, either from the server or from the intent;
     * intentAlarmInfo is the intent's copy, kept as the fallback when the server request fails.
     */
    private AlarmInfo alarmInfo, intentAlarmInfo;

    private Gson jsonParser = new Gson();

    /**
     * Comma-split media paths from alarmInfo, reset to null on each fill; stopVoices uses
     * voiceUrls' length to know how many voice views to stop.
     */
    private String[] imageUrls, voiceUrls, videoUrls;

    /**
     * Room and peer id from the last video invite ack, kept so the camera-permission callback can
     * still open the call after the user grants access.
     */
    private String roomId, userId;

    /**
     * Absolute URLs of every image, shared by all thumbnails so the full-screen viewer can page
     * through the whole set.
     */
    private ArrayList<String> picUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        reload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so reload reads the new alarm rather
        // than the one the screen was first started with.
        setIntent(intent);
        reload();
    }

    /**
     * Only starts the request; the views are filled later in onSuccess or onFailure once an
     * AlarmInfo is available.
     */
    public void reload(){
        initTitle();
        loadIntentAlarm();
    }

    /**
     * Must run after fillViews and initOperateViews, because those assign phoneView,
     * locationLayout and the action views these calls use.
     */
    private void bindClickListeners(){
        operateAlarmLayout.setOnClickListener(this);
        videoLinkLayout.setOnClickListener(this);
        dispatchLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        delegateView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        handoverView.setOnClickListener(this);
    }

    private void fillViews(){

        TextView descriptionView = (TextView) findViewById(R.id.content_layout_name);
        // An empty description hides both the content row and its divider rather than showing a
        // blank row.
        if (!TextUtils.isEmpty(alarmInfo.getDescription())){
            descriptionView.setText(alarmInfo.getDescription());
        }else{
            findViewById(R.id.activity_alert_content_layout).setVisibility(View.GONE);
            findViewById(R.id.alert_content_line).setVisibility(View.GONE);
        }

        phoneView = (TextView) findViewById(R.id.phone_number_tv);
        if (!TextUtils.isEmpty(alarmInfo.getCellphone())) {
            phoneView.setText(alarmInfo.getCellphone());
        }

        dateView = (TextView) findViewById(R.id.time_layout_date);
        if (!TextUtils.isEmpty(alarmInfo.getAlertTime())) {
            dateView.setText(alarmInfo.getAlertTime());
        }

        TextView reporterTitle = (TextView) findViewById(R.id.reporter_layout_title);
        TextView timeTitle = (TextView) findViewById(R.id.time_layout_title);
        TextView locationTitle = (TextView) findViewById(R.id.location_layout_title);
        TextView contentTitle = (TextView) findViewById(R.id.content_layout_title);

        // Types 1 and 4 get the reporter wording for all four row titles; every other type gets
        // the uploader wording, for example type 2 shows the uploader titles.
        if (alarmInfo.getType() == 1 || alarmInfo.getType() == 4) {
            reporterTitle.setText(getString(R.string.reporter));
            timeTitle.setText(getString(R.string.reporter_time));
            locationTitle.setText(getString(R.string.reporter_location));
            contentTitle.setText(getString(R.string.report_content));
        } else {
            reporterTitle.setText(getString(R.string.uploader));
            timeTitle.setText(getString(R.string.uploader_time));
            locationTitle.setText(getString(R.string.uploader_location));
            contentTitle.setText(getString(R.string.report_message));
        }

        reporterNameView = (TextView) findViewById(R.id.reporter_layout_name);
        if (!TextUtils.isEmpty(alarmInfo.getAlertUserRealname())) {
            reporterNameView.setText(alarmInfo.getAlertUserRealname());
        }

        locationLayout = findViewById(R.id.activity_alert_location_layout);
        locationView = (TextView) findViewById(R.id.location_layout_location);
        if (!TextUtils.isEmpty(alarmInfo.getAddress())) {
            locationView.setText(alarmInfo.getAddress());
        }

        picLayout = (LinearLayout) findViewById(R.id.pic_layout);
        voiceLayout = (LinearLayout)findViewById(R.id.voice_layout);
        videoLayout = (LinearLayout)findViewById(R.id.video_layout);

        picsContainer = findViewById(R.id.pics_container);
        voicesContainer = findViewById(R.id.voices_container);
        videosContainer = findViewById(R.id.videos_container);
        // Needs the three row layouts and containers found just above, so it runs last.
        fillMedia();
    }

    private void fillMedia() {
        String imagesStr = alarmInfo.getImgs();
        String voicesStr = alarmInfo.getVoices();
        String videosStr = alarmInfo.getVideos();
        // Order matters: stopVoices uses the old voiceUrls and the old child views, so it runs
        // before the rows are emptied and the arrays reset.
        stopVoices();
        picLayout.removeAllViews();
        voiceLayout.removeAllViews();
        videoLayout.removeAllViews();
        imageUrls = null;
        voiceUrls = null;
        videoUrls = null;
        // Any exception here, such as a non-numeric voice time, is printed and ends the fill,
        // leaving the rows after the failing item unfilled.
        try {
            if (!TextUtils.isEmpty(imagesStr)) {
                 imageUrls = imagesStr.split(",");
            }

            if (!TextUtils.isEmpty(voicesStr)) {
                 voiceUrls = voicesStr.split(",");
            }

            if (!TextUtils.isEmpty(videosStr)) {
                 videoUrls = videosStr.split(",");
            }

            //填充图片
            if (imageUrls != null && imageUrls.length > 0) {
                for (int i=0; i<imageUrls.length; i++){
                    final int position = i;
                    RoundedImageView imageView = new RoundedImageView(this);
                    // Each thumbnail is 70x50 dp with a 10 dp left gap, cropped to fill and given
                    // rounded corners.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 70),
                            CommonUtils.dp2px(this, 50));
                    param.leftMargin = CommonUtils.dp2px(this, 10);
                    imageView.setLayoutParams(param);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(imageUrls[i]), imageView);
                    imageView.setCornerRadius(10);

                    // The list is rebuilt with every image's absolute URL on each pass, so after
                    // the loop all click handlers see the same complete list.
                    picUrls = new ArrayList<>();
                    for (int j = 0; j < imageUrls.length; j++) {
                        picUrls.add(CommonUtils.getAbsoluteUrl(imageUrls[j]));
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //全屏显示图片,ArrayList<String>
                            Intent intent = new Intent(AlarmDetailActivity.this, AuditImagesActivity.class);
                            intent.putStringArrayListExtra("arraylist_urls", picUrls);
                            // position is the tapped thumbnail's index, so tapping the third image
                            // opens the viewer at index 2.
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    });
                    picLayout.addView(imageView);
                }
            }else{
                picsContainer.setVisibility(View.GONE);
                findViewById(R.id.pic_line).setVisibility(View.GONE);
            }

            //填充音频
            if (voiceUrls != null && voiceUrls.length > 0) {
                // Voice times are a comma list parallel to the voice paths: voices "a,b" with
                // times "5,12" give the first view 5 and the second 12; fewer times than paths
                // throws and is caught below.
                String[] times = alarmInfo.getVoicesTime().split(",");
                for (int i=0; i<voiceUrls.length; i++){
                    AlertVoiceView voiceView = new AlertVoiceView(this);
                    voiceView.setUrl(CommonUtils.getAbsoluteUrl(voiceUrls[i]), Integer.parseInt(times[i]));
                    // When one clip starts, stopPlayPic is called on every voice view in the row,
                    // including the one just started.
                    voiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                        @Override
                        public void onVoiceStart() {
                            for (int i=0; i<voiceLayout.getChildCount(); i++){
                                ((AlertVoiceView)voiceLayout.getChildAt(i)).stopPlayPic();
                            }
                        }
                    });
                    voiceLayout.addView(voiceView);
                }
            }else{
                voicesContainer.setVisibility(View.GONE);
                findViewById(R.id.voice_line).setVisibility(View.GONE);
            }
            //填充视频
            if (videoUrls != null && videoUrls.length > 0) {
                for (int i=0; i<videoUrls.length; i++){
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 70),
                            CommonUtils.dp2px(this, 60));
                    param.leftMargin = CommonUtils.dp2px(this, 10);
                    imageView.setLayoutParams(param);
                    // Copied into a final local so each click handler keeps its own URL.
                    final String videoUrl = videoUrls[i];
                    imageView.setImageResource(R.drawable.default_callpolice_video);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(videoUrl));
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            // Hands the absolute URL to any app that can view video/mp4 content.
                            it.setDataAndType(uri, "video/mp4");
                            startActivity(it);
                        }
                    });
                    videoLayout.addView(imageView);
                }
            }else{
                videosContainer.setVisibility(View.GONE);
                findViewById(R.id.video_line).setVisibility(View.GONE);
            }

        }catch (Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void initOperateViews() {

        operateAlarmLayout = (LinearLayout) findViewById(R.id.operate_alarm_ll);
        operateAlarmText = (TextView)findViewById(R.id.operate_alarm_tv);
        videoLinkLayout = (LinearLayout) findViewById(R.id.video_link_ll);
        dispatchLayout = (LinearLayout) findViewById(R.id.dispatch_alarm_ll);
        operateContainer = (LinearLayout)findViewById(R.id.operate_container);
        driverView = findViewById(R.id.driver);
        operateLayout = findViewById(R.id.operate_ll);
        delegateView = (TextView)findViewById(R.id.delegate_alarm_tv);
        cancelView = (TextView)findViewById(R.id.cancel_alarm_tv);
        handoverView = (TextView)findViewById(R.id.handover_alarm_tv);

        // Action visibility follows the status of the alarm just loaded, so it is recomputed on
        // every refresh.
        updateOperateVisibility(alarmInfo.getStatus());
    }

    /**
     * Statuses 1 and 6 hide the actions and divider, and any status without its own case shows
     * them; status 2 shows them only when the current police's id equals the signed-in user's id,
     * so a status 2 alarm held by user "u7" is actionable only for "u7".
     */
    private void updateOperateVisibility(int alarmStatus) {
        switch (alarmStatus) {
            case 1:
                operateContainer.setVisibility(View.GONE);
                driverView.setVisibility(View.GONE);
                break;
            default:
                operateContainer.setVisibility(View.VISIBLE);
                driverView.setVisibility(View.VISIBLE);
                break;
            case 2:
                String uid = UserInfoHelper.getInstance().getUser().getId();
                AlarmInfo.CurPoliceBean curPolice = alarmInfo.getCurPolice();
                // A missing current police counts as not matching, so the actions stay hidden.
                if (curPolice == null || !uid.equals(curPolice.getIdX())) {
                    operateContainer.setVisibility(View.GONE);
                    driverView.setVisibility(View.GONE);
                } else {
                    operateContainer.setVisibility(View.VISIBLE);
                    driverView.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                operateContainer.setVisibility(View.GONE);
                driverView.setVisibility(View.GONE);
                break;
        }
    }

    private void loadIntentAlarm() {
        intentAlarmInfo = getIntent().getParcelableExtra("alarm_info");
        // Without the extra there is no alert id to query, so the screen closes at once.
        if (intentAlarmInfo == null) {
            finish();
            return;
        }
        requestAlarmInfo(intentAlarmInfo.getAlertId());
    }

    private void initTitle() {
        // Rebuilt on every reload so a new intent keeps the same title and back arrow.
        titleLayout = (TitleLayout) findViewById(R.id.callpolice_title_layout);
        titleLayout.setTitle(getString(R.string.call_police_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fillProcessLogs(){
        processLayout = (LinearLayout)findViewById(R.id.process_layout);
        if (processLayout != null){
            processLayout.removeAllViews();

            List<AlarmInfo.LogsBean> logs = alarmInfo.getLogs();
            if (logs != null && logs.size() > 0){
                // Logs are added from the last list element to the first, so the last log appears
                // at the top.
                for (int i = logs.size() -1; i >= 0; i--){
                    AuditView view = new AuditView(this, logs.get(i), alarmInfo);
                    processLayout.addView(view);
                }
            }
        }
    }

    /**
     * Walks as many children as there are voice URLs and skips any index with no view, so it does
     * nothing before the first fill.
     */
    public void stopVoices(){
        if (voiceUrls != null && voiceUrls.length > 0) {
            for (int i = 0; i < voiceUrls.length; i++) {
                AlertVoiceView voiceView = (AlertVoiceView) voiceLayout.getChildAt(i);
                if (voiceView != null) {
                    voiceView.stopPlaying();
                }
            }
        }
    }

    /**
     * Handles both permission requests: 100 places a call to the reporter, 200 opens the pending
     * video call with roomId and userId.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            //具体权限执行的逻辑
            if(requestCode == 100) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmInfo.getCellphone()));
                // Checks the grant again before startActivity, since ACTION_CALL needs CALL_PHONE.
                if (ActivityCompat.checkSelfPermission(AlarmDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            }
            else if (requestCode == 200){
                openVideoCall(roomId, userId);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permission denied for good shows the dialog; an ordinary denial simply does
            // nothing.
            if(AndPermission.hasAlwaysDeniedPermission(AlarmDetailActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.need_tel_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                else if(requestCode == 200){
                    dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.need_camera_permission),
                            getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }

                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Opens this app's system details page so the user can turn the permission
                        // on there.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_number_tv:
                // isFastDoubleClick drops a repeated tap, so a quick double tap does not start two
                // calls or two screens.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmInfo.getCellphone()));
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                    } else {
                        // Without CALL_PHONE the request goes out under code 100, and
                        // permissionCallback.onSucceed makes the call once granted.
                        AndPermission.with(this)
                                .requestCode(100)
                                .permission(new String[]{Manifest.permission.CALL_PHONE})
                                .callback(permissionCallback)
                                .start();
                    }
                }
                break;
            case R.id.activity_alert_location_layout:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent it2 = new Intent(this, AlarmLocationActivity.class);
                    // The location screen gets type 3 together with the full alarm.
                    it2.putExtra("type", 3);
                    it2.putExtra("alarm_info", alarmInfo);
                    startActivity(it2);
                }

                break;

            case R.id.video_link_ll:
                if (!CommonUtils.isFastDoubleClick()) {
                    sendVideoInvite(alarmInfo.getAlertUserId());
                }
                break;

            case R.id.dispatch_alarm_ll:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent dispatchIntent = new Intent(this, AlarmDispatchActivity.class);
                    // Marks the alarm with from "alert" before passing it, so the dispatch screen
                    // receives that value with it.
                    alarmInfo.setFrom("alert");
                    dispatchIntent.putExtra("alarm_info", alarmInfo);
                    // Request 50 is shared by dispatch, cancel, delegate and hand-over;
                    // onActivityResult closes this screen when any of them returns 100.
                    startActivityForResult(dispatchIntent, 50);
                }
                break;

            case R.id.operate_alarm_ll:
                // For status 2 only cancel stays in the menu; delegate and hand-over are hidden
                // before it opens.
                if (alarmInfo.getStatus() == 2) {
                    delegateView.setVisibility(View.GONE);
                    handoverView.setVisibility(View.GONE);
                }
                // Toggles the menu: hidden becomes visible and visible becomes hidden.
                operateLayout.setVisibility(!operateLayout.isShown() ? View.VISIBLE : View.GONE);
                // Read after the toggle, so the icon matches the new state: select when the menu
                // is now showing, normal otherwise.
                int imageResource = operateLayout.isShown() ? R.drawable.operate_alarm_select : R.drawable.operate_alarm_normal;
                Drawable drawable = getResources().getDrawable(imageResource);
                // setCompoundDrawables needs bounds set first, taken here from the drawable's
                // minimum size.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                operateAlarmText.setCompoundDrawables(drawable,null,null,null);
                operateAlarmText.setCompoundDrawablePadding(CommonUtils.dp2px(this, 5));
                break;

            case R.id.cancel_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent cancelIntent = new Intent(this, AlarmCancelActivity.class);
                    cancelIntent.putExtra("alarm_info", alarmInfo);
                    startActivityForResult(cancelIntent, 50);
                }
                break;

            case R.id.delegate_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    //改派
                    Intent delegateIntent = new Intent(this, AlarmDelegateActivity.class);
                    delegateIntent.putExtra("alarm_info", alarmInfo);
                    startActivityForResult(delegateIntent, 50);
                }
                break;

            case R.id.handover_alarm_tv:
                if (!CommonUtils.isFastDoubleClick()) {

                    //转派
                    Intent handOverIntent = new Intent(this, AlarmHandoverChooseUnitActivity.class);
                    handOverIntent.putExtra("alarm_info", alarmInfo);
                    startActivityForResult(handOverIntent, 50);
                }
                break;
        }
    }

    /**
     * The userId parameter is the person invited; the ack's reply overwrites the field of the same
     * name, which is why the ack code writes through AlarmDetailActivity.this.
     */
    public void sendVideoInvite(final String userId) {
        final io.socket.client.Socket connection = WebRtcClient.getInstance().getSocket();
        // Without a connected socket the invite is not sent and only a toast is shown.
        if(connection != null && connection.connected()) {
            try {
                JSONObject object = new JSONObject();
                // Sends a "webrtc" event with type "create", the target uid and meetingType 2; the
                // server's reply arrives in the ack below.
                object.put("type", "create");
                object.put("toUid", userId);
                object.put("meetingType", 2);
                connection.emit("webrtc", object.toString(), new io.socket.client.Ack() {
                    @Override
                    public void call(Object... args) {
                        // The ack runs off the main thread; an empty message means the room was
                        // created, and any other message is shown as a toast through
                        // runOnUiThread.
                        if (args[0] != null) {
                            try {
                                JSONObject object = new JSONObject(args[0].toString());
                                // Stored in fields so that, if the camera must be requested first,
                                // the code-200 permission callback can open the same room later.
                                roomId = object.optString("roomId");
                                AlarmDetailActivity.this.userId = object.optString("userId");
                                final String message = object.optString("message");

                                if (TextUtils.isEmpty(message)){
                                    if(AndPermission.hasPermission(AlarmDetailActivity.this, Manifest.permission.CAMERA)) {
                                        openVideoCall(roomId, AlarmDetailActivity.this.userId);
                                    } else {
                                        AndPermission.with(AlarmDetailActivity.this)
                                                .requestCode(200)
                                                .permission(new String[]{Manifest.permission.CAMERA})
                                                .callback(permissionCallback)
                                                .start();
                                    }
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toastMessage(message);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }else{
            toastMessage("服务器忙");
        }
    }

    public void openVideoCall(String roomId, String userId){
        Intent videoIntent = new Intent(AlarmDetailActivity.this, VideoCallActivity.class);
        videoIntent.putExtra("roomId", roomId);
        // fromId carries the user id from the invite ack, and uid the signed-in user's own id.
        videoIntent.putExtra("fromId", userId);
        videoIntent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
        startActivity(videoIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returns 100 once it has changed the alarm; this screen then closes with
        // RESULT_OK so its caller can see the change.
        if (resultCode == 100 && requestCode == 50) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void requestAlarmInfo(String alertId) {
        // The loading dialog opened here is dismissed in onSuccess, onFailure or onDestroy.
        showLoadingDialog();
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // Looks up the alarm by id with the user's private token; the reply is routed by
        // DATA_REQUEST_TYPE_ALARMINFO to onSuccess or onFailure below.
        httpManager.execute(httpManager.getApiService().queryAlertsByIds(privateToken, alertId), RequestType.DATA_REQUEST_TYPE_ALARMINFO, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Stops any clip still playing when the screen goes away.
        stopVoices();
    }

    @Override
    public void onSuccess(RequestType requestType, JsonObject t) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            dismissLoadingDialog();
            try {
                JSONObject resp = new JSONObject(t.toString());
                // Only the first element of "data" is used; a missing or empty array leaves the
                // views unfilled but still dismisses the loading dialog.
                JSONArray array = resp.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    JSONObject itemObj = array.optJSONObject(0);
                    // Gson maps the item's fields onto a new AlarmInfo, which replaces the intent
                    // copy as the shown alarm.
                    alarmInfo = jsonParser.fromJson(itemObj.toString(), AlarmInfo.class);
                    refreshViews();
                }
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, String errorMsg, int errorCode) {
        if (requestType == RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE) {
            // The one specific error text is shown as given; any other invite failure shows a
            // generic message.
            if ("对方不在线".equals(errorMsg)) {
                ToastUtils.ToastShort(this, errorMsg);
            } else {
                ToastUtils.ToastShort(this, "获取信息失败");
            }
        }else if(requestType == RequestType.DATA_REQUEST_TYPE_ALARMINFO){
            dismissLoadingDialog();
            // Falls back to the alarm from the intent so the screen still shows data, then shows
            // the error text.
            alarmInfo = intentAlarmInfo;
            refreshViews();
            toastMessage(errorMsg);
        }
    }

    /**
     * Fixed order: fillViews and initOperateViews assign the views that bindClickListeners uses,
     * and all steps read the alarmInfo just set.
     */
    private void refreshViews() {
        fillViews();
        initOperateViews();
        fillProcessLogs();
        bindClickListeners();
    }
}
