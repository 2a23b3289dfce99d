/*
 * Runs one WebRTC video call screen. onCreate reads the room, caller and user ids from the intent,
 * binds a GLSurfaceView to VideoRendererGui, registers this activity as the WebRtcClient listener,
 * and then either only starts the camera or sends a join message. The client reports back through
 * the WebRtcListener callbacks. These place the local stream full screen and each remote stream as
 * a small tile along the bottom. In meetingType 1, an add-user button loads invitable users over
 * HTTP into a popup, and a chosen user is invited over the client's socket.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.webrtc.WebRtcClient;
import com.daltara.webrtc.WebRtcListener;
import com.daltara.webrtc.widget.AddCallPopupWindow;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener,
        WebRtcListener, AddCallPopupWindow.OnSubmitListener {
    private GLSurfaceView glView;


    /**
     * One renderer per remote stream, in arrival order; onRemoveRemoteStream treats the endPoint
     * it receives as an index into this list.
     */
    private ArrayList<VideoRenderer.Callbacks> remoteRenderers = new ArrayList<>();

    /**
     * Full-screen renderer for the camera preview, created in onCreate before any stream arrives
     * so that onLocalStream can attach to it.
     */
    private VideoRenderer.Callbacks localRenderer;
    /**
     * Every create and update call uses this value, so the preview and all tiles crop the same
     * way.
     */
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    private String roomId;
    private String fromId;
    private String uid;
    private Context context;
    private Socket socket;
    private AddCallPopupWindow addCallPopupWindow;
    private View rootView;
    private Button addUserButton;
    private WebRtcClient webRtcClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call show over the lock screen, wake the display and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call);

        context = this;
        rootView = findViewById(R.id.root_layout);
        roomId = getIntent().getStringExtra("roomId");
        fromId = getIntent().getStringExtra("fromId");
        // Defaults to 0 when missing. Only 1 shows the add-user button, so addUserButton stays
        // null otherwise, and onAddRemoteStream checks for that.
        int meetingType = getIntent().getIntExtra("meetingType", 0);
        uid = getIntent().getStringExtra("uid");

        if (meetingType == 1) {
            addUserButton = (Button) findViewById(R.id.add_user_btn);
            addUserButton.setVisibility(View.VISIBLE);
            addUserButton.setOnClickListener(this);
        }
        glView = (GLSurfaceView) findViewById(R.id.glview_call);
        // Keeps the EGL context across onPause so existing renderers survive while the activity is
        // hidden.
        glView.setPreserveEGLContextOnPause(true);
        glView.setKeepScreenOn(true);
        // Must run before VideoRendererGui.create below, which draws into this view.
        VideoRendererGui.setView(glView, null);

        webRtcClient = WebRtcClient.getInstance();
        // The listener is registered before init and before startMeeting, so the stream and status
        // callbacks caused by joining reach this activity.
        webRtcClient.setWebRtcListener(this);
        webRtcClient.init(this);
        socket = webRtcClient.getSocket();
        webRtcClient.setUid(uid);

        // Coordinates are percent of the view, so 0, 0, 100, 100 fills the screen; remote tiles
        // are later drawn over its bottom quarter.
        localRenderer = VideoRendererGui.create(
                0, 0, 100, 100, scalingType, true);

        startMeeting(roomId);
    }

    @Override
    public void onPause() {
        super.onPause();
        glView.onPause();
        if (webRtcClient != null) {
            webRtcClient.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        if (webRtcClient != null) {
            webRtcClient.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webRtcClient != null) {
            webRtcClient.onDestroy();
        }
    }

    /**
     * uid must be non-null because equals is called on it. When this user is the caller (uid
     * equals fromId), only the camera is started; any other user also sends a join message for
     * roomId.
     */
    public void startMeeting(String roomId) {
        if (uid.equals(fromId)) {
            enableCamera();
        } else {
            joinRoom(roomId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user_btn:
                // isFastDoubleClick filters a quick second tap so that one press starts only one
                // list request.
                if (!CommonUtils.isFastDoubleClick()) {
                    showLoadingDialog();
                    loadDispatchers();
                }
            default:
                break;
        }
    }

    @Override
    public void onSubmitClick(String uid) {
        //邀请其他人
        inviteUser(uid);
    }

    /**
     * Called by the popup's refresh; it reloads without the loading dialog, and the success path
     * updates the already open popup.
     */
    @Override
    public void onRefreshListener() {
        loadDispatchers();
    }

    /**
     * Asks the server which users can be invited to roomId, using the stored private token. The
     * popup is created on the first successful reply and reused afterwards.
     */
    protected void loadDispatchers() {
        final String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.execute(httpManager.getApiService().getInvitedMeeting(privateToken, roomId), null, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject result) {
                if (addCallPopupWindow == null){
                    addCallPopupWindow = new AddCallPopupWindow(context, roomId, VideoCallActivity.this, null);
                }
                dismissLoadingDialog();
                List<DispatcherBean> dispatchers = null;
                // A JSON null "data" leaves dispatchers null, which is shown the same way as an
                // empty list.
                if (!result.get("data").isJsonNull()) {
                    dispatchers = GsonUtils.jsonToList(result.getAsJsonArray("data"), DispatcherBean.class);
                }
                if (dispatchers == null || dispatchers.size() == 0) {
                    addCallPopupWindow.setEmptyView();
                } else {
                    addCallPopupWindow.setData(dispatchers);
                }

                if (!addCallPopupWindow.isShowing()) {
                    addCallPopupWindow.showPopupWindow(rootView);
                }
            }

            @Override
            public void onFailure(RequestType requestType, String message, int status) {
                dismissLoadingDialog();
                ToastUtils.ToastShort(context, message);
                // If no request has succeeded yet, there is no popup, so only the toast appears.
                if (addCallPopupWindow != null) {
                    addCallPopupWindow.setEmptyView();
                }
            }
        });
    }

    //邀请人
    private void inviteUser(String toUid) {
        // Emits an invitedMeeting message for this room to toUid on the "webrtc" event, as a JSON
        // string; meetingType is sent as the string "1".
        try {
            JSONObject json = new JSONObject();
            json.put("roomId", roomId);
            json.put("type", "invitedMeeting");
            json.put("meetingType", "1");
            json.put("toUid", toUid);

            socket.emit("webrtc", json.toString(), new Ack() {
                @Override
                public void call(Object... args) {
                    String message = null;
                    try {
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        message = jsonObject.optString("message");
                        final String finalMessage = message;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.ToastShort(VideoCallActivity.this, finalMessage);
                            }
                        });
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Starts the camera before sending the join message; the first sendMessage argument, the
     * target, is empty.
     */
    public void joinRoom(String roomId) {
        Log.d("WebRTCLogInfo", "join：" + roomId);
        webRtcClient.setCamera();
        try {
            JSONObject json = new JSONObject();
            json.put("roomId", roomId);
            json.put("type", "join");
            webRtcClient.sendMessage("", "join", json);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void enableCamera() {
        webRtcClient.setCamera();
    }

    @Override
    public void onStatusChanged(String type, String message, int code) {
        Log.d("WebRTCLogInfo", "onStatusChanged " + message);
        // For refuse, bye and noresponse the message is always shown, but the call ends only when
        // code is 2, through hangUp and then finish. Toasts go through runOnUiThread so they work
        // whatever thread the client calls from.
        if ("refuse".equals(type) || "bye".equals(type) || "noresponse".equals(type)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
            if (code == 2) {
                hangUp();
                finish();
            }
        } else if ("newpeer".equals(type)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onLocalStream(MediaStream localStream) {
        Log.d("WebRTCLogInfo", "onLocalStream ");
        // Uses the first video track, so the stream must carry at least one.
        localStream.videoTracks.get(0).addRenderer(new VideoRenderer(localRenderer));
        VideoRendererGui.update(localRenderer,
                0, 0, 100, 100,
                scalingType, true);
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {
        Log.d("WebRTCLogInfo", "onAddRemoteStream " + endPoint);

        // Each new remote stream gets its own renderer, appended to remoteRenderers.
        VideoRenderer.Callbacks remoteRenderer =
                VideoRendererGui.create(0, 0, 100, 100,
                        scalingType, true);
        remoteRenderers.add(remoteRenderer);
        // Five tiles fill the bottom row, so no more users can be invited after that. This callback
        // runs off the UI thread, and only meetingType 1 has the button.
        if (remoteRenderers.size() >= 5 && addUserButton != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    addUserButton.setVisibility(View.GONE);
                }
            });
        }
        remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRenderer));
        // The local preview is re-applied at full screen, then the tile is placed at x = 1 + 19 *
        // endPoint, 18 wide and 24 tall from y 75. For example, endPoint 0 gives x 1, endPoint 1
        // gives x 20, and endPoint 4 spans x 77 to 95 and y 75 to 99.
        VideoRendererGui.update(localRenderer,
                0, 0, 100, 100,
                scalingType, true);
        // 远端画面为底部的小窗口，依次横向排列
        VideoRendererGui.update(remoteRenderer,
                1 + endPoint + 18 * endPoint, 75, 18,
                24, scalingType, true);
    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {
        Log.d("WebRTCLogInfo", "onRemoveRemoteStream " + endPoint);
        // An endPoint at or past the list size is ignored. Removing by index shifts the later
        // renderers down one slot.
        if (endPoint < remoteRenderers.size()) {
            VideoRendererGui.remove(remoteRenderers.get(endPoint));
            remoteRenderers.remove(endPoint);

            // Lays out the remaining tiles again by list position, using the same formula. After
            // removing index 1 of three tiles, the former index 2 moves from x 39 to x 20.
            for (int i = 0; i < remoteRenderers.size(); i++) {
                VideoRendererGui.update(remoteRenderers.get(i),
                        1 + i + 18 * i, 75, 18,
                        24, scalingType, true);
            }
            VideoRendererGui.update(localRenderer,
                    0, 0, 100, 100,
                    scalingType, true);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and hangUp still runs afterwards to send bye.
        super.onBackPressed();
        hangUp();
    }

    /**
     * Emits a bare "bye" with no room id and no ack; both back press and a status code of 2 use
     * it.
     */
    private void hangUp() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "bye");
            webRtcClient.getSocket().emit("webrtc", json.toString());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
