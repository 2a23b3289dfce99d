/*
 * Shows the signed-in user's notices as a paged list and opens the item each one points to.
 * loadData starts at page 1 and onLoadMore asks for the next page. appendData groups each page by
 * day, carrying zeroHourTime across pages. Tapping a row marks an unread notice as read, then
 * handleNotifyItem sends a detail request chosen by notice type with this activity as the
 * callback; onSuccess passes the reply to handleResponse, which picks the screen to start by
 * request type. Video invitations go on over the WebRTC socket, sharing roomId and callerId with
 * the camera permission callback.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.NotifyInfoListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.bean.MeetingDetailBean;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.NotifyInfoBean;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.webrtc.WebRtcClient;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知列表
 */

public class NotifyInfoListActivity extends BaseSwipeRefreshActivity implements ApiCallback {

    /**
     * Set from isBackUser in onCreate; chooses the alarm, consult and leave-word screens in
     * handleResponse.
     */
    private boolean policeUser;
    private int userType;
    private String userToken;
    /**
     * Created only in loadData, yet handleResponse parses alarm, login, content and message
     * replies with it, so loadData must have run before any detail reply arrives.
     */
    private Gson gson;
    /**
     * Midnight of the day of the last item grouped by appendData. It starts at today's midnight,
     * so today's newest notices get no date header. It carries across pages, so page 2's first
     * item is compared with page 1's last item.
     */
    private long zeroHourTime = DateUtil.getZeroHourToday();
    /**
     * One-based page number sent to getJwNoticeList; loadData sets it back to 1 and onLoadMore
     * raises it before each request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Written by a meetingType 1 invite and by the createVideoMeeting ack. permissionCallback
     * reads it when the camera is granted, so it has to outlive the ack and cannot be a local.
     */
    private String roomId;
    private String callerId;
    /**
     * Meeting kind from the meeting lookup: 1 checks that the room is open and joins, 2 starts a
     * direct call, 3 opens the booking details, and any other value does nothing.
     */
    private int meetingType;

