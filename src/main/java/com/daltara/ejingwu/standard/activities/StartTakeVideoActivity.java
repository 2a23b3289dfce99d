/*
 * Records a short video while the shoot button is held and returns the file path and duration as
 * the activity result. Pressing starts recording with a finish listener. Releasing either
 * completes the recording (count above 3) or discards a short one and re-initialises the camera.
 * Both completion paths set recordFinished and post message 1. The handler then calls
 * onRecordTimeout, which stops the recorder and finishes with RESULT_OK only while the screen is
 * active.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.widget.MovieRecorderView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 启动录制视频
 */
public class StartTakeVideoActivity extends BaseActivity {
    private MovieRecorderView recorderView;//视频录制控件
    private Button shootButton;//按钮
    // 识记用于页面关闭时视频录制停止
    private boolean isActive = true;
    // 记录是否录制完成
    private boolean recordFinished = false;

    /**
     * Holds the activity only weakly, so pending messages do not keep it alive; onDestroy removes
     * them.
     */
    private final RecordHandler handler = new RecordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_take_video);
        recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        shootButton = (Button) findViewById(R.id.shoot_button);
        //添加录制事件监听
        shootButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            // The listener completes only while not yet finished and the count is
                            // at most 10; for example, at 10 it sends the message and at 11 it
                            // does nothing.
                            if (!recordFinished && recorderView.getTimeCount() <= 10) {
                                recordFinished = true;
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, a release at count 2 discards the clip, and a release at 4
                    // completes it unless the listener already did.
                    if (recorderView.getTimeCount() > 3) {//视频录制至少3秒
                        if (!recordFinished) {
                            recordFinished = true;
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        // A short clip is deleted, the recorder is stopped and the camera is
                        // re-initialised, so the next press can record again.
                        recordFinished = false;
                        if (recorderView.getmVecordFile() != null) {
                            recorderView.getmVecordFile().delete();
                        }
                        recorderView.stop();
                        try {
                            recorderView.initCamera();
                        } catch (IOException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        Toast.makeText(StartTakeVideoActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                }
                // Consumes every touch event on the button, so it takes no ordinary click
                // handling.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // Deletes a file left by an earlier recording when the screen comes back.
        if (recorderView.getmVecordFile() != null) {
            recorderView.getmVecordFile().delete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        isActive = false;
        // Marks the screen inactive and stops recording, so a completion that arrives later
        // returns no result.
        recordFinished = false;
        recorderView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending completion messages so the handler makes no call after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /***
     * 处理视频录制完成后逻辑
     ***/
    private void onRecordTimeout() {
        if (recordFinished) {
            returnVideoResult();
        }
    }

    //当视频录制完成后，将录制的视频文件作为页面返回值进行返回
    private void returnVideoResult() {
        if (isActive) {
            recorderView.stop();
            Intent retData = new Intent();
            // The result carries the file path as a string and the duration as the recorder's time
            // count.
            retData.putExtra("videoPath", recorderView.getmVecordFile().toString());
            retData.putExtra("videoDuration", recorderView.getTimeCount());
            setResult(RESULT_OK, retData);
            finish();
        }
        // Reset even when inactive, so a later recording can complete again.
        recordFinished = false;
    }

    private static class RecordHandler extends Handler {
        private WeakReference<StartTakeVideoActivity> activityRef;

        private RecordHandler(StartTakeVideoActivity activity) {
            activityRef = new WeakReference<StartTakeVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null)
                activityRef.get().onRecordTimeout();
        }
    }
}
