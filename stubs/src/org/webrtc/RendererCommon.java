// Stand-in for the WebRTC engine's RendererCommon (org.webrtc, from libjingle): how a renderer
// fits a frame into its area (see VideoRendererGui).
package org.webrtc;

public class RendererCommon {

    public enum ScalingType {
        /**
         * This is the only value here; the engine's enum has three.
         */
        SCALE_ASPECT_FILL
    }
}
