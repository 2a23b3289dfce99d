/*
 * Routes call-module messages in both directions: handleMessage switches on msg.what and either
 * unpacks arguments from the message's obj, arg fields or Bundle into calls on the SDK wrapper, or
 * forwards SDK events to the UI proxy, sharing and push modules through the ModuleContainer.
 * CallSessionManager tracks sessions by call index and is updated on incoming calls, state
 * changes, index replacement, mode changes and drops. CallConfigManager keeps the network state,
 * config string and push-module flag, and turns them into the status that decides whether
 * prepareCall may start an outgoing call. handleMessage, prepareCall, isInCall and
 * getOngoingSession synchronize on this instance, so these entry points run one at a time.
 */
package vulture.module.call;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valvirex.core.R;
import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallException;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MakeCallResult;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleIds;
import vulture.module.call.sdk.extend.CallSdkObserverWrapExtend;
import vulture.module.call.sdk.extend.CallSdkWrapExtend;

/**
 * 呼叫模块处理业务
 */

public class CallModuleProcessor implements Handler.Callback {


    protected CallSdkObserverWrapExtend sdkObserverWarp;

    private ModuleContainer mModuleContainer;
    private Context mContext;
    /**
     * Obtained from getInstance(), so this field refers to the wrapper's shared instance rather
     * than one owned by this processor.
     */
    private CallSdkWrapExtend sdkWarp = CallSdkWrapExtend.getInstance();
    private CallSessionManager sessionManager;
    private CallConfigManager callConfigManager;
    /**
     * Absolute path of the copied buzzer file; it is assigned as the first step inside
     * initBuzzerRing's try, so it stays set even when the copy later fails with an IOException.
     */
    private String BuzzerRingName;


    public CallModuleProcessor(ModuleContainer moduleContainer, Context applicationContext){
        mModuleContainer = moduleContainer;
        mContext = applicationContext;
        // callConfigManager has to exist before initSdk runs, because initSdk reads its fields.
        sessionManager = new CallSessionManager();
        //注册音视频的接收接口
        sdkObserverWarp = new CallSdkObserverWrapExtend(mModuleContainer);
        // A fresh CallConfigManager has a null netState and a null callConfig, so the initSdk call
        // below skips both notifications and only sets the layout mode.
        callConfigManager = new CallConfigManager();
        initSdk();
        initBuzzerRing();
    }


    private void initSdk(){
        // 如果当前的网络状态已经有了，立即通知一次
        if(callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null){
            sdkWarp.notifyNetworkChanged(callConfigManager.netState);
        }

        if(callConfigManager.callConfig != null){
            Message m = Message.obtain();
            m.obj = callConfigManager.callConfig;
            sdkWarp.setConfig(callConfigManager.callConfig);

        }
        // 设置分屏方式
        sdkWarp.setLayoutConfig(LayoutMode.kLayoutModeNemoApp);

    }

