/*
 * Builds one row of an alarm's processing timeline from a single log entry. The constructor stores
 * the log and its parent alarm and inflates the row layout. It then fills the header and the
 * extras chosen by the log title, and finally adds thumbnails, voice clips and video icons from
 * the log's comma-separated media fields. Image taps open a gallery with every image URL and the
 * tapped index, and starting one voice clip resets the others. Video taps hand the URL to an
 * external player, and long presses offer a download into the video cache. All of this happens
 * once in the constructor, so a changed log needs a new view.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DownloadTools;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuditView extends LinearLayout {

    private Context context;
    private AlarmInfo.LogsBean log;
    private AlarmInfo mdata;
    private ImageView headIcon, ivProcess;
    private TextView timeTv, nameTv, messageTv, descriptionTv;
    private View lineView, lineDivider;
    private LinearLayout handlePic;
    private LinearLayout handleVoice;
    private LinearLayout handleVideo;
    private LinearLayout handlerLayout;
    private EvaluateView evaluateView;

    /**
     * Absolute image URLs in log order. The list is filled completely before any thumbnail
     * listener exists, so each click can pass the whole list plus its own index. It is created as
     * an ArrayList, which is what lets the cast in the click handler succeed.
     */
    private List<String> alarmImgsList = new ArrayList<>();

    /**
     * Both log and alarmInfo are read during construction, so log must be non-null because every
     * fill step reads from it.
     */
    public AuditView(Context context, AlarmInfo.LogsBean log, AlarmInfo alarmInfo) {
        super(context, null);
        this.context = context;
        this.log = log;
        this.mdata = alarmInfo;
        init();
    }

    /**
     * The view references must be looked up before the fill steps write to them, hence this order.
     */
    private void init() {
        View.inflate(getContext(), R.layout.audit_view, this);
        initView();
        showHandledDescription();
        initHandleImgsVoicesVideos();
    }

    private void initView() {
        ivProcess = (ImageView) findViewById(R.id.iv_process);
        lineView = findViewById(R.id.line_view);
        headIcon = (ImageView) findViewById(R.id.handler_head_icon);
        timeTv = (TextView) findViewById(R.id.handle_time_tv);
        nameTv = (TextView) findViewById(R.id.handler_name_tv);
        messageTv = (TextView) findViewById(R.id.handle_message_tv);
        descriptionTv = (TextView) findViewById(R.id.handle_description_tv);
        lineDivider = findViewById(R.id.handle_line_divider);
        evaluateView = (EvaluateView) findViewById(R.id.evaluateView);
        evaluateView.setIsIndicator(true);
        handlerLayout = (LinearLayout) findViewById(R.id.activity_handler_pic_voice_layout);
        handlePic = (LinearLayout) findViewById(R.id.ll_handle_pic);
        handleVoice = (LinearLayout) findViewById(R.id.ll_handle_voice);
        handleVideo = (LinearLayout) findViewById(R.id.ll_handle_video);
    }

    // 待审核
    private void waitHandle() {
        // Pending-audit state shows the waiting icon and hides the handler header and the media
        // area.
        ivProcess.setBackgroundResource(R.drawable.waiting_audit);
        headIcon.setVisibility(GONE);
        timeTv.setVisibility(GONE);
        nameTv.setVisibility(GONE);
        messageTv.setVisibility(GONE);
        handlerLayout.setVisibility(GONE);
    }

    /**
     * Fills the header from the alarm itself (reporter photo, alert time, real name) instead of
     * the log. The message line shows the log description, or is hidden when that is empty, and
     * media is always hidden.
     */
    private void showHasAlarm() {
        String headUrl = CommonUtils.getAbsoluteUrl(mdata.getAlertUserImg());
        GlideUtils.loadCircleImage(context, headIcon, headUrl, R.drawable.default_head_image);
        // Drops the last three characters of the time string, such as a trailing ':45' seconds
        // part; a string shorter than three characters makes substring throw.
        timeTv.setText(mdata.getAlertTime().substring(0, mdata.getAlertTime().length() - 3));
        nameTv.setText(mdata.getAlertUserRealname());
        if (!TextUtils.isEmpty(log.getDescription())) {
            messageTv.setText(log.getDescription());
        } else {
            messageTv.setVisibility(GONE);
        }
        handlerLayout.setVisibility(GONE);
    }

    /**
     * Header from the log: photo, creation time trimmed the same way as the alert time, and the
     * real name, falling back to the user name when the real name is empty.
     */
    private void showHandledDescription() {
        String headUrl = CommonUtils.getAbsoluteUrl(log.getUserImg());
        GlideUtils.loadCircleImage(context, headIcon, headUrl, R.drawable.default_head_image);
        timeTv.setText(log.getCreateTime().substring(0, log.getCreateTime().length() - 3));
        if (!TextUtils.isEmpty(log.getRealname())) {
            nameTv.setText(log.getRealname());
        } else {
            nameTv.setText(log.getUserName());
        }
        // The title drives both the message line and which extras appear below it; an empty title
        // keeps the layout's default message text.
        String message = log.getTitle();
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        // A null title is switched as an empty string because switching on a null String throws.
        // An empty or unknown title matches no case and leaves the layout's default visibility for
        // the divider, description and rating views.
        switch (message == null ? "" : message) {
            // Delegate, transfer and release entries show the connector line and the description,
            // or hide the description together with its divider when there is none.
            case "委派警情":
            case "移交警情":
            case "解除警情":
                lineView.setVisibility(VISIBLE);
                if(TextUtils.isEmpty(log.getDescription())){
                    lineDivider.setVisibility(GONE);
                    descriptionTv.setVisibility(GONE);
                }else{
                    descriptionTv.setText(log.getDescription());
                }
                break;
            // A plain report entry hides the description block and the connector line.
            case "报警":
                lineDivider.setVisibility(GONE);
                descriptionTv.setVisibility(GONE);
                lineView.setVisibility(GONE);
                break;
            // Feedback entries swap the description for the rating widget, fed with the log's
            // three rating fields.
            case "评价反馈":
                lineView.setVisibility(VISIBLE);
                descriptionTv.setVisibility(GONE);
                evaluateView.setVisibility(VISIBLE);
                evaluateView.initEvaluateData(log.getTurningSpeed(), log.getProcessingEfficiency(), log.getFeedbackResult());
                break;
        }
    }

    /**
     * Each media kind comes from a comma-separated string in the log, and an empty field hides its
     * container. For example, imgs "a.jpg,b.jpg" yields two thumbnails at indices 0 and 1.
     */
    private void initHandleImgsVoicesVideos() {
        String handlerUrls = log.getImgs();
        String handlerVoiceUrls = log.getVoices();
        String voicesTime = log.getVoicesTime();
        String handlerVideosUrl = log.getVideos();
        String videoTime = log.getVideosTime();
        if (!TextUtils.isEmpty(handlerUrls)) {
            String[] str = handlerUrls.split(",");
            for (int i = 0; i < str.length; i++) {
                alarmImgsList.add(CommonUtils.getAbsoluteUrl(str[i]));
            }
            for (int i = 0; i < str.length; i++) {
                // Thumbnails are 50dp squares with a 10dp left gap, center-cropped, with oval
                // shaping turned off.
                final RoundedImageView roundedImageView = new RoundedImageView(context);
                roundedImageView.setOval(false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(context, 50), CommonUtils.dp2px(context, 50));
                params.leftMargin = CommonUtils.dp2px(context, 10);
                roundedImageView.setLayoutParams(params);
                roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = str[i];
                GlideUtils.loadImage(context, CommonUtils.getAbsoluteUrl(url), roundedImageView);
                // The loop index is copied into a final local so the anonymous listener can
                // capture it; a tap on index 1 opens the gallery at the second URL.
                final int finalI = i;
                roundedImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AuditImagesActivity.class);
                        intent.putStringArrayListExtra("arraylist_urls", (ArrayList<String>) alarmImgsList);
                        intent.putExtra("photo_position", finalI);
                        context.startActivity(intent);
                    }
                });
                handlePic.addView(roundedImageView);
            }
        } else {
            handlePic.setVisibility(GONE);
        }
        // Voices need both URLs and durations, paired by position. If the counts differ, nothing
        // is added but the container stays visible; a non-numeric duration makes parseInt throw.
        if (!TextUtils.isEmpty(handlerVoiceUrls)&&!TextUtils.isEmpty(voicesTime)) {
            final String[] voiceUrls = handlerVoiceUrls.split(",");
            final String[] handlerVoicesTime = voicesTime.split(",");
            if (voiceUrls.length == handlerVoicesTime.length) {
                for (int i = 0; i < voiceUrls.length; i++) {
                    AlertVoiceView voiceView = new AlertVoiceView(context);
                    voiceView.setUrl(CommonUtils.getAbsoluteUrl(voiceUrls[i]), Integer.parseInt(handlerVoicesTime[i]));
                    // When any clip starts, every voice view in the container gets stopPlayPic,
                    // including the one starting. The cast holds because only AlertVoiceView
                    // children are added to this container.
                    voiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                        @Override
                        public void onVoiceStart() {
                            for (int i = 0; i < handleVoice.getChildCount(); i++) {
                                ((AlertVoiceView) handleVoice.getChildAt(i)).stopPlayPic();
                            }
                        }
                    });
                    handleVoice.addView(voiceView);
                }
            }
        } else {
            handleVoice.setVisibility(GONE);
        }

        // Videos follow the same pairing rule as voices, though the durations only feed the count
        // check.
        if (!TextUtils.isEmpty(handlerVideosUrl) && !TextUtils.isEmpty(videoTime)) {
            final String[] videosUrl = handlerVideosUrl.split(",");
            final String[] videoTimes = videoTime.split(",");
            if (videosUrl.length == videoTimes.length) {
                for(int i = 0; i < videosUrl.length; i++) {
                    final ImageView imageView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(context, 50),
                            CommonUtils.dp2px(context, 50));
                    params.leftMargin = CommonUtils.dp2px(context, 10);
                    imageView.setLayoutParams(params);
                    final String videoUrl = videosUrl[i];
                    imageView.setImageResource(R.drawable.default_video_icon);
                    final int finalI1 = i;
                    // A long press asks for confirmation and then downloads into the video cache.
                    // Returning true consumes the press, so the click handler below does not also
                    // fire.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            OriDialog oriDialog = new OriDialog(context, null,
                                    "确认下载吗？", "确定", "取消");
                            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                                @Override
                                public void onClickEnter() {
                                    // The target name is "video" plus the URL's file name, so the
                                    // same URL always maps to the same cache file, and an existing
                                    // file is reported instead of being downloaded again.
                                    String name = "video" + FileUtils.getFileName(videosUrl[finalI1]);
                                    String targetFilePath = FileUtils.getVideoCacheDir(context) + name;
                                    File file = new File(targetFilePath);
                                    if (file.exists()) {
                                        ToastUtils.ToastShort(context, getResources().getString(R.string.is_exist));
                                    } else {
                                        DownloadTools.getInstance(context.getApplicationContext()).download(
                                                CommonUtils.getAbsoluteUrl(videosUrl[finalI1]),
                                                "视频下载", "", targetFilePath);
                                    }
                                }
                            });
                            oriDialog.show();
                            return true;
                        }
                    });
                    // A tap hands the absolute URL to whatever app handles an mp4 VIEW intent.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(videoUrl));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            intent.setDataAndType(uri, "video/mp4");
                            context.startActivity(intent);
                        }
                    });
                    handleVideo.addView(imageView);
                }
            }
        } else {
            handleVideo.setVisibility(GONE);
        }
    }
}
