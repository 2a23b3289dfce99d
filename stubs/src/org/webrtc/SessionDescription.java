// Stand-in for the WebRTC engine's SessionDescription (org.webrtc, from libjingle): an offer or
// answer and its SDP text (see PeerConnection).
package org.webrtc;

import java.util.Locale;

public class SessionDescription {

    public enum Type {
        /**
         * There is no PRANSWER here, unlike the engine's Type.
         */
        OFFER, ANSWER;

        /** The name SDP signalling gives it: "offer", "answer". */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
