/*
 * Singleton log sink that forwards SDK log lines to the native call layer through CallSdkJni.
 * initSdkLog sends a JSON description of the device, the version and the log location under
 * "initSDK"; log sends each line under "uilog".
 */
package com.valvirex.sdk.utils;

import android.log.ISdkLog;
import android.log.LogLevel;
import android.log.LogSettings;
import android.os.Build;
import android.os.Environment;

import com.valvirex.json.JsonCodec;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import vulture.module.call.sdk.CallSdkJni;

public class SdkLogImpl implements ISdkLog {

    private static final SdkLogImpl instance = new SdkLogImpl();

    private SdkLogImpl(){};

    public static SdkLogImpl getInstance(){
        return instance;
    }

    public void initSdkLog(String sdkVersion){
        CallSdkJni.invokeSdk("initSDK",getInitSdkLogParams(sdkVersion));
    }

    private String getInitSdkLogParams(String sdkVersion){
        // The log folder lives in public external storage under the folder name from LogSettings
        // and is created if it is absent.
        File logFolder = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
        if(!logFolder.exists()){
            logFolder.mkdirs();
        }
        File f = new File(logFolder, LogSettings.getFileName());
        String logPath = f.getAbsolutePath();
        Map map = new HashMap();
        map.put("sysType", "SYS_TYPE_ANDROID_SDK");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("swVersion", sdkVersion);
        // Brand and model are joined with no separator.
        map.put("deviceModel", Build.BRAND + Build.MODEL);
        map.put("logPath", logPath);
        map.put("logLevel", LogLevel.LogLevel_Debug);
        map.put("sdkFolder", logFolder.getAbsolutePath());
        return JsonCodec.toJson(map);
    }

    @Override
    public void log(LogLevel logLevel, String content){
        // The payload is the level's numeric value, a comma, then the content; for example, a
        // level value of 3 with "hello" gives "3,hello".
        CallSdkJni.invokeSdk("uilog",logLevel.getValue()+","+content);
    }
}
