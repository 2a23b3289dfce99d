/*
 * Receives push SDK callbacks and turns each pass-through payload into app navigation.
 * onReceiveMessageData decodes the payload as JSON and reads the outer "type" to choose a handler,
 * then hands that handler the inner "data" object. Most handlers first check the login state and
 * redirect to LoginActivity when logged out; otherwise they deserialize the data with Gson and
 * start a detail activity. The Gson instance and the main-thread Handler are created lazily in
 * onReceiveMessageData, so the handlers and the video-call acknowledgement rely on that method
 * having run first. onReceiveClientId uploads a new client id for a logged-in user, and outgoing
 * video calls go through the WebRTC socket.
 */
package com.daltara.ejingwu.standard.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.HistoricalQuestionsActivity;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.MailBoxDetailActivity;
import com.daltara.ejingwu.standard.activities.P2PMeetingActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.PostExpressActivity;
import com.daltara.ejingwu.standard.activities.ResidentConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.SelfGetActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.bean.MeetingNotice;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.system.ExpiredTokenHandler;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.webrtc.WebRtcClient;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class CustomIntentService extends GTIntentService {
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Handler on the main looper, used to show toasts from push and socket callbacks; it stays
	 * null until the first message arrives.
	 */
	private Handler mainHandler;

	/**
	 * Single Gson instance, created on the first message and reused by every handler and by the
	 * auto-login callback.
	 */
	private Gson gson;

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		LogUtils.i(TAG, "onReceiveServicePid:" + pid);
	}

	@Override
	public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
		final byte[] payload = msg.getPayload();
		String taskId = msg.getTaskId();
		String messageId = msg.getMessageId();
		// Event 261 is broadcast for every incoming message, before the payload is even checked.
		EventBusUtil.sendEvent(new Event<>(261));
		// Reports receipt of this task and message pair back to the push service with action id
		// 90001; the boolean result only feeds the log line below.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
		LogUtils.e(TAG, context.getApplicationContext().getResources().getString(R.string.third_interface_is_called)
				+ (result ? context.getApplicationContext().getResources().getString(R.string.third_interface_called_success)
						: context.getApplicationContext().getResources().getString(R.string.third_interface_called_fail)));

		// Created here because every handler below deserializes with gson and the toast branches
		// post to mainHandler.
		if (gson == null) {
			gson = new Gson();
		}

		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		// A null payload is only logged; the block below then does nothing.
		if (payload == null) {
			Log.i(TAG, "payload is null!");
		}

		if (payload != null) {
			try {
				// The bytes are decoded with the platform default charset. Any parse failure,
				// including a payload that is not JSON, lands in the catch at the end and is
				// logged.
				String data = new String(payload);
				JSONObject originDataJo = new JSONObject(data);
				// optInt yields 0 when "type" is missing, which falls to the default case and does
				// nothing. The inner object's own "type" is read separately as groupType.
				int messageType = originDataJo.optInt("type");
				LogUtils.i(TAG, "messageType:" + messageType);
				Log.i(TAG, "dataString = " + data);
				JSONObject dataJO = originDataJo.optJSONObject("data");
				// Without a "data" object no handler runs, whatever the outer type.
				if (dataJO != null) {
					int groupType = dataJO.optInt("type");
					final String message = dataJO.optString("message");
					switch (messageType) {
					case 2:// 警情消息
						handleAlarm(dataJO, context);
						break;

					case 5:// 求助消息
						handleConsult(dataJO, context);
						break;
					case 12:// 信箱
						handleMailBox(dataJO, context);
						break;
					case 13:// 留言
						handleLeaveWord(dataJO, context);
						break;
					case 4:
					case 14:
						handleInformation(dataJO, context);
						break;
					case 7:
						handleSystemMessage(dataJO, context);
						break;
					case 8:
						handleLogout(dataJO, context);
						break;
					case 9:
						handleMeeting(dataJO, context, 1);
						break;
					case 10:
						handleMeeting(dataJO, context, 2);
						break;
					// Incoming call. groupType 1 opens VideoCallActivity at once for the given
					// room and inviter. groupType 2 first asks the WebRTC server to create a room
					// with the inviter. Both are skipped while the device is in landscape.
					case 1:
						if (groupType == 1) {
							String meetingId = dataJO.optString("roomid");
							String inviterId = dataJO.optString("inviterid");
							if (!isLandscape()) {
								startVideoCall(meetingId, inviterId, groupType);
							}
						} else if (groupType == 2) {
							String uid = dataJO.optString("inviterid");
							if (!isLandscape()) {
								requestVideoCall(uid);
							}
						}
						break;
					case 6:// 证件
						Log.d("CustomIntentService", "dataJO:" + data);
						handleCertificate(dataJO, context);
						break;
					case 3:
						handleAutoLogin(dataJO, context);
						break;
					// Types 17, 18 and 19 only show the inner "message" as a short toast, and only
					// when groupType is 1. The toast is posted to the main looper so it is shown
					// on the UI thread.
					case 18:
					case 19:
						if (groupType == 1) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.ToastShort(getApplicationContext(), message);
								}
							});
						}
						break;
					case 17:
						if (groupType == 1) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.ToastShort(getApplicationContext(), message);
								}
							});
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				// Any failure in parsing or inside a handler is logged and the message is dropped.
				LogUtils.e(TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Certificate push. Auth status 9 opens PostExpressActivity with the id as criminalId, and
	 * status 3 opens SelfGetActivity with time, department and QR code. Any other status opens the
	 * certificate detail page with the whole bean. The early returns keep these three routes
	 * exclusive, and a null bean starts nothing.
	 */
	private void handleCertificate(JSONObject jsonObject, Context context) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}
		CertificateBean bean = (CertificateBean) gson.fromJson(jsonObject.toString(), CertificateBean.class);
		if (bean != null) {
			if (bean.getAuthStatus() == 9) {
				Intent intent = new Intent(context.getApplicationContext(), PostExpressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("criminalId", bean.getId());
				startActivity(intent);
				return;
			}
			if (bean.getAuthStatus() == 3) {
				Intent intent = new Intent(context.getApplicationContext(), SelfGetActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("getTime", bean.getInvalidTime());
				intent.putExtra("getAddress", bean.getDeptName());
				intent.putExtra("qrCode", bean.getQrcode());
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(context.getApplicationContext(), PoliceCertificateDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("pageType", 1);
			intent.putExtra("from", 1);
			intent.putExtra("data", bean);
			startActivity(intent);
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		LogUtils.i(TAG, "onReceiveClientId -> clientid = " + clientid);
		// Upload errors are printed and swallowed so that this callback does not throw back into
		// the push SDK.
		try {
			uploadClientId(clientid);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	/**
	 * 警情通知
	 */
	private void handleAlarm(JSONObject jsonObject, Context context) {
		// Logged-out users are sent to login. Otherwise an alarm raised by someone else opens
		// AlarmDetailActivity with its status as the tab, and the current user's own alarm opens
		// CallPoliceDetailActivity. An empty alertUserId opens nothing.
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
		} else {
			AlarmInfo info = (AlarmInfo) gson.fromJson(jsonObject.toString(), AlarmInfo.class);
			if (info == null) {
				return;
			}
			if (!TextUtils.isEmpty(info.getAlertUserId())) {
				if (!info.getAlertUserId().equals(helper.getUserId())) {
					Intent intent = new Intent(context.getApplicationContext(), AlarmDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("alarm_info", info);
					intent.putExtra("alarm_tab", info.getStatus());
					startActivity(intent);
				} else {
					Intent intent = new Intent(context.getApplicationContext(), CallPoliceDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(CallPoliceListFragment.EXTRA_ALARM_INFO, info);
					intent.putExtra("from_push_service", true);
					context.startActivity(intent);
				}
			}

		}
	}

	/**
	 * Types 4 and 14 share this path. After the login check, the data opens
	 * InformationDetailActivity carrying the bean, its info type and a flag that it came from a
	 * push.
	 */
	private void handleInformation(JSONObject jsonObject, Context context) {
		LogUtils.i(TAG, "handleCustomInfomessage");
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}
		InformationBean bean = gson.fromJson(jsonObject.toString(), InformationBean.class);
		Intent intent = new Intent();
		intent.setClass(context.getApplicationContext(), InformationDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", bean);
		intent.putExtra("info_type", bean.getInfoType());
		intent.putExtra("from_push_service", true);
		context.startActivity(intent);
	}

	/**
	 * 求助消息
	 */
	private void handleConsult(JSONObject jsonObject, Context context) {
		// Routes a help request by its author. Someone else's request opens the police-side detail
		// with view_status 2, and the user's own opens the resident-side detail with view_status
		// 0. An empty userId opens nothing.
		LogUtils.i(TAG, "handleConsultMessage");
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
		} else {
			MessageInfo messageInfo = (MessageInfo) gson.fromJson(jsonObject.toString(), MessageInfo.class);
			if (messageInfo == null) {
				return;
			}
			if (!TextUtils.isEmpty(messageInfo.getUserId())) {
				if (!messageInfo.getUserId().equals(helper.getUserId())) {
					Intent intent = new Intent(context.getApplicationContext(), PoliceConsultDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("data", messageInfo);
					intent.putExtra("view_status", 2);
					intent.putExtra("from_push_service", true);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context.getApplicationContext(), ResidentConsultDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("data", messageInfo);
					intent.putExtra("view_status", 0);
					intent.putExtra("from_push_service", true);
					context.startActivity(intent);

				}

			}
		}
	}

	/**
	 * 信箱
	 */
	private void handleMailBox(JSONObject jsonObject, Context context) {
		// Mailbox items skip the author check and open MailBoxDetailActivity whenever the user is
		// logged in and the data deserializes to a non-null object.
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}
		MessageInfo mail = (MessageInfo) gson.fromJson(jsonObject.toString(), MessageInfo.class);
		if (mail == null) {
			return;
		}
		Intent intent = new Intent(context.getApplicationContext(), MailBoxDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", mail);
		intent.putExtra("from_push_service", true);
		context.startActivity(intent);
	}

	/**
	 * 留言
	 */
	private void handleLeaveWord(JSONObject jsonObject, Context context) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}
		MessageInfo messageInfo = (MessageInfo) gson.fromJson(jsonObject.toString(), MessageInfo.class);
		if (messageInfo == null) {
			return;
		}
		// A message from someone else opens its detail page. The user's own message opens the
		// question history list without passing the message along.
		if (!TextUtils.isEmpty(messageInfo.getUserId())) {
			if (!messageInfo.getUserId().equals(helper.getUserId())) {
				Intent intent = new Intent(context.getApplicationContext(), LeaveWordDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("data", messageInfo);
				intent.putExtra("from_push_service", true);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context.getApplicationContext(), HistoricalQuestionsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}
	}

	/**
	 * A logged-out user is not redirected here; the expiry payload is passed to
	 * ExpiredTokenHandler only while logged in.
	 */
	private void handleSystemMessage(JSONObject jsonObject, Context context) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			return;
		}
		ExpiredTokenHandler.getInstance().handleExpireMessage(context, jsonObject);
	}

	/**
	 * Type 8 only refreshes the stored user info for a logged-in user; the payload itself is not
	 * read.
	 */
	private void handleLogout(JSONObject jsonObject, Context context) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			return;
		}
		helper.refreshUserInfo();

	}

	/**
	 * Logs in again with the stored credentials, then opens a verification screen chosen by the
	 * returned user status.
	 */
	private void handleAutoLogin(JSONObject jsonObject, final Context context) {
		final UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}

		// Index 0 holds the encoded account and index 1 the encoded password. Each is decoded with
		// its own key before the login request.
		String[] loginCredentials = helper.getLoginCredentials();
		String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
		String password = CyptoUtils.decode("login_account_pwd", loginCredentials[1]);
		String phone = CyptoUtils.decode("login_account", loginCredentials[0]);
		HttpManager httpManager = HttpManager.getInstance();
		// A missing push client id is sent as an empty string rather than null.
		httpManager.execute(
				httpManager.getApiService().login(phone, password, deviceUuid,
						PushManager.getInstance().getClientid(this) == null ? "" : PushManager.getInstance().getClientid(this)),
				RequestType.DATA_REQUEST_TYPE_LOGIN, new ApiCallback<JsonObject>() {
					@Override
					public void onSuccess(RequestType requestType, JsonObject result) {
						try {

							JSONObject body = new JSONObject(result.toString());
							JSONObject data = body.optJSONObject("data");
							if (data != null) {
								// User and token are saved before helper.getUser() is read below,
								// because that check depends on the freshly saved user. Map config
								// is stored only when the session carries a yuntun block.
								Session session = (Session) gson.fromJson(data.toString(), Session.class);
								UserInfoHelper helper = UserInfoHelper.getInstance();
								helper.saveUser(session.getUser());
								helper.savePrivateToken(session.getToken());
								if (session.getYuntun() != null) {
									UserInfoHelper.getInstance().saveMapConfig(session.getYuntun().getKey(),
											session.getYuntun().getTableid(), session.getUser().getYtCode() + "", true);
								}
								// User status 1 opens VerifyModifyActivity; any other status opens
								// VerifyInfoActivity.
								if (helper.getUser().getStatus() == 1) {
									Intent intent = new Intent(context, VerifyModifyActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} else {
									Intent intent = new Intent(context, VerifyInfoActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);

								}
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}

					// Login failures are ignored, so nothing is shown to the user.
					@Override
					public void onFailure(RequestType requestType, String error, int errorCode) {
					}
				});

	}

	/**
	 * Closes every base activity before opening LoginActivity. NEW_TASK is required to start an
	 * activity from a non-activity context, and CLEAR_TOP removes anything above an existing login
	 * screen.
	 */
	private void redirectToLogin(Context context) {
		DaltaraApplicationLike.getInstance().finishAllBaseActivity();
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Types 9 and 10 arrive here as meeting types 1 and 2. The meeting type is passed to
	 * P2PMeetingActivity together with the deserialized notice.
	 */
	private void handleMeeting(JSONObject jsonObject, Context context, int type) {
		LogUtils.i(TAG, "startMeeting");
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn()) {
			redirectToLogin(context);
			return;
		}
		MeetingNotice meetingNote = (MeetingNotice) gson.fromJson(jsonObject.toString(), MeetingNotice.class);
		Intent intent = new Intent(context.getApplicationContext(), P2PMeetingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("intent_key_mettingnote", meetingNote);
		intent.putExtra("meetingType", type);
		context.startActivity(intent);
	}

	/**
	 * Skips the upload unless the user is logged in and has a token, a user object and a user id.
	 * The server response is ignored either way.
	 */
	private void uploadClientId(String clientId) {
		UserInfoHelper helper = UserInfoHelper.getInstance();
		if (!helper.isLoggedIn() || TextUtils.isEmpty(helper.getPrivateToken()) || helper.getUser() == null
				|| TextUtils.isEmpty(helper.getUser().getId())) {
			return;
		}
		String privateToken = helper.getPrivateToken();
		String userId = helper.getUser().getId();
		HttpManager httpManager = HttpManager.getInstance();
		httpManager.execute(httpManager.getApiService().updateUserInfo(privateToken, userId, clientId),
				RequestType.DATA_REQUEST_TYPE_UPLOAD_CID, new ApiCallback<JsonObject>() {
					@Override
					public void onSuccess(RequestType requestType, JsonObject result) {
					}

					@Override
					public void onFailure(RequestType requestType, String error, int errorCode) {
					}
				});
	}

	/**
	 * Set by the acknowledgement in requestVideoCall from the server reply, just before the call
	 * screen opens.
	 */
	private String fromUserId;
	private String roomId;

	/**
	 * Sends a "create" request with meeting type 2 over the WebRTC socket. When mSocket.connected() is
	 * false, a busy toast is shown and nothing is sent.
	 */
	public void requestVideoCall(String uid) {
		io.socket.client.Socket mSocket = WebRtcClient.getInstance().getSocket();
		if (!mSocket.connected()) {
			ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), "服务器忙");
			return;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("type", "create");
			data.put("toUid", uid);
			data.put("meetingType", 2);
			mSocket.emit("webrtc", data.toString(), new io.socket.client.Ack() {
				@Override
				public void call(Object... args) {

					// The reply's roomId and userId become the call's room and caller. An empty
					// "message" means the room was created and starts the call as meeting type 2.
					// Otherwise the message is shown as a toast through mainHandler.
					if (args[0] != null) {
						try {
							JSONObject jsonObject = new JSONObject(args[0].toString());
							roomId = jsonObject.optString("roomId");
							fromUserId = jsonObject.optString("userId");

							final String message = jsonObject.optString("message");

							if (TextUtils.isEmpty(message)) {
								startVideoCall(roomId, fromUserId, 2);
							} else {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.ToastShort(DaltaraApplicationLike.getInstance().getAppContext(), message);
									}
								});
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			});
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Opens VideoCallActivity for the room and adds the current user's id. NEW_TASK is needed
	 * because the activity is started from a service.
	 */
	public void startVideoCall(String roomId, String fromId, int meetingType) {
		Intent intent = new Intent(CustomIntentService.this, VideoCallActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("fromId", fromId);
		intent.putExtra("meetingType", meetingType);
		intent.putExtra("uid", UserInfoHelper.getInstance()
				.getUserId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Reads the configuration orientation. 2 (landscape) returns true, while 1 (portrait), 0
	 * (undefined) and any other value return false.
	 */
	public boolean isLandscape() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == 0) {
		} else {
			if (orientation == 1) {
				return false;
			}
			if (orientation == 2) {
				return true;
			}
		}
		return false;
	}
}
