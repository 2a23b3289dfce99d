/*
 * A process-wide singleton, created eagerly when the class loads; the private constructor makes
 * getInstance the only way to reach it. It adds one overload that unpacks a Message and passes the
 * list to the inherited requestVideoStreams.
 */
package vulture.module.call.sdk.extend;

import android.os.Message;

import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;

import vulture.module.call.sdk.CallSdkWrapImpl;

/**
 * The one CallSdkWrapImpl of the process.
 */
public class CallSdkWrapExtend extends CallSdkWrapImpl {

    private static final CallSdkWrapExtend instance = new CallSdkWrapExtend();

    private CallSdkWrapExtend() {
    }

    public static CallSdkWrapExtend getInstance() {
        return instance;
    }

    /**
     * The requests as CallModule sends them: a list under "videoStreamRequests" in the message's
     * data.
     */
    public void requestVideoStreams(Message msg) {
        // Bundle.getParcelableArrayList gives null when the key is absent, and that null is passed
        // on unchanged.
        ArrayList<VideoStreamRequest> requests = msg.getData().getParcelableArrayList("videoStreamRequests");
        requestVideoStreams(requests);
    }
}
