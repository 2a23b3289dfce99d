/*
 * Lists nearby users for an alarm, lets the user tick up to five of them, and starts a video
 * meeting with the ticked users. onCreate reads the alarm from the intent, then loads the users;
 * pull-to-refresh repeats that load. Row clicks write each user's ticked state into the adapter's
 * static map, and the send button reads that map back to build the target list. The meeting is
 * created over the WebRTC socket. Its acknowledgement fills roomId and callUserId, which are used
 * to open VideoCallActivity either at once or after the camera permission is granted.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DispatcherAlarmAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.webrtc.WebRtcClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmDispatchActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private AlarmInfo alarmInfo;
    private EjingwuPullToRefreshLayout refreshLayout;
    private TextView assignerCountText;
    /**
     * Running tally of ticked rows, kept by the item click handler and shown in assignerCountText;
     * the handler uses it to cap selection at five.
     */
    private int selectedCount = 0;
    /**
     * roomId and callUserId are set from the meeting acknowledgement and kept in fields so the
     * permission callback can start the call after a later grant.
     */
    private String roomId;
    private String callUserId;
    private String currentUserId;

    /**
     * Receives the result of the camera permission request made in createMeeting; request code 100
     * there is what routes a grant to the call start here.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            switch (requestCode) {
                case 100: {
                    startVideoCall(roomId, callUserId, 1);
                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanently denied permission brings up the dialog; an ordinary denial does
            // nothing. Only the enter button has a handler, so cancelling just closes the dialog.
            if (AndPermission.hasAlwaysDeniedPermission(AlarmDispatchActivity.this, deniedPermissions)) {
                String cancelTip = getString(R.string.dialog_cancel);
                String enterTip = getString(R.string.goto_setting);
                String content = getString(R.string.need_camera_permission);
                final OriDialog dialog = new OriDialog(AlarmDispatchActivity.this, null, content, enterTip, cancelTip);
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI carrying this app's package name makes the settings
                        // screen open this app's own details page, where the camera permission can
                        // be switched on.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }

                });
                dialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_alarm);

        Intent intent = getIntent();
        alarmInfo = intent.getParcelableExtra("alarm_info");
        // Without an alarm_info extra, no view is wired and nothing is loaded, so the screen stays
        // inert.
        if (alarmInfo != null) {
            // Read once here; the load callback compares each returned user's id against it.
            currentUserId = UserInfoHelper.getInstance().getUser().getId();
            initViews();
            loadDispatchers();
        }
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.center_tv);
        title.setText(getString(R.string.dispatch));

        refreshLayout = (EjingwuPullToRefreshLayout) findViewById(R.id.ptrLayout);
        final ImageView backBtn = (ImageView) findViewById(R.id.back_iv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assignerCountText = (TextView) findViewById(R.id.assigner_count_tv);
        listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.ll_send).setOnClickListener(this);
        // Must run after refreshLayout is assigned above, because setupRefresh dereferences it.
        setupRefresh();
    }

    private void loadDispatchers() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        String alertId = alarmInfo.getAlertId();
        HttpManager httpManager = HttpManager.getInstance();
        String from;
        // Maps the alarm's origin to the request's type: "clue" and "record" pass through, and any
        // other value becomes "alert". getFrom() must be non-null, since equals is called on it.
        if (alarmInfo.getFrom().equals("clue")) {
            from = "clue";
        } else if (alarmInfo.getFrom().equals("record")) {
            from = "record";
        } else {
            from = "alert";
        }

        httpManager.execute(httpManager.getApiService().findNearbyPolice(token, from, alertId), null, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType request, JsonObject body) {
                // Called on both success and failure so the pull header collapses, whether this
                // load came from onCreate or from a pull.
                refreshLayout.refreshComplete();
                // A JSON-null or empty "data" array goes to the empty state; otherwise the array
                // is converted to DispatcherBean objects.
                if (!body.get("data").isJsonNull() && body.getAsJsonArray("data").size() > 0) {
                    List<DispatcherBean> dispatchers = GsonUtils.jsonToList(body.getAsJsonArray("data"), DispatcherBean.class);
                    // The current user is not offered as a call target
                    for (int i = 0; i < dispatchers.size(); i++) {
                        if (currentUserId.equals(dispatchers.get(i).getId())) {
                            dispatchers.remove(i);
                        }
                    }

                    findViewById(R.id.null_text_view).setVisibility(View.GONE);
                    showDispatchers(dispatchers);
                } else {
                    // In the empty state the send bar and list are hidden and the placeholder text
                    // is shown, so no meeting can be requested.
                    findViewById(R.id.ll_send).setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.null_text_view).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(RequestType request, String error, int code) {
                refreshLayout.refreshComplete();
                toastMessage(error);
            }
        });
    }

    /**
     * A pull starts only when the content is scrolled to the top, as checkContentCanBePulledDown
     * decides. Each pull re-requests the full list through loadDispatchers.
     */
    protected void setupRefresh() {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDispatchers();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void showDispatchers(final List<DispatcherBean> dispatchers) {
        // Each successful load installs a fresh adapter, replacing the previous rows.
        DispatcherAlarmAdapter dispatcherAlarmAdapter = new DispatcherAlarmAdapter(this, dispatchers);
        listView.setAdapter(dispatcherAlarmAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the holder kept as the clicked row's tag, then toggles its checkbox
                // directly.
                DispatcherAlarmAdapter.DispatcherViewHolder holder = (DispatcherAlarmAdapter.DispatcherViewHolder) view.getTag();
                // At most five persons can be selected; once reached, only unchecking is allowed
                if (selectedCount < 5) {
                    holder.checkBox.toggle();
                } else {
                    if (!holder.checkBox.isChecked()) {
                        toastMessage(getString(R.string.can_only_choose_5));
                        return;
                    } else {
                        holder.checkBox.toggle();
                    }
                }

                // The ticked state is stored in the adapter's static map, keyed by user id;
                // onClick later reads this map to build the target list.
                DispatcherAlarmAdapter.getCheckedStates().put(dispatchers.get(position).getId(), holder.checkBox.isChecked());
                // The count follows the toggle's outcome. For example, at five ticked, clicking a
                // ticked row unticks it and the count becomes 4.
                if (holder.checkBox.isChecked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                assignerCountText.setText("" + selectedCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send:
                // isFastDoubleClick filters out a rapid repeat tap, so a second meeting is not
                // created.
                if (!CommonUtils.isFastDoubleClick()) {
                    String userIds = "";
                    // Joins the ids of true entries with a trailing comma, in the map's iteration
                    // order. For example, ticked ids 7 and 9 give "7,9,". False entries are
                    // skipped.
                    for (Map.Entry<String, Boolean> entry : DispatcherAlarmAdapter.getCheckedStates().entrySet()) {
                        if (entry.getValue()) {
                            userIds += entry.getKey() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(userIds)) {
                        createMeeting(userIds);
                    } else {
                        toastMessage(R.string.please_choose_called_person);
                    }
                }
                break;
        }
    }

    public void createMeeting(String toUid) {
        io.socket.client.Socket socket = WebRtcClient.getInstance().getSocket();
        // When the socket is disconnected, only a toast is shown and nothing is emitted.
        if (!socket.connected()) {
            toastMessage("服务器忙");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                // Payload for a "create" request: toUid carries the comma-joined ids, and
                // meetingType 1 matches the type later passed to startVideoCall.
                jsonObject.put("type", "create");
                jsonObject.put("toUid", toUid);
                jsonObject.put("meetingType", 1);

                // The acknowledgement runs on the socket client's event thread, not the main
                // thread; that is why the toast below is posted with runOnUiThread.
                socket.emit("webrtc", jsonObject.toString(), new io.socket.client.Ack() {
                    @Override
                    public void call(Object... objects) {
                        // Only the first acknowledgement argument is read; its text form is parsed
                        // as a JSON object.
                        if (objects[0] != null) {
                            try {
                                JSONObject returnObject = new JSONObject(objects[0].toString());
                                // optString returns an empty string for a missing key, so the
                                // fields hold empty text, never null, when the server omits roomId
                                // or userId.
                                roomId = returnObject.optString("roomId");
                                callUserId = returnObject.optString("userId");
                                final String message = returnObject.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    // A failed create ("对方不在线", "请先登录") carries a message and
                                    // no room, so only the server message is shown.
                                } else if (AndPermission.hasPermission(AlarmDispatchActivity.this, Manifest.permission.CAMERA)) {
                                    startVideoCall(roomId, callUserId, 1);
                                } else {
                                    // Request code 100 here must match the case in
                                    // permissionCallback.onSucceed, which then starts the call
                                    // with the stored roomId and callUserId.
                                    AndPermission.with(AlarmDispatchActivity.this).requestCode(100).permission(Manifest.permission.CAMERA).callback(permissionCallback).start();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastMessage(message);
                                    }
                                });
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Opens the call screen with the room, the user id from the acknowledgement as fromId, the
     * meeting type, and the current user's id as uid.
     */
    private void startVideoCall(String roomId, String fromId, int meetingType) {
        Intent intent = new Intent(this, VideoCallActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("fromId", fromId);
        intent.putExtra("meetingType", meetingType);
        intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
        startActivity(intent);
    }
}