    @Override
    public void onSuccess(RequestType requestType, Object data) {
        // Gets replies only for requests that pass this activity as their callback; the cast means
        // any body that is not a Gson JsonObject throws ClassCastException here.
        handleResponse(requestType, (JsonObject) data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read here and read again in handleNotifyItem, so its requests use the
        // current token, as list loading and mark-read do.
        userToken = UserInfoHelper.getInstance().getPrivateToken();
        // Read once here, so a change of role during this screen's life is not seen until it is
        // created again.
        policeUser = UserInfoHelper.getInstance().isBackUser();
        userType = UserInfoHelper.getInstance().getAppType();
        // Runs after the user fields are set; initViews itself only sets up the title bar.
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is never read; a second delivery to this instance just reloads the list.
        refresh();
    }

    private void initViews() {
        titleLayout.setTitle(getResources().getString(R.string.message_notification), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow closes the screen.
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the screen comes back from being stopped, such as after a detail screen
        // opened here, so read state changed meanwhile is fetched again.
        refresh();
    }

    @Override
    protected void loadData() {
        if (gson == null) {
            gson = new Gson();
        }
        // Starts over at page 1, whatever pages were loaded before.
        pageIndex = 1;
        // Resets the grouping before the first page comes back, so its first item is compared with
        // today rather than with the last item of an older load.
        zeroHourTime = DateUtil.getZeroHourToday();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        // List pages go to requestCallback, not to this activity, so handleResponse never sees
        // DATA_REQUEST_TYPE_GET_NOTIFYLIST.
        httpManager.execute(httpManager.getApiService().getJwNoticeList(token,
                pageIndex, pageSize),
                RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }

    @Override
    protected boolean enableLoadMore() {
        // Paging is always on; there is no test here for a last page.
        return true;
    }

    @Override
    protected void onLoadMore() {
        // The page number rises before the request, so the first call after loadData asks for page
        // 2, which holds notices 11 to 20 with a page size of 10. zeroHourTime is kept, so
        // grouping runs on from page 1.
        pageIndex++;
        String token = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(
                httpManager.getApiService().getJwNoticeList(token,
                        pageIndex, pageSize),
                RequestType.DATA_REQUEST_TYPE_GET_NOTIFYLIST, requestCallback);
    }

    @Override
    protected List fetchList(RequestType requestType, JsonObject response) {
        // Returns null when "data" is JSON null or parsing throws, and an empty list as parsed.
        List newList = null;
        try {
            // If the reply has no "data" key, get returns null and the NullPointerException falls
            // into the catch, giving null.
            if (!response.get("data").isJsonNull()) {
                newList = GsonUtils.jsonToList(response.getAsJsonArray("data"), NotifyInfoBean.class);
                // An empty page skips appendData, so zeroHourTime stays at the last item of the
                // page before.
                if (newList != null && newList.size() > 0) {
                    newList = appendData(newList);
                }
            }
        } catch (Exception e) {
            // Any parse failure is only logged; the null return is all the caller gets.
            e.printStackTrace();
            newList = null;
        }
        return newList;
    }

    private List<NotifyInfoBean> appendData(List<NotifyInfoBean> infoList) {
        // Sets showTime on each item, in list order, so the list shows a date header only where
        // the day changes. The list is changed in place and the same list is returned.
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                NotifyInfoBean sampleLifeBean = infoList.get(i);
                if (sampleLifeBean != null) {
                    // An item is headed only when its midnight differs from the day before it.
                    // Example: on day D, items from D 09:00, D-1 20:00 and D-1 08:00 give false,
                    // true and false, because the first matches today's midnight and the third
                    // matches the second.
                    if (DateUtil.getZeroHourByTime(infoList.get(i).getCreateTimeStmap()) == zeroHourTime) {
                        infoList.get(i).setShowTime(false);
                    } else {
                        infoList.get(i).setShowTime(true);
                    }
                    // Saved only after the comparison, so each item is tested against the one
                    // before it; null entries are skipped and do not move it.
                    zeroHourTime = DateUtil.getZeroHourByTime(infoList.get(i).getCreateTimeStmap());
                }
            }
        }
        return infoList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new NotifyInfoListAdapter(R.layout.item_notify_info_list, null);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A second tap within the utility's short interval is ignored, so one notice does not send
        // two mark-read or detail requests.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        NotifyInfoBean item = (NotifyInfoBean) adapter.getItem(position);
        // Only unread notices (readFlg 0) are marked read on the server first. handleNotifyItem
        // runs on success and on failure alike, so the notice opens either way, and a failure also
        // shows its message.
        if (item != null && item.getReadFlg() == 0) {
            showLoadingDialog();
            String token = UserInfoHelper.getInstance().getPrivateToken();
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.execute(
                    httpManager.getApiService().readNotice(token, item.getId()),
                    RequestType.DATA_REQUEST_TYPE_READ_NOTICE, new ApiCallback<JsonObject>() {
                        @Override
                        public void onSuccess(RequestType requestType, JsonObject responseBody) {
                            handleNotifyItem(item);
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFailure(RequestType requestType, String message, int code) {
                            handleNotifyItem(item);
                            dismissLoadingDialog();
                            toastMessage(message);
                        }
                    });
        } else {
            // Read notices skip the mark-read call and open at once.
            handleNotifyItem(item);
        }
        // Hides the row's unread dot at once, before the mark-read call returns; the item's
        // readFlg is not changed here, so only a reload brings the server's state back.
        view.findViewById(R.id.red_icon).setVisibility(View.GONE);
    }

    /**
     * 处理不同类型的消息通知
     *
     * @param item
     */
    private void handleNotifyItem(NotifyInfoBean item ) {
        // Fetched again on each tap, so a token saved by a type 3 re-login is used by later detail
        // requests.
        userToken = UserInfoHelper.getInstance().getPrivateToken();
        // Notice type picks both the endpoint and the RequestType. handleResponse switches on that
        // RequestType, so each case here must pair with a branch there.
        switch (item.getType()) {
            case 1: {
                showLoadingDialog();
                // Type 1 looks the meeting up by the notice's own id, not by getMsgId as the other
                // types do.
                String roomId = item.getId();
                //视频会议邀请
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().getMeetingById(userToken, roomId),
                        RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE, this);
                break;
            }
            case 2: {
                showLoadingDialog();
                String noCrimeId = item.getMsgId();
                //警情提醒
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().queryAlertsByIds(userToken, noCrimeId),
                        RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, this);
                break;
            }
            // Logs in again with the stored credentials: index 0 is decoded as the account and
            // index 1 as the password, each with its own key string, and the device UUID is sent
            // with them.
            case 3: {
                showLoadingDialog();
                //二次登录
                String[] credentials = UserInfoHelper.getInstance().getLoginCredentials();
                String deviceId  = new DeviceUuidFactory(this).getDeviceUuid().toString();
                String pwd = CyptoUtils.decode("login_account_pwd", credentials[1]);
                String account = CyptoUtils.decode("login_account", credentials[0]);
                HttpManager httpManager = HttpManager.getInstance();
                // When the push client id is null, the literal "error" is sent in its place, so
                // the login call always gets a non-null value.
                httpManager.execute(
                        httpManager.getApiService().login(account, pwd,
                                deviceId, PushManager.getInstance().getClientid(this) == null
                                        ? "error" : PushManager.getInstance().getClientid(this)),
                        RequestType.DATA_REQUEST_TYPE_LOGIN, this);
                break;
            }
            // Types 4 and 14 share one content lookup and one response branch.
            case 4:
            case 14: {
                showLoadingDialog();
                String infoId = item.getMsgId();
                //查询公告信息
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().getJwContentsByIds(userToken, infoId),
                        RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, this);
                break;
            }
            case 5: {
                showLoadingDialog();
                String consultId = item.getMsgId();
                // 根据id查询帖子相关信息
                HttpManager httpManager = HttpManager.getInstance();
                // Types 5, 12 and 13 all call getMessagesByIds. The request type passed here is the
                // only thing that sends the response to its own screen in handleResponse.
                httpManager.execute(
                        httpManager.getApiService().getMessagesByIds(userToken, consultId),
                        RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
                break;
            }
            case 6: {
                showLoadingDialog();
                String id = item.getMsgId();
                //无犯罪证明详情
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().getCriminalDetail(userToken, id),
                        RequestType.DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID, this);
                break;
            }
            // Type 7 sends no request and shows no loading dialog; it only starts the
            // other-place-login screen.
            case 7:
                // 他处登陆
                Intent intent = new Intent(this, LoginOtherPlaceActivity.class);
                // The whole notice bean goes into the intent, which compiles only because it is
                // Serializable or Parcelable.
                intent.putExtra("data", item);
                startActivity(intent);
                break;
            // Same endpoint as types 5 and 13; only the request type sends the reply to the
            // mailbox screen.
            case 12: {
                showLoadingDialog();
                String directorId = item.getMsgId();
                // 根据id查询帖子相关信息
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().getMessagesByIds(userToken, directorId),
                        RequestType.DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID, this);
                break;
            }
            // Same endpoint again; DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID sends the reply to the
            // leave-word branch.
            case 13: {
                showLoadingDialog();
                String leaveWordId = item.getMsgId();
                //查询留言详情
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.execute(
                        httpManager.getApiService().getMessagesByIds(userToken, leaveWordId),
                        RequestType.DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID, this);
                break;
            }
            // Unknown types do nothing, and since no loading dialog was shown there is nothing to
            // dismiss.
            default:
                break;
        }
    }

    public void handleResponse(RequestType requestType, JsonObject response) {
        // Dismissed first so that every branch, including the early returns, closes the dialog
        // shown by handleNotifyItem.
        dismissLoadingDialog();
        switch (requestType) {
            case DATA_REQUEST_TYPE_SEND_VIDEO_INVITE:
                // A null meeting returns with no message, unlike the content branches, which show
                // an out-of-date toast.
                if (response.get("data").isJsonNull()) {
                    return;
                }
                MeetingDetailBean bean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), MeetingDetailBean.class);
                meetingType = bean.getMeetingType();
                if (meetingType == 2) {
                    createVideoMeeting(bean.getCallerId()); // 直接视频
                } else if (meetingType == 1){
                    // Kept in fields as well as passed on, so they match the last meeting opened.
                    roomId = bean.getRoomId();
                    callerId = bean.getCallerId();
                    checkRoomAndJoin(roomId, callerId); // 通知
                } else if (meetingType == 3) {
                    // 预约，跳转至预约详情即可
                    Intent intent = new Intent(this, MeetingNotificationActivity.class);
                    intent.putExtra("data", bean);
                    startActivity(intent);
                }
                break;
            // The Gson tree is reprinted and parsed again with org.json to use optJSONArray and
            // optJSONObject; only the first alarm is used, and an empty or missing array opens
            // nothing.
            case DATA_REQUEST_TYPE_GET_ALERT_LIST:
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        AlarmInfo info = gson.fromJson(jsonObject.toString(), AlarmInfo.class);
                        // Police users get the alarm handling screen; others get the caller's own
                        // alarm detail under the fragment's extra key.
                        if (policeUser) {
                            Intent intent = new Intent(this, AlarmDetailActivity.class);
                            intent.putExtra("alarm_info", info);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CallPoliceDetailActivity.class);
                            intent.putExtra(CallPoliceListFragment.EXTRA_ALARM_INFO, info);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Stores the new session before choosing a screen: the user, then the token, then map
            // settings only when the session has them.
            case DATA_REQUEST_TYPE_LOGIN:
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONObject jsonObject = object.optJSONObject("data");
                    if (jsonObject != null) {
                        Session sessionBean = gson.fromJson(jsonObject.toString(), Session.class);
                        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                        // Must come before getUser() below, which reads the user back from the
                        // helper rather than from sessionBean.
                        userInfoHelper.saveUser(sessionBean.getUser());
                        // This token is what later list, mark-read and detail requests read from
                        // UserInfoHelper.
                        userInfoHelper.savePrivateToken(sessionBean.getToken());
                        if (sessionBean.getYuntun() != null) {
                            UserInfoHelper.getInstance().saveMapConfig(sessionBean.getYuntun().getKey(),
                                    sessionBean.getYuntun().getTableid(),
                                    sessionBean.getUser().getYtCode() + "", true);
                        }
                        // Status 1 opens VerifyModifyActivity; any other status opens
                        // VerifyInfoActivity.
                        if (userInfoHelper.getUser().getStatus() == 1) {
                            startActivity(new Intent(this, VerifyModifyActivity.class));
                        } else {
                            startActivity(new Intent(this, VerifyInfoActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DATA_REQUEST_TYPE_GET_INFORMATION:
                // A null "data" means the content no longer exists, so the user is told it is out
                // of date and nothing opens.
                if ( response.get("data").isJsonNull()) {
                    toastMessage(R.string.content_outofdate);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        InformationBean informationBean = gson.fromJson(jsonObject.toString(), InformationBean.class);
                        Intent intent = new Intent(this, InformationDetailActivity.class);
                        // The info type goes in its own extra beside the bean, so the detail
                        // screen can read it without unpacking the bean.
                        intent.putExtra("info_type", informationBean.getInfoType());
                        intent.putExtra("data", informationBean);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens one of three screens chosen by the certificate's auth status, each with
            // FLAG_ACTIVITY_NEW_TASK.
            case DATA_REQUEST_TYPE_QUERY_NO_CRIMINAL_BY_ID:
                if ( response.get("data").isJsonNull()) {
                    toastMessage(R.string.content_outofdate);
                    return;
                }
                CertificateBean certificateBean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), CertificateBean.class);
                if (certificateBean != null) {
                    // Status 9 opens the postal step with only the certificate id.
                    if (certificateBean.getAuthStatus() == 9) {
                        Intent intent1 = new Intent(this, PostExpressActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("criminalId", certificateBean.getId());
                        startActivity(intent1);
                    } else if (certificateBean.getAuthStatus() == 3) {
                        Intent intentAlready = new Intent(this, SelfGetActivity.class);
                        intentAlready.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentAlready.putExtra("getTime", certificateBean.getInvalidTime());
                        intentAlready.putExtra("getAddress", certificateBean.getDeptName());
                        intentAlready.putExtra("qrCode", certificateBean.getQrcode());
                        startActivity(intentAlready);
                    } else {
                        // Every other status opens the full detail screen with the bean and
                        // pageType 1.
                        Intent intent2 = new Intent(this, PoliceCertificateDetailActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.putExtra("pageType", 1);
                        intent2.putExtra("data", certificateBean);
                        startActivity(intent2);
                    }
                }
                break;
            case DATA_REQUEST_TYPE_GET_CONSULT_LIST:
                if ( response.get("data").isJsonNull()) {
                    toastMessage(R.string.content_outofdate);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        MessageInfo messageInfo = gson.fromJson(jsonObject.toString(), MessageInfo.class);
                        if (messageInfo != null) {
                            Intent intent = new Intent();
                            // A post whose user id matches the signed-in user opens the resident's
                            // own view; any other opens the police reply view.
                            if (UserInfoHelper.getInstance().getUserId().equals(messageInfo.getUserId())) {
                                // 是自己的消息
                                intent.setClass(this, ResidentConsultDetailActivity.class);
                            } else {
                                intent.setClass(this, PoliceConsultDetailActivity.class);
                            }
                            // view_status is 2 for police users and 0 for residents, whichever
                            // screen was chosen above.
                            if (policeUser) {
                                intent.putExtra("view_status", 2);
                            } else {
                                intent.putExtra("view_status", 0);
                            }
                            intent.putExtra("data", messageInfo);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DATA_REQUEST_TYPE_GET_DIRECTOR_MAILBOX_BY_ID:
                if ( response.get("data").isJsonNull()) {
                    toastMessage(R.string.content_outofdate);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        MessageInfo messageInfo = gson.fromJson(jsonObject.toString(), MessageInfo.class);
                        if (messageInfo != null) {
                            // Mailbox posts always open the same screen, whoever wrote them and
                            // whatever the user's role.
                            Intent intent = new Intent(this, MailBoxDetailActivity.class);
                            intent.putExtra("data", messageInfo);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // No null-data check here: with "data" null, optJSONArray returns null and nothing
            // opens, with no toast.
            case DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID:
                try {
                    JSONObject object = new JSONObject(response.toString());
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject jsonObject = array.optJSONObject(0);
                        MessageInfo messageInfo1 = gson.fromJson(jsonObject.toString(), MessageInfo.class);
                        if (messageInfo1 != null) {
                            // Police users open the single message; residents get their question
                            // history with from_notice set, and the parsed message is not passed.
                            if (policeUser) {
                                Intent intent = new Intent();
                                intent.putExtra("data", messageInfo1);
                                intent.setClass(this, LeaveWordDetailActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, HistoricalQuestionsActivity.class);
                                intent.putExtra("from_notice", true);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failure path for every request that passes this activity as the callback.
     */
    @Override
    public void onFailure(RequestType requestType, String message, int code) {
        // The toast comes before the dismiss, the reverse of the mark-read failure path; both
        // always close the dialog.
        toastMessage(message);
        dismissLoadingDialog();
    }

    /**
     * Asks the signaling server to create a direct call (meetingType 2) to toUid, then opens the
     * call screen from the ack, or asks for the camera first.
     */
    public void createVideoMeeting(String toUid ) {
        io.socket.client.Socket socket = WebRtcClient.getInstance().getSocket();
        // If the socket is not connected nothing is sent and the user sees a busy message.
        if (!socket.connected()) {
            toastMessage("服务器忙");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "create");
                jsonObject.put("toUid", toUid);
                jsonObject.put("meetingType", 2);
                // Every request on the socket goes out as the "webrtc" event with a JSON text body
                // whose "type" names the action.
                socket.emit("webrtc", jsonObject.toString(),
                        new io.socket.client.Ack() {
                            @Override
                            public void call(Object... data) {
                                // A null first ack value does nothing, so the user sees no result.
                                if (data[0] != null) {
                                    try {
                                        JSONObject json = new JSONObject(data[0].toString());
                                        // Stored in fields because the permission grant path reads
                                        // them later, outside this ack.
                                        roomId = json.optString("roomId");
                                        callerId = json.optString("userId");
                                        final String message = json.optString("message");
                                        // An empty message means the room was made; any message
                                        // text is shown as the error.
                                        if (TextUtils.isEmpty(message)) {
                                            // With the camera already granted, the call opens at
                                            // once with the server's room id, caller id and this
                                            // user's id.
                                            if (AndPermission.hasPermission(NotifyInfoListActivity.this, Manifest.permission.CAMERA)) {
                                                Intent intent = new Intent(NotifyInfoListActivity.this, VideoCallActivity.class);
                                                intent.putExtra("roomId", roomId);
                                                intent.putExtra("fromId", callerId);
                                                intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
                                                startActivity(intent);
                                            } else {
                                                // Request code 100 is the only code
                                                // permissionCallback acts on.
                                                AndPermission.with(NotifyInfoListActivity.this)
                                                        .requestCode(100).permission(new String[]{Manifest.permission.CAMERA})
                                                        .callback(permissionCallback)
                                                        .start();
                                            }
                                        } else {
                                            // Toasts are posted with runOnUiThread because the ack
                                            // can arrive off the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toastMessage(message);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server whether the room is still open before joining; unlike createVideoMeeting it
     * tests neither the connection nor the camera permission.
     */
    private void checkRoomAndJoin(final String roomId, final String callerId) {
        io.socket.client.Socket socket = WebRtcClient.getInstance().getSocket();
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the room id is sent, so the server answers about that room alone.
            jsonObject.put("type", "checkRoom");
            jsonObject.put("roomId", roomId);
            socket.emit("webrtc", jsonObject.toString(), new io.socket.client.Ack() {
                @Override
                public void call(Object... data) {
                    Log.d("WebRTCLogInfo", "checkRoom" + data[0]);
                    // The first ack value is unboxed as a Boolean, so the server must answer with
                    // a boolean: true opens the call with the parameters, false shows that the
                    // meeting has ended.
                    if ((Boolean)data[0]) {
                        Intent intent = new Intent(NotifyInfoListActivity.this, VideoCallActivity.class);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("fromId", callerId);
                        intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
                        startActivity(intent);
                    } else {
                        // The ended message goes through runOnUiThread, like the toasts in
                        // createVideoMeeting.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastMessage("会议已结束");
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of the camera request from createVideoMeeting.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestType, @NonNull List<String> grantPermissions) {
            // On grant it opens the call with roomId and callerId as last set by the socket ack.
            if (requestType == 100 ) {
                Intent intent = new Intent(NotifyInfoListActivity.this, VideoCallActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("fromId", callerId);
                intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
                startActivity(intent);
            }
        }

        @Override
        public void onFailed(int requestType, @NonNull List<String> deniedPermissions) {
            // Only when the camera is denied for good does it offer a dialog leading to settings;
            // a plain denial does nothing, and cancel only closes the dialog.
            if (AndPermission.hasAlwaysDeniedPermission(NotifyInfoListActivity.this, deniedPermissions)) {
                OriDialog oriDialog = new OriDialog(NotifyInfoListActivity.this, null,
                        getString(R.string.need_camera_permission), getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        // Opens this app's page in system settings, addressed by a package URI
                        // built from getPackageName, where the user can grant the camera.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                oriDialog.show();
            }
        }
    };
}
