// Stand-in for the WebRTC engine's VideoCapturer (org.webrtc, from libjingle): names the camera it
// stands for and opens none (see PeerConnection).
package org.webrtc;

public class VideoCapturer {

    private final String deviceName;

    private VideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    public static VideoCapturer create(String deviceName) {
        return new VideoCapturer(deviceName);
    }
}
