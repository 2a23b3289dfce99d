/*
 * Shows one attached media item (picture, voice clip or video) as a tile with a delete button, or
 * an empty "add" placeholder for a given type. setDefaultType draws the placeholder, and
 * setCallPoliceInfo binds an UploadFileInfo and picks the layout from that item's type. onClick
 * opens pictures in AuditImagesActivity, opens videos in an external viewer and toggles voice
 * playback. Playback goes through one static MediaPlayer shared by every instance: startPlaying
 * replaces it and prepares it asynchronously, onPrepared starts it, and stopPlaying, stopVoice and
 * onDetachedFromWindow release it. Deletes and clicks are reported through OnDeleteInfoListener.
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
import android.view.LayoutInflater;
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
 * 媒体文件编辑视图
 */
public class MediaPickView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {
    /**
     * Speaker icon shown beside a voice clip. Its image switches to i_voice while a clip is
     * starting or playing and back to alert_info_voice_bg when stopped or finished.
     */
    private ImageView tipIv;
    private ImageView mDeleteView;
    /**
     * Shows the formatted voice duration. A tap on it toggles playback just as a tap on tipIv
     * does.
     */
    private TextView mVoiceView;
    private Context mContext;
    private OnDeleteInfoListener mListener;
    /**
     * The bound item, or null while the placeholder is shown. Every click branch checks it first.
     */
    private UploadFileInfo mInfo;
    /**
     * Kept apart from mInfo so that setCallPoliceInfo(null) can redraw the placeholder for the
     * last type that was set.
     */
    private UploadFileInfo.InfoType mType;
    /**
     * Static, so all tiles share one player: starting a clip in one tile releases whatever another
     * tile was playing. It is null when nothing is loaded.
     */
    public static MediaPlayer mPlayer = null;
    private RoundedImageView iconView;

