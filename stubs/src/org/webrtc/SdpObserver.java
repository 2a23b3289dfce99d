// Stand-in for the WebRTC engine's SdpObserver (org.webrtc, from libjingle): hears the offer or
// answer a PeerConnection made (see PeerConnection).
package org.webrtc;

public interface SdpObserver {
    /**
     * This is the only callback here; the engine's interface also has set and failure callbacks.
     */
    void onCreateSuccess(SessionDescription description);
}
