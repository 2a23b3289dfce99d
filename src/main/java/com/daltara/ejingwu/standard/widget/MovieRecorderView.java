/*
 * Once the SurfaceView exists, the surface callback opens the camera and starts the preview.
 * record then unlocks that camera, hands it to a MediaRecorder writing a new timestamp-named mp4,
 * and posts mTick once a second to advance the progress bar. stop ends the recording and releases
 * the camera, whether it is called by the tenth tick, by the surface going away or by the caller.
 * A later recording therefore goes through record, which reopens the camera when mCamera is null.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daltara.ejingwu.standard.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview that records a video of at most 10 seconds into the video cache directory, with
 * a progress bar counting the seconds. Reaching the limit stops the recording and tells the
 * listener.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

    /**
     * Also the progress bar's max, so one step is one second.
     */
    private static final int RECORD_MAX_TIME = 10;

    private final SurfaceHolder mSurfaceHolder;
    private final ProgressBar mProgressBar;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mVecordFile;
    private int mTimeCount;
    private OnRecordFinishListener mOnRecordFinishListener;

    /**
     * Runs on the UI thread through postDelayed and reposts itself each second. On the tenth run,
     * about ten seconds after start, the recording stops and the listener is told.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTimeCount++;
            mProgressBar.setProgress(mTimeCount);
            if (mTimeCount >= RECORD_MAX_TIME) {
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        SurfaceView surfaceView = new SurfaceView(context);
        // Height 0 with weight 1 gives the preview all the height the progress bar leaves.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(RECORD_MAX_TIME);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            initCamera();
        } catch (IOException | RuntimeException e) {
            // A camera that fails to open or preview is released, leaving the surface empty.
            freeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Opens the back camera and starts the preview on this view's surface.
     */
    public void initCamera() throws IOException {
        // Releasing first lets initCamera run again without holding the camera twice.
        freeCamera();
        // Camera.open returns the first back-facing camera, or null when there is none.
        mCamera = Camera.open();
        if (mCamera == null) {
            throw new IOException("no camera");
        }
        // Portrait preview; setOrientationHint(90) in record tags the file to match.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
    }

    /**
     * Starts recording into a new file; the listener hears when the time limit ends it.
     */
    public void record(OnRecordFinishListener listener) {
        mOnRecordFinishListener = listener;
        mTimeCount = 0;
        mProgressBar.setProgress(0);
        try {
            if (mCamera == null) {
                initCamera();
            }
            File dir = new File(FileUtils.getVideoCacheDir(getContext()));
            dir.mkdirs();
            mVecordFile = new File(dir, System.currentTimeMillis() + ".mp4");
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder can use the camera only after unlock. setCamera must come before the
            // sources, and the sources before the profile or output format.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 480p when the device offers it, otherwise the lowest profile.
            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW);
            if (profile != null) {
                mMediaRecorder.setProfile(profile);
            } else {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            // prepare needs the output file already set; start begins writing.
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The first tick comes one second after start.
            postDelayed(mTick, 1000);
        } catch (IOException | RuntimeException e) {
            // Any failure drops the recorder, and mVecordFile may then name a file that was never
            // written.
            releaseRecorder();
        }
    }

    /**
     * Ends the recording, if any, and releases the camera. initCamera starts a new preview.
     */
    public void stop() {
        // Removing the tick first keeps it from firing after the recording ends.
        removeCallbacks(mTick);
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data was written; the file is unusable
            }
        }
        releaseRecorder();
        freeCamera();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // reset returns the recorder to its idle state before release.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void freeCamera() {
        if (mCamera != null) {
            // The preview is stopped before the camera is released.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Seconds recorded so far.
     */
    public int getTimeCount() {
        // stop does not reset it, so after the limit it reads 10 until the next record.
        return mTimeCount;
    }

    public File getmVecordFile() {
        return mVecordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
