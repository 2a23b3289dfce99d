package com.daltara.webrtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话客户端（单例）：持有 WebRTCService 建立的 socket.io 连接，收发 "webrtc" 信令，
 * 收到的信令状态交给当前的 WebRtcListener。
 * 摄像头和点对点媒体连接属于设备，这里只记录通话界面的摄像头开关，不产生音视频流。
 */
public class WebRtcClient {

    private static final String TAG = "WebRTCLogInfo";
    private static final String EVENT_WEBRTC = "webrtc";
    private static WebRtcClient instance;

    private Socket socket;
    private WebRtcListener listener;
    private String uid;
    private boolean cameraEnabled;
    private boolean paused;

    /**
     * 服务端 "webrtc" 消息 {type, message, code}，在 socket 线程上转给 listener
     */
    private final Emitter.Listener messageHandler = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            WebRtcListener current = listener;
            if (current == null || args.length == 0 || args[0] == null) {
                return;
            }
            try {
                JSONObject message = new JSONObject(args[0].toString());
                current.onStatusChanged(message.optString("type"), message.optString("message"), message.optInt("code"));
            } catch (JSONException e) {
                Log.e(TAG, "bad webrtc message: " + args[0], e);
            }
        }
    };

    public static synchronized WebRtcClient getInstance() {
        if (instance == null) {
            instance = new WebRtcClient();
        }
        return instance;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * 换成新的连接，并在上面监听 "webrtc" 消息
     */
    public void setSocket(Socket socket) {
        if (this.socket != null) {
            this.socket.off(EVENT_WEBRTC, messageHandler);
        }
        this.socket = socket;
        if (socket != null) {
            socket.on(EVENT_WEBRTC, messageHandler);
        }
    }

    public void setWebRtcListener(WebRtcListener listener) {
        this.listener = listener;
    }

    /**
     * 通话界面打开时调用：开始新的一次通话
     */
    public void init(Context context) {
        cameraEnabled = false;
        paused = false;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 打开本机摄像头
     */
    public void setCamera() {
        cameraEnabled = true;
    }

    /**
     * 在 payload 上加上 type（和非空的接收者 to）后以 "webrtc" 事件发出
     */
    public void sendMessage(String to, String type, JSONObject payload) throws JSONException {
        payload.put("type", type);
        if (!TextUtils.isEmpty(to)) {
            payload.put("to", to);
        }
        Log.d(TAG, "send " + payload + " as " + uid);
        socket.emit(EVENT_WEBRTC, payload.toString());
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * 通话界面关闭：关摄像头，不再通知它
     */
    public void onDestroy() {
        cameraEnabled = false;
        paused = false;
        listener = null;
    }
}
