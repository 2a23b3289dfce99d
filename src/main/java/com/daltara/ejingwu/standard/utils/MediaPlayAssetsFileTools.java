/*
 * Plays an audio asset in a loop through one shared MediaPlayer and tracks its state in an int
 * status that gates each call. play needs STATUS_STOP, pause needs STATUS_PLAYING, resume needs
 * STATUS_PAUSE, and stop needs either of the last two. stop releases the player and nulls it, and
 * the inner play recreates it with listeners on the next start. setSpeakerOn switches the audio
 * stream by stopping and replaying from the saved position. A caught failure in pause, resume or
 * stop sets STATUS_ERROR, which only the completion callback resets to STATUS_STOP.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MediaPlayAssetsFileTools {
    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }

    private static final String TAG = "MediaPlayTools";
    private static final int STATUS_STOP = 0;//停止状态
    private static final int STATUS_PLAYING = 1;//正在播放
    private static final int STATUS_ERROR = -1;//出错
    private static final int STATUS_PAUSE = 2;//暂停播放

    /**
     * Created lazily by getInstance; the constructor is public too, so separate instances with
     * their own player can exist.
     */
    private static MediaPlayAssetsFileTools mInstance = null;
    /**
     * Nulled by stop after release; the inner play and setSpeakerOn create a new one when they
     * find it null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private int status = STATUS_STOP;
    private boolean calling = false;
    private MediaPlayAssetsFileTools.OnVoicePlayCompletionListener mListener;
    /**
     * Kept from the last playVoice or play so setSpeakerOn can replay the same asset.
     */
    private AssetFileDescriptor assetFileDescriptor;

    public MediaPlayAssetsFileTools() {
        setOnCompletionListener();
        setOnErrorListener();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MediaPlayAssetsFileTools getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayAssetsFileTools();
        }

        return mInstance;
    }

    /**
     * Restarts a paused player; any other status is logged and returns false without touching the
     * player.
     */
    public boolean resume() {
        boolean result = false;
        if (status != STATUS_PAUSE) {
            LogUtils.e(TAG, "[MediaPlayTools - resume ] resume not STATUS_PAUSE error status:" + status);
        } else {
            try {
                mediaPlayer.start();
                status = STATUS_PLAYING;
                result = true;
            } catch (IllegalStateException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils.e(TAG, "[MediaPlayTools - resume ] resume File ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
            }
        }

        return result;
    }

    /**
     * 设置播放器播放模式
     *
     * @param isSpeakerOn
     */
    public void setSpeakerOn(boolean isSpeakerOn) {
        LogUtils.e(TAG, "[MediaPlayTools - setSpeakerOn] setSpeakerOn=" + isSpeakerOn);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (!calling) {
            // Position is read before stop releases the player, so replay continues from the same
            // point on the new stream.
            int position = mediaPlayer.getCurrentPosition();
            stop();
            // stop() 会释放播放器；新的播放器由 play 创建并设置监听
            if (mediaPlayer != null) {
                setOnCompletionListener();
                setOnErrorListener();
            }
            // From STATUS_ERROR, play refuses and nothing restarts. From STATUS_STOP, stop fails,
            // the kept player is reset, and playback starts at the read position.
            play(assetFileDescriptor, !isSpeakerOn, position);
        }
    }

    /**
     * An exception from the player here moves status to STATUS_ERROR, which then also blocks play.
     */
    public boolean pause() {
        boolean result = false;
        if (status != STATUS_PLAYING) {
            LogUtils.e(TAG, "[MediaPlayTools - pause]pause not STATUS_PLAYING error status:" + status);
        } else {
            try {
                mediaPlayer.pause();
                status = STATUS_PAUSE;
                result = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils.e(TAG, "[MediaPlayTools - pause] pause File ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
            }
        }
        return result;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING;
    }

    /**
     * Status becomes STATUS_STOP before the listener runs, so the listener may call playVoice
     * again at once.
     */
    private void setOnCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                LogUtils.d(TAG, "[MediaPlayTools - setOnCompletionListener] Play file com");
                status = STATUS_STOP;

                if (mListener != null) {
                    mListener.OnVoicePlayCompletion();
                }
            }
        });
    }

    private void setOnErrorListener() {
        // Installs no error listener; with none set, MediaPlayer reports an error through the
        // completion callback, which returns status to STATUS_STOP.
        mediaPlayer.setOnErrorListener(null);
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        mListener = listener;
    }

    public boolean playVoice(AssetFileDescriptor assetFileDescriptor,boolean isSpeakerOn) {
        this.assetFileDescriptor = assetFileDescriptor;
        // Like setSpeakerOn, speaker on selects STREAM_MUSIC and speaker off STREAM_VOICE_CALL.
        return play(assetFileDescriptor, !isSpeakerOn, 0);
    }

    private boolean play(AssetFileDescriptor assetFileDescriptor, boolean isSpeaker, int position) {

        boolean result = false;
        // A second play while playing or paused returns false, so callers must stop first.
        if (status != STATUS_STOP) {
            LogUtils.e(TAG, "[MediaPlayTools - play ] startPlay error status:" + status);
        } else {
            this.assetFileDescriptor = assetFileDescriptor;
            try {
                // The inner play reports and rethrows its own exceptions. The fallback below
                // retries on STREAM_VOICE_CALL.
                play(isSpeaker, position);
                status = STATUS_PLAYING;
                result = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                try {
                    play(true, position);
                    status = STATUS_PLAYING;
                    result = true;
                } catch (Exception e2) {
                    ThrowableExtension.printStackTrace(e2);
                    LogUtils.e(TAG, "[MediaPlayTools - play ] startPlay File failed");
                }
            }
        }
        return result;
    }

    private void play(boolean isSpeaker, int position) {
        // true selects STREAM_VOICE_CALL and false STREAM_MUSIC, which is why callers pass the
        // negated speaker flag.
        int streamType = (isSpeaker ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            setOnCompletionListener();
            setOnErrorListener();
        }

        try {
            // reset returns the player to the idle state that setAudioStreamType and setDataSource
            // need. The offset and length limit reading to the asset's part of the file
            // descriptor, and prepare runs synchronously before seekTo and start.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            if(position > 0) {
                mediaPlayer.seekTo(position);
            }
            // Looping is on, so playback repeats until pause or stop.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogUtils.e(TAG, "[MediaPlayTools - play ] playImp : fail, exception = " + e.getMessage());
            // Rethrowing as IllegalStateException lets the outer play catch it and try its
            // fallback stream.
            throw new IllegalStateException(e);
        }
    }

    /**
     * After a successful stop the player is null. pause and resume stay gated by status, so they
     * do not touch it until play recreates it.
     */
    public boolean stop() {
        boolean result = false;
        if (status != STATUS_PLAYING && status != STATUS_PAUSE) {
            LogUtils.e(TAG, "[MediaPlayTools - stop] stop not STATUS_PLAYING or STATUS_PAUSE error status:" + status);
        } else {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                status = STATUS_STOP;
                result = true;
            } catch (IllegalStateException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils.e(TAG, "[MediaPlayTools - stop]stop File ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
            }
        }
        return result;
    }


}
