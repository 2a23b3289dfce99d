// Stand-in for the WebRTC engine's VideoTrack (org.webrtc, from libjingle): carries no frames; the
// renderers attached to it keep it as what they show (see VideoRendererGui).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
        renderer.show(this);
    }

    /** Detaches its renderers. */
    void dispose() {
        for (VideoRenderer renderer : renderers) {
            renderer.show(null);
        }
        renderers.clear();
    }
}
