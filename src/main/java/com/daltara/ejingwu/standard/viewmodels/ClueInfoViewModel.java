/*
 * Fills one clue page from a ClueInfo: text fields go into the bound views, and comma-separated
 * image, voice and video URL lists become thumbnails, voice players and video icons added at
 * runtime. Callers construct it with a context and binding, which wires the phone and location
 * click handlers, then call setClue to render. Tapping the phone number dials it, or offers the
 * app settings screen when call permission is missing. Tapping the location opens a map screen for
 * the clue. A section with no data has its title and container hidden.
 */
package com.daltara.ejingwu.standard.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.ObservableField;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmLocationActivity;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.databinding.ClueViewPagerItemBinding;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.ClueInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.widget.AlertVoiceView;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;

import java.util.ArrayList;

public class ClueInfoViewModel implements View.OnClickListener {

    /**
     * Generated layout binding; every view filled or hidden here comes from it, and runtime
     * children go into its image, voice and video layouts.
     */
    private final ClueViewPagerItemBinding binding;
    /**
     * Current clue; the click handlers read it at tap time, so they act on whatever setClue stored
     * last.
     */
    public ObservableField<ClueInfo> clue = new ObservableField<>();
    /**
     * Parsed from the clue's comma-separated lists in loadAttachments; each stays null when its
     * text is empty.
     */
    private String[] voiceUrls;
    private String[] videoUrls;
    private String[] imageUrls;
    private final Context context;

    public ClueInfoViewModel(Context context, ClueViewPagerItemBinding binding) {
        this.context = context;
        this.binding = binding;
        // Listeners go on at construction, before any clue exists, so both handlers fetch the clue
        // from the field only when tapped.
        setListeners();
    }

    private void setListeners() {
        binding.activityAlertLocationLayout.setOnClickListener(this);
        binding.phoneNumberTv.setOnClickListener(this);
    }

    public void setClue(ClueInfo clueInfo) {
        // A null clue is ignored, leaving the page as it was.
        if (clueInfo != null) {
            clue.set(clueInfo);
            refresh();
        }
    }

    private void refresh() {
        fillBasicInfo();
    }

    private void fillBasicInfo() {
        if (clue.get() != null) {
            ClueInfo clueInfo = clue.get();
            // 描述
            if (!TextUtils.isEmpty(clueInfo.getContent())) {
                binding.contentTv.setText(clueInfo.getContent());
            } else {
                binding.contentTitleView.setVisibility(View.GONE);
                binding.contentContainer.setVisibility(View.GONE);
            }

            // 联系方式
            if (!TextUtils.isEmpty(clueInfo.getCellPhone())) {
                binding.phoneNumberTv.setText(clueInfo.getCellPhone());
            }

            // 创建时间
            if (!TextUtils.isEmpty(clueInfo.getCreateTime())) {
                binding.createTimeTv.setText(clueInfo.getCreateTime());
            }

            // 创建人
            if (!TextUtils.isEmpty(clueInfo.getRealName())) {
                binding.realNameTv.setText(clueInfo.getRealName());
            }

            // 地址
            if (!TextUtils.isEmpty(clueInfo.getAddress())) {
                binding.addressTv.setText(clueInfo.getAddress());
            }

            // load videos,images,voices
            loadAttachments();
        }
    }

    /**
     * load videos,images,voices
     */
    private void loadAttachments() {
        // Each list is comma-separated, e.g. "a.jpg,b.jpg" splits into two entries, and every
        // entry is made absolute with CommonUtils.getAbsoluteUrl before use.
        ClueInfo clueInfo = clue.get();
        String voiceUrlsText = clueInfo.getVoices();
        String videoUrlsText = clueInfo.getVideos();
        String imageUrlsText = clueInfo.getImages();
        // Any exception while parsing or building views lands in the catch at the end and is only
        // printed; views added before it stay on screen and later sections are not reached.
        try {

            if (!TextUtils.isEmpty(imageUrlsText)) {
                imageUrls = imageUrlsText.split(",");
            }
            if (!TextUtils.isEmpty(voiceUrlsText)) {
                voiceUrls = voiceUrlsText.split(",");
            }

            if (!TextUtils.isEmpty(videoUrlsText)) {
                videoUrls = videoUrlsText.split(",");
            }

            if (imageUrls != null && imageUrls.length > 0) {
                for (int i = 0; i < imageUrls.length; i++) {
                    // Copied into a per-iteration local so this thumbnail's listener opens the
                    // viewer at its own index.
                    int position = i;
                    RoundedImageView roundImageView = new RoundedImageView(context);
                    // Each thumbnail is 70x50 dp with a 10 dp left gap, converted to pixels for
                    // the current screen.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            CommonUtils.dp2px(context, 70), CommonUtils.dp2px(context, 50));
                    layoutParams.leftMargin = CommonUtils.dp2px(context, 10);
                    roundImageView.setLayoutParams(layoutParams);
                    roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtils.loadImage(context, CommonUtils.getAbsoluteUrl(imageUrls[i]), roundImageView);
                    roundImageView.setCornerRadius(10);
                    // Every thumbnail gets its own full list of absolute URLs so the viewer can
                    // page through all images from the tapped one; with three images this builds
                    // three identical three-entry lists.
                    final ArrayList<String> imageList = new ArrayList<>();
                    for (int j = 0; j < imageUrls.length; j++) {
                        imageList.add(CommonUtils.getAbsoluteUrl(imageUrls[j]));
                    }

                    roundImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AuditImagesActivity.class);
                            // The URL list and start index reach AuditImagesActivity through these
                            // two extra keys.
                            intent.putStringArrayListExtra("arraylist_urls", imageList);
                            intent.putExtra("photo_position", position);
                            context.startActivity(intent);
                        }
                    });

