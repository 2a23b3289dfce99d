// Stand-in for the WebRTC engine's AudioSource (org.webrtc, from libjingle): records nothing (see
// PeerConnection).
package org.webrtc;

public class AudioSource {
}
