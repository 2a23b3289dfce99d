// Stand-in for the WebRTC engine's PeerConnectionFactory (org.webrtc, from libjingle), whose
// native library does not load on a JVM. It makes plain streams, tracks, sources and peer
// connections: no media and no network of their own (see PeerConnection).
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

    /** Nothing native to load: always ready. */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio, boolean initializeVideo,
                                                   boolean videoHwAcceleration) {
        return true;
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        // The ICE servers and constraints are ignored here, unlike the WebRTC engine, which builds
        // its native connection from them.
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }
}
