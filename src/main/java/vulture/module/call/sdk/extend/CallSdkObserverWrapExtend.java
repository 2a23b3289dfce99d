/*
 * Receives callbacks from the native call SDK as a handler name plus a JSON text and turns each
 * into a typed call on a CallSdkObserverWrapImpl. The constructor creates that observer, then
 * registers this object with CallSdkJni. onJniMessage uses reflection to find the public method
 * taking one String whose name equals the function name, and passes it the JSON. Each handler
 * decodes the JSON into a map or one of the small input classes at the end, converts numbers and
 * enum names, and forwards the fields to the observer. A parse that yields null is logged instead
 * of forwarded.
 */
package vulture.module.call.sdk.extend;

import android.log.L;
import android.utils.Base64Utils;

import com.valvirex.json.JsonCodec;
import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallEventType;
import com.valvirex.shared.call.CallInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.CalleeStateInfo;
import com.valvirex.shared.call.ContentState;
import com.valvirex.shared.call.RecordingState;
import com.valvirex.shared.call.ReportEvent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import vulture.module.base.ModuleContainer;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.call.sdk.CallSdkObserverWrapImpl;

/**
 * JNI listener whose handler names form the protocol with the native side: renaming a public
 * handler or changing its parameter type stops it being found by onJniMessage.
 */
public class CallSdkObserverWrapExtend implements CallSdkJni.JniListener {

	/**
	 * Assigned once in the constructor and used by every handler, so it must exist before any
	 * message is dispatched.
	 */
	private CallSdkObserverWrapImpl mObserver;
	
	/**
	 * Captured once through an anonymous TypeToken subclass so the String,String parameters
	 * survive erasure. Every flat payload decoded with it yields text values, which is why numeric
	 * fields are later parsed with Integer.parseInt or Float.parseFloat.
	 */
	private static final Type STRINGMAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();	
	
	public CallSdkObserverWrapExtend(ModuleContainer moduleContainer){
		// The observer is created before bindCallSdk so a message dispatched right after
		// registration never finds mObserver null.
		mObserver = new CallSdkObserverWrapImpl(moduleContainer);
		bindCallSdk();
	}
	
	// Dispatches the JNI message to the public method of this class named by function.
	@Override
	public String onJniMessage(String function, String in) {
		L.i("[DX_LOG] CallSdkObserverWrapExtend-> onJniMessage, function:"+function +" in:"+in);
		try {
			// getMethod matches only public methods with exactly one String parameter. An unknown
			// name throws NoSuchMethodException, which the catch below logs before null is
			// returned.
			Method method = CallSdkObserverWrapExtend.class.getMethod(function,
					new Class[] { String.class });
			if (method != null) {
				// Every handler here returns void, so invoke yields null and the cast hands null
				// back to the native side. An exception thrown inside a handler arrives wrapped in
				// InvocationTargetException and ends in the catch below.
				return (String) method.invoke(this, in);
			} else {
				L.e("cannot find method: " + function);
			}
				
		} catch (Exception e) {
			// Also catches parse failures from the handlers, such as NumberFormatException from a
			// missing or non-numeric field, so a bad payload is logged rather than propagated into
			// JNI.
			L.e("Reflect function:" + function + " failure, exception is:", e);
		} 
		return null;
	}
	
	public void bindCallSdk() {
		CallSdkJni.setListener(this);
	}
	
