// Stand-in for the WebRTC engine's VideoRendererGui (org.webrtc, from libjingle), which draws
// video with OpenGL on a GLSurfaceView. This one draws nothing: it keeps the renderers made for
// the view, each with its area (in percent of the view) and the track attached to it, and tells
// what the view shows through renderers(). Scaling and mirroring only matter to drawing.
package org.webrtc;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VideoRendererGui {

    private static final List<YuvImageRenderer> renderers = new ArrayList<>();

    /** Draws into the view from now on, with no renderers yet. */
    public static synchronized void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
        renderers.clear();
        if (eglContextReadyCallback != null) {
            // This runs at once on the calling thread, unlike the engine, which runs it when its
            // EGL context is ready.
            eglContextReadyCallback.run();
        }
    }

    public static synchronized YuvImageRenderer create(int x, int y, int width, int height,
                                                       RendererCommon.ScalingType scalingType, boolean mirror) {
        // There is no range check here, unlike the engine, which throws when the area leaves 0 to
        // 100 percent of the view.
        YuvImageRenderer renderer = new YuvImageRenderer();
        renderer.setPosition(x, y, width, height);
        renderers.add(renderer);
        return renderer;
    }

    public static synchronized void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
                                           RendererCommon.ScalingType scalingType, boolean mirror) {
        ((YuvImageRenderer) renderer).setPosition(x, y, width, height);
    }

    public static synchronized void remove(VideoRenderer.Callbacks renderer) {
        renderers.remove(renderer);
    }

    /** The renderers on the view now, in the order they were made. */
    public static synchronized List<YuvImageRenderer> renderers() {
        return new ArrayList<>(renderers);
    }

    /** One area of the view and the track it shows. */
    public static class YuvImageRenderer implements VideoRenderer.Callbacks {
        private int x, y, width, height;
        private VideoTrack track;

        private YuvImageRenderer() {
        }

        private void setPosition(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        void show(VideoTrack track) {
            synchronized (VideoRendererGui.class) {
                this.track = track;
            }
        }

        /** "<track id> at x,y widthxheight", or "nothing at ..." before a track is attached. */
        @Override
        public String toString() {
            synchronized (VideoRendererGui.class) {
                return (track == null ? "nothing" : track.id()) + " at " + x + "," + y + " " + width + "x" + height;
            }
        }
    }
}