    private void initBuzzerRing(){

        try{
            // getFilesDir() is concatenated as a string, giving the app's private files directory
            // followed by "/buzzer.pcm".
            BuzzerRingName = mContext.getFilesDir() +"/buzzer.pcm";
            File f = new File(BuzzerRingName);
            AssetFileDescriptor fd =  mContext.getResources().openRawResourceFd(R.raw.buzzer);
            // Only the length is compared: a 512-byte leftover against a 2048-byte resource is
            // recopied, while an equal-sized file is kept as is.
            if(!f.exists() || f.length() != fd.getLength()){//文件不存在/以及长度不相等 都要重新拷贝一次

                // A second descriptor is opened on the same raw resource to get the stream that is
                // copied.
                FileInputStream  inputStream = mContext.getResources().openRawResourceFd(R.raw.buzzer).createInputStream();
                FileOutputStream  outputStream = new FileOutputStream(f);
                byte buf[] = new byte[1024];
                int len = 0;
                // Only the len bytes actually read are written, so a 2500-byte resource goes out
                // as 1024, 1024 and 452 bytes, with no padding in the last chunk.
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.close();
                inputStream.close();
            }

        }catch (IOException e){
            // A failed copy is only printed; construction still completes.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) { // 用synchronized保证所有的入口都是串行的

        // Messages whose string form contains "crypto" are kept out of the log.
        if (msg.toString().indexOf("crypto") < 0) {
            L.i("[DX_LOG] CallThreadCallback-> handleMessage:" + msg.toString());
        }
        // Every what value that has no case falls through with no action, and the method still
        // returns true, so the Handler treats every message as handled.
        switch (msg.what) {
            case 102:
                sdkWarp.holdCall();
                break;
            case 103:
                sdkWarp.resumeCall();
                break;
            case 104:
                // Bundle.getInt returns 0 when the key is missing, so a message without
                // "callIndex" acts on index 0.
                int callIndex = msg.getData().getInt("callIndex");
                String reason = msg.getData().getString("reason");
                dropCall(callIndex, reason);
                break;
            case 105:
                CallMode callMode = (CallMode) msg.obj;
                sdkWarp.upgradeCall(callMode);
                break;
            case 106:
                sdkWarp.shutdownSdk();
                break;
            case 107:
                // obj must hold a Boolean here; unboxing a null obj throws a NullPointerException
                // inside this handler.
                boolean enable = (Boolean) msg.obj;
                sdkWarp.enableLipSync(enable);
                break;
            case 109:
                startRecording(msg);
                break;
            case 110:
                stopRecording(msg);
                break;
            case 111:
                boolean isDBA = (Boolean)msg.obj;
                sdkWarp.enableDBA(isDBA);
                break;
            case 112:
                answerCall(msg);
                break;
            case 114:
                String remoteUri = msg.getData().getString("remoteUri");
                PeerType peerType = msg.getData().getParcelable("peertype");
                CallMode mode = msg.getData().getParcelable("callmode");
                String phoneNumber = msg.getData().getString("phone");
                String callerNumber = msg.getData().getString("caller_number");
                String diDcountry   = msg.getData().getString("localType");
                // liveId falls back to an empty string when the key is absent; the other extras
                // above come back null instead.
                String liveId = msg.getData().getString("liveId","");

                // Calls the synchronized public prepareCall; the monitor is reentrant, so taking
                // it again while handleMessage already holds it does not block.
                prepareCall(remoteUri, peerType, mode, phoneNumber, callerNumber,diDcountry,liveId);
                break;
            case 115:
                sdkWarp.requestVideoStreams(msg);
                break;
            case 116:
                sendMuteMessage(msg);
                break;

            case 117:
                changeCallMode(msg);
                break;
            case 118:
                sdkWarp.requestLayoutInfo();
                break;
            case 119:
                sdkWarp.setLayoutForceTarget(msg.arg1);
                break;
            case 120:
                handleFECCControl(msg);
                break;
            case 121:
                boolean enableAudioAEDump = (boolean)msg.obj;
                // Each audio dump or test switch below is mapped to 1 or 0 under its own config
                // key.
                sdkWarp.setAudioConfig("enableAudioAEDump",enableAudioAEDump? 1:0);
                break;
            case 122:
                boolean enableAudioIODump = (boolean)msg.obj;
                sdkWarp.setAudioConfig("enableAudioIODump",enableAudioIODump? 1:0);
                break;
            case 123:
                boolean enableAudioCodecDump = (boolean)msg.obj;
                sdkWarp.setAudioConfig("enableAudioCodecDump",enableAudioCodecDump? 1:0);
                break;

            case 124:
                boolean enableAudioTestSpeaker = (boolean)msg.obj;
                sdkWarp.setAudioConfig("enableSpeakerTest",enableAudioTestSpeaker? 1:0);
                break;
            case 125:
                sendClickBuzzerMessage(msg);
                break;
            case 127:
                boolean enableMeetingPointMediaDump = (boolean)msg.obj;
                sdkWarp.enableMpDump(enableMeetingPointMediaDump);
                break;
            case 128:
                int callIndexM = msg.getData().getInt("callIndex");
                ArrayList<String> callOtherList = msg.getData().getStringArrayList("callOther");
                // The value stored under the "phone" key is what gets passed as the password.
                String password = msg.getData().getString("phone");
                sdkWarp.addOtherCallee(callIndexM,password,callOtherList);
                break;
            case 129:
                int callIndexA = msg.getData().getInt("callIndex");
                ArrayList<String> callOtherLists = msg.getData().getStringArrayList("callOther");
                sdkWarp.cancelAddCallee(callIndexA,callOtherLists);
                break;
            case 130:
                boolean enableNewFC = (boolean)msg.obj;
                sdkWarp.setAudioConfig("enableNewFc",enableNewFC?1:0);
                break;
            case 131:
                boolean isSpeaker = msg.getData().getBoolean("contentThumbNail");
                sdkWarp.setContentMode(isSpeaker);
                break;
            case 132:
                String reasons = msg.getData().getString("reason");
                // Unlike case 104, this ends every tracked session instead of a single call index.
                sdkDropCall(reasons);
                break;
            case 134:
                handleStartWhiteBoard(msg);
                break;
            case 135:
                handleStopWhiteBoard(msg);
                break;
            case 1000:
                handleWSActive(msg);
                break;
            case 1001:
                // Marks the push module inactive, which turns the status to NOT_WORKING, and then
                // gives the SDK an UN_KNOWN network with empty strings while the stored netState
                // is left alone.
                callConfigManager.pushModuleStatusChanged(false);
                sdkWarp.notifyNetworkChanged(new NetworkState(NetworkState.NetworkType.UN_KNOWN, "", "", NetworkState.MobileNetworkClass.CLASS_UNKNOWN));
                break;
            case 1005:
                // String.valueOf turns a null obj into the text "null" rather than throwing.
                String msgContent = String.valueOf(msg.obj);
                sdkWarp.notifyCallMsgReceived(msgContent);
                break;

            /********* call message **********/
            case 2000:
                handleNWChanged(msg);
                break;
            case 3002:
                handleIncomingCall(msg);
                break;
            case 3003:
                handleCallStateChanged(msg);
                break;
            case 3024:
                handleLayoutChanged(msg);
                break;
            case 3026:
                String sourceId = (String)msg.obj;
                takeShotForParticipant(sourceId);
                break;
            case 3021:
                String reasons1 = msg.getData().getString("exception");
                int index = msg.getData().getInt("callIndex");
                handleCallException(index, reasons1);
                break;
            case 3028:
                String audioEvent = msg.getData().getString("audioEvent");
                sdkWarp.setAudioEvent(audioEvent);
                break;
            case 3029:
                int aecMode = msg.getData().getInt("audioAECMode");
                int features = msg.getData().getInt("aeFeatureMask");
                int delay = msg.getData().getInt("audioAEDelay");
                sdkWarp.setAudioFeatures(aecMode,features,delay);
                break;
            case 3030:
                int talkLevel = msg.getData().getInt("doubleTalkLevel");
                sdkWarp.setDoubleTalkLevel(talkLevel);
                break;

            case 3031:
                // The Bundle holds a double, which is narrowed to float for the SDK call.
                float outDrcParam = (float)msg.getData().getDouble("outDRCGain");
                sdkWarp.setAudioOutDRCParam(outDrcParam);
                break;
                // 存dump
            case 3039:
                sdkWarp.saveDump();
                break;

            case 3035:
                handleConfereeStateChanged(msg);
                break;
            case 3036:
                handleConfCall(msg);
                break;
            case 3040:
                handleContentStateChanged(msg);
                break;
            case 3041:
                handleCallMgmtMute(msg);
                break;
            case 3042: // 会议发言者共享通知
                int status = msg.getData().getInt("callIndex");
                sdkWarp.contentStart(status);
                break;
            case 3043:
                int statuss = msg.getData().getInt("callIndex");
                sdkWarp.contentStop(statuss);
                break;
            case 3037:
                int oldCallIndex = msg.getData().getInt("oldCallIndex");
                int newCallIndex = msg.getData().getInt("callIndex");
                // handleCallReplace takes the new index before the old one, the reverse of the
                // order they are read in.
                handleCallReplace(msg, newCallIndex, oldCallIndex);
                break;
            case 3049:
                handleCallEventReport(msg);
                break;
            case 3053:
                handleSetContentSupport(msg);
                break;

                /********* config updates ************/
            case 4020:
                // Stores the config string and recomputes the status before the same string is
                // pushed to the SDK; obj must be non-null for toString.
                callConfigManager.callConfigChanged(msg.obj.toString());
                sdkWarp.setConfig(callConfigManager.callConfig);
                break;

            case 4021:
                handleCDRResult(msg);
                break;
        }
        return true;
    }


    /************* call messages handler****************/

    private void handleWSActive(Message msg) {
        // When a net state is already stored, its address is compared and then updated in place.
        String ip = msg.getData().getString("localAddress");
        L.i("localAddress: " + ip);
        // The address is only rewritten when a state is already stored and its address differs
        // from the one reported.
        if(callConfigManager.getNetState() != null && !ip.equals(callConfigManager.getNetState().getIpAddr())){
            NetworkState netState = callConfigManager.getNetState();
            L.i("update localAddress, from: " + netState.getIpAddr() + " to: " + ip);
            // The stored NetworkState object is modified in place, so every holder of that
            // reference sees the new address.
            netState.setIpAddr(ip);
            callConfigManager.netStateChanged(netState);
        }

        // The push module counts as active after this message even when the address is unchanged,
        // and the SDK is re-notified whenever a net state is stored.
        callConfigManager.pushModuleStatusChanged(true);
        // Runs whether or not the address changed, so each such message re-sends the current state
        // to the SDK.
        if(callConfigManager.getNetState() != null){
            sdkWarp.notifyNetworkChanged(callConfigManager.getNetState());
        }
    }

    private void handleNWChanged(Message msg) {
        NetworkState state = (NetworkState)msg.obj;
        // A null state is stored as well, which sets the status to NOT_WORKING with NO_NETWORK,
        // but the SDK is notified only for a state with an address.
        callConfigManager.netStateChanged(state);
        if(callConfigManager.netState != null && callConfigManager.netState.getIpAddr() != null){
            sdkWarp.notifyNetworkChanged(callConfigManager.netState);
        }
    }

    private void handleStartWhiteBoard(Message msg) {
        int whiteBoardId = msg.arg1;
        L.i("handleStartWhiteBoard " + whiteBoardId);
        sdkWarp.whiteboardStart(whiteBoardId);

        // 通知共享模块白板已开始
        Message message = Message.obtain();
        // The sharing module gets a new, empty message that carries only this what value and not
        // the whiteboard id.
        message.what = 3048;
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.SHARING_MODULE, message);
    }

