/*
 * Robolectric tests that drive the find-police screens against the stub server from
 * ServerTestBase, then check both the views and the records the server stored. roomFromTheMap
 * opens the resident's map tab and feeds GPS fixes until the station markers load. It then taps
 * the room's marker and returns the detail screen, which four tests continue from. The history
 * tests wait on rows(), which counts only laid-out rows. The officer tests enter through
 * tapWorkTile, which clears the queue of started activities so next() and getNextStartedActivity
 * see only what the tile starts.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.HistoricalQuestionsActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordListActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordReplyActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.PoliceStationDetailActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 30, 31, 32 and 59: stations on the map, a room's officers, words left for them, their replies. */
public class FindPoliceTest extends ServerTestBase {

    /** The resident's find-police tab with a position fix beside the stations; taps the room's marker. */
    private PoliceStationDetailActivity roomFromTheMap() {
        // Logs in with the account whose words the leave-word test later expects to carry userId
        // u2.
        loggedInAs("13900000002");
        // Location permissions are granted before launch so the map tab can start location updates
        // without a permission dialog.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResidentMainActivity main = launch(ResidentMainActivity.class, new Intent());
        // the main screen's own permission request is not this job's
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Reaches the tab purely by child index: the third child of bottom_tab_view is a group
        // whose third child is the find-police tab, so reordering the tab bar breaks this path.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_view)).getChildAt(2);
        tabs.getChildAt(2).performClick();
        TextureMapView mapView = (TextureMapView) main.findViewById(R.id.map);
        // The shadow of this LocationManager is what receives the simulated fixes below.
        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // the GPS reports each second; the map follows the first position fix, the stations come
        // from the server
        waitFor("the stations beside the user", () -> {
            // Each poll posts a new fix stamped with the current time, then idles the main looper
            // one second so location callbacks and the station request can run; the poll succeeds
            // once both marker titles are present.
            Location here = new Location(LocationManager.GPS_PROVIDER);
            // WGS-84; the map shows it shifted to AMap's coordinates, about (32.045, 118.799)
            here.setLatitude(32.0471);
            here.setLongitude(118.7938);
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            Shadows.shadowOf(gps).simulateLocation(here);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return titles(mapView).contains("梅园派出所") && titles(mapView).contains("长江路警务室");
        });
        // titles() builds its list by iterating getMapScreenMarkers in order, so the index of a
        // title is also the index of its marker; the wait above guarantees indexOf is not -1.
        Marker room = mapView.getMap().getMapScreenMarkers().get(titles(mapView).indexOf("长江路警务室"));
        // The marker's map position is projected into view pixels so the tap goes through the
        // map's own touch handling rather than calling a marker listener directly.
        Point p = mapView.getMap().getProjection().toScreenLocation(room.getPosition());
        tapAt(mapView, p.x, p.y - 5);
        PoliceStationDetailActivity detail = next(PoliceStationDetailActivity.class);
        // Moves the shadow clock 600 ms on, so the caller's first tap on the detail screen comes
        // that long after the tap that opened it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        return detail;
    }

