// Stand-in for the WebRTC engine's VideoSource (org.webrtc, from libjingle): keeps its capturer
// and whether it runs, but captures nothing (see PeerConnection).
package org.webrtc;

public class VideoSource {

    private VideoCapturer capturer;
    private boolean running = true;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void stop() {
        running = false;
    }

    public void restart() {
        running = true;
    }

    /** Lets go of the capturer for good. */
    public void dispose() {
        running = false;
        capturer = null;
    }
}
