/*
 * Tracks the SDK's call sessions in a SparseArray keyed by call index, plus one reference to the
 * session that is currently connected. createCallSession registers a session. updateCallState then
 * records its progress: CONNECTED makes it the on-going session, and DISCONNECTED removes it
 * through dropCallSession, which also clears the on-going reference when the indexes match.
 * updateCallIndex re-keys a session when its index changes. Every public method is synchronized on
 * the instance, so the array and the on-going reference change together.
 */
package vulture.module.call;

import android.log.L;
import android.util.SparseArray;

import com.valvirex.shared.SDKLayoutInfo;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * manage call sessions for sdk
 */
public class CallSessionManager {

	// call sessions
	private volatile SparseArray<CallSession> callSessions = new SparseArray<CallSession>();

	// current on going call, this only needs to be ONE session.
	private CallSession onGoingCall;

	/**
	 * create call session
	 * 
	 * @param callIndex
	 */
	public synchronized void createCallSession(int callIndex, CallMode callMode, boolean isDialOut) {
		L.i("CallSessionManager, createCallSession:" + ", callIndex" + callIndex + ", callmode:" + callMode
				+ ", dialOut:" + isDialOut);
		CallSession callSession = new CallSession();
		callSession.setCallIndex(callIndex);
		callSession.setCallMode(callMode);
		callSession.setDialOut(isDialOut);
		// SparseArray.put replaces any session already stored under this index.
		callSessions.put(callIndex, callSession);

	}

	/**
	 * get call sessions
	 */
	public synchronized List<CallSession> getCallSessionList() {
		// Returns a new list in ascending call-index order, so changes the caller makes to it
		// leave the array untouched.
		List<CallSession> sessions = new ArrayList<CallSession>();
		if (callSessions == null || callSessions.size() <= 0) {
			return sessions;
		}
		for (int i = 0; i < callSessions.size(); i++) {
			sessions.add(callSessions.valueAt(i));
		}
		return sessions;
	}

	/**
	 * get current on going call
	 */
	public synchronized CallSession getOnGoingSession() {
		// Holds the session last reported CONNECTED. It is null before any connect and after that
		// session is dropped.
		if (onGoingCall != null) {
			return onGoingCall;
		}
		return null;
	}

	/**
	 * set layout info
	 * 
	 * @param sdkLayoutInfos
	 */
	public synchronized void setLayoutInfo(ArrayList<SDKLayoutInfo> sdkLayoutInfos) {
		// Layout info is ignored when no call is connected.
		if (onGoingCall != null) {
			onGoingCall.setLayoutInfos(sdkLayoutInfos);
		}
	}

	/**
	 * update call index
	 * 
	 * @param newCallIndex
	 * @param oldCallIndex
	 */
	public synchronized void updateCallIndex(int newCallIndex, int oldCallIndex) {
		// The on-going session's own index is updated so that a later
		// dropCallSession(newCallIndex) still clears it.
		if (onGoingCall != null && oldCallIndex == onGoingCall.getCallIndex()) {
			onGoingCall.setCallIndex(newCallIndex);
		}

		// Stores the session under the new key, then removes the old key. An unknown old index
		// leaves the array unchanged.
		if (callSessions.get(oldCallIndex) != null) {
			callSessions.put(newCallIndex, callSessions.get(oldCallIndex));
			callSessions.remove(oldCallIndex);
		}
	}

	/**
	 * update call state
	 * 
	 * @param callIndex
	 * @param meetingId
	 * @param callState
	 */
	public synchronized void updateCallState(int callIndex, String meetingId, CallState callState) {
		CallSession callSession = callSessions.get(callIndex);
		// States for unregistered indexes are ignored.
		if (callSession == null) {
			return;
		}
		callSession.setCallState(callState);
		callSession.setMeetingId(meetingId);
		// For example, CONNECTED for index 3 makes session 3 on-going, and DISCONNECTED for index
		// 3 deletes it and clears the on-going reference. Other states are only recorded.
		if (callState == CallState.CALL_STATE_CONNECTED) {
			onGoingCall = callSession;
		} else if (callState == CallState.CALL_STATE_DISCONNECTED) {
			dropCallSession(callIndex);
		}
	}

	/**
	 * get session by callIndex
	 * 
	 * @param callIndex
	 */
	public synchronized CallSession getCallSession(int callIndex) {
		return callSessions.get(callIndex);
	}

	/**
	 * drop session by callIndex
	 * 
	 * @param callIndex
	 */
	public synchronized void dropCallSession(int callIndex) {
		L.i("CallSessionManager, dropCallSession:" + ", callIndex" + callIndex);
		// The match is by index, so the on-going reference is cleared only for the session being
		// dropped.
		if (onGoingCall != null && onGoingCall.getCallIndex() == callIndex) {
			onGoingCall = null;
		}

		// Deleting an absent key does nothing.
		callSessions.delete(callIndex);
	}

	/**
	 * is there any session runnning for now
	 */
	public synchronized boolean isInCall() {
		if (callSessions.size() == 0) {
			return false;
		}
		for (int i = 0; i < callSessions.size(); i++) {
			// Only these three modes count as being in a call. Sessions with any other mode are
			// ignored, so an array holding only such sessions gives false.
			if (callSessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioVideo
					|| callSessions.valueAt(i).getCallMode() == CallMode.CallMode_AudioOnly
					|| callSessions.valueAt(i).getCallMode() == CallMode.CallMode_Observer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * print sessions data
	 */
	public synchronized void printInfo() {
		if (callSessions.size() == 0) {
			L.i("CallSessionManager, printInfo:" + ", callSessions.size() == 0 ");
			return;
		}
		for (int i = 0; i < callSessions.size(); i++) {
			L.i(callSessions.valueAt(i).toString());
		}
	}

}