    public MediaPickView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public MediaPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }

    public MediaPickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true puts the layout inside this RelativeLayout. The four
        // child views below all send their clicks to onClick.
        View view = inflater.inflate(R.layout.post_img_view, this, true);
        iconView = (RoundedImageView) view.findViewById(R.id.post_image);
        iconView.setOnClickListener(this);
        mDeleteView = (ImageView) view.findViewById(R.id.post_img_delete);
        mDeleteView.setOnClickListener(this);
        mVoiceView = (TextView) view.findViewById(R.id.tip_text);
        mVoiceView.setOnClickListener(this);
        tipIv = (ImageView) view.findViewById(R.id.tip_iv);
        tipIv.setOnClickListener(this);

    }

    /**
     * 设置默认的图标样式
     *
     * @param type
     */
    public void setDefaultType(UploadFileInfo.InfoType type) {
        // Only the three listed types change the child views. A null or other type just makes the
        // icon visible and leaves the rest as it was.
        mType = type;
        iconView.setVisibility(View.VISIBLE);
        if (mType == UploadFileInfo.InfoType.PIC) {
            iconView.setImageResource(R.drawable.up_load_pic);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            tipIv.setVisibility(GONE);
        } else if (mType == UploadFileInfo.InfoType.VOICE) {
            iconView.setImageResource(R.drawable.up_load_voice);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            tipIv.setVisibility(GONE);
        } else if (mType == UploadFileInfo.InfoType.VIDEO) {
            iconView.setImageResource(R.drawable.up_load_video);
            mVoiceView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            tipIv.setVisibility(GONE);
        }
    }

    /**
     * 设置展示的数据信息
     *
     */
    public void setCallPoliceInfo(UploadFileInfo info) {
        mInfo = info;

        if (mInfo != null) {
            // The item's own type replaces any type set earlier by setDefaultType.
            mType = mInfo.getInfoType();
            iconView.setVisibility(View.VISIBLE);
            if (mType == UploadFileInfo.InfoType.PIC) {
                String path = info.getPath();
                String url = info.getUploadUrl();
                // A non-empty local path takes precedence; otherwise the stored upload URL is
                // first made absolute.
                if (path != null && !TextUtils.isEmpty(path)) {
                    /**
                     * 加载本地的图片地址
                     */
                    GlideUtils.loadCornerImage(mContext, iconView, path,10);
                } else {
                    /**
                     * 加载网络图片时使用绝对url地址
                     */
                    GlideUtils.loadCornerImage(mContext, iconView, CommonUtils.getAbsoluteUrl(url),10);
                }
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                tipIv.setVisibility(GONE);
            } else if (mType == UploadFileInfo.InfoType.VOICE) {
                // The voice layout hides the image tile and shows the duration text and the
                // speaker icon in its place.
                iconView.setVisibility(View.GONE);
                mVoiceView.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.VISIBLE);
                tipIv.setVisibility(View.VISIBLE);
                String duration;
                // getDuration is multiplied by 1000 to match the milliseconds that
                // getVoiceDuration returns. A zero duration means reading it from the local file
                // instead.
                if (info.getDuration() != 0) {
                    duration = "" + (info.getDuration() * 1000);
                } else {
                    duration = getVoiceDuration(info.getPath());
                }
                if (!TextUtils.isEmpty(duration)) {
                    // Example: 75000 ms gives second = floor(75.0) % 60 = 15, durationTimes =
                    // 75000 - 15000 = 60000, and minute = 1, so the text is 1'15''. 9000 ms gives
                    // only 9'' because the minute part is skipped at zero. Minutes are not capped:
                    // 3720000 ms gives 62'0''.
                    long durationTimes = Long.valueOf(duration);
                    int second = (int) (Math.floor(durationTimes / (1000f)) % 60);
                    durationTimes -= second * 1000;
                    int minute = (int) Math.floor(durationTimes / (60 * 1000f));
                    StringBuilder builder = new StringBuilder();
                    if (minute > 0) {
                        builder.append(minute);
                        builder.append("'");
                    }
                    builder.append(second);
                    builder.append("''");
                    duration = builder.toString();
                }
                // When no duration could be found, duration is null here and the text is cleared.
                mVoiceView.setText(duration);
            } else if (mType == UploadFileInfo.InfoType.VIDEO) {
                // The thumbnail comes only from the local path. The upload URL is not used, so an
                // item with only a URL shows the default drawable.
                if (TextUtils.isEmpty(info.getPath())) {
                    Glide.with(mContext).load(R.drawable.default_callpolice_video).into(iconView);
                }else{
                    Glide.with(mContext).load(info.getPath()).into(iconView);
                }

                mVoiceView.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                tipIv.setVisibility(GONE);
            }
        } else {
            // With no item, this falls back to the placeholder for whatever mType was last set.
            setDefaultType(mType);
        }
    }

    /**
     * 设置文件删除接听器
     */
    public void setOnDeleteInfoListener(OnDeleteInfoListener listener) {
        mListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The image tile handles pictures, videos and voice. Only one of the three type checks
        // below can match a given item.
        if (viewId == R.id.post_image) {
            if (mInfo != null) {
                // A picture opens only if it has a non-empty path or upload URL, the same
                // precedence used when loading it.
                if (mInfo.getInfoType() == UploadFileInfo.InfoType.PIC
                        && (!TextUtils.isEmpty(mInfo.getPath()) || !TextUtils.isEmpty(
                        mInfo.getUploadUrl()))) {
                    if (mListener != null) {
                        mListener.onPicVideoClickInfo();
                    }

                    // The viewer gets a one-item list that starts at position 0 and has no
                    // download button.
                    ArrayList<String> list = new ArrayList<String>();
                    if (mInfo.getPath() != null && !TextUtils.isEmpty(mInfo.getPath())) {
                        list.add(mInfo.getPath());
                    } else {
                        list.add(CommonUtils.getAbsoluteUrl(mInfo.getUploadUrl()));
                    }
                    Intent intent = new Intent(mContext, AuditImagesActivity.class);
                    intent.putStringArrayListExtra("arraylist_urls", list);
                    intent.putExtra("photo_position", 0);
                    intent.putExtra("need_download_button", false);
                    // NEW_TASK allows startActivity to work even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                if (mInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO
                        && (mInfo.getPath() != null || mInfo.getUploadUrl() != null)) {
                    if (mListener != null) {
                        mListener.onPicVideoClickInfo();
                    }

                    // A non-null local path is preferred and becomes a FileProvider URI; the upload
                    // URL is used only when the path is null.
                    if (mInfo.getPath() != null) {
                        Uri uri = CommonUtils.getUriForFile(mContext, new File(mInfo.getPath()));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        intent.setDataAndType(uri, "video/mp4");
                        // The read grant lets the external player open the content URI built from
                        // the local file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(CommonUtils.getAbsoluteUrl(mInfo.getUploadUrl())));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        Log.v("URI:::::::::", uri.toString());
                        intent.setDataAndType(uri, "video/mp4");
                        mContext.startActivity(intent);
                    }
                }
                if (mInfo.getInfoType() == UploadFileInfo.InfoType.VOICE) {
                    if (mInfo.getPath() != null) {
                        // The check is on the shared player, so a tap stops playback started by
                        // any tile; otherwise it starts this item's clip.
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            stopPlaying();
                        } else {
                            startPlaying(mInfo.getPath());
                        }
                    } else {
                        if (mInfo.getUploadUrl() != null) {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                stopPlaying();
                            } else {
                                startPlaying(CommonUtils.getAbsoluteUrl(mInfo.getUploadUrl()));
                            }
                        }
                    }
                }
            }
        } else if (viewId == R.id.post_img_delete) {
            if (mInfo != null) {
                // Delete runs only when a listener is set. Playback is stopped first so that the
                // removed item does not keep playing.
                if (mListener != null) {
                    stopPlaying();
                    mListener.onDeleteInfo(mInfo);
                }
            }
        } else if (viewId == R.id.tip_text || viewId == R.id.tip_iv) {
            // Same toggle as in the voice branch above. The difference is that onVoiceClickInfo is
            // reported, with mType, only when a tap stops playback.
            if (mInfo != null) {
                if (mInfo.getPath() != null) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        if (mListener != null) {
                            mListener.onVoiceClickInfo(mType);
                        }
                        stopPlaying();
                    } else {
                        startPlaying(mInfo.getPath());
                    }
                } else {
                    if (mInfo.getUploadUrl() != null) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            if (mListener != null) {
                                mListener.onVoiceClickInfo(mType);
                            }
                            stopPlaying();
                        } else {
                            startPlaying(CommonUtils.getAbsoluteUrl(mInfo.getUploadUrl()));
                        }
                    }
                }
            }
        }
    }

    /**
     * audio may be a local path or an absolute URL. prepareAsync returns at once, and the clip
     * only starts later in onPrepared.
     */
    public void startPlaying(String audio) {
        Log.v(">>>>", "audio:" + audio);
        GlideUtils.loadImage(mContext,R.drawable.i_voice,tipIv);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnPreparedListener(this);
        try {
            mPlayer.setDataSource(audio);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(">>>>>>>>>>>", "prepare() failed");
            mPlayer.release();
            mPlayer = null;
            stopPlaying();
        }
    }

    /**
     * Resets the icon to idle even when no player exists, then stops and releases the shared
     * player if there is one.
     */
    public void stopPlaying() {
        GlideUtils.loadImage(mContext, R.drawable.alert_info_voice_bg,tipIv);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Releases the shared player like stopPlaying but leaves tipIv's image unchanged.
     */
    public void stopVoice() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only the player currently held in the shared field is started. A player that was
        // replaced while it was still preparing stays silent.
        if (mp == mPlayer) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon is reset. The finished player stays in mPlayer and reports not playing, so
        // the next tap goes to startPlaying, which releases it.
        GlideUtils.loadImage(mContext, R.drawable.alert_info_voice_bg,tipIv);
    }

    @SuppressLint("NewApi")
    @TargetApi(10)
    private String getVoiceDuration(String path) {
        String strtime = null;
        if (TextUtils.isEmpty(path)) {
            return strtime;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            strtime = "" + Long.valueOf(duration);
        } catch (IllegalArgumentException e) {
            Log.e(">>>>>>>>>>>", "duration read failed");
        }

        return strtime;
    }

    /**
     * 释放数据
     */
    public void releaseResource() {
        // Deletes the local file at mInfo's path when that path names an existing regular file.
        // mInfo and its upload URL are left unchanged.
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
        // Because the player is shared, detaching any tile releases playback that another tile
        // started. The icon is not reset here.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * onDeleteInfo receives the bound item. onVoiceClickInfo fires when a tap on the duration text
     * or icon stops playback. onPicVideoClickInfo fires just before a picture or video is opened.
     */
    public interface OnDeleteInfoListener {

        void onDeleteInfo(UploadFileInfo info);

        void onVoiceClickInfo(UploadFileInfo.InfoType infoType);

        void onPicVideoClickInfo();
    }
}
