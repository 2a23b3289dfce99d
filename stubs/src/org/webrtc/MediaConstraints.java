// Stand-in for the WebRTC engine's MediaConstraints (org.webrtc, from libjingle): no constraint is
// set on this plain engine (see PeerConnection).
package org.webrtc;

public class MediaConstraints {
}
