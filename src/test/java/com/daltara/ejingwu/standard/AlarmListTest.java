/*
 * Opens the police list screen against the stub server and checks which alarms, records and
 * investigations land in the waiting and handled tabs, that the station's counts match what the
 * server stores, and that the statistics page receives its data through script calls. Lists are
 * read straight from the adapters of the fragments the screen holds, in the fragment manager's
 * order, which puts the waiting list before the handled one. The title menu switches the screen
 * between the three kinds of list; one test also opens an alarm and checks the phone call and the
 * video invite to its reporter.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.AlarmInfoListActivity;
import com.daltara.ejingwu.standard.activities.AlarmInfoStatisticalActivity;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.AlarmRecordInfo;
import com.daltara.ejingwu.standard.bean.InvestigationInfo;
import com.daltara.ejingwu.standard.fragments.AlarmInfoListFragment;
import com.daltara.ejingwu.standard.fragments.AlarmRecordFragment;
import com.daltara.ejingwu.standard.fragments.InvestigationFragment;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.Store;

import static com.daltara.ejingwu.standard.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 47-49: the police's alarm, record and investigation lists, the alarm statistics, an alarm's detail. */
public class AlarmListTest extends ServerTestBase {

    /**
     * Logs in as the station officer and launches the list screen with an empty intent.
     */
    private AlarmInfoListActivity lists() {
        loggedInAs("13800000001");
        // as the map tab's menu icon opens it
        return launch(AlarmInfoListActivity.class, new Intent());
    }

