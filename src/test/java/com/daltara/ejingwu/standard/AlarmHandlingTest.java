/*
 * Drives the police app's alarm-handling screens under Robolectric against the stub server, then
 * checks both what the screens show and what the server's store holds afterwards. Each test logs
 * in, launches a detail screen built from a record read out of the store, and taps through to the
 * next screens with the local tap helpers. The call-socket service is created only by tests that
 * need calls, and it is destroyed after each test. Some tests change the stored record before or
 * after a screen opens, so the server answers differently from what the screen was started with.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.AlarmCancelActivity;
import com.daltara.ejingwu.standard.activities.AlarmDelegateActivity;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.AlarmDispatchActivity;
import com.daltara.ejingwu.standard.activities.AlarmHandoverActivity;
import com.daltara.ejingwu.standard.activities.AlarmHandoverChooseUnitActivity;
import com.daltara.ejingwu.standard.activities.AlarmRecordDetailActivity;
import com.daltara.ejingwu.standard.activities.CluesActivity;
import com.daltara.ejingwu.standard.activities.InvestigationDetailActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 50-55: dispatch, delegate, hand over and close alarms, records and investigation notices. */
public class AlarmHandlingTest extends ServerTestBase {
    /**
     * Built only by connectSocket; stays null in tests that never open the call socket, which is
     * why disconnect checks it.
     */
    private ServiceController<WebRTCService> socketService;

    /**
     * Destroys the WebRTCService after each test so its socket does not stay registered as online
     * for the next test; JUnit builds a fresh instance per test, so the field starts null each
     * time.
     */
    @After
    public void disconnect() {
        if (socketService != null) {
            socketService.destroy();
        }
    }

    /**
     * Finds the first object in the collection whose key field, read as a string, equals id.
     * Because id is the receiver, a record missing the field simply fails to match instead of
     * throwing. The result is the stored object itself, so addProperty on it changes what the
     * server will answer.
     */
    private JsonObject stored(String collection, String key, String id) {
        return server.store.first(collection, o -> id.equals(Store.str(o, key)));
    }

    /** The police officer opens the alarm from the alarm list. */
    private AlarmDetailActivity openAlarm(String alertId) {
        // Every opening goes through the same logged-in officer, so the server's lists,
        // permissions and online checks are all seen from that account.
        loggedInAs("13800000001");
        // The alarm is handed to the screen as a Gson copy of the stored JSON, so later edits to
        // the store reach the screen only through its own requests.
        AlarmInfo alarm = new Gson().fromJson(stored("alerts", "alertId", alertId), AlarmInfo.class);
        AlarmDetailActivity detail = launch(AlarmDetailActivity.class, new Intent().putExtra("alarm_info", alarm));
        // The dispatch button gaining a click listener is used as the sign that the detail has
        // finished loading and can be operated.
        waitFor("the alarm", () -> detail.findViewById(R.id.dispatch_alarm_ll).hasOnClickListeners());
        return detail;
    }

