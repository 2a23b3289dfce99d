/*
 * Shows a status message over the video and fades it in or out as the reported video status
 * changes. updateStatus turns an integer code into a message and then asks setVisible to show or
 * hide the bar. setVisible records the wanted state in the visible flag and plays a fade. The
 * fade-out listener removes the bar from layout only if that flag is still false when the fade
 * ends. The last code passed in is kept for callers through getCurrentVideoStatus.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 视频状态显示栏
 * 
 */
public class VideoStatusBar extends RelativeLayout {

    private TextView statusText;
    /**
     * Both animations are built once in initAnimations and reused for every show and hide.
     */
    private AlphaAnimation fadeInAnimation   = null;
    private AlphaAnimation fadeOutAnimation  = null;
    /**
     * Holds the wanted state, not the View's visibility: during a fade-out it is already false
     * while the view is still drawn.
     */
    private boolean        visible           = false;
    /** 标记当前视频状态 */
    private int currentVideoStatus;
    
    public VideoStatusBar(Context context) {
        super(context);
        initView();
    }

    public VideoStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(150);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillEnabled(true);
        // Fill-after keeps the view fully transparent once the fade ends, instead of letting it
        // snap back to opaque before it is set to GONE.
        fadeOutAnimation.setFillAfter(true);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A setVisible(true) that arrives during the 300 ms fade-out flips the flag back.
                // This check then stops the finished fade from hiding a bar that should be shown.
                if (!isStatusVisible()) {
                    // Drops the held fill-after state before the view leaves layout.
                    clearAnimation();
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void initView() {
        inflate(getContext(), ResourceUtils.getResLayoutID("conversation_videostatus_bar"), this);
        statusText = (TextView) findViewById(ResourceUtils.getResIdID("video_status_text"));
        initAnimations();
    }

    public boolean isStatusVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // Repeated calls with the same value do nothing, so no fade restarts.
        if (this.visible != visible) {
            this.visible = visible;
            if (this.visible) {
                // The view must become VISIBLE before the fade-in, because an earlier fade-out may
                // have left it GONE.
                setVisibility(View.VISIBLE);
            }
            startAnimation(visible ? fadeInAnimation : fadeOutAnimation);
        }
    }

    public void updateStatus(int videoStatus) {
        // Code 0 hides the bar, and every other code shows it.
        if (videoStatus == VideoStatus.VIDEO_STATUS_NORMAL.getValue()) {
            if (isStatusVisible())
                setVisible(false);
        } else {
            // Codes 4 and 5 share the network-error text. A non-zero code outside 1 to 5 keeps the
            // previous text but still shows the bar.
            if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_BW.getValue()) {
                statusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_bw"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE.getValue()) {
                statusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_hardware"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOW_AS_REMOTE.getValue()) {
                statusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_remote"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_NETWORK_ERROR.getValue()) {
                statusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            } else if (videoStatus == VideoStatus.VIDEO_STATUS_LOCAL_WIFI_ISSUE.getValue()) {
                statusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            }
            if (!isStatusVisible())
                setVisible(true);
        }
        // Stored for every code, including 0 and unknown ones.
        this.currentVideoStatus = videoStatus;
    }
    
    public int getCurrentVideoStatus() {
        return this.currentVideoStatus;
    }

    public void setCurrentVideoStatus(int videoStatus) {
        // Changes only the stored code; the shown text and visibility stay as they are.
        this.currentVideoStatus = videoStatus;
    }

    /**
     * These int values, 0 through 5, are what updateStatus compares incoming codes against.
     */
    public enum VideoStatus {
        VIDEO_STATUS_NORMAL(0), VIDEO_STATUS_LOW_AS_LOCAL_BW(1), VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE(2), VIDEO_STATUS_LOW_AS_REMOTE(3),
        VIDEO_STATUS_NETWORK_ERROR(4),VIDEO_STATUS_LOCAL_WIFI_ISSUE(5);
        private int value;

        private VideoStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