    /** What each list fragment of the type holds, in the order the fragments were added. */
    private static <T> List<List<T>> listsOf(AlarmInfoListActivity screen, Class<? extends Fragment> type) {
        List<List<T>> out = new ArrayList<>();
        // Only fragments that already have a view are read, so the result grows as tabs are built;
        // callers wait until the expected number of lists is present.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
                // The adapter is cast to BaseQuickAdapter of the caller's element type without a
                // check, so asking for the wrong type fails only when the elements are used.
                out.add(((BaseQuickAdapter<T, ?>) list.getAdapter()).getData());
            }
        }
        return out;
    }

    private static List<String> ids(List<AlarmInfo> alarms) {
        List<String> out = new ArrayList<>();
        alarms.forEach(a -> out.add(a.getAlertId()));
        return out;
    }

    private static boolean isClosed(JsonObject alarm) {
        // Statuses 1 and 6 both count as handled; every other status is waiting.
        return Store.num(alarm, "status") == 1 || Store.num(alarm, "status") == 6;
    }

    /** How many of the station's (梅园派出所's) alarms the server holds that pass the test; drafts are none. */
    private long stationAlarms(Predicate<JsonObject> test) {
        // Counts the station's alerts in the store (department d2), leaving out those with
        // saveFlag 1, and applies the extra test; the screen's figures are compared to this.
        return server.store.where("alerts", a -> "d2".equals(Store.str(a, "alertDeptId")) && Store.num(a, "saveFlag") != 1 && test.test(a)).size();
    }

    /** Opens the title menu and picks the list. */
    private static void pick(AlarmInfoListActivity screen, String title) {
        // The right view of the title bar opens the popup menu of list kinds.
        tap(((com.daltara.ejingwu.standard.widget.TitleLayout) screen.findViewById(R.id.list_title)).getRightView());
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu rows are matched by equals against the title, and getChildAt(i) assumes every
            // row is laid out, since no first-visible offset is applied.
            if (title.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // A missing title fails the test rather than leaving the screen on the old list.
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void alarmsRecordsAndInvestigationsAreListedByState() {
        AlarmInfoListActivity screen = lists();
        // Both alarm lists must exist and be non-empty before the checks, since they load
        // separately.
        waitFor("both alarm lists", () -> listsOf(screen, AlarmInfoListFragment.class).size() == 2
                && listsOf(screen, AlarmInfoListFragment.class).stream().noneMatch(List::isEmpty));
        List<List<AlarmInfo>> alarms = listsOf(screen, AlarmInfoListFragment.class);
        // waiting ones (a delegated one too) oldest first, handled ones latest first
        List<String> waiting = ids(alarms.get(0)), handled = ids(alarms.get(1));
        // Waiting alarms go oldest first, so 105 precedes 101; handled ones go latest first, so
        // 102 precedes 103. Each id must also be present.
        assertTrue(waiting.toString(), waiting.indexOf("105") >= 0 && waiting.indexOf("105") < waiting.indexOf("101"));
        assertTrue(handled.toString(), handled.indexOf("102") >= 0 && handled.indexOf("102") < handled.indexOf("103"));
        assertTrue(alarms.get(0).stream().noneMatch(a -> a.getStatus() == 1 || a.getStatus() == 6));
        assertTrue(alarms.get(1).stream().allMatch(a -> a.getStatus() == 1 || a.getStatus() == 6));
        // the station's count: its alarms (not the draft records), and the handled ones
        waitFor("the count", () -> ((TextView) screen.findViewById(R.id.alarm_info_statistical)).getText().toString()
                .equals("共 " + stationAlarms(a -> true) + " 条，已处理 " + stationAlarms(a -> isClosed(a)) + " 条"));

        pick(screen, "报备案列表");
        // Record lists are ready once two of them are non-empty; the first holds only waitSolve
        // records, the second none.
        waitFor("both record lists", () -> listsOf(screen, AlarmRecordFragment.class).stream().filter(l -> !l.isEmpty()).count() == 2);
        List<List<AlarmRecordInfo>> records = listsOf(screen, AlarmRecordFragment.class);
        assertTrue(records.get(0).stream().anyMatch(r -> "r1".equals(r.getId())));
        assertTrue(records.get(0).stream().allMatch(r -> "waitSolve".equals(r.getStatusCode())));
        assertTrue(records.get(1).stream().anyMatch(r -> "r2".equals(r.getId())));
        assertTrue(records.get(1).stream().noneMatch(r -> "waitSolve".equals(r.getStatusCode())));

        pick(screen, "协查通报列表");
        // Investigations split the same way: waitSolve first, solved second.
        waitFor("both investigation lists", () -> listsOf(screen, InvestigationFragment.class).stream().filter(l -> !l.isEmpty()).count() == 2);
        List<List<InvestigationInfo>> cases = listsOf(screen, InvestigationFragment.class);
        assertTrue(cases.get(0).stream().anyMatch(c -> "协查：寻找走失老人".equals(c.getTitle())));
        assertTrue(cases.get(0).stream().allMatch(c -> "waitSolve".equals(c.getStatusCode())));
        assertTrue(cases.get(1).stream().anyMatch(c -> "协查：寻找失窃电动车".equals(c.getTitle())));
        assertTrue(cases.get(1).stream().allMatch(c -> "solved".equals(c.getStatusCode())));
    }

    @Test
    public void statisticsAreHandedToTheChartPage() throws Exception {
        AlarmInfoListActivity screen = lists();
        waitFor("the count", () -> screen.findViewById(R.id.alarm_info_statistical).isShown());
        tap(screen.findViewById(R.id.alarm_info_statistical));
        AlarmInfoStatisticalActivity statistics = next(AlarmInfoStatisticalActivity.class);
        WebView page = (WebView) statistics.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(page);
        assertEquals("file:///android_asset/alertReport.html", shadow.getLastLoadedUrl());
        // The chart page must exist as an asset and not be empty.
        try (InputStream asset = statistics.getAssets().open("alertReport.html")) {
            assertTrue(asset.read() > 0);
        }
        // the page has loaded: the three counts are asked for and each handed to the page's script
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/alertReport.html");
        List<String> scripts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // The shadow keeps only the last evaluated script, so the main looper runs one task at a
        // time and each new script is collected before the next can replace it; the loop gives up
        // after 15 seconds.
        while (scripts.size() < 3 && System.currentTimeMillis() < end) {
            if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowLooper.runMainLooperOneTask();
                String script = shadow.getLastEvaluatedJavascript();
                if (script != null && !scripts.contains(script)) {
                    scripts.add(script);
                }
            }
        }
        // The summary call carries the same total and handled counts as the list screen's text.
        assertTrue(scripts.toString(), scripts.contains("setSummary(" + stationAlarms(a -> true) + "," + stationAlarms(a -> isClosed(a)) + ")"));
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("getAlertDoneLineChart([") && s.contains("\"消防隐患\"") && s.contains("\"盗窃\"")));
        // the last seven days, today last
        String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("getDoneBar([") && s.contains("\"" + today + "\"],")));
    }

    @Test
    public void alarmDetailCallsAndVideoCallsTheReporter() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // the reporter's app is on, with its call socket
        Socket residentsApp = IO.socket(server.address());
        JsonObject resident = server.store.byId("users", "u2");
        residentsApp.on("connect", args -> residentsApp.emit("token", server.issueToken(resident)));
        residentsApp.connect();
        try {
            AlarmInfoListActivity screen = lists();
            // The call service is started here and never destroyed in this test.
            Robolectric.buildService(WebRTCService.class).create();
            waitFor("both call sockets", () -> server.socket().online("u1") && server.socket().online("u2"));
            // The first list fragment with a view is the waiting list.
            RecyclerView waiting = (RecyclerView) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlarmInfoListFragment && f.getView() != null).findFirst().get().getView().findViewById(R.id.recyclerview);
            waitFor("the waiting alarms", () -> ids(((BaseQuickAdapter<AlarmInfo, ?>) waiting.getAdapter()).getData()).contains("101"));
            int at = ids(((BaseQuickAdapter<AlarmInfo, ?>) waiting.getAdapter()).getData()).indexOf("101");
            // Scrolling first lays out the row, so tapRow can click a view for it.
            waiting.scrollToPosition(at);
            tapRow(waiting, at);
            AlarmDetailActivity detail = next(AlarmDetailActivity.class);
            waitFor("the alarm", () -> "小区门口有人打架".equals(((TextView) detail.findViewById(R.id.content_layout_name)).getText().toString()));
            assertEquals("王居民", ((TextView) detail.findViewById(R.id.reporter_layout_name)).getText().toString());
            assertEquals("南京市玄武区梅园新村5号", ((TextView) detail.findViewById(R.id.location_layout_location)).getText().toString());

            tap(detail.findViewById(R.id.phone_number_tv));
            Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
            // The phone icon dials the reporter's number through a tel: intent.
            assertEquals("tel:13900000002", dial.getDataString());

            tap(detail.findViewById(R.id.video_link_ll));
            VideoCallActivity call = next(VideoCallActivity.class);
            JsonObject invite = server.store.first("pushes", p -> "u2".equals(Store.str(p, "userId")));
            // The push sent to u2 carries the room id inside payload.data, and it must match the
            // call screen's room.
            assertEquals(call.getIntent().getStringExtra("roomId"), Store.str(invite.getAsJsonObject("payload").getAsJsonObject("data"), "roomid"));
        } finally {
            // Closed in finally so the reporter's socket never outlives the test.
            residentsApp.close();
        }
    }
}
