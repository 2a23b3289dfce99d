/*
 * Checks microphone access by building an AudioRecord from the shared static settings and trying
 * to start it. The result comes from the recorder's state after startRecording, not from whether
 * an exception was thrown. On failure the recorder is released and a dialog is shown whose confirm
 * button opens this app's system settings page. The static fields are shared, mutable
 * configuration, and bufferSizeInBytes is overwritten on every call.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.Settings;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;

public class AudioPermissionUtils {

    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //设置音频的采样率。
    public static int sampleRateInHz = 44100;
    //设置声道，CHANNEL_IN_STEREO为双声道。
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 设置采样数据格式，16位PCM。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes = 0;

    public static boolean isHasPermission(Context context) {
        boolean canUse = false;
        bufferSizeInBytes = 0;
        // Minimum buffer size for the current static rate, channel and format, stored in the
        // shared field before the recorder is built.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);

        try {
            //没有录音权限时可能抛出异常。
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        }

        //根据开始录音判断是否有录音权限
        if (audioRecord.getRecordingState() != audioRecord.RECORDSTATE_RECORDING) {
            // Released before the dialog so the recorder is not held while the user goes to
            // settings.
            audioRecord.release();
            OriDialog oriDialog = new OriDialog(context, null, "需要开启录音权限",
                    "去设置", "取消");
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    Intent in = new Intent();
                    in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI built from this context's package name points the settings
                    // screen at this app.
                    in.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(in);
                }
            });
            oriDialog.show();
        } else {
            canUse = true;
            // Stopping and releasing the probe recorder lets the caller open its own recorder
            // afterwards.
            audioRecord.stop();
            audioRecord.release();
        }
        return canUse;
    }
}