    /**
     * Lists marker titles in the map's own marker order, which roomFromTheMap relies on to go from
     * a title back to its marker.
     */
    private static List<String> titles(TextureMapView mapView) {
        List<String> titles = new ArrayList<>();
        for (Marker m : mapView.getMap().getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** The data rows a list shows, once they are laid out. */
    static int rows(RecyclerView list) {
        // Casts to BaseQuickAdapter, so this works only for lists backed by that adapter.
        int data = ((BaseQuickAdapter) list.getAdapter()).getData().size();
        // Returns the data count only once at least that many children are laid out, otherwise -1:
        // with one data item and no children yet it gives -1, and with one child it gives 1, so
        // waiting for rows(list) == 1 waits for both the data and the layout.
        return list.getChildCount() >= data ? data : -1;
    }


    @Test
    public void stationsShowOnTheMapAndATapOpensTheRoom() {
        PoliceStationDetailActivity detail = roomFromTheMap();
        // The name, address and number all belong to the room rather than the station, which shows
        // the tap hit the room's marker.
        assertEquals("长江路警务室", text(detail, R.id.tv_station_name));
        assertEquals("南京市玄武区长江路2号", text(detail, R.id.tv_address));
        assertEquals("025-84400111", text(detail, R.id.tv_contact_number));
    }

    @Test
    public void communityButtonFramesTheResidentsCommunity() {
        loggedInAs("13900000002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ResidentMainActivity main = launch(ResidentMainActivity.class, new Intent());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_view)).getChildAt(2)).getChildAt(2).performClick();
        tap(main.findViewById(R.id.communityIcon));
        // The expected frame is read from the xyz field of department d4 in the store, so editing
        // that record changes what this asserts.
        assertTrue(SituationMapTest.framed((TextureMapView) main.findViewById(R.id.map), Store.str(server.store.byId("depts", "d4"), "xyz")));
    }

    @Test
    public void roomShowsItsOfficersAndALeftWordReachesTheOfficer() {
        PoliceStationDetailActivity detail = roomFromTheMap();
        // CALL_PHONE is granted before the tap, so the room's number starts ACTION_CALL directly;
        // the officer-call test below shows the path where it is not granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_contact_number).performClick();
        // The queue was cleared after the main screen launched, and next() has taken the detail
        // screen, so the next started activity is the call.
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-84400111", call.getDataString());
        ListView officers = (ListView) detail.findViewById(R.id.police_card_list);
        // every officer of the room gets a card; the word goes to the one whose card is tapped
        int inRoom = server.store.where("users", u -> "back".equals(Store.str(u, "type"))
                && "d3".equals(Store.str(u.getAsJsonObject("dept"), "id"))).size();
        waitFor("the officers", () -> officers.getAdapter() != null && officers.getChildCount() == inRoom);
        View card = null;
        // Scans every card; if two cards carried the same name the last would win, and card stays
        // null when none matches.
        for (int i = 0; i < inRoom; i++) {
            View c = officers.getChildAt(i);
            if ("社区民警：张警官".equals(((TextView) c.findViewById(R.id.tv_name)).getText().toString())) {
                card = c;
            }
        }
        assertTrue("张警官's card", card != null);
        card.findViewById(R.id.btn_leave_word).performClick();
        LeaveWordActivity leaveWord = next(LeaveWordActivity.class);
        ((EditText) leaveWord.findViewById(R.id.et_message_content)).setText("小区东门的监控坏了");
        // Advances the clock 600 ms between typing and submitting, as the other flows do before a
        // second tap on a new screen.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        leaveWord.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the submission completes, so by then the store holds the
        // word.
        waitFor("the word to be sent", leaveWord::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        // The word is looked up by its content; the asserts tie it to the logged-in resident (u2),
        // to the officer whose card was tapped (ue1) and to the room (d3), and pin its type to 3
        // and its status to 2.
        JsonObject word = server.store.first("messages", m -> "小区东门的监控坏了".equals(Store.str(m, "content")));
        assertEquals(3, Store.num(word, "type"));
        assertEquals("u2", Store.str(word, "userId"));
        assertEquals("ue1", Store.str(word, "replyUserId"));
        assertEquals("d3", Store.str(word.getAsJsonObject("dept"), "id"));
        assertEquals(2, Store.num(word, "status"));
    }

    @Test
    public void officersCallButtonDialsTheOfficerOnceCallingIsAllowed() {
        PoliceStationDetailActivity detail = roomFromTheMap();
        ListView officers = (ListView) detail.findViewById(R.id.police_card_list);
        // Waits for any cards rather than an exact count, since only one officer's card is needed
        // here.
        waitFor("the officers", () -> officers.getAdapter() != null && officers.getChildCount() > 0);
        View card = null;
        for (int i = 0; i < officers.getChildCount(); i++) {
            if ("社区民警：张警官".equals(((TextView) officers.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                card = officers.getChildAt(i);
            }
        }
        assertTrue("张警官's card", card != null);
        // CALL_PHONE is not granted yet, so the tap opens the permission library's
        // PermissionActivity instead of dialing.
        card.findViewById(R.id.tv_contact_phone_num).performClick();
        PermissionActivity ask = next(PermissionActivity.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers the grant using the request code the PermissionActivity actually asked with,
        // taken from its shadow, so the result matches its pending request.
        ask.onRequestPermissionsResult(Shadows.shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling lets the permission callback run and start the call.
        idle();
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialed is the officer's from the card, not the room's contact number.
        assertEquals("tel:13800006001", call.getDataString());
    }

    @Test
    public void pastQuestionsShowTheirRepliesAndLeadBackToTheRoom() {
        PoliceStationDetailActivity detail = roomFromTheMap();
        // The title bar's right view opens the past questions for the room.
        detail.findViewById(R.id.title_right).performClick();
        HistoricalQuestionsActivity history = next(HistoricalQuestionsActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
        waitFor("the questions", () -> rows(list) == 1);
        View row = list.getChildAt(0);
        assertEquals("楼下有车辆长期占用消防通道。", ((TextView) row.findViewById(R.id.request_content)).getText().toString());
        assertEquals("已通知车主挪车。", ((TextView) row.findViewById(R.id.reply_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_layout).getVisibility());
        // Tapping the room name finishes the history with a result intent carrying the room as a
        // PoliceStation parcel under data.
        row.findViewById(R.id.tv_police_room_name).performClick();
        ShadowActivity shadow = Shadows.shadowOf(history);
        assertTrue(history.isFinishing());
        assertEquals("d3", ((PoliceStation) shadow.getResultIntent().getParcelableExtra("data")).getId());
        // Robolectric does not pass the finished screen's result on by itself, so it is handed to
        // the detail screen through its shadow; the detail must still show the same room after
        // handling it.
        Shadows.shadowOf(detail).receiveResult(history.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
        assertEquals("长江路警务室", text(detail, R.id.tv_station_name));
    }

    @Test
    public void aQuestionNotYetAnsweredShowsAsWaitingInThePastQuestions() {
        // A different account whose only question has no reply, opened straight on the history
        // screen.
        loggedInAs("13900006002");
        HistoricalQuestionsActivity history = launch(HistoricalQuestionsActivity.class, new Intent());
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
        waitFor("the questions", () -> rows(list) == 1);
        View row = list.getChildAt(0);
        assertEquals("晚上小区里有人大声喧哗。", ((TextView) row.findViewById(R.id.request_content)).getText().toString());
        // The waiting layout is visible and the reply layout gone, the reverse of the answered row
        // in the test above.
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_answer_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.reply_layout).getVisibility());
    }

    /** Opens the police main screen and taps a shortcut tile of its work tab. */
    static void tapWorkTile(int tile) {
        // The started-activity queue is cleared after launch so the caller's next() or
        // getNextStartedActivity sees only what the tile starts.
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.common_use_rv);
        // The tile is found by child index, so the grid must already be laid out with at least
        // tile + 1 children.
        tapRow(grid, grid.getChildAt(tile));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }

    @Test
    public void roomOfficerRepliesToAWaitingWord() {
        loggedInAs("13800006001");
        // Tile 3 opens the list of words left for the room this officer belongs to.
        tapWorkTile(3);
        LeaveWordListActivity words = next(LeaveWordListActivity.class);
        ConsultTest.tapRowShowing(words, 0, R.id.consult_title_tv, "晚上小区里有人大声喧哗。");
        LeaveWordDetailActivity detail = next(LeaveWordDetailActivity.class);
        assertEquals("赵居民", text(detail, R.id.consult_name));
        detail.findViewById(R.id.consult_reply_iv).performClick();
        LeaveWordReplyActivity reply = next(LeaveWordReplyActivity.class);
        ((EditText) reply.findViewById(R.id.reply_et)).setText("已联系物业提醒。");
        reply.findViewById(R.id.reply_btn).performClick();
        waitFor("the reply", reply::isFinishing);
        // The reply screen finishes with RESULT_OK once the server has accepted the reply.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reply).getResultCode());
        // Word me4 moves to status 1 and records the reply text with the replying officer's real
        // name, taken from the logged-in account.
        JsonObject word = server.store.byId("messages", "me4");
        assertEquals(1, Store.num(word, "status"));
        assertEquals("已联系物业提醒。", Store.str(word, "replyContent"));
        assertEquals("张警官", Store.str(word, "replyRealName"));
    }

    @Test
    public void stationOfficersAreNotOfferedTheWordsLeftForRooms() {
        loggedInAs("13800000001");
        // The same tile for this account shows the no_authority toast, and the null check confirms
        // it starts no screen.
        tapWorkTile(3);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.no_authority)));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
