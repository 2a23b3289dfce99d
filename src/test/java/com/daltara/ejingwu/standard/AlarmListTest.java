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

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.Store;

import static com.daltara.ejingwu.standard.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 47-49: the police's alarm, record and investigation lists, the alarm statistics, an alarm's detail. */
public class AlarmListTest extends ServerTestBase {

    private AlarmInfoListActivity lists() {
        loggedInAs("13800000001");
        // as the map tab's menu icon opens it
        return launch(AlarmInfoListActivity.class, new Intent());
    }

    /** What each list fragment of the type holds, in the order the fragments were added. */
    private static <T> List<List<T>> listsOf(AlarmInfoListActivity screen, Class<? extends Fragment> type) {
        List<List<T>> out = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerview);
                out.add(((BaseQuickAdapter<T, ?>) list.getAdapter()).getData());
            }
        }
        return out;
    }

    /** Opens the title menu and picks the list. */
    private static void pick(AlarmInfoListActivity screen, String title) {
        tap(((com.daltara.ejingwu.standard.widget.TitleLayout) screen.findViewById(R.id.list_title)).getRightView());
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void alarmsRecordsAndInvestigationsAreListedByState() {
        AlarmInfoListActivity screen = lists();
        waitFor("both alarm lists", () -> listsOf(screen, AlarmInfoListFragment.class).size() == 2
                && listsOf(screen, AlarmInfoListFragment.class).stream().allMatch(l -> l.size() == 2));
        List<List<AlarmInfo>> alarms = listsOf(screen, AlarmInfoListFragment.class);
        // waiting ones oldest first, handled ones latest first
        assertEquals("路灯损坏，夜间漆黑", alarms.get(0).get(0).getDescription());
        assertEquals("小区门口有人打架", alarms.get(0).get(1).getDescription());
        assertEquals("楼道里堆放杂物堵塞消防通道", alarms.get(1).get(0).getDescription());
        assertEquals("电动车被盗", alarms.get(1).get(1).getDescription());
        // the station's count: 4 alarms (the draft record is not one yet), 2 handled
        waitFor("the count", () -> ((TextView) screen.findViewById(R.id.alarm_info_statistical)).getText().toString().equals("共 4 条，已处理 2 条"));

        pick(screen, "报备案列表");
        waitFor("both record lists", () -> listsOf(screen, AlarmRecordFragment.class).stream().filter(l -> l.size() == 1).count() == 2);
        List<List<AlarmRecordInfo>> records = listsOf(screen, AlarmRecordFragment.class);
        assertEquals("r1", records.get(0).get(0).getId());
        assertEquals("r2", records.get(1).get(0).getId());

        pick(screen, "协查通报列表");
        waitFor("both investigation lists", () -> listsOf(screen, InvestigationFragment.class).stream().filter(l -> l.size() == 1).count() == 2);
        List<List<InvestigationInfo>> cases = listsOf(screen, InvestigationFragment.class);
        assertEquals("协查：寻找走失老人", cases.get(0).get(0).getTitle());
        assertEquals("协查：寻找失窃电动车", cases.get(1).get(0).getTitle());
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
        try (InputStream asset = statistics.getAssets().open("alertReport.html")) {
            assertTrue(asset.read() > 0);
        }
        // the page has loaded: the three counts are asked for and each handed to the page's script
        shadow.getWebViewClient().onPageFinished(page, "file:///android_asset/alertReport.html");
        List<String> scripts = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (scripts.size() < 3 && System.currentTimeMillis() < end) {
            if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowLooper.runMainLooperOneTask();
                String script = shadow.getLastEvaluatedJavascript();
                if (script != null && !scripts.contains(script)) {
                    scripts.add(script);
                }
            }
        }
        assertTrue(scripts.toString(), scripts.contains("setSummary(4,2)"));
        assertTrue(scripts.toString(), scripts.contains("getAlertDoneLineChart([\"消防隐患\",\"盗窃\"],[1,1])"));
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("getDoneBar([") && s.endsWith(",[0,0,0,0,0,0,0],[0,0,0,0,0,0,0],[0,0,0,0,0,0,0])")));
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
            Robolectric.buildService(WebRTCService.class).create();
            waitFor("both call sockets", () -> server.socket().online("u1") && server.socket().online("u2"));
            RecyclerView waiting = (RecyclerView) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AlarmInfoListFragment && f.getView() != null).findFirst().get().getView().findViewById(R.id.recyclerview);
            waitFor("the waiting alarms", () -> waiting.getAdapter().getItemCount() >= 2);
            tapRow(waiting, 1);
            AlarmDetailActivity detail = next(AlarmDetailActivity.class);
            waitFor("the alarm", () -> "小区门口有人打架".equals(((TextView) detail.findViewById(R.id.content_layout_name)).getText().toString()));
            assertEquals("王居民", ((TextView) detail.findViewById(R.id.reporter_layout_name)).getText().toString());
            assertEquals("南京市玄武区梅园新村5号", ((TextView) detail.findViewById(R.id.location_layout_location)).getText().toString());

            tap(detail.findViewById(R.id.phone_number_tv));
            Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
            assertEquals("tel:13900000002", dial.getDataString());

            tap(detail.findViewById(R.id.video_link_ll));
            VideoCallActivity call = next(VideoCallActivity.class);
            JsonObject invite = server.store.first("pushes", p -> "u2".equals(Store.str(p, "userId")));
            assertEquals(call.getIntent().getStringExtra("roomId"), Store.str(invite.getAsJsonObject("payload").getAsJsonObject("data"), "roomid"));
        } finally {
            residentsApp.close();
        }
    }
}
