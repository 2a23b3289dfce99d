package vulture.module.call.sdk;

import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sdk interface.
 */
public interface ICallSdkWrap {

    /**
     * 升级当然会话的CallMode.
     * @param mode
     */
    void upgradeCall(CallMode mode);

    /**
     * 丢弃会话.
     * @param session
     * @param displayName drop reason.
     */
    void dropCall(int session, String displayName);

    /**
     * 恢复当前会话.
     */
    void resumeCall();

    /**
     * 保持当前会话.
     */
    void holdCall();

    /**
     * 开始一个会话.
     *
     * @param sessionId
     * @param address   remote address.
     */
    void makeCall(int sessionId, String address, PeerType peerTypeOut, Boolean hubSet, CallMode callModeOunt, String from, String serviceType, String callType, String liveId);

    /**
     * 配置信息.
     *
     * @param config
     */
    void setConfig(String config);

    /**
     * 网络改变通知.
     * @param networkState
     */
    void notifyNetworkChanged(NetworkState networkState);

    /**
     * Passes an incoming call message on to the SDK as a string.
     */
    void notifyCallMsgReceived(String msg);

    /**
     * IM信息发送失败.
     */
    void notifyCallMsgSendFailed();

    /**
     * Shutdown sdk.
     */
    void shutdownSdk();

    /**
     * Start recording.
     *
     * @param callIndex
     * @param uri
     * @param isLocal
     */
    void startRecording(int callIndex, String uri, boolean isLocal);

    /**
     * 停止录制.
     *
     * @param callIndex
     * @param uri
     */
    void stopRecording(int callIndex, String uri);

    /**
     * 添加被叫双方.
     *
     * @param callIndex
     * @param address
     * @param to
     */
    void addOtherCallee(int callIndex, String address, ArrayList<String> to);

    /**
     * 取消添加被叫.
     *
     * @param callId
     * @param callee
     */
    void cancelAddCallee(int callId, ArrayList<String> callee);

    /**
     * 获取状态信息.
     * @return
     */
    Map<String, Object> getStatistics();

    /**
     * 唇音同步功能开关.
     *
     * @param open
     */
    void enableLipSync(boolean open);

    /**
     * Set audio config.
     *
     * @param key
     * @param value
     */
    void setAudioConfig(String key, int value);

    /**
     * Enable mp dump.
     *
     * @param open
     */
    void enableMpDump(boolean open);

    /**
     * Enable DBA.
     *
     * @param open
     */
    void enableDBA(boolean open);

    /**
     * Prepare call.
     *
     * @return callId.
     */
    int prepareCall();

    /**
     * answerCall.
     * @param callIndex
     * @param answerer
     * @param peerType
     * @param hubSetting
     * @param mode
     * @param auto       whether the call replaces another
     */
    void answerCall(int callIndex, String answerer, PeerType peerType, Boolean hubSetting,
                    CallMode mode, Boolean auto);

    /**
     * Send video streams.
     *
     * @param requests
     */
    void requestVideoStreams(ArrayList<VideoStreamRequest> requests);


    /**
     * mute.
     * @param session
     * @param mediaType
     * @param mute
     */
    void mute(int session, MediaType mediaType, boolean mute);

    /**
     * Buzz the buzzer.
     *
     * @param session
     * @param onOff
     * @param path
     */
    void Buzzer(int session, boolean onOff, String path);

    /**
     * CallEventType.
     *
     * @param session
     * @param onOff
     * @param uri
     * @param remoteUri
     * @param payloadType
     * @param content
     */
    void callEventType(int session, boolean onOff, String uri, String remoteUri, String payloadType, String content);

    /**
     * 更改CallMode.
     * @param sessionId
     * @param selectedCallMode
     */
    void changeCallMode(int sessionId, CallMode selectedCallMode);

    /**
     * The state is sent under the "audioEvent" key.
     */
    void setAudioEvent(String state);

    void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay);

    /**
     * The level is sent under the "doubleTalkLevel" key.
     */
    void setDoubleTalkLevel(int level);

    void setAudioOutDRCParam(float config);

    void setLayoutConfig(LayoutMode mode);

    /**
     * The ID is sent under the "participantId" key.
     */
    void setLayoutForceTarget(int forceSourceID);

    void setLayoutOffset(int offset);

    void requestLayoutInfo();

    /**
     * Selects whether content is shown as a thumbnail.
     */
    void setContentMode(boolean b);

    /**
     * 控制对端是否转动.
     * @param participantId
     * @param command
     * @param step
     */
    void farEndHardwareControl(int participantId, FECCCommand command, int step);

    /**
     * Returns picture bytes straight from the native layer for the given source.
     */
    byte[] takePictureBySourceId(String s);

    /**
     * isPost is sent under the "isSuccess" key along with the report id.
     */
    void notifyCDRResult(boolean isPost, int id);

    void saveDump();


    /**
     * Starts and stops content sharing for the given call index. Both use a fixed client id.
     */
    void contentStart(int call);

    void contentStop(int call);


    /**
     * Starts and stops the whiteboard for the given call index. The start call sends empty
     * whiteboard data.
     */
    void whiteboardStart(int call);

    void whiteboardStop(int call);

    /**
     * 设置是否支持content.
     * @param contentSupport
     */
    void setContentSupport(boolean contentSupport);
    
    
    /**
     * Returns null when the SDK reply is null or empty.
     */
    NewStatisticsInfo getStatisticsInfo();



}
