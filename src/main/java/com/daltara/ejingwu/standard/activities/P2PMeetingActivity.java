/*
 * Shows an incoming point-to-point call: the caller from the MeetingNotice intent extra, a looping
 * ring from an asset file, and answer and refuse buttons. onCreate registers this screen as the
 * listener of the shared WebRtcClient, reads the intent, fills the views, starts the ring and arms
 * a no-answer timer. Refusing, timing out and answering each stop the ring or finish the screen
 * and send a JSON message on the socket's "webrtc" event. Answering first needs the camera
 * permission, then asks the server whether the room still exists before opening VideoCallActivity.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MeetingNotice;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MediaPlayAssetsFileTools;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.webrtc.WebRtcClient;
import com.daltara.webrtc.WebRtcListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;

public class P2PMeetingActivity extends BaseActivity implements View.OnClickListener, WebRtcListener {

    private MeetingNotice meetingNotice;
    /**
     * A single shared client instance; onCreate makes this activity its listener so call-status
     * events reach onStatusChanged.
     */
    private WebRtcClient rtcClient = WebRtcClient.getInstance();
    public LinearLayout leaveSubmitLayout;
    /**
     * Read from the "meetingType" extra, defaulting to 0; only the value 1 makes the meeting name
     * view visible.
     */
    private int meetingType;

    private Handler timeoutHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2pmeeting);

        DaltaraApplicationLike.getInstance().addBaseActivity(this);

        rtcClient.setWebRtcListener(this);
        parseIntent();
        initViews();
        playCallRing();
        // Runs after parseIntent, because the timeout callback reads meetingNotice.
        scheduleNoResponse();
    }

    private void scheduleNoResponse() {
        // The handler is created lazily and reused, so a second call would only add another
        // delayed task.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }

        // Report "noresponse" and close if the call is not answered within 30 seconds
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback can fire after the user refused, answered or pressed back; each of
                // those calls finish, so this check stops a late "noresponse" and a second finish.
                if (isFinishing()) {
                    return;
                }
                sendSignal(meetingNotice.getRoomidstr(), "noresponse");
                finish();

            }
        }, 30 * 1000);
    }

    public void parseIntent() {
        Intent intent = getIntent();
        // The notice is required: initViews, the timeout and every signal read it without a null
        // check.
        meetingNotice = (MeetingNotice) intent.getSerializableExtra("intent_key_mettingnote");
        meetingType = intent.getIntExtra("meetingType", 0);
    }

    public void initViews() {
        ImageView imageView = (ImageView) findViewById(R.id.caller_head);
        GlideUtils.loadCircleImage(this, imageView,
                CommonUtils.getAbsoluteUrl(meetingNotice.getInviterIcon()));

        TextView name = (TextView) findViewById(R.id.caller_name);
        name.setText(meetingNotice.getInviter());

        TextView position = (TextView) findViewById(R.id.caller_position);
        // The position line is filled only when both department and job are non-empty, e.g.
        // "Traffic" and "Officer" give "Traffic-Officer"; otherwise the view keeps its layout
        // visibility.
        String department = meetingNotice.getDepartment();
        String job = meetingNotice.getJob();
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(job)) {
            position.setText(department + "-" + job);
            position.setVisibility(View.VISIBLE);
        }

        leaveSubmitLayout = (LinearLayout) findViewById(R.id.p2p_meeting_leave_submit);
        leaveSubmitLayout.setOnClickListener(this);

        LinearLayout answerSubmitLayout = (LinearLayout) findViewById(R.id.p2p_meeting_answer_submit);
        answerSubmitLayout.setOnClickListener(this);

        View meetingNameView = findViewById(R.id.tv_meeting_name);
        if (meetingType == 1) {
            meetingNameView.setVisibility(View.VISIBLE);
        }
    }

    public void playCallRing() {
        try {
            AssetFileDescriptor afd = getAssets().openFd("asound_call.mp3");
            // The second argument asks for looping playback. An IOException from opening the asset
            // is only logged, so the screen still works without a ring.
            MediaPlayAssetsFileTools.getInstance().playVoice(afd, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopCallRing() {
        MediaPlayAssetsFileTools.getInstance().stop();
    }

    /**
     * finish runs before the request is sent, so the incoming-call screen closes at once and the
     * server's reply decides what opens next.
     */
    public void checkRoomAndEnter() {
        finish();
        Socket socket = rtcClient.getSocket();
        try {
            JSONObject checkRoomObj = new JSONObject();
            checkRoomObj.put("type", "checkRoom");
            // This request carries getRoomid, while refuse and noresponse signals carry
            // getRoomidstr.
            checkRoomObj.put("roomId", meetingNotice.getRoomid());

            socket.emit("webrtc", checkRoomObj.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("WebRTCLogInfo", "checkRoom" + args[0]);
                    // The server's first ack argument is cast to boolean; true means the room can
                    // still be joined.
                    if (((boolean) args[0])) {
                        // The double-click guard keeps repeated acknowledgements from opening
                        // VideoCallActivity twice.
                        if (!CommonUtils.isFastDoubleClick())  {
                            Intent intent = new Intent(P2PMeetingActivity.this, VideoCallActivity.class);
                            intent.putExtra("roomId", meetingNotice.getRoomid());
                            intent.putExtra("fromId", meetingNotice.getInviterid());
                            intent.putExtra("uid", UserInfoHelper.getInstance().getUserId());
                            // meetingType for the call screen comes from the notice's type, not
                            // from the intent extra read in parseIntent.
                            intent.putExtra("meetingType", meetingNotice.getType());
                            startActivity(intent);
                        }
                        return;
                    }

                    // The toast is posted to the UI thread because the ack callback is not assumed
                    // to run there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toastMessage("会议已结束");
                        }
                    });

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a message of {"type": type, "roomId": roomIdstr} without waiting for an ack; used for
     * "refuse" and "noresponse".
     */
    private void sendSignal(String roomIdstr, String type) {
        Socket socket = rtcClient.getSocket();
        try {
            JSONObject checkRoomObj = new JSONObject();
            checkRoomObj.put("type", type);
            checkRoomObj.put("roomId", roomIdstr);

            socket.emit("webrtc", checkRoomObj.toString());
            Log.d("WebRTCLogInfo", checkRoomObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p2p_meeting_leave_submit:
                stopCallRing();
                sendSignal(meetingNotice.getRoomidstr(), "refuse");
                finish();
                break;
            case R.id.p2p_meeting_answer_submit:
                stopCallRing();
                // With the camera already granted the room check runs at once; otherwise the same
                // check runs from permissionCallback once the grant arrives.
                boolean hasCameraPermission = AndPermission.hasPermission(v.getContext(), Manifest.permission.CAMERA);
                if (hasCameraPermission) {
                    checkRoomAndEnter();
                } else {
                    AndPermission.with(this)
                            .requestCode(200)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(permissionCallback)
                            .start();
                }
        }
    }

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 200) {
                checkRoomAndEnter();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A dialog appears only when the user chose never to be asked again; an ordinary
            // denial just leaves the screen on the ringing view.
            if (AndPermission.hasAlwaysDeniedPermission(P2PMeetingActivity.this, deniedPermissions)) {
                OriDialog oriDialog = new OriDialog(
                        P2PMeetingActivity.this,
                        null,
                        getString(R.string.need_camera_permission),
                        getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel)
                );

                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        // Opens this app's own system settings page, built from its package name,
                        // so the user can grant the camera there.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                oriDialog.show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here also covers the timeout and back-press exits, which do not stop the ring
        // themselves.
        stopCallRing();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the bye message is still sent afterwards.
        super.onBackPressed();
        sendBye();
    }

    private void sendBye() {
        try {
            JSONObject completeObj = new JSONObject();
            // The bye message carries only its type, with no room id.
            completeObj.put("type", "bye");
            rtcClient.getSocket().emit("webrtc", completeObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String bye, final String message, int code) {
        if ("bye".equals(bye)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastMessage(message);
                }
            });
            if (code == 2) {
                // 通知服务端挂断
                sendBye();
                finish();
            }
        }
    }

    /**
     * The stream callbacks are empty because this screen shows no media.
     */
    @Override
    public void onLocalStream(MediaStream localStream) {
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {

    }

    @Override
    public void onRemoveRemoteStream(int i) {
    }
}
