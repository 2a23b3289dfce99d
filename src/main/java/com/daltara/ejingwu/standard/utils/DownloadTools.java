/*
 * Queues downloads through the system DownloadManager and routes its completion and
 * notification-click broadcasts back to a listener per download. A listener set through
 * setDownLoadListener is bound to the task id of the very next download call, so the calls must
 * come in that order. It then lives in taskListeners until that task completes. One receiver is
 * registered on the application context when the single instance is first built.
 */
package com.daltara.ejingwu.standard.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用系统 DownloadManager 下载文件到指定路径，下载完成和点击通知时通知该次下载的监听者
 */
public class DownloadTools {

    private static DownloadTools instance;
    private final DownloadManager downloadManager;
    private DownLoadListener downLoadListener;
    /**
     * Maps task ids to their listeners. Entries are added at enqueue time and removed on
     * completion, and a notification click leaves them in place.
     */
    private final Map<Long, DownLoadListener> taskListeners = new HashMap<>();

    public interface DownLoadListener {
        void getDownLoadId(long taskId);

        void onDownloadComplete(long taskId);

        void onNotificationClicked(long taskId);
    }

    private DownloadTools(Context context) {
        // The application context is used so the singleton and its receiver do not hold an
        // Activity.
        Context appContext = context.getApplicationContext();
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    // A missing id becomes -1, which no task has, so the lookup just finds
                    // nothing.
                    long taskId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Removing the entry makes completion a one-time callback and stops the map
                    // from growing with finished tasks.
                    DownLoadListener listener = taskListeners.remove(taskId);
                    if (listener != null) {
                        listener.onDownloadComplete(taskId);
                    }
                    return;
                }
                // Any other broadcast the filter lets through is a notification click. It can
                // carry several ids, and only ids that still have a listener are reported.
                long[] taskIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (taskIds != null) {
                    for (long taskId : taskIds) {
                        if (taskListeners.containsKey(taskId)) {
                            taskListeners.get(taskId).onNotificationClicked(taskId);
                        }
                    }
                }
            }
        }, filter);
    }

    /**
     * The context passed on the first call is the one used. Contexts passed later are ignored.
     */
    public static synchronized DownloadTools getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadTools(context);
        }
        return instance;
    }

    /**
     * 监听紧接着的那一次下载
     */
    public DownloadTools setDownLoadListener(DownLoadListener listener) {
        // The listener returns this, so a chained call can be written:
        // setDownLoadListener(listener).download(url, path).
        this.downLoadListener = listener;
        return this;
    }

    public void download(String url, String filePath) {
        // The file name taken from the URL becomes the notification title, and the description is
        // left empty.
        download(url, FileUtils.getFileName(url), "", filePath);
    }

    /**
     * title、description 显示在下载通知里
     */
    public void download(String url, String title, String description, String filePath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // The notification stays visible after the download finishes, so the user can tap it,
        // which triggers the click branch of the receiver.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(new File(filePath)));
        // enqueue returns at once. The returned id is the key that the later broadcasts carry.
        long taskId = downloadManager.enqueue(request);
        if (downLoadListener != null) {
            taskListeners.put(taskId, downLoadListener);
            // The id is reported synchronously, before any progress, so the caller can match it
            // with later callbacks.
            downLoadListener.getDownLoadId(taskId);
            // Clearing the pending listener makes a later download without a new listener go
            // unobserved instead of reusing this one.
            downLoadListener = null;
        }
    }
}
