/*
 * A single tile for a picked picture, voice clip or video. It shows an add placeholder for its
 * type while empty, and a preview with a delete badge once given an UploadFileInfo. onClick routes
 * taps: an empty tile asks the OnDeleteInfoListener to add media, a picture opens
 * AuditImagesActivity, a video opens the system viewer, and a voice clip toggles playback.
 * Playback goes through the static mPlayer, so all tiles share one player. Starting is
 * asynchronous (startPlaying prepares, onPrepared starts), and stopping or detaching any tile
 * releases the player.
 */
package com.daltara.ejingwu.standard.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * description:添加部件：添加图片，语音，显示和删除
 */
public class FireMediaPickView extends RelativeLayout implements MediaPlayer
        .OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    private Context mContext;
    private RoundedImageView iconView;
    private ImageView mDeleteView;
    private TextView mVoiceView;

    /**
     * mType is kept when the info is cleared, so the placeholder and the add request use the last
     * type seen.
     */
    private UploadFileInfo.InfoType mType;
    private UploadFileInfo mInfo;

    /**
     * Static and public, so one player is shared by every tile; each tile checks isPlaying on it
     * to decide whether a tap stops or starts.
     */
    public static MediaPlayer mPlayer = null;
    private OnDeleteInfoListener mListener;

    public FireMediaPickView(Context context) {
        this(context, null);
    }

    public FireMediaPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FireMediaPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View addView = View.inflate(context, R.layout.post_img_view, this);
        iconView = (RoundedImageView) addView.findViewById(R.id.post_image);
        iconView.setOnClickListener(this);
        mDeleteView = (ImageView) addView.findViewById(R.id.post_img_delete);
        mDeleteView.setOnClickListener(this);
        mVoiceView = (TextView) addView.findViewById(R.id.tip_text);
        mVoiceView.setOnClickListener(this);
    }

    /**
     * Shows the placeholder icon for the type and hides the duration text and delete badge; a null
     * or other type only makes the icon visible.
     */
    public void setDefaultType(UploadFileInfo.InfoType type) {
        mType = type;
        iconView.setVisibility(View.VISIBLE);
        if (mType == UploadFileInfo.InfoType.PIC) {
            iconView.setImageResource(R.drawable.icon_upload_image);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        } else if (mType == UploadFileInfo.InfoType.VOICE) {
            iconView.setImageResource(R.drawable.up_load_voice);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        } else if (mType == UploadFileInfo.InfoType.VIDEO) {
            iconView.setImageResource(R.drawable.up_load_video);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        }
    }

    public void setCallPoliceInfo(UploadFileInfo info) {
        mInfo = info;
        // A null info falls back to the placeholder for the last type set; if mType is still null,
        // only the icon is made visible.
        if (mInfo != null) {
            mType = mInfo.getInfoType();
            if (mType == UploadFileInfo.InfoType.PIC) {
                String path = mInfo.getPath();
                String uploadPath = mInfo.getUploadUrl();
                // A local path takes priority over the uploaded URL for the thumbnail; 10 is the
                // corner value passed to GlideUtils.
                if (path != null && !TextUtils.isEmpty(path)){
                    GlideUtils.loadCornerImage(mContext, iconView, path, 10);
                } else {
                    GlideUtils.loadCornerImage(mContext, iconView, uploadPath, 10);
                }
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
            } else if (mType == UploadFileInfo.InfoType.VOICE) {
                iconView.setVisibility(View.GONE);
                mVoiceView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                String durationStr = "";
                // A stored duration is treated as seconds and turned into milliseconds; otherwise
                // the clip's metadata supplies milliseconds directly.
                if (mInfo.getDuration() != 0) {
                    durationStr += mInfo.getDuration() * 1000;
                } else {
                    durationStr = getVoiceDuration(mInfo.getPath());
                }
                if (!TextUtils.isEmpty(durationStr)) {
                    long duration = Long.valueOf(durationStr);
                    // Splits milliseconds into minutes and seconds. 75000 ms gives second = 75 %
                    // 60 = 15 and min = (75000 - 15000) / 60000 = 1, shown as 1'15''. 9000 ms
                    // gives 9'' with no minute part.
                    int second = (int) (Math.floor(duration / 1000f) % 60);
                    int min = (int) Math.floor((duration - second * 1000) / (60 * 1000f));
                    StringBuilder builder = new StringBuilder();
                    if (min > 0) {
                        builder.append(min).append("'");
                    }
                    builder.append(second).append("''");
                    durationStr = builder.toString();
                }
                mVoiceView.setText(durationStr);
            } else if (mType == UploadFileInfo.InfoType.VIDEO) {
                // Glide loads a frame of the local video file as the thumbnail.
                Glide.with(mContext).load(mInfo.getPath()).into(iconView);  //加载视频缩略图
                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
            }
        } else {
            setDefaultType(mType);
        }
    }

    public void setOnDeleteInfoListener(OnDeleteInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_image:
                if (mInfo == null) {
                    if (mListener != null) {
                        // Playback is stopped before the host opens a picker.
                        stopPlaying();
                        mListener.onAddInfo(mType);
                    }
                } else {
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.PIC) {
                        if (!TextUtils.isEmpty(mInfo.getPath()) || !TextUtils.isEmpty(mInfo.getUploadUrl())) {
                            if (mListener != null) {
                                // The host is told first, then the viewer opens on a one-item list
                                // with no download button.
                                mListener.onPicVideoClickInfo();
                            }
                            ArrayList<String> pics = new ArrayList<>();
                            if (mInfo.getPath() != null && !TextUtils.isEmpty(mInfo.getPath())) {
                                pics.add(mInfo.getPath());
                            } else {
                                pics.add(mInfo.getUploadUrl());
                            }
                            Intent intent = new Intent(mContext, AuditImagesActivity.class);
                            intent.putStringArrayListExtra("arraylist_urls", pics);
                            intent.putExtra("photo_position", 0);
                            intent.putExtra("need_download_button", false);
                            // NEW_TASK lets the activity start even when mContext is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
                        if (mInfo.getPath() != null || mInfo.getUploadUrl() != null) {
                            if (mListener != null) {
                                mListener.onPicVideoClickInfo();
                            }
                            if (mInfo.getPath() != null) {
                                // A local file is exposed through a content Uri with a read grant
                                // so the external player can open it; a remote video is passed as
                                // its URL.
                                Uri uri = CommonUtils.getUriForFile(mContext, new File(mInfo.getPath())); //调用系统方法打开视频
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Log.v("URI:::::::::", uri.toString());
                                intent.setDataAndType(uri, "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mContext.startActivity(intent);
                            } else {
                                Uri uri = Uri.parse(mInfo.getUploadUrl()); //调用系统方法打开视频
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Log.v("URI:::::::::", uri.toString());
                                intent.setDataAndType(uri, "video/mp4");
                                mContext.startActivity(intent);
                            }
                        }
                    }
                    if (mInfo.getInfoType() == UploadFileInfo.InfoType.VOICE) {
                        if (mInfo.getPath() != null) {
                            // Tapping while any tile is playing only stops playback, and the next
                            // tap plays this clip. The local path is preferred over the upload
                            // URL.
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlaying();
                            } else {
                                startPlaying(mInfo.getPath());
                            }
                        } else if (mInfo.getUploadUrl() != null) {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlaying();
                            } else {
                                startPlaying(mInfo.getUploadUrl());
                            }
                        }
                    }
                }
                break;
            case R.id.post_img_delete:
                if (mInfo != null && mListener != null) {
                    stopPlaying();
                    // Playback is stopped before the host removes the item.
                    mListener.onDeleteInfo(mInfo);
                }
                break;
            case R.id.tip_text:
                if (mInfo == null) {
                    if (mListener != null) {
                        stopPlaying();
                        mListener.onAddInfo(mType);
                    }
                } else {
                    if (mInfo.getPath() != null) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            if (mListener != null) {
                                // The host is notified only on the tap that stops playback, not
                                // when playback starts.
                                mListener.onVoiceClickInfo(mType);
                            }
                            stopPlaying();
                        } else {
                            startPlaying(mInfo.getPath());
                        }
                    } else if (mInfo.getUploadUrl() != null) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            if (mListener != null) {
                                mListener.onVoiceClickInfo(mType);
                            }
                            stopPlaying();
                        } else {
                            startPlaying(mInfo.getUploadUrl());
                        }
                    }
                }
                break;
        }
    }

    public void startPlaying(String path) {
        Log.v(">>>>", "audio:" + path);
        // A fresh player is created on each start and stored in the shared field. It begins in
        // onPrepared once prepareAsync finishes.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(">>>>>>>>>>>", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Does nothing when no player exists; otherwise it stops, releases and clears the shared
     * player, whichever tile started it.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void stopVoice(){
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the shared player once preparation completes.
        mPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * audioFileName为文件的绝对路径
     */
    @SuppressLint("NewApi")
    @TargetApi(10)
    private String getVoiceDuration(String audioFileName) {
        // Returns null for an empty name and a string of milliseconds otherwise; the Long
        // round-trip turns the metadata value into a plain number string.
        String duration = null;
        if (TextUtils.isEmpty(audioFileName)) {
            return duration;
        } else {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(audioFileName);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long ms = Long.valueOf(duration);
            duration = "" + ms;
        }
        return duration;
    }


    /**
     * Deletes the local file at the info's path when it is a regular file; uploaded URLs are not
     * touched.
     */
    public void releaseResource() {
        if (mInfo != null) {
            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }

            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }

            if (mInfo.getPath() != null) {
                File file = new File(mInfo.getPath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                    file.deleteOnExit();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the player is shared, detaching any tile stops whatever clip is playing,
        // including one started by another tile.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 添加删除信息回调
     */
    public interface OnDeleteInfoListener {
        void onAddInfo(UploadFileInfo.InfoType mType);

        void onDeleteInfo(UploadFileInfo info);

        void onVoiceClickInfo(UploadFileInfo.InfoType mType);

        void onPicVideoClickInfo();
    }
}
