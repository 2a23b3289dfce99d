// Stand-in for the WebRTC engine's AudioTrack (org.webrtc, from libjingle): plays no sound (see
// PeerConnection).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id);
    }
}
