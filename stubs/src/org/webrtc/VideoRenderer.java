// Stand-in for the WebRTC engine's VideoRenderer (org.webrtc, from libjingle), whose native part
// does not run on a JVM: attached to a VideoTrack, it hands the track to its callbacks as what
// they show; no frames flow (see VideoRendererGui).
package org.webrtc;

public class VideoRenderer {

    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The track attached to this renderer now, or null once it is gone. */
    void show(VideoTrack track) {
        // No frames reach the callbacks here, unlike the engine, which hands each frame to
        // renderFrame.
        if (callbacks instanceof VideoRendererGui.YuvImageRenderer) {
            ((VideoRendererGui.YuvImageRenderer) callbacks).show(track);
        }
    }

    /** What draws the frames of the track it is attached to. */
    public interface Callbacks {
    }
}
