// Stand-in for the WebRTC engine's MediaStreamTrack (org.webrtc, from libjingle): a track's id,
// carrying no media (see PeerConnection).
package org.webrtc;

public class MediaStreamTrack {

    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