	/**
	 * Expects an object with a "message" text field. A payload without that key still forwards,
	 * passing null as the message.
	 */
	public void onCallMsgSendRequest(String jsonInput) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			mObserver.onCallMsgSendRequest(args.get("message"));
		} else {
			L.w("Can NOT call onCallMsgSendRequest, reason: args is null!");
		} 
	}
	
	public void onUdpBlockReport(String jsonInput) {
		// The payload is ignored; the call itself is the signal.
		mObserver.onUdpBlockReport();
	}
	
	public void onCallException( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			// Example: {"callIndex":"2","exception":"timeout"} yields callIndex 2. A missing
			// callIndex key makes toString throw NullPointerException, which reaches the
			// dispatcher's catch.
			int callIndex = Integer.parseInt(args.get("callIndex").toString());
			String exception = args.get("exception");
			mObserver.onCallException(callIndex, exception);
		} else {
			L.w("Can NOT call onCallException, reason: args is null!");
		} 
	}
	
	public void onCallStateChanged( String jsonInput ) {
		CallStateChangedInput input = JsonCodec.fromJson(jsonInput, CallStateChangedInput.class);
		if(input != null) {
			// The state field is a CallState; CallStateChangedInput.setState shows the mapping
			// from its constant name.
			mObserver.onCallStateChanged(input.getCallIndex() , input.getState()  , input.getReason() , input.getMeetingId() ,input.getRemoteURI() , input.getVcnumber());
		} else {
			L.w("Can NOT call onCallStateChanged, reason: args is null!");
		} 
	}
	
	
	/**
	 * A payload whose callInfo is absent leaves getCallInfo returning null.
	 */
	public void onIncommingCall( String jsonInput ) {
		IncomingCallInput  input= JsonCodec.fromJson(jsonInput, IncomingCallInput.class);
	    if(input != null) {
		    CallInfo callInfo = input.getCallInfo();
		    callInfo.setAppend(callInfo.getAppend());
		    mObserver.onIncommingCall(input.getCallIndex() ,callInfo);
	    } else {
	    	L.w("Can NOT call onIncommingCall, reason: args is null!");
		} 
	}
	
	public void onConfCall( String jsonInput ) {
		onConfCallInput  input= JsonCodec.fromJson(jsonInput, onConfCallInput.class);
	    if(input != null) {
		    CallInfo callInfo = input.getCallInfo();
		    callInfo.setAppend(callInfo.getAppend());
		    mObserver.onConfCall(input.getCallIndex() ,callInfo);
	    } else {
	    	L.w("Can NOT call onConfCall, reason: args is null!");
		} 
	}
	
	public void onCallReplace( String jsonInput ) {
		// Carries both the new and the replaced call index, so the observer can move state from
		// oldCallIndex to callIndex.
		onCallReplaceInput  input= JsonCodec.fromJson(jsonInput, onCallReplaceInput.class);
	    if(input != null) {
		    mObserver.onCallReplace(input.getCallIndex() ,input.getOldCallIndex() ,input.getCallMode(),input.getMeetingId(), input.getRemoteUri());
	    } else {
	    	L.w("Can NOT call onCallReplace, reason: args is null!");
		} 
	}
	
	public void onConfereeStateChanged(String jsonInput) {
		// The JSON key is remoteURI but its value is a CalleeStateInfo object, not a URI string.
		CalleeStateChangedInput  callInput= JsonCodec.fromJson(jsonInput, CalleeStateChangedInput.class);
		if(callInput != null) {
			mObserver.onConfereeStateChanged(callInput.getCallIndex() , callInput.getRemoteURI());
		} else {
			L.w("Can NOT call onConfereeStateChanged, reason: args is null!");
		} 
	}

	public void onVideoStreamRequested( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			// Example: width "1280", height "720", framerate "30.0" yields 1280, 720 and 30.0f. A
			// non-numeric or missing value throws before the observer is called.
			int width = Integer.parseInt(args.get("width"));
			int height = Integer.parseInt(args.get("height"));
			float framerate = Float.parseFloat(args.get("framerate"));
			mObserver.onVideoStreamRequested(sourceId, width, height, framerate);
		} else {
			L.w("Can NOT call onVideoStreamRequested, reason: args is null!");
		} 
	}
	
	public void onVideoStreamReleased( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			mObserver.onVideoStreamReleased(sourceId);
		} else {
			L.w("Can NOT call onVideoStreamReleased, reason: args is null!");
		} 
	}
	
	public void onAudioStreamRequested( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			mObserver.onAudioStreamRequested(sourceId);
		} else {
			L.w("Can NOT call onAudioStreamRequested, reason: args is null!");
		} 
	}
	
	public void onAudioStreamReleased( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			mObserver.onAudioStreamReleased(sourceId);
		} else {
			L.w("Can NOT call onAudioStreamReleased, reason: args is null!");
		} 
	}
	
	public void onAudioStreamReceived(String jsonInput) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			// The JSON key is datasourceKey and must hold integer text.
			int dataseckey = Integer.parseInt(args.get("datasourceKey"));
			mObserver.onAudioStreamReceived(sourceId,dataseckey);
		} else {
			L.w("Can NOT call onAudioStreamReceived, reason: args is null!");
		} 
	}
	
	public void onAudioStreamRemoved(String jsonInput) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String sourceId = args.get("sourceId");
			int dataseckey = Integer.parseInt(args.get("datasourceKey"));
			mObserver.onAudioStreamRemoved(sourceId,dataseckey);
		} else {
			L.w("Can NOT call onAudioStreamRemoved, reason: args is null!");
		} 
	}
	
	public void onRecordingStateChanged( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			String controlUri = args.get("controlUri");
			// Enum.valueOf needs the exact constant name. An unknown name throws
			// IllegalArgumentException and a missing one NullPointerException, and either stops
			// the call.
			RecordingState state = RecordingState.valueOf( args.get("state"));
			String reason = args.get("reason");
			mObserver.onRecordingStateChanged(controlUri, state, reason);
			
		} else {
			L.w("Can NOT call onRecordingStateChanged, reason: args is null!");
		} 
	}
	
	public void onCDRReport( String jsonInput ) {
		// The values are typed as ReportEvent, so the nested object under "reportEvent" is decoded
		// directly rather than passed on as text.
		Map<String, ReportEvent> args = JsonCodec.fromJson(jsonInput, new TypeToken<Map<String, ReportEvent>>() {}.getType());
		if(args != null) {
			mObserver.onCDRReport(args.get("reportEvent"));
		} else {
			L.w("Can NOT call onCDRReport, reason: args is null!");
		} 
	}
	
	public void onEventReport( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			mObserver.onEventReport(args.get("reportInfo"));
		} else {
			L.w("Can NOT call onCDRReport, reason: args is null!");
		} 
	}
	 
	public void onActiveSpeakerChanged( String jsonInput ) {
		// Values decode as Integer, so participantId must be a JSON number here, unlike the text
		// fields of STRINGMAP_TYPE payloads.
		Map<String, Integer> args = JsonCodec.fromJson(jsonInput, new TypeToken<Map<String, Integer>>() {}.getType());
		if(args != null) {
			mObserver.onActiveSpeakerChanged(args.get("participantId"));
		} else {
			L.w("Can NOT call onMuteStatusChange, reason: args is null!");
		} 
	}

	public void onLayoutChanged( String jsonInput ) {
		LayoutChangedInput input = JsonCodec.fromJson(jsonInput, LayoutChangedInput.class);
		if(input != null) {
			boolean hasContent = true;
			
			// Remote names arrive Base64-encoded and are decoded in place before forwarding. A
			// null or empty list becomes a new empty list, so the observer always receives a list.
			input.setLayoutInfos( base64DecodeLayoutInfos(input.getLayoutInfos()) );
		
			mObserver.onLayoutChanged(hasContent, input.isShowContent(), input.isHasVideoContent(), input.getLayoutInfos(), input.getParticipantsCount());
		} else {
			L.w("Can NOT call onLayoutChanged, reason: input is null!");
		} 
	}
	
	public void onHowlingDetected( String jsonInput ) {
		// A missing howlingDetected key gives null from the map.
		Map<String, Boolean> args = JsonCodec.fromJson(jsonInput, new TypeToken<Map<String, Boolean>>() {}.getType());
		if(args != null) {
			mObserver.onHowlingDetected(args.get("howlingDetected"));
		} else {
			L.w("Can NOT call onHowlingDetected, reason: args is null!");
		} 
	}
	
	public void onVideoStatusChange(String jsonInput) {
		Map<String, Integer> args = JsonCodec.fromJson(jsonInput, new TypeToken<Map<String, Integer>>() {}.getType());
		if(args != null) {
			mObserver.onVideoStatusChange(args.get("videoStatus"));
		} else {
			L.w("Can NOT call onVideoStatusChange, reason: args is null!");
		} 
	}	

	public void onContentStateChanged( String jsonInput ) {
		L.i("onContentStateChanged " + jsonInput);
		// Decodes into an object whose contentState field is the ContentState enum, so the text
		// must name one of its constants.
		ContentStateChangedInput input = JsonCodec.fromJson(jsonInput,
				ContentStateChangedInput.class);
		if (input != null) {
			mObserver.onContentStateChanged(input.getCallIndex(),
					input.getClientId(), input.getContentState(),
					input.getContentResourceId(), input.getContentKey(),
					input.getRestUrl());
		} else {
			L.i("onContentStateChanged, in " + jsonInput
					+ " can not be parsed");
		}
	}
	
	public void onUploadFile( String jsonInput ) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			// The uploadFileType text is parsed to an int and handed to the observer as its first
			// argument; uploadFileComments goes as the second.
			int clientId = Integer.parseInt( args.get("uploadFileType") );
			String keywords = args.get("uploadFileComments");
			mObserver.onUploadFile(clientId, keywords);
		} else {
			L.w("Can NOT call onCDRReport, reason: args is null!");
		} 
	}
	
		
	public void onConfMgmtStateChanged(String jsonInput) {
		ConfMgmtStateChangedInput input =  JsonCodec.fromJson(jsonInput, ConfMgmtStateChangedInput.class);
		if(input != null) {
			// A plain substring test on the raw JSON, telling whether the isChairmanMode key
			// appeared at all. The decoded boolean alone is false both when the key is absent and
			// when it is false, so the observer gets presence and value separately.
			boolean isChairman = jsonInput.contains("isChairmanMode");
			mObserver.onConfMgmtStateChanged(input.getCallIndex() ,  input.getOperation(), isChairman , input.getConfRole() 
					, input.isChairmanMode(),input.isMuteIsDisabled(), input.isFeccIsDisabled(), input.isContentIsDisabled());
		} else {
			L.w("Can NOT call onConfMgmtStateChanged, reason: args is null!");
		} 
	}
	
	public void onIMNotification(String jsonInput) {
		// Two-stage decode: the outer object gives callIndex and im, where im is itself JSON text
		// that is decoded again below.
		IMNotificationInput input = JsonCodec.fromJson(jsonInput,
				IMNotificationInput.class);
		if (input != null) {
			int callIndex = input.callIndex;
			// When im is absent nothing is forwarded and nothing is logged.
			if (input.im != null) {
				// The inner JSON maps each key to a list of strings.
				TypeToken<Map<String, ArrayList<String>>> typeToken = new TypeToken< Map<String, ArrayList<String>>>() {};
				Map<String, ArrayList<String>> args = JsonCodec.fromJson(input.im,
						typeToken.getType());

				if (args != null) {
					// One observer call per key, each carrying that key's list re-encoded with
					// JsonCodec.toJson. Example: inner text {"a":["x","y"],"b":[]} yields two
					// calls, for "a" and for "b", in the map's iteration order.
					for (String key : args.keySet()) {
						mObserver.onIMNotification(callIndex, key, JsonCodec.toJson(args.get(key)));
					}
				}
			}
		} else {
			L.w("Can NOT call onIMNotification, reason: input is null!");
		}
	}
	
	public void onWhiteboardStateChanged( String jsonInput){
		Map<String, String> args = JsonCodec.fromJson(jsonInput, STRINGMAP_TYPE);
		if(args != null) {
			// callIndex must be integer text; whiteboardData and whiteboardReason pass through as
			// text and may be null.
			int callIndex = Integer.parseInt(args.get("callIndex"));
			String whiteboardData = args.get("whiteboardData");
			String whiteboardReason = args.get("whiteboardReason");
			mObserver.onWhiteboardStateChanged(callIndex, whiteboardData, whiteboardReason);
			
		} else {
			L.w("onContentStateChanged, in " + jsonInput + " can not be parsed");
		}
	}
	
	public void onCallEventReport(String jsonInput){
		CallEventReportInput input = JsonCodec.fromJson(jsonInput,
				CallEventReportInput.class);
		if (input != null) {
			mObserver.onCallEventReport(input.getCallIndex(),input.getCallEventType(),input.getEventContent());
					
		} else {
			L.w("Can NOT call onIncommingCall, reason: args is null!");
		}
	}
	
	public void onRecordStatusNotification(String jsonInput) {

		Map<String, String> args = JsonCodec.fromJson(jsonInput,
				STRINGMAP_TYPE);
		if (args != null) {
			// Unlike most handlers, parse failures are caught here and printed, so the
			// dispatcher's catch never sees them.
			try {
				int callIndex = Integer.parseInt(args.get("callIndex"));
				// Boolean.parseBoolean returns true only for "true" in any letter case. A missing
				// key or any other text gives false without an exception.
				boolean isStart = Boolean.parseBoolean(args.get("isStart"));
				String uri = args.get("uri");
				mObserver.onRecordStatusNotification(callIndex, isStart, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			L.w("Can NOT call onRecordStatusNotification, reason: args is null!");
		}
	}
	
	public void onLiveStatusNotification(String jsonInput) {
		Map<String, String> args = JsonCodec.fromJson(jsonInput,
				STRINGMAP_TYPE);
		if (args != null) {
			try {
				// Same decoding as onRecordStatusNotification: callIndex must be integer text or
				// the local catch swallows the failure, and isStart is true only for "true".
				int callIndex = Integer.parseInt(args.get("callIndex"));
				boolean isStart = Boolean.parseBoolean(args.get("isStart"));
				String uri = args.get("uri");
				mObserver.onLiveStatusNotification(callIndex, isStart, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			L.w("Can NOT call onLiveStatusNotification, reason: args is null!");
		}
	}
	
	public void onDualStreamStateChanged(String jsonInput){
		Map<String, String> args = JsonCodec.fromJson(jsonInput,
				STRINGMAP_TYPE);
		if (args == null) {
			L.w("Can NOT call onDualStreamStateChanged, reason: args is null!");
		}
		
	}
	
	/**
	 * Returns the same list it was given unless that list is null or empty, in which case it
	 * returns a new empty list. The SDKLayoutInfo objects themselves are modified, so the caller's
	 * list holds decoded names afterward.
	 */
	private ArrayList<SDKLayoutInfo> base64DecodeLayoutInfos(ArrayList<SDKLayoutInfo> sdkLayoutInfos) {
		if (sdkLayoutInfos == null || sdkLayoutInfos.isEmpty()) {
			sdkLayoutInfos = new ArrayList<SDKLayoutInfo>();
		}
		
		for (SDKLayoutInfo sdkLayoutInfo : sdkLayoutInfos) {
			sdkLayoutInfo
					.setRemoteName(Base64Utils.decode(sdkLayoutInfo.getRemoteName(), ""));
		}
		return sdkLayoutInfos;
	}

	/**
	 * Holds the outer envelope of an IM notification; im stays raw JSON text until
	 * onIMNotification decodes it.
	 */
	class IMNotificationInput {
		public final int callIndex;
		public final String im;

		public IMNotificationInput(int callIndex, String im) {
			this.callIndex = callIndex;
			this.im = im;
		}
	}
	
	/**
	 * The field is named remoteURI but holds a CalleeStateInfo.
	 */
	class CalleeStateChangedInput {
		private int callIndex;
		private CalleeStateInfo remoteURI;
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		
		public CalleeStateInfo getRemoteURI() {
			return remoteURI;
		}

		public void setRemoteURI(CalleeStateInfo remoteURI) {
			this.remoteURI = remoteURI;
		}
		
	}
	
	/**
	 * Fields mirror the keys of the call-state payload; onCallStateChanged forwards all six.
	 */
	class CallStateChangedInput {
		private int callIndex;
		private CallState state;
		private String remoteURI;
		private String reason;
		private String meetingId;
		private String vcnumber;
		public String getMeetingId() {
			return meetingId;
		}
		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		
		public String getRemoteURI() {
			return remoteURI;
		}
		public void setRemoteURI(String remoteURI) {
			this.remoteURI = remoteURI;
		}
		
		public CallState getState() {
			return state;
		}
		/**
		 * Takes the constant's name as text and resolves it with CallState.valueOf, so an unknown
		 * name throws IllegalArgumentException and null throws NullPointerException.
		 */
		public void setState(String state) {
			this.state = CallState.valueOf(state);
		}
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public String getVcnumber() {
			return vcnumber;
		}
		public void setVcnumber(String vcnumber) {
			this.vcnumber = vcnumber;
		}
	}
	
	/**
	 * Unlike the other inputs this class is public; callEventType is decoded straight into a
	 * CallEventType.
	 */
	public class CallEventReportInput {
		private int callIndex;
		private CallEventType callEventType;
		private String eventContent;
		
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public CallEventType getCallEventType() {
			return callEventType;
		}
		public void setCallEventType(CallEventType callEventType) {
			this.callEventType = callEventType;
		}
		public String getEventContent() {
			return eventContent;
		}
		public void setEventContent(String eventContent) {
			this.eventContent = eventContent;
		}
	
	}
	
	/**
	 * Same shape as onConfCallInput; kept separate so each handler has its own payload type.
	 */
	class IncomingCallInput  {
		private int callIndex;
		private CallInfo callInfo;
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public CallInfo getCallInfo() {
			return callInfo; 
		}
		public void setCallInfo(CallInfo callInfo) {
			this.callInfo = callInfo;
		}
		
	}
	
	class onConfCallInput  {
		private int callIndex;
		private CallInfo callInfo;
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public CallInfo getCallInfo() {
			return callInfo; 
		}
		public void setCallInfo(CallInfo callInfo) {
			this.callInfo = callInfo;
		}
		
	}
	
	/**
	 * oldCallIndex names the call being replaced and callIndex the one replacing it.
	 */
	class onCallReplaceInput  {
		private int callIndex;
		private int oldCallIndex;
		private CallMode callMode;
		private String meetingId;
		private String remoteUri;
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public int getOldCallIndex() {
			return oldCallIndex;
		}
		public void setOldCallIndex(int oldCallIndex) {
			this.oldCallIndex = oldCallIndex;
		}
		public CallMode getCallMode() {
			return callMode;
		}
		public void setCallMode(CallMode callMode) {
			this.callMode = callMode;
		}
		public String getMeetingId() {
			return meetingId;
		}
		public void setMeetingId(String meetingId) {
			this.meetingId = meetingId;
		}
		public String getRemoteUri() {
			return remoteUri;
		}
		public void setRemoteUri(String remoteUri) {
			this.remoteUri = remoteUri;
		}	
	}
	
	/**
	 * hasContent is decoded but onLayoutChanged passes its own value in that position.
	 */
	class LayoutChangedInput  {
		private boolean hasContent;
		private boolean showContent;
		private boolean hasVideoContent;
		private int participantsCount;
		private ArrayList<SDKLayoutInfo> layoutInfos;
		
		public ArrayList<SDKLayoutInfo> getLayoutInfos() {
			return layoutInfos;
		}
		public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
			this.layoutInfos = layoutInfos;
		}
		public boolean isShowContent() {
			return showContent;
		}
		public void setShowContent(boolean showContent) {
			this.showContent = showContent;
		}
		public int getParticipantsCount() {
			return participantsCount;
		}
		public void setParticipantsCount(int participantsCount) {
			this.participantsCount = participantsCount;
		}
		public boolean isHasContent() {
			return hasContent;
		}
		public void setHasContent(boolean hasContent) {
			this.hasContent = hasContent;
		}
		public boolean isHasVideoContent() {
			return hasVideoContent;
		}
		public void setHasVideoContent(boolean hasVideoContent) {
			this.hasVideoContent = hasVideoContent;
		}
		
	}
	
	/**
	 * Fields are a mix of private and public; the getters are what onConfMgmtStateChanged reads.
	 */
	class ConfMgmtStateChangedInput  {
		private int callIndex;
		private String operation;
		public boolean isChairmanMode;
		public int confRole;
		public boolean muteIsDisabled;
		public boolean feccIsDisabled;
		public boolean contentIsDisabled;
		public String getOperation() {
			return operation;
		}
		public void setOperation(String operation) {
			this.operation = operation;
		}
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public boolean isChairmanMode() {
			return isChairmanMode;
		}
		public void setChairmanMode(boolean isChairmanMode) {
			this.isChairmanMode = isChairmanMode;
		}
		public int getConfRole() {
			return confRole;
		}
		public void setConfRole(int confRole) {
			this.confRole = confRole;
		} 
		public boolean isMuteIsDisabled() {
			return muteIsDisabled;
		}
		public void setMuteIsDisabled(boolean muteIsDisabled) {
			this.muteIsDisabled = muteIsDisabled;
		}
		public boolean isFeccIsDisabled() {
			return feccIsDisabled;
		}
		public void setFeccIsDisabled(boolean feccIsDisabled) {
			this.feccIsDisabled = feccIsDisabled;
		}
		public boolean isContentIsDisabled() {
			return contentIsDisabled;
		}
		public void setContentIsDisabled(boolean contentIsDisabled) {
			this.contentIsDisabled = contentIsDisabled;
		}
		
		
	}
	
	/**
	 * Holds the six fields forwarded by onContentStateChanged; contentState must decode to a
	 * ContentState constant.
	 */
	class ContentStateChangedInput {
		private int callIndex;
		private int clientId;
		private ContentState contentState;
		private String contentResourceId;
		private String contentKey;
		private String restUrl;
		public int getCallIndex() {
			return callIndex;
		}
		public void setCallIndex(int callIndex) {
			this.callIndex = callIndex;
		}
		public int getClientId() {
			return clientId;
		}
		public void setClientId(int clientId) {
			this.clientId = clientId;
		}
		public ContentState getContentState() {
			return contentState;
		}
		public void setContentState(ContentState contentState) {
			this.contentState = contentState;
		}
		public String getContentResourceId() {
			return contentResourceId;
		}
		public void setContentResourceId(String contentResourceId) {
			this.contentResourceId = contentResourceId;
		}
		public String getContentKey() {
			return contentKey;
		}
		public void setContentKey(String contentKey) {
			this.contentKey = contentKey;
		}
		public String getRestUrl() {
			return restUrl;
		}
		public void setRestUrl(String restUrl) {
			this.restUrl = restUrl;
		}
		@Override
		public String toString() {
			// Lists all six fields in declaration order, for logging.
			return "ContentStateChangedInput [callIndex=" + callIndex
					+ ", clientId=" + clientId + ", contentState="
					+ contentState + ", contentResourceId="
					+ contentResourceId + ", contentKey=" + contentKey
					+ ", restUrl=" + restUrl + "]";
		}
		
		
	}
	
}
