/*
 * Shows a modal recording dialog as soon as it is constructed and prepares a MediaRecorder that
 * writes AAC audio in ADTS form to a timestamp-named file in the audio cache directory. The record
 * button has no click handler until setRecordButton supplies one, and startRecord and stopRecord
 * are public so that handler and other callers can drive the recorder. A chronometer in the dialog
 * shows elapsed time, and its text is parsed for two things: to press the record button
 * automatically at one minute, and to give stopRecord its return value. The cancel button and a
 * cancelled dialog both end in stopRecord, which releases the recorder, so each instance records
 * at most once.
 */
package com.daltara.ejingwu.standard.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class SoundRecordView {
    private MediaRecorder mRecorder = null;
    private AlertDialog ad;
    private TextView recordBtn;
    private TextView cancelBtn;
    private Chronometer chronometer;
    private String filePath;
    private boolean isRecording = false;
    private Context context;

    @SuppressLint({"InflateParams", "InlinedApi"})
    public SoundRecordView(Context context) {
        this.context = context;

        //加载Dialog界面
        LayoutInflater inflater = LayoutInflater.from(context);
        View soundRecoardView = inflater.inflate(R.layout.sound_record_view, null);
        ad = new AlertDialog.Builder(context).create();
        ad.setInverseBackgroundForced(true);
        ad.setView(soundRecoardView, 0, 0, 0, 0);
        ad.setCanceledOnTouchOutside(false);
        // Back-key cancellation uses the same teardown as the cancel button, and the line above
        // stops a touch outside the dialog from cancelling it.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopRecord();
            }
        });
        // The dialog must be shown before the findViewById calls below, because an AlertDialog
        // only installs its content view when it is first shown.
        ad.show();

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置声音源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        filePath = FileUtils.getAudioCacheDir(context) + System.currentTimeMillis() + ".aac"; //设置保存路径
        mRecorder.setOutputFile(filePath);

        //执行初始化工作
        try {
            // If prepare fails, the only sign is a toast, and start in startRecord then throws and
            // is caught there.
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(">>>>>>>>", "prepare() failed");
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

        recordBtn = (TextView) ad.findViewById(R.id.record);
        cancelBtn = (TextView) ad.findViewById(R.id.cancel);
        chronometer = (Chronometer) ad.findViewById(R.id.chronometer);
        //计时器
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                String text = chronometer.getText().toString();
                // The text is MM:SS, so a length above 4 means a full time is shown. For example,
                // 01:00 gives m=1, s=0 and 60 seconds, which presses the record button and hands
                // control to its listener at one minute.
                if (text.length() > 4 && isRecording) {
                    int m = Integer.valueOf(text.substring(0, 2));
                    int s = Integer.valueOf(text.substring(3, 5));
                    int die = m*60+s;
                    if(die >= 60){
                        recordBtn.performClick();
                    }
                }
            }
        });
        recordBtn.setText(context.getString(R.string.record));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
            }
        });
        isRecording = false;
    }

    /**
     * Returns the path only when a regular file exists there, otherwise null.
     */
    public String getACCFilePath() {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return filePath;
        } else {
            return null;
        }
    }

    public SoundRecordView setRecordButton(View.OnClickListener listener) {
        recordBtn.setOnClickListener(listener);
        return this;
    }

    public void startRecord() {
        // Resetting the base before starting makes the display count from 00:00. If start throws,
        // isRecording stays false and the button keeps its record label.
        chronometer.setBase(SystemClock.elapsedRealtime());
        try {
            mRecorder.start();
            isRecording = true;
            chronometer.start();
            recordBtn.setText(context.getString(R.string.finish));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.record_error), Toast.LENGTH_SHORT).show();
        }
    }

    public int stopRecord() {
        // The recorder is stopped only while recording, since stopping one that never started
        // throws. Release runs either way, so this recorder cannot be used again.
        ad.dismiss();
        if (isRecording) {
            mRecorder.stop();
            isRecording = false;
            chronometer.stop();
        }
        mRecorder.release();
        String text = chronometer.getText().toString();
        // Converts the chronometer's MM:SS text to seconds; for example, 00:42 gives 42. Text of 4
        // characters or fewer gives 0.
        return text.length() > 4 ? Integer.valueOf(text.substring(0, 2)) * 60 + Integer.valueOf(text.substring(3, 5)) : 0;
    }
}
