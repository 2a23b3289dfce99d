/*
 * A singleton that links socket.io signalling to WebRTC peer connections. The call screen must
 * call setSocket, setWebRtcListener, init, setUid and setCamera. Until setCamera has made the
 * local stream, peer() returns null, so offers and newpeer messages are ignored. Messages come in
 * on the socket's thread through messageHandler into handle. handle and the lifecycle methods
 * share the object's lock, which serialises their access to peers, shown and the local stream.
 * onDestroy resets all of this, so the same instance can serve the next call.
 */
package com.daltara.webrtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

/**
 * 视频通话客户端（单例）：持有 WebRTCService 建立的 socket.io 连接，收发 "webrtc" 信令。
 * 本机流（音频 + 前置摄像头）交给 listener 的 onLocalStream；房间里的每个其他成员各有一个点对点连接，
 * 有人加入（newpeer）时由已在房间的一方发 offer，对方回 answer，双方互发 candidate；
 * 成员的流交给 onAddRemoteStream，其离开（bye）交给 onRemoveRemoteStream。
 * endPoint 是成员画面在界面上的位置，按流到达的顺序排列，有人离开后后面的依次前移。
 */
public class WebRtcClient {

    private static final String TAG = "WebRTCLogInfo";
    private static final String EVENT_WEBRTC = "webrtc";
    /**
     * Created lazily in the synchronized getInstance, so every caller shares one client.
     */
    private static WebRtcClient instance;

    private Socket socket;
    private WebRtcListener listener;
    private String uid;
    private PeerConnectionFactory factory;
    private MediaStream localStream;
    private VideoSource videoSource;
    /** 成员 id -> 与其的连接 */
    private final Map<String, Peer> peers = new HashMap<>();
    /** 画面已显示的成员，下标即 endPoint */
    private final List<Peer> shown = new ArrayList<>();