    /**
     * Moves the shadow clock 600 ms ahead before each click, so consecutive taps are always at
     * least that far apart in device time; idle afterwards lets the posted work of the click run.
     */
    private static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Child views exist only for visible rows, so the row view is looked up relative to the first
     * visible position: with position 5 and first visible 3, child 2 is clicked. The same 600 ms
     * clock step as tap comes first.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }


    /** What the main screen does: the socket for calls, and the camera. */
    private void connectSocket() {
        // Creating the service is enough to open the socket; the test then waits until the server
        // lists user u1 as online before relying on calls.
        socketService = Robolectric.buildService(WebRTCService.class).create();
        waitFor("the socket", () -> server.socket().online("u1"));
        // Camera permission is granted here because the video call screen opened later by these
        // tests needs it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void dispatchCallsTheChosenNearbyOfficers() {
        AlarmDetailActivity detail = openAlarm("ah1");
        connectSocket();
        // 张警官's app is online, 赵警官's is not
        Socket colleague = IO.socket(URI.create(server.address()));
        // The second socket sends its token only once connected, which is how the server learns
        // that this socket belongs to uh1 and reports it online.
        colleague.on(Socket.EVENT_CONNECT, args -> colleague.emit("token", server.issueToken(server.store.byId("users", "uh1"))));
        colleague.connect();
        try {
            // The colleague must be online before sending, otherwise the dispatch would follow the
            // offline path checked in the next test.
            waitFor("the colleague online", () -> server.socket().online("uh1"));
            tap(detail, R.id.dispatch_alarm_ll);
            AlarmDispatchActivity dispatch = next(AlarmDispatchActivity.class);
            ListView list = (ListView) dispatch.findViewById(R.id.listView);
            waitFor("the officers", () -> list.getAdapter() != null);
            idle();
            // nearest first; 孙警官, 6 km away, is not offered
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("张警官", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
            // Both rows are selected, so the counter must read 2 before sending.
            tapRow(list, 0);
            tapRow(list, 1);
            assertEquals("2", text(dispatch, R.id.assigner_count_tv));
            tap(dispatch, R.id.ll_send);
            VideoCallActivity call = next(VideoCallActivity.class);
            String roomId = call.getIntent().getStringExtra("roomId");
            // Only the dispatcher has joined the room; the invited colleague is reached by a
            // single push, not by joining.
            assertEquals(Collections.singleton("u1"), server.socket().members(roomId));
            List<JsonObject> invites = server.store.list("pushes");
            assertEquals(1, invites.size());
            assertEquals("uh1", Store.str(invites.get(0), "userId"));
        } finally {
            // Disconnected in finally so a failed assertion does not leave uh1 online for later
            // tests.
            colleague.disconnect();
        }
    }

    @Test
    public void dispatchToOnlyOfflineOfficersShowsTheReplyAndOpensNoCall() {
        AlarmDetailActivity detail = openAlarm("ah1");
        connectSocket();
        tap(detail, R.id.dispatch_alarm_ll);
        AlarmDispatchActivity dispatch = next(AlarmDispatchActivity.class);
        ListView list = (ListView) dispatch.findViewById(R.id.listView);
        waitFor("the officers", () -> list.getAdapter() != null);
        idle();
        // 赵警官, whose app is offline
        tapRow(list, 1);
        tap(dispatch, R.id.ll_send);
        waitFor("the reply", () -> "对方不在线".equals(toast()));
        // No activity was started, so no video call screen opened after the refusal.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void delegatingAnAlarmHandsItToTheChosenColleague() {
        AlarmDetailActivity detail = openAlarm("ah1");
        tap(detail, R.id.operate_alarm_ll);
        tap(detail, R.id.delegate_alarm_tv);
        AlarmDelegateActivity delegate = next(AlarmDelegateActivity.class);
        ExpandableListView units = (ExpandableListView) delegate.findViewById(R.id.expandable_list_view);
        waitFor("the colleagues", () -> units.getExpandableListAdapter() != null);
        idle();
        // the last unit is open: 长江路警务室 with 赵警官
        int row = units.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        tapRow(units, row);
        // The delegate button is enabled only after a colleague has been picked.
        assertTrue(delegate.findViewById(R.id.btn_delegate).isEnabled());
        tap(delegate, R.id.btn_delegate);
        waitFor("the delegation", delegate::isFinishing);
        assertEquals("委派成功", toast());
        JsonObject alarm = stored("alerts", "alertId", "ah1");
        // After delegation the stored alarm has status 2 and its current officer is the chosen
        // colleague uh2.
        assertEquals(2, Store.num(alarm, "status"));
        assertEquals("uh2", Store.str(alarm.getAsJsonObject("curPolice"), "id"));
    }

    @Test
    public void handingOverAnInvestigationMovesItToTheOtherStation() {
        InvestigationDetailActivity detail = openInvestigation();
        tap(detail, R.id.operate_alarm_ll);
        tap(detail, R.id.handover_alarm_tv);
        AlarmHandoverChooseUnitActivity bureaus = next(AlarmHandoverChooseUnitActivity.class);
        ListView bureauList = (ListView) bureaus.findViewById(R.id.listView);
        waitFor("the bureaus", () -> bureauList.getAdapter() != null);
        idle();
        // 玄武分局: its other station
        tapRow(bureauList, 0);
        AlarmHandoverActivity stations = next(AlarmHandoverActivity.class);
        ListView stationList = (ListView) stations.findViewById(R.id.listView);
        idle();
        // the investigation's own station is not offered
        assertEquals(1, stationList.getAdapter().getCount());
        tapRow(stationList, 0);
        tap(stations, R.id.handover_button);
        waitFor("the handover", stations::isFinishing);
        assertEquals("移交成功", toast());
        // The handover is checked by the investigation's department id in the store becoming dh3.
        assertEquals("dh3", Store.str(stored("clueCases", "id", "ch1"), "alertDeptId"));
    }

    @Test
    public void voiceOfTheAlarmPlaysAgainAfterItEnded() {
        // The voice fields are put on the stored alarm before it is opened, so the Gson copy
        // passed to the screen carries them.
        stored("alerts", "alertId", "ah1").addProperty("voices", "upload/ah1-voice.aac");
        stored("alerts", "alertId", "ah1").addProperty("voicesTime", "3");
        // The shadow media player is told the clip at that URL lasts 3000 ms and prepares with no
        // delay; without this registration the shadow player has no media info for the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + "/upload/ah1-voice.aac"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the test can tell that the second tap built a
        // new player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AlarmDetailActivity detail = openAlarm("ah1");
        View voice = ((LinearLayout) detail.findViewById(R.id.voice_layout)).getChildAt(0).findViewById(R.id.voice_icon);
        tap(voice);
        // Running the main looper for 4 seconds passes the 3-second clip's end, so playback
        // completes before the second tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(voice);
        assertEquals(2, players.size());
        // Two players in total, and the second one is actually playing after the replay tap.
        assertTrue(Shadows.shadowOf(players.get(1)).isReallyPlaying());
    }

    @Test
    public void closingAnAlarmStoresTheResultAndClassification() {
        AlarmDetailActivity detail = openAlarm("ah1");
        tap(detail, R.id.operate_alarm_ll);
        tap(detail, R.id.cancel_alarm_tv);
        AlarmCancelActivity cancel = next(AlarmCancelActivity.class);
        // The classification fields fill in asynchronously; a non-empty first value marks that
        // they have arrived.
        waitFor("the classification", () -> !text(cancel, R.id.tv_value).isEmpty());
        assertEquals("盗窃", text(cancel, R.id.tv_value1));
        tap(cancel, R.id.send_result_btn);
        // Sending with an empty result is refused with the prompt to enter a result, and the
        // screen stays open.
        assertEquals("请输入处理结果", toast());
        ((EditText) cancel.findViewById(R.id.input_result_et)).setText("已抓获嫌疑人");
        tap(cancel, R.id.tv_value3);
        PopupWindow levels = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the level popup is chosen, which the store later holds as level 2.
        tapRow((ListView) levels.getContentView().findViewById(R.id.listview), 1);
        tap(cancel, R.id.send_result_btn);
        waitFor("the closing", cancel::isFinishing);
        assertEquals("该警情已处理完毕", toast());
        JsonObject alarm = stored("alerts", "alertId", "ah1");
        // A closed alarm has status 6 and carries the entered result, category, detail class and
        // level.
        assertEquals(6, Store.num(alarm, "status"));
        assertEquals("已抓获嫌疑人", Store.str(alarm, "remark"));
        assertEquals("刑事案件", Store.str(alarm, "alertCategory"));
        assertEquals("111", Store.str(alarm, "detailClassify"));
        assertEquals(2, Store.num(alarm, "level"));
    }

    @Test
    public void closingAsValidAgainAfterDuplicateStoresTheClassificationShown() {
        AlarmDetailActivity detail = openAlarm("ah1");
        tap(detail, R.id.operate_alarm_ll);
        tap(detail, R.id.cancel_alarm_tv);
        AlarmCancelActivity cancel = next(AlarmCancelActivity.class);
        waitFor("the classification", () -> !text(cancel, R.id.tv_value).isEmpty());
        tap(cancel, R.id.tv_value);
        PopupWindow types = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the type popup changes the shown category away from the one loaded with the
        // alarm.
        tapRow((ListView) types.getContentView().findViewById(R.id.listview), 1);
        tap(cancel, R.id.repeat_rb);
        // Checking duplicate and then valid again must not lose the category picked in the popup.
        tap(cancel, R.id.valid_rb);
        ((EditText) cancel.findViewById(R.id.input_result_et)).setText("已劝离");
        tap(cancel, R.id.tv_value3);
        PopupWindow levels = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((ListView) levels.getContentView().findViewById(R.id.listview), 0);
        tap(cancel, R.id.send_result_btn);
        waitFor("the closing", cancel::isFinishing);
        // The category shown on screen and the one stored must be the same value.
        assertEquals("治安案件", text(cancel, R.id.tv_value));
        assertEquals("治安案件", Store.str(stored("alerts", "alertId", "ah1"), "alertCategory"));
    }

    @Test
    public void recordDetailShowsTheAnswersAndInvitesTheCreatorToVideo() {
        loggedInAs("13800000001");
        connectSocket();
        // Record screens take the record under the extra "data", unlike alarm screens which use
        // "alarm_info".
        AlarmRecordInfo record = new Gson().fromJson(stored("records", "id", "rh1"), AlarmRecordInfo.class);
        AlarmRecordDetailActivity detail = launch(AlarmRecordDetailActivity.class, new Intent().putExtra("data", record));
        LinearLayout answers = (LinearLayout) detail.findViewById(R.id.alarm_text_layout);
        waitFor("the answers", () -> answers.getChildCount() > 0);
        assertEquals("王居民", text(detail, R.id.reporter_layout_name));
        // Four answer rows and one image are laid out; rows 1 and 3 hold the answers checked.
        assertEquals(4, answers.getChildCount());
        assertEquals("住宅", ((TextView) answers.getChildAt(1).findViewById(R.id.answer_tv)).getText().toString());
        assertEquals("未登记", ((TextView) answers.getChildAt(3).findViewById(R.id.answer_tv)).getText().toString());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.alarm_img_layout)).getChildCount());
        tap(detail, R.id.video_link_ll);
        VideoCallActivity call = next(VideoCallActivity.class);
        JsonObject invite = server.store.list("meetingInvites").get(0);
        assertEquals("u2", Store.str(invite, "toId"));
        // The invite's meeting number must be the room the call screen was opened with.
        String number = Store.str(invite, "meetingnumber");
        assertEquals(number, call.getIntent().getStringExtra("roomId"));
        assertEquals("u2", Store.str(server.store.list("pushes").get(0), "userId"));
        // the call connects: the caller is in the invite's room
        waitFor("the caller in the call", () -> server.socket().members(number) != null);
        assertEquals(Collections.singleton("u1"), server.socket().members(number));
    }

    @Test
    public void videoInviteFromARecordClosesTheLoadingDialog() {
        loggedInAs("13800000001");
        connectSocket();
        AlarmRecordInfo record = new Gson().fromJson(stored("records", "id", "rh1"), AlarmRecordInfo.class);
        AlarmRecordDetailActivity detail = launch(AlarmRecordDetailActivity.class, new Intent().putExtra("data", record));
        tap(detail, R.id.video_link_ll);
        // The dialog is captured right after the tap, while the invite is in flight, so it is the
        // loading dialog and not one opened later.
        Dialog loading = ShadowDialog.getLatestDialog();
        next(VideoCallActivity.class);
        assertFalse(loading.isShowing());
    }

    @Test
    public void closingARecordDelegatedMeanwhileIsRefusedAndTheScreensClose() {
        loggedInAs("13800000001");
        AlarmRecordInfo record = new Gson().fromJson(stored("records", "id", "rh1"), AlarmRecordInfo.class);
        AlarmRecordDetailActivity detail = launch(AlarmRecordDetailActivity.class, new Intent().putExtra("data", record));
        // meanwhile the record went to 赵警官
        stored("records", "id", "rh1").addProperty("delegateUser", "uh2");
        tap(detail, R.id.operate_alarm_ll);
        tap(detail, R.id.cancel_alarm_tv);
        AlarmCancelActivity cancel = next(AlarmCancelActivity.class);
        ((RadioButton) cancel.findViewById(R.id.repeat_rb)).setChecked(true);
        tap(cancel, R.id.send_result_btn);
        waitFor("the refusal", cancel::isFinishing);
        assertEquals("已委派他人处理", toast());
        // The refused close leaves the stored status at waitSolve.
        assertEquals("waitSolve", Store.str(stored("records", "id", "rh1"), "statusCode"));
        // the record's screen closes with it
        Shadows.shadowOf(detail).receiveResult(cancel.getIntent(), Shadows.shadowOf(cancel).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    private InvestigationDetailActivity openInvestigation() {
        loggedInAs("13800000001");
        InvestigationInfo notice = new Gson().fromJson(stored("clueCases", "id", "ch1"), InvestigationInfo.class);
        InvestigationDetailActivity detail = launch(InvestigationDetailActivity.class, new Intent().putExtra("alarm_info", notice));
        // The clue count turning visible marks that the investigation's clues have loaded.
        waitFor("the clues", () -> detail.findViewById(R.id.clues_count_tv).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void investigationShowsItsCluesNewestFirst() {
        InvestigationDetailActivity detail = openInvestigation();
        assertEquals("共收到 2 条线索", text(detail, R.id.clues_count_tv));
        assertEquals("反馈时间：2024-05-06 08:20:00", text(detail, R.id.feedback_time_tv));
        // Call-phone permission is granted before the clues screen opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(detail, R.id.clues_count_tv);
        CluesActivity clues = next(CluesActivity.class);
        idle();
        ViewGroup screen = (ViewGroup) clues.findViewById(R.id.title).getParent();
        // The pager is found by its place in the title's parent layout, the second child, not by
        // an id.
        ViewPager pager = (ViewPager) screen.getChildAt(1);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("早上在长江路公交站见过一位相似的老人", ((TextView) pager.getChildAt(0).findViewById(R.id.content_tv)).getText().toString());
        // 下一条
        ((ViewGroup) screen.getChildAt(2)).getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
