/*
 * Turns callbacks from a call SDK observer into android.os.Message objects and routes them to
 * other modules through a shared ModuleContainer. Each callback obtains a pooled Message, sets a
 * numeric what code, puts its arguments into the data Bundle by string key or into obj, and calls
 * sendMessage with CALL_MODULE as the sender and one or more target modules. When one event goes
 * to several targets, each target gets its own Message made by Message.obtain(msg), which copies
 * what, obj and the Bundle. The class keeps no state of its own beyond the container, so callbacks
 * can arrive in any order.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.utils.BaseUtils;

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

import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleIds;

/**
 * Implements ICallSdkObserverWrap purely as a forwarder: no callback reads or changes shared
 * state, and every one ends in a ModuleContainer.sendMessage call.
 */
public class CallSdkObserverWrapImpl  implements ICallSdkObserverWrap{

    /**
     * Set only by the constructor; every callback dereferences it, so constructing with a null
     * container makes each later callback throw NullPointerException.
     */
    private ModuleContainer mModuleContainer = null;


    public CallSdkObserverWrapImpl(ModuleContainer moduleContainer) {
        this.mModuleContainer = moduleContainer;
    }

    @Override
    public final void onCallMsgSendRequest(String message) {
        L.i("onCallMsgSendRequest, message:" + message);

        // msg.obj carries the raw message string instead of a Bundle entry, so the push module
        // must read obj rather than a key.
        Message msg = Message.obtain();
        msg.what = 1005;
        msg.obj = message;

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.PUSH_MODULE, msg);
    }

    @Override
    public final void onCallException(int callIndex, String exception) {
        L.w("onCallException, exception:" + exception);

        Message msg = Message.obtain();
        msg.what = 3021;

        // getData() lazily creates an empty Bundle on first call and returns the same one
        // afterwards, so both puts land in the message's own data.
        msg.getData().putString("exception", exception);
        msg.getData().putInt("callIndex", callIndex);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public final void onCallStateChanged(int callIndex, CallState state, String reason, String meetingId, String remoteURI, String vcnumber) {
        // state must be non-null, since name() is called on it before any message is built;
        // vcnumber is forwarded but not logged.
        L.i(String.format("onCallStateChanged, state:%s, reason:%s, meetingId:%s, remoteURI:%s", state.name(), reason, meetingId, remoteURI));

        Message msg = Message.obtain();
        msg.what = 3003;

        msg.getData().putString("meetingId", meetingId);
        msg.getData().putString("uri", remoteURI);
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("reason", reason);
        // CallState goes in as Serializable, while the other SDK types in this class go in as
        // Parcelable.
        msg.getData().putSerializable("state", state);
        msg.getData().putString("vcnumber", vcnumber);

        // The template msg is never sent itself; each of the five targets receives a separate copy
        // from Message.obtain(msg), so one receiver recycling or changing its message cannot
        // affect the others. The copied Bundle is shallow, so the copies share the same value
        // objects.
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.AUDIO_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.PUSH_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.BUSINESS_MODULE, Message.obtain(msg));
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.FLOATING_WINDOW_MODULE, Message.obtain(msg));
    }

    @Override
    public final void onIncommingCall(int callIndex, CallInfo callInfo) {
        // Uses the same callInfo and callIndex keys as onConfCall, but what code 3002 and no
        // isSvcOrHard flag, so the receiver can tell the two apart by the code.
        Message msg = Message.obtain();
        msg.what = 3002;
        msg.getData().putSerializable("callInfo", callInfo);
        msg.getData().putInt("callIndex", callIndex);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public final void onConfCall(int callIndex, CallInfo callInfo) {
        Message msg = Message.obtain();
        msg.what = 3036;
        msg.getData().putSerializable("callInfo", callInfo);
        msg.getData().putInt("callIndex", callIndex);
        // Always true here, since this path only reports conference calls.
        msg.getData().putBoolean("isSvcOrHard", true);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public final void onConfereeStateChanged(int callIndex, CalleeStateInfo info) {
        Message msg = Message.obtain();
        msg.what = 3035;
        msg.getData().putSerializable("CalleeStateInfo", info);
        msg.getData().putInt("callIndex", callIndex);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public void onVideoStreamRequested(String streamId, int width, int height, float framerate) {
        L.i("onVideoStreamRequested, sourceId:" + streamId + ", width:" + width + ", height:" + height + ", framerate:" + framerate);

        // Builds a fresh Bundle and attaches it with setData, which has the same effect as putting
        // into getData(); streamId is stored under the key sourceId, not streamId.
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", streamId);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putFloat("framerate", framerate);

        Message msg = Message.obtain();
        msg.what = 3005;
        msg.setData(bundle);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onVideoStreamReleased(String streamId) {
        L.i("onVideoStreamReleased, sourceId:" + streamId);

        Message msg = Message.obtain();
        msg.what = 3006;
        // Unlike the requested callback, the released stream id travels in obj, so a receiver must
        // read obj for 3006 but the sourceId key for 3005.
        msg.obj = streamId;

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onAudioStreamRequested(String streamId) {
        L.i("onAudioStreamRequested, sourceId:" + streamId);

        Bundle bundle = new Bundle();
        // The audio request carries only the stream id, under the same sourceId key as the video
        // request, but goes to AUDIO_MODULE with code 3009.
        bundle.putString("sourceId", streamId);

        Message msg = Message.obtain();
        msg.what = 3009;
        msg.setData(bundle);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamReleased(String streamId) {
        L.i("onAudioStreamReleased, sourceId:" + streamId);

        Message msg = Message.obtain();
        msg.what = 3010;
        // Same shape as onVideoStreamReleased: the id goes in obj, and only the what code and the
        // target module differ.
        msg.obj = streamId;

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamReceived(String streamId, int audioKey) {
        L.i("onAudioStreamReceived, sourceId:" + streamId + ", sourceKey:" + audioKey);

        Bundle bundle = new Bundle();
        bundle.putString("sourceId", streamId);
        // audioKey is stored under datasourceKey; the received (3011) and removed (3012) messages
        // share this layout and differ only in what code.
        bundle.putInt("datasourceKey", audioKey);

        Message msg = Message.obtain();
        msg.what = 3011;
        msg.setData(bundle);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.AUDIO_MODULE, msg);
    }

    @Override
    public void onAudioStreamRemoved(String streamId, int audioKey) {
        L.i("onAudioStreamRemoved, sourceId:" + streamId + ", sourceKey:" + audioKey);

        Bundle bundle = new Bundle();
        bundle.putString("sourceId", streamId);
        bundle.putInt("datasourceKey", audioKey);

        Message msg = Message.obtain();
        msg.what = 3012;
        msg.setData(bundle);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.AUDIO_MODULE, msg);
    }

    @Override
    public void onRecordingStateChanged(String recordingId, RecordingState state, String reason) {
        L.i("onRecordingStateChanged, state:" + state + ", reason is:" + reason);

        Bundle bundle = new Bundle();
        // RecordingState must be Parcelable for this call; recordingId is stored under controlUri,
        // so a receiver looks it up by that key.
        bundle.putParcelable("state", state);
        bundle.putString("reason", reason);
        bundle.putString("controlUri", recordingId);

        Message msg = Message.obtain();
        msg.what = 3004;
        msg.setData(bundle);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onCDRReport(ReportEvent event) {
        // event must be non-null, because four of its getters are called while logging.
        L.i("onCDRReport, event.type:" + event.getCollection() + ", id is:" + event.getId() + ", content is:" + event.getContent() + ", details is:" + event.getDetails());

        Message msg = Message.obtain();
        msg.what = 3013;
        // The ReportEvent object itself is passed by reference in obj, so both targets see the
        // same event instance even though they receive different Message objects.
        msg.obj = event;

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.BUSINESS_MODULE, msg);
        // The original message goes to the business module and a copy to the activity proxy;
        // sending the same Message twice would let one handler's recycling clear it under the
        // other.
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }
    @Override
    public void onActiveSpeakerChanged(int participantId) {
        Message msg = Message.obtain();
        msg.what = 3017;
        // Only the speaker's participant id is forwarded, with no call index.
        msg.getData().putInt("participantId", participantId);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onLayoutChanged(boolean isLandscape, boolean isShowContent, boolean isContentHasVideo,ArrayList<SDKLayoutInfo > layouts, int participantsCount) {
        Message msg = Message.obtain();
        msg.what = 3024;
        msg.getData().putBoolean("isLandscape", isLandscape);
        msg.getData().putBoolean("isShowContent", isShowContent);
        // isContentHasVideo is renamed to hasVideoContent in the Bundle.
        msg.getData().putBoolean("hasVideoContent", isContentHasVideo);
        // The layouts list is placed into the Bundle by reference; the copy sent to the floating
        // window on the next lines shares that list, so changing it after sending affects both
        // receivers.
        msg.getData().putParcelableArrayList("layoutInfos", layouts);
        msg.getData().putInt("participantsCount", participantsCount);


        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.FLOATING_WINDOW_MODULE, Message.obtain(msg));
    }

    @Override
    public void onHowlingDetected(boolean detected) {
        L.i("onHowlingDetected, detected:" + detected);
        Message msg = Message.obtain();
        msg.what = 3025;
        // Forwards the detection flag in both directions, so receivers get both the start and the
        // end of howling.
        msg.getData().putBoolean("howlingDetected", detected);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onVideoStatusChange(int videoStatus) {
        L.i("onVideoStatusChange, videoStatus:" + videoStatus);
        Message msg = Message.obtain();
        msg.what = 3033;
        msg.getData().putInt("videoStatus", videoStatus);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onEventReport(String oldEventJson) {
        // The log tag reads onCDRReport even though this is the JSON event path; searching logs
        // for this callback means looking under that tag.
        L.i("onCDRReport:" + oldEventJson);

        Message msg = Message.obtain();
        msg.what = 3027;
        // The JSON string goes in obj with code 3027 to the same two targets as onCDRReport, with
        // the original to business and a copy to the activity proxy.
        msg.obj = oldEventJson;

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.BUSINESS_MODULE, msg);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE,Message.obtain(msg));
    }

    @Override
    public void onUploadFile(int type, String comments) {
        L.i("onUploadFile: type " + type  +", commets:" +comments);
        Message msg = Message.obtain();
        msg.what = 3032;
        // Both values go to the business module only, under the keys uploadFileType and
        // uploadComments.
        msg.getData().putInt("uploadFileType", type);
        msg.getData().putString("uploadComments", comments);

        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.BUSINESS_MODULE, msg);
    }

    @Override
    public void onCallReplace(int callIndex, int oldCallIndex, CallMode callMode, String meetingId, String remoteURI) {
        Message msg = Message.obtain();
        msg.what = 3037;
        msg.getData().putInt("callIndex", callIndex);
        // Both indexes are sent so the call module can move state from the call at oldCallIndex to
        // the one at callIndex; remoteURI is keyed remoteUri, with different casing from the uri
        // key used by onCallStateChanged.
        msg.getData().putInt("oldCallIndex", oldCallIndex);
        msg.getData().putString("meetingId", meetingId);
        msg.getData().putString("remoteUri", remoteURI);
        // CallMode must be Parcelable; note the lowercase key callmode.
        msg.getData().putParcelable("callmode", callMode);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public void onContentStateChanged(int callIndex, int clientId, ContentState state, String contentResourceId, String contentKey, String contentRestUrl) {
        L.i("onContentStateChanged: state "+ state + " resourceId " + contentResourceId + " key " + contentKey + " restUrl " + contentRestUrl + " callIndex " + callIndex + " clientId " + clientId);
        Message msg = Message.obtain();
        msg.what = 3040;
        msg.getData().putParcelable("contentState", state);
        msg.getData().putString("contentResourceId", contentResourceId);
        msg.getData().putString("contentKey", contentKey);
        msg.getData().putString("contentRestURL", contentRestUrl);
        msg.getData().putInt("callIndex", callIndex);
        // clientId is stored as contentClientId, and the REST URL key ends in uppercase URL.
        msg.getData().putInt("contentClientId", clientId);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public final void onConfMgmtStateChanged(int callIndex, String operation, boolean knownConferenceRole, int role, boolean chairmanMode, boolean muteDisabled, boolean feccDisabled, boolean contentDisabled) {
        Message msg = Message.obtain();
        msg.what = 3041;
        msg.getData().putInt("callIndex", callIndex);
        // operation passes through BaseUtils.toStr with an empty-string default before being
        // stored.
        msg.getData().putString("operation", BaseUtils.toStr(operation, ""));
        // knownConferenceRole is stored under parse_chairman_mode, separate from the chairmanMode
        // value itself, so receivers can tell whether role and chairmanMode were parsed.
        msg.getData().putBoolean("parse_chairman_mode", knownConferenceRole);
        msg.getData().putBoolean("chairmanMode", chairmanMode);
        msg.getData().putInt("confRole", role);
        msg.getData().putBoolean("muteDisabled", muteDisabled);
        msg.getData().putBoolean("feccDisabled", feccDisabled);
        msg.getData().putBoolean("contentDisabled", contentDisabled);

        // Only a copy made by Message.obtain(msg) is sent; the template msg is built but not sent
        // itself.
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, Message.obtain(msg));
    }

    @Override
    public void onWhiteboardStateChanged(int callIndex, String whiteboardratio, String reason) {
        L.i("onWhiteboardStateChanged: callIndex "+ callIndex + " data " + whiteboardratio + " reason " + reason);

        Message msg = Message.obtain();
        msg.what = 3046;
        msg.getData().putInt("callIndex", callIndex);
        // The whiteboardratio argument is stored under whiteboardData, and a copy is sent to
        // SHARING_MODULE, the only callback here that targets that module.
        msg.getData().putString("whiteboardData", whiteboardratio);
        msg.getData().putString("whiteboardReason", reason);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.SHARING_MODULE, Message.obtain(msg));

    }

    @Override
    public void onCallEventReport(int callIndex,
                                  CallEventType type, String content) {
        Message msg = Message.obtain();
        msg.what = 3049;
        msg.getData().putInt("callIndex", callIndex);
        // CallEventType must be Parcelable; content is stored as callContent with no parsing here.
        msg.getData().putParcelable("callEventType", type);
        msg.getData().putString("callContent", content);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.CALL_MODULE, msg);
    }

    @Override
    public void onRecordStatusNotification(int callIndex, boolean start,
                                           String participantName) {
        Message msg = Message.obtain();
        msg.what = 3052;
        msg.getData().putInt("callIndex", callIndex);
        // Start and stop of recording share code 3052 and differ only in isStart; the participant
        // name goes under displayname.
        msg.getData().putBoolean("isStart", start);
        msg.getData().putString("displayname", participantName);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onLiveStatusNotification(int callIndex, boolean start,
                                         String url) {
        Message msg = Message.obtain();
        msg.what = 3054;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putBoolean("isStart", start);
        // Reuses the isStart key of the recording notice but under code 3054, and the url goes
        // under the key uri.
        msg.getData().putString("uri", url);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onIMNotification(int callIndex, String type, String values) {
        Message msg = Message.obtain();
        msg.what = 3055;
        msg.getData().putInt("callIndex", callIndex);
        // Type and values are forwarded as opaque strings; any interpretation is left to the
        // activity proxy.
        msg.getData().putString("notificationType", type);
        msg.getData().putString("notificationValues", values);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onUdpBlockReport() {
        Message msg = Message.obtain();
        // Carries no data or obj; the what code alone is the notification.
        msg.what = 3056;
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }
}
