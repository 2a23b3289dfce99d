/*
 * Opens one Socket.IO connection when the service is created and hands that socket to the
 * WebRtcClient singleton, so the socket lives as long as this service does. On each connect event
 * it sends the stored private token under the "token" event. onDestroy disconnects and removes
 * every listener. Binding is not supported, and start requests keep the default Service behaviour.
 */
package com.daltara.ejingwu.standard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.network.ServerSetting;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.webrtc.WebRtcClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class WebRTCService extends Service {
    private Socket socket;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the URL cannot be parsed, the catch below only prints the trace, socket stays
            // null and WebRtcClient is never given a socket, which is why onDestroy checks for
            // null.
            socket = IO.socket(ServerSetting.url("https://socket.example"));
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    socket.emit("token", UserInfoHelper.getInstance().getPrivateToken());
                    Log.d("WebRTCLogInfo", "connect");
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("WebRTCLogInfo", "disconnect");
                }
            });
            socket.connect();
            WebRtcClient.getInstance().setSocket(socket);
        } catch (URISyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
