/*
 * Shows a voice clip as an icon and duration label. Tapping plays the clip through one MediaPlayer
 * held in a static field and shared by every instance, or stops whatever is playing. Playback is
 * prepared asynchronously and starts in onPrepared; completion, stopping or detaching releases the
 * player and clears the field. A long press offers to download the clip into the audio cache
 * unless it is already there.
 */
package com.daltara.ejingwu.standard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DownloadTools;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class AlertVoiceView extends LinearLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener{
	private Context mContext;
	private ImageView mIconView;
	private TextView mDurationView;
	private String url;
	/**
	 * Static, so only one clip plays across all these views, and any view's tap or detach acts on
	 * it.
	 */
	public static MediaPlayer mPlayer = null;
	public OnVoiceStartListener mOnVoiceStartListener ;

	public AlertVoiceView(Context context) {
		super(context);
		initView(context);
	}

	public AlertVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AlertVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.play_voice_item, this, true);
		mDurationView = (TextView) findViewById(R.id.voice_layout_duration);
		mIconView = (ImageView) findViewById(R.id.voice_icon);
		mIconView.setEnabled(true);
		mIconView.setClickable(true);
		mIconView.setOnClickListener(this);
		mIconView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// On confirm, the target is the audio cache dir plus "aac" and the URL's file
				// name. Only a missing file with an http(s) URL is downloaded; otherwise an
				// already-exists toast is shown.
				OriDialog mOriDialog = new OriDialog(getContext(), null, getResources().getString(R.string.if_download), 
						getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
				mOriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						String path1 = "aac"+FileUtils.getFileName(url);
						String folder = FileUtils.getAudioCacheDir(getContext()) + path1;
						if (!new File(folder).exists() && url.startsWith("http")){
							DownloadTools.getInstance(getContext().getApplicationContext()).download(url,
									getResources().getString(R.string.voice_download), "", 
									folder);
						}
						else{
							ToastUtils.ToastShort(getContext(), getResources().getString(R.string.is_exist));
						}
					}
				});
				mOriDialog.show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		Glide.with(mContext).load(R.drawable.alert_info_voice_bg).into(mIconView);
	}

	// time is in seconds; shown as m'ss" or ss"
	public void setUrl(String url, int time) {
		this.url = url;
		// For example, 75 gives second 15 and min 1, shown as 1'15", while 45 shows 45".
		// Html.fromHtml turns &quot; into the double-quote mark. A time of zero or less leaves the
		// label unchanged.
		if (time > 0) {
			int second = time % 60;
			int min = (time - second) / 60;
			if (min == 0) {
				mDurationView.setText(Html.fromHtml(time%60+"&quot;"));
			}else{
				mDurationView.setText(Html.fromHtml(min+"'" + time%60 +"&quot;"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A non-null player may belong to another view; the tap then only stops it, and a second
		// tap is needed to start this clip.
		if (mPlayer != null) {
			if (mOnVoiceStartListener != null){
				mOnVoiceStartListener.onVoiceStart();
			}
			stopPlaying();
			Glide.with(v.getContext()).load(R.drawable.alert_info_voice_bg).into(mIconView);
		}else{
			startPlaying(url);
			Glide.with(v.getContext()).load(R.drawable.i_voice).into(mIconView);
		}
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void startPlaying(String localAcc) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		try {
			// A local copy found for this URL is preferred; otherwise the URL itself is given to
			// the player.
			String localPath = CommonUtils.getPathFromLocal(mContext, localAcc);
			if (localPath != null && !TextUtils.isEmpty(localPath) ){
				mPlayer.setDataSource(localPath);
			}else{
				mPlayer.setDataSource(localAcc);
			}
			// Playback begins in onPrepared; until then the static field already holds this
			// player, so a tap in that window stops it.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e("AlertVoiceView", "prepare() failed");
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Glide.with(getContext()).load(R.drawable.alert_info_voice_bg).into(mIconView);
		// Only clears the shared field if it still points at this player, so a newer player
		// started elsewhere is not lost.
		if (mPlayer == mp) {
			mPlayer = null;
		}
		mp.release();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the shared player even if another view started it.
		stopPlaying();
	}

	public void stopPlayPic(){
		Glide.with(getContext()).load(R.drawable.alert_info_voice_bg).into(mIconView);
	}
	
	public void setOnVoiceStartListener(OnVoiceStartListener mOnVoiceStartListener){
		this.mOnVoiceStartListener = mOnVoiceStartListener;
	}
	
	public interface OnVoiceStartListener{
		void onVoiceStart();
	}
}
