// Stand-in for the WebRTC engine's MediaStream (org.webrtc, from libjingle): a label and its
// tracks, carrying no media (see PeerConnection).
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

    public final LinkedList<AudioTrack> audioTracks = new LinkedList<>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    /** Lets go of its tracks; their renderers show them no longer. */
    public void dispose() {
        for (VideoTrack track : videoTracks) {
            track.dispose();
        }
        audioTracks.clear();
        videoTracks.clear();
    }

    public String label() {
        return label;
    }
}