    /**
     * 服务端 "webrtc" 消息：offer、answer、candidate 交给发来的成员（from）的连接；
     * 其余为状态 {type, message, code, from}，在 socket 线程上转给 listener
     */
    private final Emitter.Listener messageHandler = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Events with no payload are dropped without being logged.
            if (args.length == 0 || args[0] == null) {
                return;
            }
            try {
                // toString gives JSON text whether the server sent a string or a JSON object.
                handle(new JSONObject(args[0].toString()));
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
            // The handler is removed from the old socket first; otherwise both sockets would keep
            // sending messages into this client.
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
     * 通话界面打开时调用：第一次时建立点对点连接工厂
     */
    public synchronized void init(Context context) {
        if (factory == null) {
            // The globals are set up once, before the first factory. The application context is
            // used so the singleton does not hold on to an activity.
            PeerConnectionFactory.initializeAndroidGlobals(context.getApplicationContext(), true, true, true);
            factory = new PeerConnectionFactory();
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 打开本机摄像头和麦克风，建立本机流（以 uid 为名）并交给 listener
     */
    public synchronized void setCamera() {
        // This needs init (for factory), setUid and a listener first. For a uid "u1", the stream
        // is "u1" and the tracks are "u1v0" and "u1a0".
        localStream = factory.createLocalMediaStream(uid);
        videoSource = factory.createVideoSource(
                VideoCapturer.create(CameraEnumerationAndroid.getNameOfFrontFacingDevice()), new MediaConstraints());
        localStream.addTrack(factory.createVideoTrack(uid + "v0", videoSource));
        localStream.addTrack(factory.createAudioTrack(uid + "a0", factory.createAudioSource(new MediaConstraints())));
        listener.onLocalStream(localStream);
    }

    /**
     * 在 payload 上加上 type（和非空的接收者 to）后以 "webrtc" 事件发出
     */
    public void sendMessage(String to, String type, JSONObject payload) throws JSONException {
        // The caller's payload object is changed in place, not copied.
        payload.put("type", type);
        if (!TextUtils.isEmpty(to)) {
            payload.put("to", to);
        }
        Log.d(TAG, "send " + payload + " as " + uid);
        socket.emit(EVENT_WEBRTC, payload.toString());
    }

    /**
     * Runs on the socket thread. Being synchronized keeps it from running while onDestroy tears
     * things down.
     */
    private synchronized void handle(JSONObject message) throws JSONException {
        String type = message.optString("type");
        String from = message.optString("from");
        // The lookup happens before the switch, so an answer or candidate from a member with no
        // connection is dropped.
        Peer known = peers.get(from);
        switch (type) {
            case "offer":
                // 新加入房间的一方：为发 offer 的成员建立连接并回 answer
                Peer caller = peer(from);
                if (caller != null) {
                    caller.connection.setRemoteDescription(caller, new SessionDescription(
                            SessionDescription.Type.OFFER, message.getString("sdp")));
                    caller.connection.createAnswer(caller, new MediaConstraints());
                }
                // Offer, answer and candidate messages return early, so the listener never hears
                // about them. Only newpeer, bye and other types reach onStatusChanged.
                return;
            case "answer":
                if (known != null) {
                    known.connection.setRemoteDescription(known, new SessionDescription(
                            SessionDescription.Type.ANSWER, message.getString("sdp")));
                }
                return;
            case "candidate":
                if (known != null) {
                    known.connection.addIceCandidate(new IceCandidate(
                            message.getString("id"), message.getInt("label"), message.getString("candidate")));
                }
                return;
            case "newpeer":
                // 已在房间的一方向新成员发 offer
                Peer joined = peer(from);
                if (joined != null) {
                    joined.connection.createOffer(joined, new MediaConstraints());
                }
                break;
            case "bye":
                // The status still goes to the listener after the peer has been removed.
                removePeer(from);
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onStatusChanged(type, message.optString("message"), message.optInt("code"));
        }
    }

    /**
     * 与该成员的连接，没有时新建并带上本机流；本机不在通话中（没有本机流）时为 null
     */
    private Peer peer(String memberId) {
        // Without a local stream there is nothing to send, so no connection is made. An empty
        // member id would also produce a key that can never match.
        if (localStream == null || TextUtils.isEmpty(memberId)) {
            return null;
        }
        Peer peer = peers.get(memberId);
        if (peer == null) {
            peer = new Peer(memberId);
            peers.put(memberId, peer);
        }
        return peer;
    }

    private void removePeer(String memberId) {
        Peer peer = peers.remove(memberId);
        if (peer == null) {
            return;
        }
        peer.connection.close();
        // The index is taken before the removal. For shown [A, B, C], if B leaves the listener
        // gets 1, and C moves down to 1. A member whose stream never arrived is closed without a
        // callback.
        int endPoint = shown.indexOf(peer);
        if (endPoint >= 0) {
            shown.remove(endPoint);
            if (listener != null) {
                listener.onRemoveRemoteStream(endPoint);
            }
        }
    }

    public synchronized void onPause() {
        if (videoSource != null) {
            videoSource.stop();
        }
    }

    public synchronized void onResume() {
        if (videoSource != null) {
            videoSource.restart();
        }
    }

    /**
     * 通话界面关闭：断开所有连接，关本机流和摄像头，不再通知它
     */
    public synchronized void onDestroy() {
        // The shown list is cleared as well, so endPoints start again at 0 in the next call.
        for (Peer peer : peers.values()) {
            peer.connection.close();
        }
        peers.clear();
        shown.clear();
        if (localStream != null) {
            localStream.dispose();
            // setCamera always creates the stream and the video source together, so a non-null
            // stream means there is also a source to dispose.
            videoSource.dispose();
        }
        localStream = null;
        videoSource = null;
        // With no listener, messages that arrive late are still handled but report to nobody. The
        // socket handler stays registered.
        listener = null;
    }

    /**
     * 与房间里一个成员的点对点连接
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {
        private final String memberId;
        private final PeerConnection connection;

        Peer(String memberId) {
            this.memberId = memberId;
            // No STUN or TURN servers are passed, and this Peer receives all connection and SDP
            // callbacks.
            connection = factory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(), new MediaConstraints(), this);
            // The local stream is added before any offer or answer is made, so the description
            // includes the local tracks. peer() makes sure it exists.
            connection.addStream(localStream);
        }

        /** 自己的 offer 或 answer：先发给对方，再设为本地描述（之后才收集 candidate） */
        @Override
        public void onCreateSuccess(SessionDescription description) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("sdp", description.description);
                // canonicalForm gives "offer" or "answer", which are the type names that handle
                // switches on at the other end.
                sendMessage(memberId, description.type.canonicalForm(), payload);
            } catch (JSONException e) {
                Log.e(TAG, "sdp not sent", e);
            }
            connection.setLocalDescription(this, description);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            try {
                JSONObject payload = new JSONObject();
                // The keys "label", "id" and "candidate" are the ones handle reads back in its
                // "candidate" case.
                payload.put("label", candidate.sdpMLineIndex);
                payload.put("id", candidate.sdpMid);
                payload.put("candidate", candidate.sdp);
                sendMessage(memberId, "candidate", payload);
            } catch (JSONException e) {
                Log.e(TAG, "candidate not sent", e);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            shown.add(this);
            if (listener != null) {
                // Streams get endPoints in the order they arrive; for example, the third stream to
                // arrive gets 2.
                listener.onAddRemoteStream(stream, shown.size() - 1);
            }
        }
    }
}
