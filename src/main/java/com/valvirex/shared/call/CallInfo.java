/*
 * Describes one call as the app sees it: remote identity, rate, peer type, mode, state, content
 * state, disconnect reason and group marker. Most members are plain accessors. setAppend also
 * parses the append string as JSON and copies any caller_number into callerNumber, and the group
 * marker reads as an empty string when unset. It is Serializable but not Parcelable.
 */
package com.valvirex.shared.call;

import android.utils.BaseUtils;

import com.valvirex.json.JsonCodec;

import java.io.Serializable;

public class CallInfo implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable after the field set changes.
	 */
	private static final long serialVersionUID = -3102179770388270472L;

	/**
	 * id of remote peer
	 */
	private String remoteName;
	/**
	 * uri of remote peer
	 */
	private String remoteURI;
	/**
	 * 会议的速率
	 */
	private int callRate;
	/**
	 * 参会方的类型，设备类型
	 */
	private PeerType peerType;
	/**
	 * 模式
	 */
	private CallMode callMode;

	/**
	 * 参会方的状态
	 */
	private CallState callState;
	/**
	 * 主叫还是被叫
	 */
	private boolean caller;

	/**
	 * 主叫号码，可由append中的caller_number设置
	 */
	private String callerNumber;

	/**
	 * append
	 */
	private String append;

	private ContentState contentState;

	private String disconnectReason;

	/**
	 * 群组会议标识，非空表示群组会议
	 */
	private String groupvc;

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public String getRemoteURI() {
		return remoteURI;
	}

	public void setRemoteURI(String remoteURI) {
		this.remoteURI = remoteURI;
	}

	public int getCallRate() {
		return callRate;
	}

	public void setCallRate(int callRate) {
		this.callRate = callRate;
	}

	public PeerType getPeerType() {
		return peerType;
	}

	public void setPeerType(PeerType peerType) {
		this.peerType = peerType;
	}

	public CallMode getCallMode() {
		return callMode;
	}

	public void setCallMode(CallMode callMode) {
		this.callMode = callMode;
	}

	public CallState getCallState() {
		return callState;
	}

	public void setCallState(CallState callState) {
		this.callState = callState;
	}

	public ContentState getContentState() {
		return contentState;
	}

	public void setContentState(ContentState contentState) {
		this.contentState = contentState;
	}

	public String getDisconnectReason() {
		return disconnectReason;
	}

	public void setDisconnectReason(String disconnectReason) {
		this.disconnectReason = disconnectReason;
	}

	public boolean isCaller() {
		return caller;
	}

	public void setCaller(boolean caller) {
		this.caller = caller;
	}

	public String getCallerNumber() {
		return callerNumber;
	}

	public void setCallerNumber(String callerNumber) {
		this.callerNumber = callerNumber;
	}

	public String getAppend() {
		return append;
	}

	/**
	 * Maps null to "" so callers can use the result without a null check; isGroupVc treats null
	 * and "" alike and returns false for both.
	 */
	public String getGroupvc() {
		if (groupvc == null) {
			return "";
		} else {
			return groupvc;
		}
	}

	public void setGroupvc(String groupvc) {
		this.groupvc = groupvc;
	}

	public boolean isGroupVc() {
		return this.groupvc != null && !this.groupvc.isEmpty();
	}

	/**
	 * Example: {"caller_number":"1234"} sets callerNumber to "1234" and stores the raw string in
	 * append. When the string is null or empty, parses to null, or lacks caller_number,
	 * callerNumber keeps its previous value, and append is stored in every case.
	 */
	public void setAppend(String append) {
		if (append != null && !append.isEmpty()) {
			CallerNumberJson callerNumberJson = JsonCodec.fromJson(append,
					CallerNumberJson.class);
			if (callerNumberJson != null
					&& callerNumberJson.getCaller_number() != null) {
				this.setCallerNumber(BaseUtils.toStr(
						callerNumberJson.getCaller_number(), ""));
			}
		}
		this.append = append;
	}

	/**
	 * append json caller_number
	 *
	 */
	public static class CallerNumberJson {
		/**
		 * Name matches the caller_number key in the append text and the value of
		 * CallConst.KEY_CALLER_NUMBER.
		 */
		private String caller_number;

		public String getCaller_number() {
			return caller_number;
		}

		public void setCaller_number(String caller_number) {
			this.caller_number = caller_number;
		}
	}

}
