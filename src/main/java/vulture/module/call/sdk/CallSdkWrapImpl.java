/*
 * Turns each call-control request into a named SDK function call with a JSON argument and hands it
 * to the native CallSdkJni layer through invokeSdk. Most public methods build a fresh HashMap of
 * parameters, serialize it with JsonCodec and pass it under a function name that usually matches
 * the method name, while a few pass null instead of a map. invokeSdk is the only route to
 * CallSdkJni.invokeSdk; takePictureBySourceId alone calls CallSdkJni directly and gets raw bytes
 * back. The only state the class holds is one constant Type, so this code shares nothing between
 * calls and imposes no call order of its own.
 */
package vulture.module.call.sdk;

import android.log.L;
import android.text.TextUtils;
import android.utils.Base64Utils;

import com.valvirex.json.JsonCodec;
import com.valvirex.shared.LayoutMode;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.MediaType;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NewStatisticsInfo;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallSdkWrapImpl implements ICallSdkWrap {

    /**
     * Protected, so only code in this package or a subclass can create an instance directly.
     */
    protected CallSdkWrapImpl() {
    }

    /**
     * Gson type token for Map<String, Integer>, built once and reused by prepareCall to parse the
     * SDK's reply.
     */
    private static final Type INTEGER_MAP_TYPE = new TypeToken<Map<String, Integer>>() {
    }.getType();

    @Override
    public void upgradeCall(CallMode callMode) {
        Map<String, Object> params = new HashMap<>();
        // Sends the enum's name() string, whereas makeCall, answerCall and changeCallMode put the
        // CallMode object itself and leave its JSON form to JsonCodec.
        params.put("callmode", callMode.name());
        invokeSdk("upgradeCall", JsonCodec.toJson(params));
    }

    @Override
    public void dropCall(int sessionId, String displayName) {
        Map<String, Object> params = new HashMap<>();
        // The displayName argument is sent under the key reason; no separate display name reaches
        // the SDK.
        params.put("reason", displayName);
        params.put("callIndex", sessionId);
        invokeSdk("dropCall", JsonCodec.toJson(params));
    }

    @Override
    public void resumeCall() {
        invokeSdk("resumeCall", null);
    }

    @Override
    public void holdCall() {
        invokeSdk("holdCall", null);
    }

    @Override
    public void makeCall(int sessionId, String address, PeerType peerTypeOut, Boolean hubSet, CallMode callModeOunt, String from, String serviceType, String callType, String liveId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uri", address);
        params.put("callIndex", sessionId);
        // name() is called without a null check, so a null peer type throws NullPointerException
        // before anything is sent.
        params.put("peertype", peerTypeOut.name());
        params.put("nocallcontrol", hubSet);
        params.put("callmode", callModeOunt);
        params.put("tel", from);
        params.put("liveId", liveId);

        // append is a JSON string nested inside the outer JSON, so it is encoded twice; for
        // example, serviceType "100" yields an append value that is the string
        // {"caller_number":"100"}. A null serviceType still sends the key, with an empty string.
        String append = null;
        Map<String, String> appendInfo = new HashMap<>();
        if (serviceType != null) {
            appendInfo.put("caller_number", serviceType);
            append = JsonCodec.toJson(appendInfo);
        }

        if (append != null) {
            params.put("append", append);
        } else {
            params.put("append", "");
        }
        params.put("localType", callType);
        invokeSdk("makeCall", JsonCodec.toJson(params));
    }

    @Override
    public void setConfig(String sdkConfig) {
        Map<String, Object> params = new HashMap<>();
        params.put("config", sdkConfig);
        invokeSdk("setConfig", JsonCodec.toJson(params));
    }

    @Override
    public void notifyNetworkChanged(NetworkState networkState) {
        // A null state is dropped silently and no SDK call is made.
        if (networkState != null) {
            Map<String, Object> params = new HashMap<>();
            // A null IP address and a null SSID become empty strings, so both keys are always
            // present.
            if (networkState.getIpAddr() == null) {
                params.put("address", "");
            } else {
                params.put("address", networkState.getIpAddr());
            }
            NetworkState.NetworkType networkType = networkState.getType();
            // networkType codes: WIFI gives 1; MOBILE gives 2 for 3G, 4 for 2G, 5 for 4G and 7 for
            // CLASS_3G_CHINA_MOBILE.
            if (networkType == NetworkState.NetworkType.WIFI) {
                params.put("networkType", 1);
            } else if (networkType == NetworkState.NetworkType.MOBILE) {
                if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G) {
                    params.put("networkType", 2);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_2G) {
                    params.put("networkType", 4);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_4G) {
                    params.put("networkType", 5);
                } else if (networkState.getMobileNetworkClass() == NetworkState.MobileNetworkClass.CLASS_3G_CHINA_MOBILE) {
                    params.put("networkType", 7);
                }
            }
            // Any other network type, or a mobile class outside those four, arrives here without a
            // key and gets 0; for example, MOBILE with an unlisted class sends 0.
            if (!params.containsKey("networkType")) {
                params.put("networkType", 0);
            }
            if (networkState.getSSID() == null) {
                params.put("networkKey", "");
            } else {
                params.put("networkKey", networkState.getSSID());
            }
            invokeSdk("notifyNetworkChanged", JsonCodec.toJson(params));
        }
    }

    @Override
    public void notifyCallMsgReceived(String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("message", msg);
        invokeSdk("notifyCallMsgReceived", JsonCodec.toJson(params));
    }

    @Override
    public void notifyCallMsgSendFailed() {
        invokeSdk("notifyCallMsgSendFailed", null);
    }

    /**
     * Returns the native layer's raw string reply; only getStatistics, prepareCall and
     * getStatisticsInfo read it.
     */
    private String invokeSdk(String methodName, String params) {
        // Logs the function name and its JSON input, but skips null inputs and any payload
        // containing the substring crypto. The SDK call is made either way.
        if (params != null && params.indexOf("crypto") < 0) {
            L.i(String.format("CallSdkWrapImpl->invokeSdk, function:%s, in:%s", methodName, params));
        }
        return CallSdkJni.invokeSdk(methodName, params);
    }

    @Override
    public void shutdownSdk() {
        invokeSdk("shutdownSdk", null);
    }

    @Override
    public void startRecording(int sessionId, String recordId, boolean isaudio) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        // The record id goes under remoteUri and the isaudio flag under isLocal; the SDK function
        // name carries a request prefix.
        params.put("remoteUri", recordId);
        params.put("isLocal", isaudio);
        invokeSdk("requestStartRecording", JsonCodec.toJson(params));
    }

    @Override
    public void stopRecording(int sessionId, String recordId) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        // A null recordId is sent as the string "-1" rather than being omitted.
        if (recordId == null) {
            params.put("remoteUri", "-1");
        } else {
            params.put("remoteUri", recordId);
        }
        invokeSdk("requestStopRecording", JsonCodec.toJson(params));
    }

    @Override
    public void addOtherCallee(int sessionId, String to, ArrayList<String> validateCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        // A null list becomes the string "-1", so urilist holds either a JSON array or that
        // string.
        if (validateCode == null) {
            params.put("urilist", "-1");
        } else {
            params.put("urilist", validateCode);
        }

        String append = null;
        Map<String, String> appendInfo = new HashMap<>();
        // to fills the double-encoded caller_number append as in makeCall; a null to sends an
        // empty append.
        if (to != null) {
            appendInfo.put("caller_number", to);
            append = JsonCodec.toJson(appendInfo);
        }
        if (append != null) {
            params.put("append", append);
        } else {
            params.put("append", "");
        }
        invokeSdk("addOtherCallee", JsonCodec.toJson(params));
    }

    @Override
    public void cancelAddCallee(int sessionId, ArrayList<String> validateCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        // As in addOtherCallee, a null list is sent as "-1".
        if (validateCode == null) {
            params.put("urilist", "-1");
        } else {
            params.put("urilist", validateCode);
        }
        invokeSdk("cancelAddCallee", JsonCodec.toJson(params));
    }

    @Override
    public Map<String, Object> getStatistics() {
        String statisticsMsg = invokeSdk("getStatistics", null);
        Map<String, Object> map = null;
        // A null reply leaves map null, and the method returns null.
        if (statisticsMsg != null) {
            map = JsonCodec.fromJson(statisticsMsg, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        //base64 decode
        if (map != null && map.containsKey("layoutStatistics")) {
            // The Base64 text under layoutStatistics is replaced in place by Base64Utils.decode's
            // result, and the rest of the map is returned unchanged.
            String s = (String) map.get("layoutStatistics");
            if (s != null) {
                map.put("layoutStatistics", Base64Utils.decode(s, ""));
            }
        }
        return map;
    }

    @Override
    public void enableLipSync(boolean enable) {
        Map<String, Object> params = new HashMap<>();
        params.put("enabled", enable);
        invokeSdk("enableLipSync", JsonCodec.toJson(params));

    }

    @Override
    public void setAudioConfig(String name, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("value", value);
        invokeSdk("setAudioConfig", JsonCodec.toJson(params));
    }

    @Override
    public void enableMpDump(boolean enable) {
        Map<String, Object> params = new HashMap<>();
        params.put("enabled", enable);
        invokeSdk("enableMpDump", JsonCodec.toJson(params));
    }

    @Override
    public void enableDBA(boolean enable) {
        Map<String, Object> params = new HashMap<>();
        params.put("enabled", enable);
        invokeSdk("enableDBA", JsonCodec.toJson(params));
    }

    @Override
    public int prepareCall() {
        String res = invokeSdk("prepareCall", null);
        // The reply is parsed with INTEGER_MAP_TYPE and its callIndex entry is unboxed to the
        // returned int.
        Map<String, Integer> map = JsonCodec.fromJson(res, INTEGER_MAP_TYPE);
        return map.get("callIndex");
    }

    @Override
    public void answerCall(int sessionId, String to, PeerType peerTypeIn, Boolean hubSet, CallMode callModeIn, Boolean isReplace) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        params.put("uri", to);
        // name() is called without a null check, as in makeCall; isReplace is passed as a Boolean,
        // so a null value reaches JsonCodec.
        params.put("peertype", peerTypeIn.name());
        params.put("nocallcontrol", hubSet);
        params.put("callmode", callModeIn);
        params.put("isReplace", isReplace);
        invokeSdk("answerCall", JsonCodec.toJson(params));
    }

    @Override
    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
        Map<String, Object> params = new HashMap<>();
        // The whole request list goes under the single key videoStreamRequests and is serialized
        // by JsonCodec.
        params.put("videoStreamRequests", requests);
        invokeSdk("requestVideoStreams", JsonCodec.toJson(params));
    }

    @Override
    public void mute(int sessionId, MediaType mediaType, boolean mute) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", sessionId);
        params.put("mediaType", mediaType);
        params.put("isMute", mute);
        invokeSdk("mute", JsonCodec.toJson(params));
    }

    @Override
    public void Buzzer(int status, boolean play, String buzzer) {
        Map<String, Object> params = new HashMap<>();
        params.put("filePath", buzzer);
        // play chooses startPlaySound or stopPlaySound; both receive the same filePath map.
        if (play) {
            invokeSdk("startPlaySound", JsonCodec.toJson(params));
        } else {
            invokeSdk("stopPlaySound", JsonCodec.toJson(params));
        }
    }

    @Override
    public void callEventType(int call, boolean entityId, String name, String extension, String entityType, String entityId1) {
        Map<String, Object> params = new HashMap<>();
        // The arguments call, extension, entityType and entityId1 go to the SDK function
        // callEventNotify under callIndex, remoteUri, callEventType and content.
        params.put("callIndex", call);
        params.put("remoteUri", extension);
        params.put("callEventType", entityType);
        params.put("content", entityId1);
        invokeSdk("callEventNotify", JsonCodec.toJson(params));
    }

    @Override
    public void changeCallMode(int call, CallMode callMode) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", call);
        params.put("callmode", callMode);
        invokeSdk("changeCallMode", JsonCodec.toJson(params));
    }

    @Override
    public void setAudioEvent(String audioEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("audioEvent", audioEvent);
        invokeSdk("setAudioEvent", JsonCodec.toJson(params));
    }

    @Override
    public void setAudioFeatures(int audioAECMode, int aeFeatureMask, int audioAEDelay) {
        Map<String, Object> params = new HashMap<>();
        params.put("audioAECMode", audioAECMode);
        params.put("aeFeatureMask", aeFeatureMask);
        params.put("audioAEDelay", audioAEDelay);
        invokeSdk("setAudioFeatures", JsonCodec.toJson(params));
    }

    @Override
    public void setDoubleTalkLevel(int level) {//双讲
        Map<String, Object> params = new HashMap<>();
        params.put("doubleTalkLevel", level);
        invokeSdk("setDoubleTalkLevel", JsonCodec.toJson(params));
    }

    @Override
    public void setAudioOutDRCParam(float outDRCGain) {
        Map<String, Object> params = new HashMap<>();
        params.put("outDRCGain", outDRCGain);
        invokeSdk("setAudioOutDRCParam", JsonCodec.toJson(params));
    }

    @Override
    public void setLayoutConfig(LayoutMode layoutMode) {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutMode", layoutMode);
        invokeSdk("setLayoutConfig", JsonCodec.toJson(params));
    }

    @Override
    public void setLayoutForceTarget(int forcePartID) {
        Map<String, Object> params = new HashMap<>();
        // forcePartID is sent under the key participantId.
        params.put("participantId", forcePartID);
        invokeSdk("setLayoutForceTarget", JsonCodec.toJson(params));
    }

    @Override
    public void setLayoutOffset(int layoutOffset) {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutOffset", layoutOffset);
        invokeSdk("setLayoutOffset", JsonCodec.toJson(params));
    }

    @Override
    public void requestLayoutInfo() {
        invokeSdk("requestLayoutInfo", null);
    }

    @Override
    public void setContentMode(boolean isThumbnail) {
        Map<String, Object> params = new HashMap<>();
        params.put("isThumbnail", isThumbnail);
        invokeSdk("setContentMode", JsonCodec.toJson(params));
    }

    @Override
    public void farEndHardwareControl(int participantId, FECCCommand command, int step) {
        Map<String, Object> params = new HashMap<>();
        params.put("participantId", participantId);
        params.put("command", command);
        // step is sent under the key angle.
        params.put("angle", step);
        invokeSdk("farEndHardwareControl", JsonCodec.toJson(params));
    }

    @Override
    public byte[] takePictureBySourceId(String cameraPos) {
        // Skips invokeSdk, so there is no JSON and no logging, and the byte array from CallSdkJni
        // is returned directly.
        return CallSdkJni.takePictureBySourceId(cameraPos);
    }

    @Override
    public void notifyCDRResult(boolean isPost, int id) {
        Map<String, Object> params = new HashMap<>();
        // isPost is sent under the key isSuccess.
        params.put("isSuccess", isPost);
        params.put("id", id);
        invokeSdk("notifyCDRResult", JsonCodec.toJson(params));
    }

    @Override
    public void saveDump() {
        Map<String, Object> params = new HashMap<>();
        // An empty map is still serialized, so unlike the null-argument calls this one passes
        // invokeSdk's logging check.
        invokeSdk("saveDump", JsonCodec.toJson(params));
    }

    @Override
    public void contentStart(int i) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", i);
        // clientId and shareType are fixed at 1; contentStop sends the same clientId.
        params.put("clientId", 1);
        params.put("shareType",1);
        invokeSdk("contentStart", JsonCodec.toJson(params));
    }

    @Override
    public void contentStop(int i) {
        Map<String, Object> params = new HashMap<>();
        params.put("callIndex", i);
        params.put("clientId", 1);
        invokeSdk("contentStop", JsonCodec.toJson(params));
    }

    @Override
    public void whiteboardStart(int call) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("callIndex", call);
        // whiteboardData is always an empty string here.
        params.put("whiteboardData", "");
        invokeSdk("whiteboardStart", JsonCodec.toJson(params));
    }

    @Override
    public void whiteboardStop(int call) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("callIndex", call);
        invokeSdk("whiteboardStop", JsonCodec.toJson(params));
    }

    @Override
    public void setContentSupport(boolean contentSupport) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("contentSupport", contentSupport);
        invokeSdk("setContentSupport", JsonCodec.toJson(params));
    }
    @Override
    public NewStatisticsInfo getStatisticsInfo() {
        Map<String, Object> params = new HashMap<String, Object>(2);
        // Sends an empty map, logs the raw reply, then parses it into NewStatisticsInfo.
        String ret = invokeSdk("getStatisticsInfo", JsonCodec.toJson(params));
        L.i("getStatisticsInfo", ret);
        NewStatisticsInfo result = JsonCodec.fromJsonClass(ret, NewStatisticsInfo.class);
        // TextUtils.isEmpty is true for null or "", so an empty reply discards the parse result
        // and the method returns null.
        if(TextUtils.isEmpty(ret))result = null;
        return result;
    }

}