                    binding.imagesLayout.addView(roundImageView);
                }
            } else {
                binding.imagesTitleView.setVisibility(View.GONE);
                binding.imagesContainer.setVisibility(View.GONE);
            }


            if (voiceUrls != null && voiceUrls.length > 0) {
                String[] voiceTimes = null;
                // Durations come from a parallel comma-separated list matched to voices by index:
                // voices "a,b" with times "12,30" give a length 12 and b length 30.
                if (clueInfo.getVoicesTime() != null) {
                    voiceTimes = clueInfo.getVoicesTime().split(",");
                }
                for (int i = 0; i < voiceUrls.length; i++) {
                    AlertVoiceView alertVoiceView = new AlertVoiceView(context);
                    // With no duration list, every voice gets length 0.
                    int length = 0;
                    if (voiceTimes != null && voiceTimes.length > 0) {
                        length = Integer.parseInt(voiceTimes[i]);
                    }
                    alertVoiceView.setUrl(CommonUtils.getAbsoluteUrl(voiceUrls[i]), length);
                    // When any voice starts, stopPlayPic is called on every voice view in the
                    // layout, the starting one included.
                    alertVoiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                        @Override
                        public void onVoiceStart() {
                            // 停止其他voice
                            for (int j = 0; j < binding.voicesLayout.getChildCount(); j++) {
                                AlertVoiceView alertVoiceView = (AlertVoiceView) binding.voicesLayout.getChildAt(j);
                                alertVoiceView.stopPlayPic();
                            }
                        }
                    });
                    binding.voicesLayout.addView(alertVoiceView);
                }
            } else {
                binding.voicesTitleView.setVisibility(View.GONE);
                binding.voicesContainer.setVisibility(View.GONE);
            }

            if (videoUrls != null && videoUrls.length > 0) {
                for (int i = 0; i < videoUrls.length; i++) {
                    // Videos show a fixed placeholder drawable rather than a frame from the file,
                    // sized 70x60 dp with a 10 dp left gap.
                    ImageView videoImg = new ImageView(context);
                    LinearLayout.LayoutParams videoImgParams = new LinearLayout.LayoutParams(
                            CommonUtils.dp2px(context, 70), CommonUtils.dp2px(context, 60));
                    videoImgParams.leftMargin = CommonUtils.dp2px(context, 10);
                    videoImg.setLayoutParams(videoImgParams);

                    // Captured per iteration so each icon opens its own video.
                    final String videoUrl = videoUrls[i];
                    videoImg.setImageResource(R.drawable.default_callpolice_video);

                    videoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL is made absolute only on tap, then handed to whatever app
                            // handles ACTION_VIEW for video/mp4.
                            Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(videoUrl));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", uri.toString());
                            intent.setDataAndType(uri, "video/mp4");
                            context.startActivity(intent);
                        }
                    });
                    binding.videosLayout.addView(videoImg);
                }
            } else {
                // Unlike the other sections, the videos layout itself is hidden here together with
                // its title.
                binding.videosLayout.setVisibility(View.GONE);
                binding.videosTitleView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches ignore taps that CommonUtils.isFastDoubleClick reports as rapid repeats.
        switch (v.getId()) {
            // 联系方式
            case R.id.phone_number_tv:
                if (!CommonUtils.isFastDoubleClick()) {
                    // ACTION_CALL places the call directly rather than opening a dialer, which is
                    // why CALL_PHONE is checked before starting it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clue.get().getCellPhone()));
                    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, a dialog offers to open this app's system
                        // details screen so the user can grant it; the call is not placed, and
                        // confirming only opens settings.
                        OriDialog oriDialog = new OriDialog(context, null, context.getString(R.string.need_tel_permission), context.getString(R.string.goto_setting), context.getString(R.string.dialog_cancel));
                        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                            @Override
                            public void onClickEnter() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                context.startActivity(intent);
                            }
                        });
                        oriDialog.show();
                        return;
                    } else {
                        context.startActivity(intent);
                    }
                }
                break;


            // 地址
            case R.id.activity_alert_location_layout:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(context, AlarmLocationActivity.class);
                    // The map screen gets type 5 both as an intent extra and inside the AlarmInfo,
                    // with from set to "clue" and the clue's id passed as the alert id.
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.setAlertId(clue.get().getId());
                    alarmInfo.setFrom("clue");
                    alarmInfo.setType(5);
                    alarmInfo.setLocation(clue.get().getLocation());
                    intent.putExtra("type", 5);
                    intent.putExtra("alarm_info", alarmInfo);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
