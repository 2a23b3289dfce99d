/*
 * Drives the meeting and call screens against the stub server's socket.io signalling. The app
 * joins rooms through its own call socket, while Device objects play the other users: they send
 * join, answer, bye and create messages and record every message they receive. Assertions read the
 * server's room membership, the pushes it stored, the app's toasts, the shadows of the ring tone's
 * MediaPlayer, and VideoRendererGui's renderer list, whose text gives each video's owner, position
 * and size. A push reaches the app only when deliver hands it to the push SDK and runs the intent
 * service that the SDK starts.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.P2PMeetingActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.service.CustomIntentService;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.webrtc.WebRtcClient;
import com.igexin.sdk.PushManager;

import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.webrtc.VideoRendererGui;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 38, 70 and 71: meeting rooms, the video room (join, see each other, add people, hang up)
 * and an incoming call (ring, answer, refuse, 30 s timeout). The other side of a call is another
 * user's app, played by a socket.io client (Device) that signals as that phone's engine would.
 */
public class MeetingTest extends ServerTestBase {

    @Test
    public void residentJoinsAMeetingRoomOnlyWithItsPassword() {
        signedInWithCamera("13900000002");
        MicroMeetingActivity rooms = launch(MicroMeetingActivity.class, new Intent());
        GridView grid = rooms.findViewById(R.id.gv_meeting_room_list);
        // The grid's adapter is set once the room list has loaded.
        waitFor("the rooms", () -> grid.getAdapter() != null);
        // the hot line and the internal room are not for residents
        assertEquals(Arrays.asList("警民议事厅", "调解室"), Arrays.asList(roomName(grid, 0), roomName(grid, 1)));

        // Room 1 asks for a password in a dialog. A wrong one (1234) clears the field and starts
        // no screen; 2468 opens the call screen and puts u2 in room 100804.
        clickRoom(grid, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_pass_word);
        password.setText("1234");
        dialog.findViewById(R.id.btn_join_meeting).performClick();
        assertEquals("", password.getText().toString());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        password.setText("2468");
        dialog.findViewById(R.id.btn_join_meeting).performClick();

        next(VideoCallActivity.class);
        waitFor("the joined room", () -> server.socket().members("100804") != null && server.socket().members("100804").contains("u2"));
    }

    @Test
    public void officersInAMeetingRoomSeeEachOther() throws Exception {
        enterTheInternalRoom();
        // Alone in the room, the officer's own video u1v0 fills the whole area.
        assertEquals("[u1v0 at 0,0 100x100]", VideoRendererGui.renderers().toString());

        // a colleague joins: the officer's app offers him its stream, he answers with his own
        Device chen = new Device("13800000061");
        // Joining makes the app send an offer from u1 whose SDP announces the stream u1.
        chen.emit("{\"type\":\"join\",\"roomId\":\"100802\"}");
        JSONObject offer = chen.first("offer");
        assertEquals("u1", offer.getString("from"));
        assertTrue(offer.getString("sdp"), offer.getString("sdp").contains("WMS u1\r\n"));
        // The answer's msid-semantic line names the remote stream uf1, the id the new renderer
        // carries.
        chen.emit(new JSONObject().put("type", "answer").put("to", "u1")
                .put("sdp", "v=0\r\na=msid-semantic: WMS uf1\r\nm=video 9 RTP/AVP 96\r\na=mid:video\r\n").toString());
        // The first remote tile is placed at 1,75 with size 18x24, below the local video.
        waitFor("his video in the first slot", () -> VideoRendererGui.renderers().toString().equals("[u1v0 at 0,0 100x100, uf1v0 at 1,75 18x24]"));
        // The app also sends its ICE candidates to the newcomer.
        assertEquals("u1", chen.first("candidate").getString("from"));

        // A bye removes his tile, and the app announces by name that he has left.
        chen.emit("{\"type\":\"bye\"}");
        waitFor("his slot removed", () -> VideoRendererGui.renderers().toString().equals("[u1v0 at 0,0 100x100]"));
        waitFor("his leaving", () -> "陈警官已挂断".equals(toast()));
        chen.close();
    }