    private void handleSetContentSupport(Message msg) {
        boolean support = msg.getData().getBoolean("contentSupport");
        L.i("handleSetContentSupport " + support);
        sdkWarp.setContentSupport(support);
    }

    private void handleStopWhiteBoard(Message msg) {
        int whiteBoardId = msg.arg1;
        L.i("handleStopWhiteBoard " + whiteBoardId);
        sdkWarp.whiteboardStop(whiteBoardId);
    }

    private void takeShotForParticipant(String sourceId) {
        // The SDK's returned bytes go back to the UI as obj, tagged with the same what value as
        // the request that triggered this.
        byte[] bitmap = sdkWarp.takePictureBySourceId(sourceId);
        Message message = Message.obtain();
        message.what = 3026;
        message.obj = bitmap;
        sendMessageToUI(message);
    }

    private void handleContentStateChanged(Message msg) {
        // 先透传给UI层
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, Message.obtain(msg));
    }

    private void handleFECCControl(Message msg) {
        int targetID = msg.getData().getInt("participantId");
        FECCCommand command = msg.getData().getParcelable("command");
        // The value read from the "angle" key is what gets passed as the speed argument.
        int speed = msg.getData().getInt("angle");
        sdkWarp.farEndHardwareControl(targetID, command, speed);
    }

    private void sendMuteMessage(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        MediaType type = msg.getData().getParcelable("mediaType");
        boolean mute = msg.getData().getBoolean("isMute");
        sdkWarp.mute(callIndex, type, mute);
    }

    /**
     * 发送蜂鸣器
     */
    private void sendClickBuzzerMessage(Message msg) {

        int callIndex = msg.getData().getInt("callIndex");
        boolean play = msg.getData().getBoolean("isPlay");
        String remoteUri = msg.getData().getString("remoteUri");
        String callEventType = msg.getData().getString("callEventType");
        String content =  msg.getData().getString("content");

        // BuzzerRingName is set by initBuzzerRing, which the constructor runs.
        if(BuzzerRingName != null){
            // The buzzer is started or stopped by the play flag, but the call event is reported
            // only when playing starts.
            sdkWarp.Buzzer(callIndex,play,BuzzerRingName);
            if(play){
                sdkWarp.callEventType(callIndex,play,BuzzerRingName,remoteUri,callEventType,content);
            }
        }
    }

    /**
     * 来电：未在通话中则建立会话，否则转交给UI或以忙线挂断
     */
    private void handleIncomingCall(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");

        // An incoming call while a call is active goes to the UI, retagged with the same what
        // value that handleConfCall uses, when an ongoing session exists; otherwise it is rejected
        // with "busy". In both cases no new session is created.
        if (isInCall()) {
            if (sessionManager.getOnGoingSession() != null) {
                msg.what = 3036;
                mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
            } else {
                dropCall(callIndex, "busy");
            }
            return;
        }
        // The UI receives the index before the session exists, then the session is created as
        // audio-video with the false flag, and only then is a copy of the incoming message
        // forwarded.
        sendPrepareCallIndexToUI(callIndex); // 通知UI到时候回来通过callIndex找到对应的callSession
        sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);
        sendMessageToUI(msg);

        // callInfo is only checked for null and logged; nothing below it changes state.
        CallInfo callInfo = (CallInfo) msg.getData().getSerializable("callInfo");
        if (callInfo == null) {
            L.i("callinfo == null");
        } else {
            RemoteUri remoteUri = new RemoteUri(callInfo.getRemoteURI());
        }
    }

    private void handleConfCall(Message msg) {

        int callIndex = msg.getData().getInt("callIndex");

        if (isInCall()) {
            if (sessionManager.getOnGoingSession() != null) {
                // The original message is forwarded with its what value unchanged, unlike the
                // incoming-call path, which retags it first.
                mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
            } else {
                dropCall(callIndex, "busy");
            }
            return;
        }
        sendPrepareCallIndexToUI(callIndex); // 通知UI到时候回来通过callIndex找到对应的callSession
        sessionManager.createCallSession(callIndex, CallMode.CallMode_AudioVideo, false);

        // main-ui
        msg.what = 3002;
        sendMessageToUI(msg);
    }


    private void handleConfereeStateChanged(Message msg) {
        sendMessageToUI(msg);
    }

    private void handleCallReplace(Message msg, int callIndex, int oldCallIndex) {// 主要是更新当前callIndex
        // Outside a call the replacement is ignored; inside one, the session is remapped from the
        // old index to the new one before the UI is told.
        if (isInCall()) {
            sessionManager.updateCallIndex(callIndex, oldCallIndex);
            sendMessageToUI(msg);
        }
    }

    private void handleCallMgmtMute(Message msg) {
        if (isInCall()) {
            sendMessageToUI(msg);
        }
    }

    private void handleCallEventReport(Message msg) {
        sendMessageToUI(msg);
    }

    private void sendPrepareCallIndexToUI(int callIndex) {
        Message msg = Message.obtain();
        // The call index travels in arg1 and has no Bundle.
        msg.what = 3020;
        msg.arg1 = callIndex;
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, msg);
    }

    private void handleCallStateChanged(Message msg) {

        CallState state = (CallState) msg.getData().getSerializable("state");
        String reason = msg.getData().getString("reason");
        int callIndex = msg.getData().getInt("callIndex");
        String meetingNumber = msg.getData().getString("meetingId");

        // The session is updated first so that the isInCall check below already reflects this
        // state change.
        sessionManager.updateCallState(callIndex, meetingNumber, state);

        // This fires on every state change that leaves no active call, so the sharing module may
        // receive the stop message more than once.
        if (!isInCall()) {
            // 通知sharingDisplayModule 停止发送图片
            sendMessageToSharingModule(3047);
        }

        sendMessageToUI(msg);

        // Called after the UI has been informed, whatever the state was.
        reConnectWsAccordingToReason(reason);

    }

    /**
     * 信令超时时通知push模块重新连接
     */
    private void reConnectWsAccordingToReason(String reason){
        // Calling equals on the constant's name makes a null reason simply not match.
        if (CallException.EXCEPTION_SIGNAL_TIMEOUT.getName().equals(reason)) {
            Message m1 = Message.obtain();
            m1.what = 4005;
            sendMessage2Push(m1);
        }
    }

    private void sendMessage2Push(Message msg){
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.PUSH_MODULE, msg);
    }

    private void sendMessageToUI(Message msg) {
        // Copies the message before passing it on, the same way handleContentStateChanged does.
        Message message = Message.obtain(msg);
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.ACTIVITY_PROXY_MODULE, message);
    }

    private void sendMessageToSharingModule(int msgId) {
        Message msg = Message.obtain();
        msg.what = msgId;
        mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.SHARING_MODULE, msg);
    }

    private void handleLayoutChanged(Message msg) {
        sendMessageToUI(msg);
        // The list is read as a raw ArrayList and handed to the session manager after the UI
        // already has its copy.
        ArrayList infos = msg.getData().getParcelableArrayList("layoutInfos");
        sessionManager.setLayoutInfo(infos);
    }

    public void sdkDropCall(String reason){
        List<CallSession> list = sessionManager.getCallSessionList();
        // Each session is dropped in the SDK and then removed from the manager, with no per-call
        // log, unlike dropCall.
        for (CallSession session:list ){
            sdkWarp.dropCall(session.getCallIndex(),reason);
            sessionManager.dropCallSession(session.getCallIndex());
        }

    }

    public void dropCall(int callIndex, String reason) {
        L.i(String.format("CallModuleProcessor dropCall, callIndex:%s, reason:%s", callIndex, reason));
        // The SDK drop comes before the session is removed, so the manager still holds the session
        // while the SDK ends the call.
        sdkWarp.dropCall(callIndex, reason);
        sessionManager.dropCallSession(callIndex);
    }


    public synchronized void prepareCall(String remote, PeerType peerType, CallMode callMode, String phoneNumber, String callerNumber,String localType,String liveId) {

        MakeCallResult result;

        // Only a WORKING status with no active call is accepted. Before any status update, both
        // the status and the failure type are still null, so this check fails and the reply is a
        // Failure with a null type.
        if (callConfigManager.getCurrentStatus() == CallModule.CallModuleStatus.WORKING && !isInCall()) {
            // Clears any sessions that are still listed even though none of them counts as in
            // call.
            disconnectCalls("drop exists calls for prepare new call.");
            int callIndex = prepareCall();
            // The UI learns the new index before makeCall creates the session for it.
            sendPrepareCallIndexToUI(callIndex);

            makeCall(callIndex, remote, peerType, callMode, phoneNumber,callerNumber,localType,liveId);

            result = MakeCallResult.Succeed();
            result.setCallIndex(callIndex);

        }else{
            // The failure type comes from the last status update; for example, a null netState
            // gives Failure(NO_NETWORK).
            result = MakeCallResult.Failure(callConfigManager.getFailureType());
        }
        Bundle b = new Bundle();
        Message msg = Message.obtain();
        msg.what = 3038;
        b.putParcelable("prepareCallResult", result);
        msg.setData(b);
        // Both outcomes are reported to the UI under the "prepareCallResult" key.
        sendMessageToUI(msg);

        L.i("prepareCall, result:" + result.toString());
    }

    private void disconnectCalls(String reason) {
        L.i(String.format("CallModuleProcessor disconnectCalls, reason:%s", reason));
        List<CallSession> list = sessionManager.getCallSessionList();
        // A null or empty session list means nothing is dropped.
        if (list != null && list.size() > 0) {
            for (CallSession session : list) {
                dropCall(session.getCallIndex(), reason);
            }
        }
    }

    private void startRecording(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        String remoteUri = msg.getData().getString("remoteUri");
        boolean isLocal = msg.getData().getBoolean("isLocal");
        sdkWarp.startRecording(callIndex, remoteUri, isLocal);
    }

    private void stopRecording(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        String remoteUri = msg.getData().getString("remoteUri");
        sdkWarp.stopRecording(callIndex, remoteUri);
    }

    private void answerCall(Message msg) {

        int callIndex = msg.getData().getInt("callIndex");
        String uri = msg.getData().getString("uri");
        PeerType peerType = msg.getData().getParcelable("peertype");
        // A missing "nocallcontrol" or "isReplace" key reads as false, which is then boxed.
        Boolean isNoNeedPincode = msg.getData().getBoolean("nocallcontrol");
        CallMode callMode = msg.getData().getParcelable("callmode");
        Boolean isReplaceCall = msg.getData().getBoolean("isReplace");

        sdkWarp.answerCall(callIndex, uri, peerType, isNoNeedPincode, callMode, isReplaceCall);
    }

    private void makeCall(int callIndex, String remote, PeerType peerType, CallMode callMode, String phoneNumber,String callerNumber,String localType, String liveId) {
        // The SDK is asked to place the call before the session is recorded, so the session is
        // created with the caller's mode and the true flag.
        sdkWarp.makeCall(callIndex, remote, peerType, false, callMode, phoneNumber,callerNumber,localType,liveId);
        sessionManager.createCallSession(callIndex, callMode, true);
    }

    public void changeCallMode(Message msg) {
        int callIndex = msg.getData().getInt("callIndex");
        CallMode mode = msg.getData().getParcelable("callmode");
        // The SDK is told about the mode change even when no session has this index; the session's
        // mode is updated only when one exists.
        sdkWarp.changeCallMode(callIndex, mode);

        CallSession session = sessionManager.getCallSession(callIndex);
        if (session != null)
            session.setCallMode(mode);
    }


    private void handleCallException(int callIndex, String reason){
        // reason must exactly match a CallException constant name; an unknown name makes valueOf
        // throw IllegalArgumentException, and null makes it throw NullPointerException.
        CallException callException = CallException.valueOf(reason);
        switch (callException) {
            case exception_ExceedMaxCalls:
            case exception_CallNotExist:
            case exception_CallExist:
                // These three exceptions only print the session state and leave the sessions as
                // they are.
                sessionManager.printInfo();
                break;
            case exception_HostUnknown:
            case EXCEPTION_ALLOCATE_PORT:
            case exception_NetworkDisconnect:
            case exception_ConfigError:
                // These four exceptions drop every session with one fixed reason and then send the
                // push module the same 4005 message that a signal timeout sends.
                disconnectCalls("exception_ConfigError");
                Message message = Message.obtain();
                message.what = 4005;
                mModuleContainer.sendMessage(ModuleIds.CALL_MODULE, ModuleIds.PUSH_MODULE, message);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the same lock as handleMessage, so a caller on another thread waits for any message
     * currently being handled.
     */
    public synchronized boolean isInCall() {
        return sessionManager.isInCall();
    }

    public synchronized CallSession getOngoingSession() {
        return sessionManager.getOnGoingSession();
    }

    private int prepareCall() {

        return sdkWarp.prepareCall();
    }


    /**
     * Each setter stores its value and then recomputes the status and failure type, so both always
     * match the three inputs as of the last change.
     */
    private class CallConfigManager{

        private CallModule.CallModuleStatus currentStatus;
        private MakeCallResult.FailureType failureType; // the current failureType

        public NetworkState netState;
        public String callConfig;

        public boolean pushModuleActive;

        public CallModule.CallModuleStatus getCurrentStatus() {
            return currentStatus;
        }
        public NetworkState getNetState() {
            return netState;
        }
        public MakeCallResult.FailureType getFailureType() {
            return failureType;
        }

        public void netStateChanged(NetworkState state){
            netState = state;
            // 更新当前状态
            updateCurrentStatus();
        }

        public void callConfigChanged(String config){
            callConfig = config;
            // 更新当前状态
            updateCurrentStatus();
        }

        public void pushModuleStatusChanged(boolean active){
            pushModuleActive = active;
            // 更新当前状态
            updateCurrentStatus();
        }

        private void updateCurrentStatus(){

            // The defaults stay only when every check passes: a usable network, a config, and an
            // active push module give WORKING with UN_KNOWN.
            CallModule.CallModuleStatus currentStatus = CallModule.CallModuleStatus.WORKING;
            MakeCallResult.FailureType failureType = MakeCallResult.FailureType.UN_KNOWN;
            // 设置当前状态
            if(netState == null || "Unavailable".equals(netState.getIpAddr())){
                currentStatus = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.NO_NETWORK;
            } else if(callConfig == null) {
                currentStatus = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.NO_CALL_CONFIG;
            } else if(!pushModuleActive) {
                currentStatus = CallModule.CallModuleStatus.NOT_WORKING;
                failureType = MakeCallResult.FailureType.PUSH_MODULE_NOT_ACTIVE;
            }

            // The local variables shadow the fields of the same name, so "this." is needed to
            // store the results.
            this.currentStatus = currentStatus;
            this.failureType = failureType;

            L.i(String.format("CallModule status updated, status:%s, reason:%s", this.currentStatus.toString(), this.failureType.toString()));
        }
    }

    private void handleCDRResult(Message msg) {
        if (msg != null) {
            int cdrResult = msg.arg2;
            boolean isSuccess = false;
            // Only an arg1 of exactly 4321 counts as success; any other value is reported as
            // failure, and arg2 is passed through as the result code in both cases.
            if (msg.arg1 == 4321) {
                isSuccess = true;
            }
            sdkWarp.notifyCDRResult(isSuccess,cdrResult);

        }
    }
}
