/*
 * Everything the call screen learns from WebRtcClient comes through these four callbacks.
 */
package com.daltara.webrtc;

import org.webrtc.MediaStream;

/**
 * 视频通话界面接收 WebRtcClient 的通知
 */
public interface WebRtcListener {

    /**
     * 服务端 "webrtc" 消息：type 如 newpeer、refuse、bye、noresponse；code 为 2 时通话结束
     */
    void onStatusChanged(String type, String message, int code);

    void onLocalStream(MediaStream localStream);

    /**
     * endPoint is the position in arrival order, counted from 0.
     */
    void onAddRemoteStream(MediaStream remoteStream, int endPoint);

    /**
     * After this call, each later endPoint is one lower than before.
     */
    void onRemoveRemoteStream(int endPoint);
}
