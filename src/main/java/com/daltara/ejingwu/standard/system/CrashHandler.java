/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes each crash to a text
 * file under the trace directory, and then passes the exception on to the handler that was
 * installed before it. init must run first, because it stores the context used for the version
 * lookup and captures the previous handler. Files are named by an MD5 of the stack trace, so
 * repeats of the same crash append to one file instead of creating new ones.
 */
package com.daltara.ejingwu.standard.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常捕捉类，用于捕捉本地异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Evaluated when the class is first loaded, so the DaltaraApplicationLike instance must
     * already exist by then; otherwise getInstance returns null and class initialisation fails.
     */
    public static final String CACHE_DIR = FileUtils.getCacheDir(DaltaraApplicationLike.getInstance().getAppContext());
    public static final String TRACE_DIR = CACHE_DIR + "trace/";
    private Context context;

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {

        //获取手机信息
        String deviceInfo = buildDeviceInfo();

        String stackTrace = formatStackTrace(ex);
        String versionName = getAppVersionName();
        String currentMD5 = "";
        // The file name pairs the version with the trace hash, e.g. version 2.1 gives
        // client_version2.1_<md5>.txt. Without a context or package info, the version prefix is
        // dropped.
        if (versionName != null) {
            currentMD5 = "client_version" + versionName + "_" + EncryptionUtil.encodeMD5(stackTrace) + ".txt";
        } else {
            currentMD5 = EncryptionUtil.encodeMD5(stackTrace) + ".txt";
        }
        // 判断SDCard卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = formatter.format(new Date());
            String path = TRACE_DIR ;
            String fileName = TRACE_DIR + currentMD5;

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(fileName);
            // The first write stores device info plus the trace, and later writes for the same
            // crash append only the trace and a time, so one file collects every occurrence.
            if (!file.exists()) {
                FileUtils.writeFile(fileName, deviceInfo + stackTrace + "\nException occurs first time, date is :" + time, false);
            } else {
                FileUtils.writeFile(fileName, stackTrace + "\nException occurs again, date is :" + time, true);
            }
        }

        // Handing off to the previous handler keeps the platform's normal crash behaviour; when
        // none was set, nothing further happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }


    private String formatStackTrace(final Throwable ex) {
        String stackStr;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ThrowableExtension.printStackTrace(ex, printWriter);
        printWriter.close();
        stackStr = writer.toString();
        return stackStr;
    }

    /**
     * 设备信息
     */
    private String buildDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("Manufacturer : " + Build.MANUFACTURER + "\n");
        sb.append("Model : " + Build.MODEL + "\n");
        sb.append("SdkInt : " + Build.VERSION.SDK_INT + "\n");
        sb.append("ProcessorNumber : " + Runtime.getRuntime().availableProcessors() + "\n");
        return sb.toString();
    }

    private String getAppVersionName() {
        String versionName = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return versionName;
    }
}
