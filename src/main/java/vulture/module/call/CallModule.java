/*
 * Gives callers a call-control API whose methods run no call logic themselves: each one packs its
 * arguments into an Android Message (a `what` code plus Bundle extras, `obj` or `arg1`) and posts
 * it to one worker ThreadedHandler that feeds a CallModuleProcessor. setContainer must run first,
 * because it builds the processor and the worker thread. Until then, or once destroy has run,
 * every request is logged as an error and dropped. Messages therefore reach the processor in the
 * order they were posted. The statistics, ongoing-session and in-call queries skip the queue and
 * are answered on the caller's own thread.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Message;
import android.utils.ThreadedHandler;

import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

import vulture.config.DebugConfigReader;
import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleIds;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

public class CallModule implements Module {
    /**
     * Worker handler that every request goes through. It is null before setContainer and after
     * stopCallThread, so each send checks it first.
     */
    private ThreadedHandler callThread;
    private ModuleContainer mModuleContainer;
    private CallModuleProcessor mProcessor;
    private final String THREAD_NAME = "CallModuleThread";
    /**
     * Serialises teardown so that concurrent destroy calls stop the thread at most once.
     */
    private Object mModuleLock = new Object();
    private Context mContext;

    public CallModule(Context context) {
        mContext = context;
    }

    @Override
    public ModuleIds getModuleTag() {
        return ModuleIds.CALL_MODULE;
    }

    @Override
    public void setContainer(ModuleContainer container) {
        this.mModuleContainer = container;
        // The processor is built before the thread because the thread's handler delivers each
        // queued message to it.
        mProcessor = new CallModuleProcessor(mModuleContainer, mContext);
        this.callThread = ThreadedHandler.create(THREAD_NAME, 10, mProcessor);
    }

    @Override
    public void onMessage(ModuleIds fromModuleID, Message msg) {
        if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            L.e("CallModule, onMessage, callThread is NULL!");
        }
    }

    /**
     * Private overload used by every public request method below; it behaves the same as the
     * module-facing one.
     */
    private void onMessage(Message msg) {
        if (callThread != null) {
            callThread.sendMessage(msg);
        } else {
            L.e("CallModule, onMessage, callThread is NULL!");
        }
    }

    private void stopCallThread() {
        if (callThread != null) {
            synchronized (mModuleLock) {
                // Checked again under the lock: a second caller that passed the outer check while
                // the first was stopping finds null here and does nothing.
                if (callThread != null) {
                    L.i("Stoping CallThread...");
                    // The shutdown request is posted while callThread is still set. Moving it
                    // after the assignment to null would make shutdownSdk dereference null.
                    shutdownSdk();
                    callThread.stop();
                    callThread = null;
                    L.i("CallThread quitted by received message: ModuleMsg.Push.PUSH_INACTIVE");
                }
            }
        }
    }

    /**
     * Precondition: callThread is non-null. The only caller is stopCallThread, inside the lock.
     */
    private void shutdownSdk() {
        Message msg = Message.obtain();
        msg.what = 106;
        callThread.sendMessage(msg);
    }

    /**
     * The debug flags are posted before the prepare message, so on the single queue the processor
     * sees them first. The argument names differ from the Bundle keys: caller goes to "phone",
     * callerDisplayName to "caller_number" and serviceId to "liveId".
     */
    public void prepareCall(boolean isDebugEnabled, String remoteUri, PeerType peerType, CallMode callMode, String caller,
                            String callerDisplayName, String serviceId, String localType) {
        Bundle data_ = new Bundle();
        Message msg = Message.obtain();
        msg.what = 114;
        data_.putParcelable("peertype", peerType);
        data_.putParcelable("callmode", callMode);
        data_.putString("remoteUri", remoteUri);
        data_.putString("phone", caller);
        data_.putString("localType", localType);
        data_.putString("caller_number", callerDisplayName);
        data_.putString("liveId", serviceId);
        msg.setData(data_);
        setDebugConfig(isDebugEnabled);
        onMessage(msg);
    }

    /**
     * Posts eight separate messages. With debug off, fixed defaults apply: lip sync and DBA on,
     * the three audio dumps and the speaker test off. With debug on, each of those is read from
     * DebugConfigReader. For example, if debug is off and the config says AE dump is true, the
     * value sent is still false. MP dump is always sent as false, and new FC always comes from the
     * config whatever isDebugEnabled is.
     */
    private void setDebugConfig(boolean isDebugEnabled) {
        DebugConfigReader configReader = new DebugConfigReader(mContext);
        enableLipSync(isDebugEnabled ? configReader.isLipSyncEnabled() : true);
        enableAudioAEDump(isDebugEnabled ? configReader.isAudioAEDumpEnabled() : false);
        enableAudioIODump(isDebugEnabled ? configReader.isAudioIODumpEnabled() : false);
        enableAudioCodecDump(isDebugEnabled ? configReader.isAudioCodecDumpEnabled() : false);
        enableAudioSpeakerTest(isDebugEnabled ? configReader.isAudioSpeakerTestEnabled() : false);
        enableDBA(isDebugEnabled ? configReader.isDbaEnabled() : true);
        enableMpDump(false);
        enableNewFc(configReader.isNewFcEnabled());
    }

    /**
     * Same ordering as prepareCall: the debug flags are queued ahead of the answer message. isDB
     * travels under the key "isReplace".
     */
    public void answerCall(boolean isDebugEnabled, int index, String caller, PeerType peerType, CallMode callMode, boolean isDB) {
        Bundle data = new Bundle();
        data.putInt("callIndex", index);
        data.putString("uri", caller);
        data.putParcelable("peertype", peerType);
        data.putParcelable("callmode", callMode);
        data.putBoolean("isReplace", isDB);
        Message msg = Message.obtain();
        msg.what = 112;
        msg.setData(data);
        setDebugConfig(isDebugEnabled);
        onMessage(msg);
    }

    public void holdCall() {
        Message msg = Message.obtain();
        msg.what = 102;
        onMessage(msg);
    }

    public void resumeCall() {
        Message msg = Message.obtain();
        msg.what = 103;
        onMessage(msg);
    }

    /**
     * Carries the call index. sdkDropCall below uses a different code and sends only the reason.
     */
    public void dropCall(int index, String leaveReason) {
        Message msg = Message.obtain();
        msg.what = 104;
        // On a freshly obtained Message, getData creates an empty Bundle on demand, so writing
        // into it directly needs no setData.
        msg.getData().putInt("callIndex", index);
        msg.getData().putString("reason", leaveReason);
        onMessage(msg);
    }

    public void sdkDropCall(String leaveReason) {
        Message msg = Message.obtain();
        msg.what = 132;
        msg.getData().putString("reason", leaveReason);
        onMessage(msg);
    }

    public void upgradeCall(CallMode callMode) {
        Message msg = Message.obtain();
        msg.what = 105;
        // No call index is sent, unlike changeCallMode, which names the call explicitly.
        msg.getData().putParcelable("callmode", callMode);
        onMessage(msg);
    }

    @Override
    public void destroy() {
        stopCallThread();
    }

    public void startRecording(int callIndex, String remoteUri, boolean canRecord) {
        Message msg = Message.obtain();
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("remoteUri", remoteUri);
        // canRecord travels under the key "isLocal".
        msg.getData().putBoolean("isLocal", canRecord);
        msg.what = 109;
        onMessage(msg);
    }

    public void stopRecording(int callIndex, String remoteUri) {
        Message msg = Message.obtain();
        msg.what = 110;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putString("remoteUri", remoteUri);
        onMessage(msg);
    }

    public void addother(int callIndex, String caller, ArrayList<String> addOthers) {
        Message msg = Message.obtain();
        msg.what = 128;
        msg.getData().putString("phone", caller);
        msg.getData().putInt("callIndex", callIndex);
        // The list is put into the Bundle as the same ArrayList object. Changing the list before
        // the worker reads it may therefore change what the worker sees.
        msg.getData().putStringArrayList("callOther", addOthers);
        onMessage(msg);
    }

    public void cancelAddother(int callIndex, ArrayList<String> addOthers) {
        Message msg = Message.obtain();
        msg.what = 129;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putStringArrayList("callOther", addOthers);
        onMessage(msg);
    }

    /**
     * Read straight from the CallSdkWrapExtend singleton on the caller's thread, not through the
     * queue, so any work still queued is not waited for.
     */
    public Map<String, Object> getStatistics() {
        return CallSdkWrapExtend.getInstance().getStatistics();
    }

    /**
     * Each enable method boxes its flag into `obj` as a Boolean, and its `what` code alone
     * identifies which switch to set.
     */
    public void enableLipSync(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 107;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableAudioAEDump(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 121;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableAudioIODump(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 122;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableAudioCodecDump(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableAudioSpeakerTest(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 124;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableNewFc(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 130;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableMpDump(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 127;
        msg.obj = enable;
        onMessage(msg);
    }

    public void enableDBA(boolean enable) {
        Message msg = Message.obtain();
        msg.what = 111;
        msg.obj = enable;
        onMessage(msg);
    }

    /**
     * The requests travel as one ParcelableArrayList under "videoStreamRequests".
     */
    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
        Message msg = Message.obtain();
        msg.what = 115;
        msg.getData().putParcelableArrayList("videoStreamRequests", requests);
        onMessage(msg);
    }

    public void muteVideo(int callIndex, boolean isMute) {
        Message msg = Message.obtain();
        msg.what = 116;
        msg.getData().putInt("callIndex", callIndex);
        // muteVideo and muteAudio share code 116. Only the "mediaType" extra tells them apart:
        // people video here, audio in muteAudio.
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_PeopleVideo);
        msg.getData().putBoolean("isMute", isMute);
        onMessage(msg);
    }

    /**
     * The argument names differ from the keys: isClicked becomes "isPlay", from becomes
     * "remoteUri", sourceKey becomes "callEventType" and vendor becomes "content".
     */
    public void clickBuzzer(int callIndex, boolean isClicked, String from, String sourceKey, String vendor) {
        Message msg = Message.obtain();
        msg.what = 125;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putBoolean("isPlay", isClicked);
        msg.getData().putString("remoteUri", from);
        msg.getData().putString("callEventType", sourceKey);
        msg.getData().putString("content", vendor);
        onMessage(msg);
    }

    public void muteAudio(int callIndex, boolean isMute) {
        Message msg = Message.obtain();
        msg.what = 116;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putParcelable("mediaType", MediaType.MeidaType_Audio);
        msg.getData().putBoolean("isMute", isMute);
        onMessage(msg);
    }

    public void changeCallMode(int callIndex, CallMode mode) {
        Message msg = Message.obtain();
        msg.what = 117;
        msg.getData().putInt("callIndex", callIndex);
        msg.getData().putParcelable("callmode", mode);
        onMessage(msg);
    }

    /**
     * Delegates to the processor synchronously, so it needs setContainer to have run first.
     */
    public CallSession getOngoingSession() {
        return mProcessor.getOngoingSession();
    }

    public boolean isInCall() {
        return mProcessor.isInCall();
    }

    /**
     * Carries no data; any layout result comes from the processor, not from a return value here.
     */
    public void requestLayoutInfo() {
        Message msg = Message.obtain();
        msg.what = 118;
        onMessage(msg);
    }

    public void setLayoutForceTarget(int forceTarget) {
        Message msg = Message.obtain();
        msg.what = 119;
        // The target travels in arg1 rather than the Bundle.
        msg.arg1 = forceTarget;
        onMessage(msg);
    }

    public void setContentMode(boolean IsThumbNail) {
        Message msg = Message.obtain();
        msg.what = 131;
        msg.getData().putBoolean("contentThumbNail", IsThumbNail);
        onMessage(msg);
    }

    public void farEndHardwareControl(int participantId, FECCCommand command, int actionCode) {
        Message msg = Message.obtain();
        msg.what = 120;
        msg.getData().putInt("participantId", participantId);
        msg.getData().putParcelable("command", command);
        // actionCode travels under the key "angle".
        msg.getData().putInt("angle", actionCode);
        onMessage(msg);
    }

    public void takeVideoCellScreenShot(String filePath) {
        Message msg = Message.obtain();
        msg.what = 3026;
        // The path travels as `obj`, not in the Bundle.
        msg.obj = filePath;
        onMessage(msg);
    }

    /**
     * Start and stop use separate codes. The callId argument is stored under "callIndex", the same
     * key the other per-call requests use.
     */
    public void contentStart(int callId) {
        Message message = Message.obtain();
        message.what = 3042;
        message.getData().putInt("callIndex", callId);
        onMessage(message);
    }

    public void contentStop(int callId) {
        Message message = Message.obtain();
        message.what = 3043;
        message.getData().putInt("callIndex", callId);
        onMessage(message);
    }

    public void saveDump() {
        Message message = Message.obtain();
        message.what = 3039;
        onMessage(message);
    }

    public void startWhiteboard(int participantId) {
        Message message = Message.obtain();
        message.what = 134;
        // The participant id travels in arg1, as in stopWhiteboard.
        message.arg1 = participantId;
        onMessage(message);
    }

    public void stopWhiteboard(int participantId) {
        Message message = Message.obtain();
        message.what = 135;
        message.arg1 = participantId;
        onMessage(message);
    }

    public void setContentSupport(boolean support) {
        Message message = Message.obtain();
        message.what = 136;
        message.getData().putBoolean("contentSupport", support);
        onMessage(message);
    }


    /**
     * Like getStatistics, read synchronously from the singleton rather than queued.
     */
    public NewStatisticsInfo getStatisticsInfo() {
        return CallSdkWrapExtend.getInstance().getStatisticsInfo();
    }

    enum CallModuleStatus {
        WORKING,
        NOT_WORKING
    }

}
