/*
 * Shows one alarm, report or police-record entry: its title, time, address, text, media thumbnails
 * and handling logs. It then lets the user modify, delete, submit or rate the entry. Data comes
 * either from the launching Intent's AlarmInfo extra or, when opened from a push, from a server
 * query by alert id. In the push case initView runs only after onSuccess has stored the fetched
 * record. Every network call shares this activity as its ApiCallback, and onSuccess and onFailure
 * branch on the RequestType to tell the replies apart. A location client started during setup
 * keeps writing longitude and latitude into a shared array until onDestroy releases it.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DownloadTools;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.AlertVoiceView;
import com.daltara.ejingwu.standard.widget.AuditView;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警详情页面
 * 包括有位置，有报警信息，并且附带有文件（图片、录音、视频）等多媒体信息
 */
public class CallPoliceDetailActivity extends BaseActivity implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, AMapLocationListener,
        ApiCallback<JsonObject>, EvaluateView.OnEvaluateClickListener {

    private TitleLayout titleLayout;

    private LinearLayout adoptLayout;

    private View picContainer, voiceContainer, videoContainer;
    private LinearLayout picLayout, voiceLayout, videoLayout;

    /**
     * Raw comma-separated media paths copied from alarmInfo by initMedia. checkContentNotEmpty and
     * submitRecord read them, so they hold values only after initView has run.
     */
    private String imgs;
    private String voices;
    private String videos;
    private String videosTime;

    /**
     * The record currently shown. Its first value comes from the Intent extra, and a push launch
     * replaces it with the server copy in onSuccess. The modify, map, delete, submit and rate
     * actions all read it.
     */
    private AlarmInfo alarmInfo;

    private int alarmStatus;
    private int alarmType;

    /**
     * Index 0 holds longitude and index 1 holds latitude, as filled by onLocationChanged. Both
     * stay 0.0 until the first successful fix.
     */
    private double[] location = new double[2];//经纬度信息

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Absolute URLs of every image, in the order they appear in imgs. All thumbnail click handlers
     * share this one list and only pass their own index with it.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_police_detail);
        // Binding happens only after setContentView, because initView looks up views in this
        // layout.
        loadAlarmInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that loadAlarmInfo's getIntent reads the new extras.
        // Without it, the page would show the record from the first launch again.
        setIntent(intent);
        loadAlarmInfo();
    }

    private void loadAlarmInfo() {
        Intent intent = getIntent();
        // A missing or wrong-typed extra yields null. The page then closes at once, so nothing
        // below ever runs with a null alarmInfo.
        alarmInfo = intent.getParcelableExtra(CallPoliceListFragment.EXTRA_ALARM_INFO);
        if (alarmInfo == null) {
            finish();
            return;
        }
        boolean isFromPush = intent.getBooleanExtra("from_push_service", false);
        // Only the alert id is taken from the extra here. initView runs later, in
        // onSuccess, once the full record has arrived.
        if (isFromPush) {//从推送进入时，从服务器获取详情
            requestAlarmInfo(alarmInfo.getAlertId());
        } else {
            initView();
        }
    }

    /**
     * 通过id，从服务器获取数据信息
     */
    private void requestAlarmInfo(String alertId) {
        // The loading dialog stays up until onSuccess or onFailure dismisses it for
        // DATA_REQUEST_TYPE_ALARMINFO.
        showLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().queryAlertsByIds(token, alertId)
                , RequestType.DATA_REQUEST_TYPE_ALARMINFO, CallPoliceDetailActivity.this);
    }

    private void initView() {
        alarmType = alarmInfo.getType();
        alarmStatus = alarmInfo.getStatus();
        titleLayout = (TitleLayout) findViewById(R.id.call_police_detail_title);
        // Type 2 gets the police-report title, type 3 the report title, and every other type, 1
        // included, the call-police title.
        titleLayout.setTitle(alarmType == 2 ? getString(R.string.police_report_detail)
                        :(alarmType==3?getString(R.string.report_detail):getString(R.string.call_police_detail))
                , TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // saveFlag为1且状态为0时，添加修改按钮
        if (alarmInfo.getSaveFlag() == 1 && alarmInfo.getStatus() == 0) {
            titleLayout.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CallPoliceDetailActivity.this, ModifyRecordActivity.class);
                    intent.putExtra(CallPoliceListFragment.EXTRA_ALARM_INFO, alarmInfo);
                    startActivityForResult(intent, 11);
                }
            });
        }

        TextView timeIconTitle = (TextView) findViewById(R.id.time_layout_title);
        TextView locationIconTitle = (TextView) findViewById(R.id.location_layout_title);
        TextView contentIconTitle = (TextView) findViewById(R.id.content_layout_title);
        adoptLayout = (LinearLayout) findViewById(R.id.adopt_ll);

        //由于类型不一致，显示的表头记录需要进行调整
        if (alarmType == 1) {
            timeIconTitle.setText(getString(R.string.reporter_time));
            locationIconTitle.setText(getString(R.string.reporter_location));
            contentIconTitle.setText(getString(R.string.report_content));
        } else if (alarmType == 3) {
            timeIconTitle.setText(getString(R.string.uploader_time));
            locationIconTitle.setText(getString(R.string.reporter_location_reporter));
            contentIconTitle.setText(getString(R.string.report_message));
        }
        //报警记录
        else if (alarmType == 2) {
            timeIconTitle.setText(getString(R.string.record_time));
            locationIconTitle.setText(getString(R.string.record_location_reporter));
            contentIconTitle.setText(getString(R.string.record_message));
            // A saved record (saveFlag 1) shows the delete and submit buttons and hides the log
            // list. Both buttons route to this activity's onClick.
            if (alarmInfo.getSaveFlag() == 1) {
                findViewById(R.id.record_operation_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.delete_record_tv).setOnClickListener(this);
                findViewById(R.id.submit_record_tv).setOnClickListener(this);
                adoptLayout.setVisibility(View.GONE);
            }
            // Only type 2 makes the location row clickable and shows the map icon. onClick then
            // opens the map view for the record.
            findViewById(R.id.activity_alert_location_layout).setOnClickListener(this);
            findViewById(R.id.location_image).setVisibility(View.VISIBLE);//图片显示对应的查看地图图标
        }

        //提示内容
        TextView contentText = (TextView) findViewById(R.id.content_layout_name);//报警、简报、上报信息文本内容
        // When the description is empty, the text row and its divider are hidden instead of being
        // left blank.
        if (!TextUtils.isEmpty(alarmInfo.getDescription())) {
            contentText.setText(alarmInfo.getDescription());
        } else {
            findViewById(R.id.activity_alert_content_layout).setVisibility(View.GONE);
            findViewById(R.id.content_line).setVisibility(View.GONE);
        }

        //提示时间
        TextView timeText = (TextView) findViewById(R.id.time_layout_date);
        if (!TextUtils.isEmpty(alarmInfo.getAlertTime())) {
            timeText.setText(alarmInfo.getAlertTime());
        }

        //提示位置
        TextView locationText = (TextView) findViewById(R.id.location_layout_location);
        if (!TextUtils.isEmpty(alarmInfo.getAddress())) {
            locationText.setText(alarmInfo.getAddress());
        }

        picContainer = findViewById(R.id.ll_report_pic);
        voiceContainer = findViewById(R.id.ll_report_voice);
        videoContainer = findViewById(R.id.ll_report_video);

        picLayout = (LinearLayout) findViewById(R.id.pic_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);

        // The rating panel is wired for every type except 2. It is made visible only when the
        // status is 6.
        if (alarmType != 2) {
            EvaluateView evaluateView = (EvaluateView) findViewById(R.id.evaluateView);
            evaluateView.setOnEvaluateClickListener(this);
            if (alarmStatus == 6) {
                evaluateView.setVisibility(View.VISIBLE);
            }
        }
        initMedia();
        initLogs();
        initLocation();//初始化地理信息
    }

    /**
     * 初始化多媒体内容（图片、录音、视频）
     */
    private void initMedia() {
        // Clears the URL list and all three rows first. A second initView, from onNewIntent or a
        // push reload, therefore rebuilds the thumbnails without stacking duplicates.
        imageUrls.clear();
        picLayout.removeAllViews();
        voiceLayout.removeAllViews();
        videoLayout.removeAllViews();
        //图片展示
        imgs = alarmInfo.getImgs();
        if (!TextUtils.isEmpty(imgs)) {
            // Each comma-separated path is resolved to an absolute URL. For example, "a.jpg,b.jpg"
            // gives two list entries and two thumbnails, at positions 0 and 1.
            String[] imgUrls = imgs.split(",");
            for (int i = 0; i < imgUrls.length; i++) {
                imageUrls.add(CommonUtils.getAbsoluteUrl(imgUrls[i]));
            }

            for (int i = 0; i < imgUrls.length; i++) {
                RoundedImageView imageView = new RoundedImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 70f), CommonUtils.dp2px(this, 50f));
                layoutParams.leftMargin = CommonUtils.dp2px(this, 10f);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(imgUrls[i]), imageView);
                imageView.setCornerRadius(10f);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CallPoliceDetailActivity.this, AuditImagesActivity.class);
                        // The cast works because the field is created as an ArrayList. The viewer
                        // receives the full list and opens it at this thumbnail's index.
                        intent.putStringArrayListExtra("arraylist_urls", (ArrayList<String>) imageUrls);
                        intent.putExtra("photo_position", position);
                        startActivity(intent);
                    }
                });
                picLayout.addView(imageView);
            }
        } else {
            picContainer.setVisibility(View.GONE);
            findViewById(R.id.pic_line).setVisibility(View.GONE);
        }

        //录音展示
        voices = alarmInfo.getVoices();
        String voicesTimes = alarmInfo.getVoicesTime();//录音时间
        // Recordings are shown only when both the URL list and the duration list are non-empty.
        // Otherwise the voice section and its divider are hidden.
        if (!TextUtils.isEmpty(voices) && !TextUtils.isEmpty(voicesTimes)) {
            String[] voiceUrls = voices.split(",");
            String[] voiceTimes = voicesTimes.split(",");
            // URL i is paired with duration i, so both lists must have the same number of entries
            // or no voice rows are built. Each duration entry must parse as an int, or parseInt
            // throws.
            if (voiceUrls.length == voiceTimes.length) {
                for (int i = 0; i < voiceUrls.length; i++) {
                    AlertVoiceView alertVoiceView = new AlertVoiceView(this);
                    alertVoiceView.setUrl(CommonUtils.getAbsoluteUrl(voiceUrls[i]), Integer.parseInt(voiceTimes[i]));
                    // 开始播放时，停止所有录音的播放动画
                    alertVoiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                        @Override
                        public void onVoiceStart() {
                            // Every child of voiceLayout is an AlertVoiceView, since only those
                            // are added above. That makes the cast hold, and it resets each row's
                            // playing animation when any one row starts.
                            for (int i = 0; i < voiceLayout.getChildCount(); i++) {
                                AlertVoiceView voiceView = (AlertVoiceView) voiceLayout.getChildAt(i);
                                voiceView.stopPlayPic();
                            }
                        }
                    });
                    voiceLayout.addView(alertVoiceView);
                }
            }
        } else {
            voiceContainer.setVisibility(View.GONE);
            findViewById(R.id.voice_line).setVisibility(View.GONE);
        }

        //视频展示
        videos = alarmInfo.getVideos();
        videosTime = alarmInfo.getVideosTime();
        if (!TextUtils.isEmpty(videos)) {
            final String[] videoUrls = videos.split(",");
            for (int i = 0; i < videoUrls.length; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 70f), CommonUtils.dp2px(this, 60f));
                layoutParams.leftMargin = CommonUtils.dp2px(this, 10f);
                imageView.setLayoutParams(layoutParams);
                final String videoUrl = CommonUtils.getAbsoluteUrl(videoUrls[i]);
                imageView.setImageResource(R.drawable.default_callpolice_video);
                final int videoPosition = i;
                // A long press offers to download the video instead of playing it.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        OriDialog dialog = new OriDialog(CallPoliceDetailActivity.this, null, "确认下载吗？", "确定", "取消");
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                // The target file name is "video" followed by the URL's file name,
                                // inside the video cache directory. An existing file with that
                                // name cancels the download and shows a toast instead.
                                String str = "video" + FileUtils.getFileName(videoUrls[videoPosition]);
                                String path = FileUtils.getVideoCacheDir(CallPoliceDetailActivity.this) + str;
                                boolean isExist = new File(path).exists();
                                if (isExist) {
                                    ToastUtils.ToastShort(CallPoliceDetailActivity.this, getResources().getString(R.string.is_exist));
                                } else {
                                    DownloadTools.getInstance(getApplicationContext()).download(
                                            CommonUtils.getAbsoluteUrl(videoUrls[videoPosition]), "视频下载", "", path);
                                }
                            }
                        });
                        dialog.show();
                        return true;
                    }
                });
                // A tap hands the URL to any installed player through ACTION_VIEW with the
                // video/mp4 type. Nothing is played inside this activity.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(videoUrl));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        intent.setDataAndType(uri, "video/mp4");
                        startActivity(intent);
                    }
                });
                videoLayout.addView(imageView);
            }
        } else {
            videoContainer.setVisibility(View.GONE);
            findViewById(R.id.video_line).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化日志信息
     */
    private void initLogs() {
        // The log list is reversed in place, which changes the order inside alarmInfo itself. It
        // is then added one AuditView per entry. Existing views are removed first, so a rebind
        // does not pile up entries.
        List<AlarmInfo.LogsBean> logsBeen = alarmInfo.getLogs();
        adoptLayout.removeAllViews();
        if (logsBeen != null && logsBeen.size() > 0) {
            Collections.reverse(logsBeen);
            for (int i = 0; i < logsBeen.size(); i++) {
                AuditView auditView = new AuditView(this, logsBeen.get(i), alarmInfo);
                adoptLayout.addView(auditView);
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // Snaps the rating to a whole star and never lets it fall below one. For example, 2.6
        // becomes 3, and 0.4 rounds to 0 and is then raised to 1.
        int roundv = Math.round(v);
        ratingBar.setRating(roundv);
        if (roundv == 0) {
            ratingBar.setRating(1);
        }
    }

    /**
     * 初始化位置信息，并且启动定位服务
     */
    private void initLocation() {
        // Destroys any client from an earlier initView before making a new one, so repeated binds
        // leave only one client sending updates to this listener.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(this);

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);

        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix, and only that case overwrites the stored
            // coordinates. Any other code is logged and leaves the previous values in place.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();//获取当前定位结果来源
                location[0] = aMapLocation.getLongitude();//获取经度
                location[1] = aMapLocation.getLatitude();//获取纬度
                aMapLocation.getAccuracy();//获取精度信息
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject result) {
        if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            dismissLoadingDialog();
            JSONObject object;
            try {
                object = new JSONObject(result.toString());
                // Only the first element of the "data" array is used. A missing or empty array
                // leaves the page unbound, with just the loading dialog closed.
                JSONArray dataArray = object.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    alarmInfo = GsonUtils.jsonToBean(dataArray.optJSONObject(0).toString(), AlarmInfo.class);
                    initView();
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            ToastUtils.ToastShort(this, getString(R.string.post_success));
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        } else if (type == RequestType.DATA_REQUEST_TYPE_DELETE_CALL_POLICE) {
            ToastUtils.ToastShort(this, getString(R.string.delete_success));
            dismissLoadingDialog();
            setResult(RESULT_OK);
            finish();
        } else if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM) {
            ToastUtils.ToastShort(this, getString(R.string.evaluate_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType type, String errorMsg, int errorCode) {
        if (type == RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, getString(R.string.http_error_no_connection));
        } else if (type == RequestType.DATA_REQUEST_TYPE_DELETE_CALL_POLICE) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, getString(R.string.delete_failed));
        } else if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM) {
            ToastUtils.ToastShort(this, errorMsg);
            // A rating failure shows the server's message. Only error code 20108 also closes the
            // page with RESULT_OK. Any other code keeps the page open so the user can retry.
            if (errorCode == 20108) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            dismissLoadingDialog();
            ToastUtils.ToastShort(this, errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating location updates started by initLocation. The null check covers
        // pages that finished in loadAlarmInfo before any client was created.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Each action is guarded by isFastDoubleClick, so a quick second tap does not open two
        // screens or send two requests.
        switch (v.getId()) {
            case R.id.activity_alert_location_layout://地图查看
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(CallPoliceDetailActivity.this, AlarmLocationActivity.class);
                    // The map screen receives type 3 and the whole record under "alarm_info".
                    intent.putExtra("type", 3);
                    intent.putExtra("alarm_info", alarmInfo);
                    startActivity(intent);
                }
                break;
            case R.id.delete_record_tv://删除报警记录
                if (!CommonUtils.isFastDoubleClick()) {
                    showDeleteDialog();
                }
                break;
            case R.id.submit_record_tv://上传报警记录
                // Submitting needs at least one image, recording, video or description. The order
                // matters: checkContentNotEmpty shows its own toast, and the loading dialog is
                // shown only after it returns true.
                if (!CommonUtils.isFastDoubleClick() && checkContentNotEmpty()) {
                    showLoadingDialog(R.string.uploading);
                    submitRecord();
                }
        }
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.sure_delete_this_record),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // The loading dialog is dismissed in onSuccess or onFailure for the delete
                // request.
                showLoadingDialog(R.string.dialog_deleting);
                deleteRecord();
            }
        });
        dialog.show();
    }

    private boolean checkContentNotEmpty() {
        // All four fields must be empty to block the submit. Any single non-empty one lets it
        // through.
        if (TextUtils.isEmpty(imgs) && TextUtils.isEmpty(voices) && TextUtils.isEmpty(videos)
                && TextUtils.isEmpty(alarmInfo.getDescription())) {
            ToastUtils.ToastShort(this, getString(R.string.please_improve_report_msg));
            return false;
        }
        return true;
    }

    /**
     * 删除报警记录
     */
    private void deleteRecord() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().deleteMyAlerts(token, alarmInfo.getAlertId())
                , RequestType.DATA_REQUEST_TYPE_DELETE_CALL_POLICE, this);
    }

    /**
     * 上传报警记录
     */
    private void submitRecord() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // Sends the stored record's fields back, along with the raw media paths kept by initMedia.
        // The type is sent as a string, and the last argument is the fixed value 2.
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().createAlertWithSaveFlag(
                token, alarmInfo.getAlertId(), alarmInfo.getDescription(), imgs, voices, videos
                , alarmInfo.getVoicesTime(), alarmInfo.getVideosTime(), alarmInfo.getType() + "", alarmInfo.getLocation()
                , alarmInfo.getAddress(), 2), RequestType.DATA_REQUEST_TYPE_POST_CALL_POLICE, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor started with request code 11 is handled. On RESULT_OK this page passes
        // RESULT_OK to its own caller and closes, so the caller shows the edited data instead of
        // this stale copy.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClickEvaluate(int messageStar, int securityStar, int policeStar) {
        // EvaluateView calls this with its three star counts, and they are passed unchanged to
        // evaluateAlarm.
        evaluateAlarm(messageStar, securityStar, policeStar);
    }

    /**
     * 报警评价
     */
    private void evaluateAlarm(int messageStar, int securityStar, int policeStar) {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager.getInstance().execute(HttpManager.getInstance().getApiService().appraiseAlert(
                token, alarmInfo.getAlertId(), messageStar, securityStar, policeStar)
                , RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM, this);
    }
}
