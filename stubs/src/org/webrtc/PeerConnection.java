// Stand-in for the WebRTC engine's PeerConnection (org.webrtc, from libjingle), whose native
// library does not load on a JVM. No media and no network of its own: the SDP of its offer or
// answer names the local streams it was given (a=msid-semantic: WMS <labels>) beside an audio and
// a video section; a remote description makes onAddStream fire once for each stream it names that
// was not there yet, with a stream of that label holding one video and one audio track; setting
// the local description gathers one host candidate for each of its media sections.
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    private static final String STREAMS = "a=msid-semantic: WMS";
    private static final String MEDIA = "a=mid:";

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * The SdpObserver is called back at once on the caller's thread, and the constraints are
     * ignored; the engine answers later on its own signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, describe()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, describe()));
    }

    /**
     * sdpObserver is never called here or in setRemoteDescription, while the engine reports
     * onSetSuccess or onSetFailure to it.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        int index = 0;
        for (String line : description.description.split("\r\n")) {
            if (line.startsWith(MEDIA) && !closed) {
                observer.onIceCandidate(new IceCandidate(line.substring(MEDIA.length()), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 9 typ host"));
                index++;
            }
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        for (String line : description.description.split("\r\n")) {
            if (!line.startsWith(STREAMS)) {
                continue;
            }
            for (String label : line.substring(STREAMS.length()).trim().split(" +")) {
                if (!label.isEmpty() && !remoteStreams.containsKey(label) && !closed) {
                    MediaStream stream = new MediaStream(label);
                    stream.addTrack(new VideoTrack(label + "v0"));
                    stream.addTrack(new AudioTrack(label + "a0"));
                    remoteStreams.put(label, stream);
                    observer.onAddStream(stream);
                }
            }
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed && remoteCandidates.add(candidate);
    }

    /** Ends the connection: the observer hears nothing more from it. */
    public void close() {
        closed = true;
    }

    private String describe() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.identityHashCode(this) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
                .append(STREAMS);
        for (MediaStream stream : localStreams) {
            sdp.append(' ').append(stream.label());
        }
        return sdp.append("\r\nm=audio 9 RTP/AVP 0\r\n" + MEDIA + "audio\r\nm=video 9 RTP/AVP 96\r\n" + MEDIA + "video\r\n").toString();
    }

    /** ICE servers to reach peers through; this connection reaches none. */
    public static class IceServer {
    }

    /**
     * Only two callbacks are declared; the engine's Observer also reports signaling, ICE and data
     * channel changes.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);
    }
}
