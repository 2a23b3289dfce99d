/*
 * Declares the void callbacks through which call events are delivered to an implementor, who
 * receives notifications and returns nothing. Of the 29 callbacks, 15 take an int session id
 * first. Six audio and video stream callbacks are keyed by a String stream ID. The other eight,
 * such as onActiveSpeakerChanged, onLayoutChanged and onUdpBlockReport, carry no session id.
 */
package vulture.module.call.sdk;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;

import java.util.ArrayList;

public interface ICallSdkObserverWrap {

    void onConfCall(int sessionId, CallInfo callInfo);

    void onIncommingCall(int sessionId, CallInfo callInfo);

    void onCallStateChanged(int sessionId, CallState callState, String remoteUri, String callerId, String peerAddress, String hubInfoJSON);

    void onCallReplace(int sessionId, int callReplacingByCallIndex, CallMode callMode, String callerId, String calleeId);

    void onCallException(int sessionId, String reason);

    void onActiveSpeakerChanged(int partID);

    void onAudioStreamRequested(String streamID);

    void onAudioStreamReleased(String streamID);

    void onAudioStreamReceived(String streamID, int mediaId);

    void onAudioStreamRemoved(String streamID, int mediaId);

    void onVideoStreamRequested(String streamID, int width, int height, float frameRate);

    void onVideoStreamReleased(String streamID);

    void onConfereeStateChanged(int sessionId, CalleeStateInfo calleeStatusList);

    /**
     * layoutMode arrives as a plain int, while ICallSdkWrap.setLayoutConfig takes a LayoutMode
     * enum.
     */
    void onLayoutChanged(boolean isCustom, boolean bContentMode, boolean remoteEditLayout, ArrayList<SDKLayoutInfo> layoutStruct, int layoutMode);

    void onIMNotification(int sessionId, String from, String contents);

    void onEventReport(String eventReport);

    void onCallMsgSendRequest(String msg);

    void onCDRReport(ReportEvent event);

    void onHowlingDetected(boolean isHowling);

    void onLiveStatusNotification(int sessionId, boolean isLive, String liveURL);

    void onUploadFile(int sessionId, String filePath);

    void onRecordingStateChanged(String recordId, RecordingState recordingState, String reason);

    void onRecordStatusNotification(int sessionId, boolean isGlobalRecord, String recordId);

    void onConfMgmtStateChanged(int sessionId, String data, boolean bMute, int data1, boolean isLock, boolean isGlobalRecord, boolean isGlobalLive, boolean isContentSupported);

    void onUdpBlockReport();

    void onContentStateChanged(int sessionId, int contentFormat, ContentState contentState, String peerRemoteUri, String startTime, String peerLocalUrl);

    void onCallEventReport(int sessionId, CallEventType eventType, String content);

    void onWhiteboardStateChanged(int sessionId, String state, String data);

    void onVideoStatusChange(int sessionId);
}