    @Test
    public void fiveMembersFillTheRoomsBottomRow() throws Exception {
        enterTheInternalRoom();
        // The internal room 100802 takes all five officers, each in the next slot of the bottom
        // row.
        joinOneByOne(fiveOfficers(), "100802");
    }

    @Test
    public void fiveOfficersInADispatchMeetingLeaveNoRoomToAddPeople() throws Exception {
        signedInWithCamera("13800000001");
        List<Device> officers = fiveOfficers();
        // A dispatch meeting invites the five officers; the add button shows while there is still
        // space.
        VideoCallActivity call = dispatchMeeting("uf1,uf3,uh1,uh2,uh3");
        assertEquals(View.VISIBLE, call.findViewById(R.id.add_user_btn).getVisibility());
        joinOneByOne(officers, call.getIntent().getStringExtra("roomId"));
        // With five members in the room, the add button is hidden.
        assertEquals(View.GONE, call.findViewById(R.id.add_user_btn).getVisibility());
    }

    @Test
    public void officerInCallAddsAColleagueAndHangsUp() throws Exception {
        signedInWithCamera("13800000001");
        Device chen = new Device("13800000061");
        Device sun = new Device("13800000063");
        // The dispatch invites only uf1 (chen), and the server stores a push of type 9 for him.
        VideoCallActivity call = dispatchMeeting("uf1");
        String room = call.getIntent().getStringExtra("roomId");
        assertEquals(9, push("uf1").get("type").getAsInt());

        chen.emit("{\"type\":\"join\",\"roomId\":\"" + room + "\"}");
        waitFor("the colleague joined", () -> "陈警官加入会议".equals(toast()));

        tap(call.findViewById(R.id.add_user_btn));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor("the people to invite", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        // The invite popup's child 1 is the list of people and its last child is the send button;
        // one person is offered, uf3 (sun).
        ViewGroup popup = (ViewGroup) app.getLatestPopupWindow().getContentView();
        ListView people = (ListView) popup.getChildAt(1);
        assertEquals(1, people.getAdapter().getCount());
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        ((Button) popup.getChildAt(popup.getChildCount() - 1)).performClick();
        waitFor("the invitation", () -> "邀请已发送".equals(toast()));
        JsonObject invited = push("uf3");
        // The invitee gets a push whose data carries the room id.
        assertEquals(room, Store.str(invited.getAsJsonObject("data"), "roomid"));

        // Back hangs up: chen receives a bye with the hang-up message, the screen closes and only
        // uf1 stays in the room.
        call.onBackPressed();
        chen.waitFor("bye", "李警官已挂断");
        assertTrue(call.isFinishing());
        assertEquals(new LinkedHashSet<>(Arrays.asList("uf1")), server.socket().members(room));
        // sun never joined the room; closing him only ends his socket.
        sun.close();
        chen.close();
    }

    @Test
    public void officerAnswersAnIncomingCall() throws Exception {
        signedInWithCamera("13800000001");
        Device chen = new Device("13800000061");
        // chen calls u1 with meeting type 2 and the server stores a push for u1. ringTone is set
        // up before that push is delivered, so the ring tone's player is captured.
        String room = chen.call("u1");
        List<MediaPlayer> players = ringTone();

        P2PMeetingActivity ring = ringing();
        assertEquals("陈警官", ((TextView) ring.findViewById(R.id.caller_name)).getText().toString());
        assertEquals("长江路警务室-社区民警", ((TextView) ring.findViewById(R.id.caller_position)).getText().toString());
        assertTrue(ringing(players));
        // the ring sounds on the loudspeaker, not the earpiece
        assertEquals(AudioManager.STREAM_MUSIC, Shadows.shadowOf(players.get(players.size() - 1)).getTheAudioStreamType());
        // Answering stops the ring and opens the call screen with the caller as fromId; chen then
        // gets newpeer, and both users are in the room.
        ring.findViewById(R.id.p2p_meeting_answer_submit).performClick();
        assertFalse(ringing(players));

        VideoCallActivity call = next(VideoCallActivity.class);
        assertEquals("uf1", call.getIntent().getStringExtra("fromId"));
        chen.waitFor("newpeer", "李警官加入会议");
        assertEquals(new LinkedHashSet<>(Arrays.asList("uf1", "u1")), server.socket().members(room));
        chen.close();
    }

    @Test
    public void callRefusedUnansweredOrCancelledEnds() throws Exception {
        signedInWithCamera("13800000001");
        Device chen = new Device("13800000061");
        String room = chen.call("u1");
        List<MediaPlayer> players = ringTone();
        P2PMeetingActivity ring = ringing();
        assertTrue(ringing(players));
        // Refusing stops the ring, tells chen, closes the screen and removes the room.
        ring.findViewById(R.id.p2p_meeting_leave_submit).performClick();
        assertFalse(ringing(players));
        chen.waitFor("refuse", "李警官拒绝了邀请");
        assertTrue(ring.isFinishing());
        assertNull(server.socket().members(room));
        // Robolectric's looping player doubles its pending events on each loop, too many for 30 s
        ShadowMediaPlayer.resetStaticState();

        String second = chen.call("u1");
        P2PMeetingActivity unanswered = ringing();
        // Advancing the main looper by 30 s lets the unanswered ring time out: chen gets
        // noresponse and the room is gone.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        chen.waitFor("noresponse", "李警官无应答");
        assertTrue(unanswered.isFinishing());
        assertNull(server.socket().members(second));

        chen.call("u1");
        P2PMeetingActivity cancelled = ringing();
        // A bye from the caller before the call is answered closes the ringing screen.
        chen.emit("{\"type\":\"bye\"}");
        waitFor("the caller's hang-up", () -> "陈警官已挂断".equals(toast()));
        assertTrue(cancelled.isFinishing());
        chen.close();
    }

    @Test
    public void pushAsksTheOfficerToCallBack() throws Exception {
        signedInWithCamera("13800000001");
        Device chen = new Device("13800000061");
        // A push of type 1 whose data has type 2 and inviter uf1 makes the app create a room and
        // open the call screen as u1. uf1 then gets a push of type 10 with that room id.
        deliver(new com.google.gson.JsonParser().parse("{\"type\":1,\"data\":{\"type\":2,\"inviterid\":\"uf1\"}}").getAsJsonObject());

        VideoCallActivity call = next(VideoCallActivity.class);
        assertEquals("u1", call.getIntent().getStringExtra("fromId"));
        JsonObject invite = push("uf1");
        assertEquals(10, invite.get("type").getAsInt());
        assertEquals(call.getIntent().getStringExtra("roomId"), Store.str(invite.getAsJsonObject("data"), "roomid"));
        chen.close();
    }

    /** The officer opens 微工作 → 微会议 → 内部会议室 (room 100802) and is in it. */
    private void enterTheInternalRoom() {
        signedInWithCamera("13800000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        tapRow((RecyclerView) main.findViewById(R.id.common_use_rv), 1); // 微工作 → 微会议
        GridView grid = next(MicroMeetingActivity.class).findViewById(R.id.gv_meeting_room_list);
        waitFor("the rooms", () -> grid.getAdapter() != null);
        // The officer's first room tile is the internal room 100802.
        assertEquals("内部会议室", roomName(grid, 0));
        clickRoom(grid, 0);
        next(VideoCallActivity.class);
        waitFor("the joined room", () -> server.socket().members("100802") != null && server.socket().members("100802").contains("u1"));
    }

    /** The call as the dispatch screen starts it: create (meeting type 1) with the officers' ids, then the call screen. */
    private static VideoCallActivity dispatchMeeting(String toUids) throws Exception {
        // The create message goes through the app's own call socket. The server's acknowledgement
        // holds roomId and userId, which the call screen receives as extras along with meeting
        // type 1.
        JSONObject created = emitWithAck(WebRtcClient.getInstance().getSocket(), "{\"type\":\"create\",\"toUid\":\"" + toUids + "\",\"meetingType\":1}");
        return launch(VideoCallActivity.class, new Intent().putExtra("roomId", created.getString("roomId"))
                .putExtra("fromId", created.getString("userId")).putExtra("meetingType", 1).putExtra("uid", "u1"));
    }

    /** Five officers' phones, online. */
    private List<Device> fiveOfficers() throws Exception {
        List<Device> officers = new ArrayList<>();
        // These phones belong to uf1, uf3, uh1, uh2 and uh3, in the order the final renderer list
        // expects.
        for (String phone : new String[]{"13800000061", "13800000063", "13800000011", "13800000012", "13800000013"}) {
            officers.add(new Device(phone));
        }
        return officers;
    }

    /** The phones join the room one by one, each answering the app's offer with its video, and the app shows them in a row. */
    private void joinOneByOne(List<Device> members, String room) throws Exception {
        for (Device member : members) {
            // Each member joins, waits for the app's offer, and answers with an SDP that names its
            // own user id as the stream.
            member.emit("{\"type\":\"join\",\"roomId\":\"" + room + "\"}");
            member.first("offer");
            member.emit(new JSONObject().put("type", "answer").put("to", "u1")
                    .put("sdp", "v=0\r\na=msid-semantic: WMS " + member.userId + "\r\nm=video 9 RTP/AVP 96\r\na=mid:video\r\n").toString());
            // Member i's tile sits at x = 1 + 19*i on row 75 with size 18x24, so the third member
            // (index 2) lands at 39. Only the end of the renderer list is checked, which is the
            // newest tile.
            String tile = member.userId + "v0 at " + (1 + 19 * members.indexOf(member)) + ",75 18x24]";
            waitFor(member.userId + "'s video", () -> VideoRendererGui.renderers().toString().endsWith(tile));
        }
        idle();
        assertEquals("[u1v0 at 0,0 100x100, uf1v0 at 1,75 18x24, uf3v0 at 20,75 18x24, uh1v0 at 39,75 18x24,"
                + " uh2v0 at 58,75 18x24, uh3v0 at 77,75 18x24]", VideoRendererGui.renderers().toString());
        // Closing the devices disconnects their sockets.
        members.forEach(Device::close);
    }

    /** Logs the user in with the camera allowed and the app's call socket connected. */
    private void signedInWithCamera(String phone) {
        loggedInAs(phone);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Creating the service connects the app's call socket; the wait then lasts until the
        // server sees the token's user online.
        Robolectric.buildService(WebRTCService.class).create();
        String userId = server.userIdOfToken(com.daltara.ejingwu.standard.system.UserInfoHelper.getInstance().getPrivateToken());
        waitFor("the call socket", () -> server.socket().online(userId));
    }

    /** The latest push the server sent the user, handed to the app's push service when it is this app's user. */
    private JsonObject push(String userId) {
        List<JsonObject> pushes = server.store.where("pushes", p -> userId.equals(Store.str(p, "userId")));
        // Returns the last stored push for the user; with no push stored, get(-1) throws.
        return pushes.get(pushes.size() - 1).getAsJsonObject("payload");
    }

    /** Tells Robolectric's player the ring tone asset's length (1.58 s), and gives the players the app makes from now on. */
    private static List<MediaPlayer> ringTone() throws Exception {
        // The transform names each asset descriptor's data source by its offset, so the shadow
        // player finds the 1580 ms media info registered for the ring tone.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        AssetFileDescriptor tone = RuntimeEnvironment.getApplication().getAssets().openFd("asound_call.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getFileDescriptor(), tone.getStartOffset(), tone.getLength()),
                new ShadowMediaPlayer.MediaInfo(1580, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every player created from this point on is recorded, newest last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** Whether the latest of the players plays. */
    private static boolean ringing(List<MediaPlayer> players) {
        // Checks only the newest player, so at least one player must have been created.
        return Shadows.shadowOf(players.get(players.size() - 1)).isReallyPlaying();
    }

    /** Delivers the latest push to the app as the push SDK does, and shows the ringing screen it starts. */
    private P2PMeetingActivity ringing() {
        deliver(push("u1"));
        return next(P2PMeetingActivity.class);
    }

    private static void deliver(JsonObject push) {
        // Push is turned on first, and the SDK must accept the transmission.
        PushManager.getInstance().turnOnPush(RuntimeEnvironment.getApplication()); // as the login screen does
        assertTrue(PushManager.getInstance().receiveTransmission("task", "msg", push.toString().getBytes(StandardCharsets.UTF_8)));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started services and runs only CustomIntentService with the push
        // intent; other started services are dropped.
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(CustomIntentService.class.getName())) {
                Robolectric.buildService(CustomIntentService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** The name the room's tile shows. */
    private static String roomName(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_meeting_room_name)).getText().toString();
    }

    private static void clickRoom(GridView grid, int position) {
        // The system clock moves 600 ms ahead before each tap, so successive taps are that far
        // apart.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static JSONObject emitWithAck(Socket socket, String message) throws Exception {
        // The ack's first argument is kept in the array, and the wait polls until it is set before
        // it is parsed as JSON.
        Object[] reply = new Object[1];
        socket.emit("webrtc", message, (io.socket.client.Ack) args -> reply[0] = args[0]);
        waitFor("the server's answer", () -> reply[0] != null);
        return new JSONObject(reply[0].toString());
    }

    /** Another user's app on the call socket. */
    private class Device {
        final Socket socket;
        final String userId;
        final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Device(String phone) throws Exception {
            // Looks up the user by phone and takes its id and a server token.
            JsonObject user = server.store.first("users", u -> phone.equals(Store.str(u, "phone")));
            userId = Store.str(user, "id");
            String token = server.issueToken(user);
            // its own HTTP client, as on its own phone: OkHttp holds at most five requests to a host at once
            io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(new OkHttpClient());
            socket = IO.socket(server.address());
            // The token is sent on each connect, which is how the server links the socket to its
            // user.
            socket.on("connect", args -> socket.emit("token", token));
            // Every webrtc message is kept in arrival order; one that is not JSON fails with
            // IllegalStateException.
            socket.on("webrtc", args -> {
                try {
                    received.add(new JSONObject(args[0].toString()));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
            socket.connect();
            // Waits until the server lists the user online, before the device is used.
            MeetingTest.waitFor("the device's socket", () -> server.socket().online(Store.str(user, "id")));
        }

        void emit(String message) {
            socket.emit("webrtc", message);
        }

        /** Calls the user (meeting type 2, as from the map) and gives the room. */
        String call(String userId) throws Exception {
            // Returns the room id from the server's acknowledgement.
            return emitWithAck(socket, "{\"type\":\"create\",\"toUid\":\"" + userId + "\",\"meetingType\":2}").getString("roomId");
        }

        /** The first message of the type the device received, once it has come. */
        JSONObject first(String type) {
            // Messages are never removed, so repeated calls return the same earliest message of
            // that type.
            MeetingTest.waitFor(type, () -> received.stream().anyMatch(m -> type.equals(m.optString("type"))));
            return received.stream().filter(m -> type.equals(m.optString("type"))).findFirst().get();
        }

        void waitFor(String type, String message) {
            // Waits for a message that matches both the type and its message text, such as a bye
            // with the hang-up notice.
            MeetingTest.waitFor(type, () -> received.stream().anyMatch(m -> type.equals(m.optString("type")) && message.equals(m.optString("message"))));
        }

        void close() {
            socket.disconnect();
        }
    }
}
