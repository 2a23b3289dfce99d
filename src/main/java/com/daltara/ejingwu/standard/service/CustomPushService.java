/*
 * A started service with no binding interface: onBind returns null, so bindService callers get no
 * binder.
 */
package com.daltara.ejingwu.standard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务（交给 PushManager.initialize），推送内容由 CustomIntentService 处理
 */
public class CustomPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
