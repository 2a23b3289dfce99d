/*
 * Drives the resident's alarm screens under Robolectric and checks the outcome in the server's
 * store rather than only on screen. Every test starts from alarmTab, which logs a resident in,
 * launches the main screen and switches to the alarm tab. The list helpers read the tab's
 * RecyclerView: items and position go through the adapter's data, while shown reads only the rows
 * already laid out. Screens the app opens are caught from their start intents and built by the
 * test. Replies come back on other threads, so each server-side effect is awaited with waitFor
 * before it is asserted.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.fragments.PreWarningFragment;

import com.daltara.ejingwu.standard.activities.AuditImagesActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.daltara.ejingwu.standard.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 26-29: the resident's alarms and reports: list and delete, one-key alarm, report with media, view and rate. */
public class ResidentAlarmTest extends ServerTestBase {

    /**
     * Logging in must come before the launch so the main screen starts with a saved session. After
     * the tab click, the fragment manager's fragments are searched for the alarm tab, and the
     * AssertionError fires if the click added none.
     */
    private PreWarningFragment alarmTab() {
        loggedInAs("13900000002");
        ResidentMainActivity main = launch(ResidentMainActivity.class, new Intent());
        // Picks the bottom tab by its label string, so the lookup follows the resource text rather
        // than a tab index.
        click(main.findViewById(R.id.bottom_tab_view), main.getString(R.string.tab_micro_police));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreWarningFragment) {
                return (PreWarningFragment) f;
            }
        }
        throw new AssertionError("no alarm tab");
    }

    /** The alarms the list holds, scrolled into view or not. */
    private static List<AlarmInfo> items(RecyclerView list) {
        // The BaseQuickAdapter's backing list holds every alarm, including those with no row view,
        // and never the header row.
        return ((BaseQuickAdapter<AlarmInfo, ?>) list.getAdapter()).getData();
    }

    /** The alarm's row (adapter position, after the header), or -1. */
    private static int position(RecyclerView list, String alertId) {
        // Re-reads items(list) on each pass, so a waitFor polling this sees data the adapter
        // received since the last check.
        for (int i = 0; i < items(list).size(); i++) {
            if (alertId.equals(items(list).get(i).getAlertId())) {
                // Adds one for the header at adapter position 0; for example, the alarm at data
                // index 0 is adapter row 1.
                return i + 1;
            }
        }
        // Callers test presence with > 0 and absence with < 0, because no alarm can sit at row 0.
        return -1;
    }

    private static RecyclerView list(PreWarningFragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
    }

    /** The descriptions the list shows, top to bottom. */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Walks child views in layout order, so only rows currently laid out count; the header has
        // no alarm_des view and is skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView des = (TextView) list.getChildAt(i).findViewById(R.id.alarm_des);
            if (des != null) {
                out.add(des.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void oneKeyAlarmIsRaisedWhereThePhoneIs() {
        // The fix is set before the tab opens, so the one-key alarm has a position to send.
        locatedAt(118.7978, 32.0462);
        PreWarningFragment tab = alarmTab();
        tab.getView().findViewById(R.id.one_key_callpolice).performClick();
        idle();
        confirmDialog();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the polling lambda hand the found intent back out.
        Intent[] started = new Intent[1];
        waitForFix(() -> {
            // Drains started activities one by one and keeps only the alarm screen's intent,
            // ignoring any other screen started meanwhile.
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CallPoliceInfoActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent opened = started[0];
        // The alertId extra names the alarm the server created, so the checks below read what the
        // app actually sent.
        JsonObject alarm = server.store.byId("alerts", opened.getStringExtra("alertId"));
        assertEquals(1, Store.num(alarm, "type"));
        // AMap reports the fix on its own (GCJ-02) grid, a few hundred metres off the GPS one
        String[] lngLat = Store.str(alarm, "location").split(",");
        // A tolerance of 0.01 degrees absorbs the grid offset noted above while still catching a
        // wrong or swapped coordinate.
        assertEquals(118.7978, Double.parseDouble(lngLat[0]), 0.01);
        assertEquals(32.0462, Double.parseDouble(lngLat[1]), 0.01);
        // "u2" is the user id of the resident logged in by alarmTab.
        assertEquals("u2", Store.str(alarm, "alertUserId"));
        assertEquals(1, opened.getIntExtra("call_police_type", 0));

        // on the alarm screen that opened, what happened is added to the same alarm
        int alarms = server.store.list("alerts").size();
        // Builds the alarm screen from the very intent the app started, so it carries the same
        // alertId.
        CallPoliceInfoActivity more = Robolectric.buildActivity(CallPoliceInfoActivity.class, opened).setup().get();
        ((EditText) more.findViewById(R.id.call_info_notice)).setText("两个人在小区门口打架");
        tapWhenLocated(more.findViewById(R.id.send_alarm_btn));
        waitFor("the alarm completed", more::isFinishing);
        assertEquals("两个人在小区门口打架", Store.str(alarm, "description"));
        // An unchanged count shows the description went onto the existing alarm and no second
        // alarm was created.
        assertEquals(alarms, server.store.list("alerts").size());
    }

    @Test
    public void reportGoesOutWithItsTextPhotoAndVideo() throws IOException {
        // Camera, microphone and storage are granted up front, so the photo and video pickers open
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locatedAt(118.7978, 32.0462);
        alarmTab().getView().findViewById(R.id.random_record).performClick();
        idle();
        confirmDialog();
        // Unlike the one-key alarm, this button leads to the report screen, which the server later
        // records as type 3.
        CallPoliceInfoActivity report = next(CallPoliceInfoActivity.class);
        ((EditText) report.findViewById(R.id.call_info_notice)).setText("小区北门的井盖丢了");

        report.findViewById(R.id.pic_default_iv).performClick();
        idle();
        // The photo button opens a popup window, and its album entry leads to the picker whose
        // result answer supplies.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albumTv).performClick();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to JPEG gives real image bytes for the upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        answer(report, new Intent().setData(Uri.fromFile(file("well.jpg", jpeg.toByteArray()))));

        report.findViewById(R.id.video_default_iv).performClick();
        idle();
        // The duration extra of 8 comes back from the server as videosTime "8".
        answer(report, new Intent().putExtra("videoPath", file("clip.mp4", new byte[]{0, 0, 0, 24}).getPath()).putExtra("videoDuration", 8));
        // the clip plays in the phone's player, handed over as a content URI that the player may read
        ((LinearLayout) report.findViewById(R.id.call_info_add_video_layout)).getChildAt(0).findViewById(R.id.post_image).performClick();
        // Tapping the attached clip starts the player, and the test inspects that intent instead
        // of a screen.
        Intent play = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tapWhenLocated(report.findViewById(R.id.send_alarm_btn));
        waitFor("the report sent", report::isFinishing);
        assertEquals(report.getString(R.string.post_success), toast());
        // Selects the report by type 3 together with its text, so other alarms in the store cannot
        // match.
        JsonObject sent = server.store.first("alerts", a -> Store.num(a, "type") == 3 && "小区北门的井盖丢了".equals(Store.str(a, "description")));
        // Both URLs point at the server's /upload/ path, which shows the files were uploaded and
        // their addresses stored on the report.
        assertTrue(Store.str(sent, "imgs").startsWith(server.address() + "/upload/"));
        assertTrue(Store.str(sent, "videos").startsWith(server.address() + "/upload/"));
        assertEquals("8", Store.str(sent, "videosTime"));
        // No voice was recorded, so voices stays an empty string rather than missing.
        assertEquals("", Store.str(sent, "voices"));
    }

    @Test
    public void closedAlarmIsViewedAndRated() {
        RecyclerView list = list(alarmTab());
        waitFor("my alarms", () -> position(list, "102") > 0);
        // Scrolling lays out the row, so that row(), called by tapRow, finds a view for the
        // position instead of failing.
        list.scrollToPosition(position(list, "102"));
        tapRow(list, position(list, "102"));
        CallPoliceDetailActivity detail = next(CallPoliceDetailActivity.class);
        assertEquals("楼道里堆放杂物堵塞消防通道", ((TextView) detail.findViewById(R.id.content_layout_name)).getText().toString());
        assertEquals("2024-05-04 15:10:00", ((TextView) detail.findViewById(R.id.time_layout_date)).getText().toString());
        LinearLayout photos = (LinearLayout) detail.findViewById(R.id.pic_layout);
        tap(photos.getChildAt(0));
        AuditImagesActivity photo = next(AuditImagesActivity.class);
        // The photo viewer receives a list with the single image URL of alarm 102.
        assertEquals(Arrays.asList(server.address() + "/upload/alarm-102.jpg"), photo.getIntent().getStringArrayListExtra("arraylist_urls"));
        // the handling so far, newest first
        LinearLayout steps = (LinearLayout) detail.findViewById(R.id.adopt_ll);
        // The first child of the handling list is the newest step.
        assertEquals("解除警情", ((TextView) steps.getChildAt(0).findViewById(R.id.handle_message_tv)).getText().toString());

        // the rating panel of the page, not the read-only ones of the steps above it
        View rating = shownWithId(detail.getWindow().getDecorView(), R.id.evaluateView);
        rating.findViewById(R.id.evaluate).performClick();
        ((RatingBar) rating.findViewById(R.id.rb_handle_speed)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.rb_handle_attitude)).setRating(5);
        ((RatingBar) rating.findViewById(R.id.rb_satisfaction)).setRating(3);
        // performClick bypasses tap's pause, so the clock is moved past the 500 ms double-tap
        // guard here to make the submit count.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        rating.findViewById(R.id.submit_evaluate).performClick();
        waitFor("the rating sent", detail::isFinishing);
        assertEquals(detail.getString(R.string.evaluate_success), toast());
        JsonObject rated = server.store.byId("alerts", "102");
        // After rating, status is 1. feedbackResult carries the satisfaction stars (3) and
        // turningSpeed the speed stars (4); the attitude rating is not checked.
        assertEquals(1, Store.num(rated, "status"));
        assertEquals(3, Store.num(rated, "feedbackResult"));
        assertEquals(4, Store.num(rated, "turningSpeed"));
    }

    @Test
    public void myAlarmsAreListedAndOneIsSwipedAway() {
        RecyclerView list = list(alarmTab());
        waitFor("my alarms", () -> position(list, "101") > 0);
        // mine, latest changed first; the first row shows its text
        List<String> times = new ArrayList<>();
        // Collects updateTime in list order, and the next lines compare it with a descending copy.
        // Being a string comparison, it orders times correctly only when they are fixed-width with
        // the largest unit first.
        items(list).forEach(a -> times.add(a.getUpdateTime()));
        List<String> latestFirst = new ArrayList<>(times);
        latestFirst.sort(java.util.Collections.reverseOrder());
        assertEquals(latestFirst, times);
        assertTrue(position(list, "102") > 0 && position(list, "103") > 0 && position(list, "105") > 0);
        String first = items(list).get(0).getAlertId();
        // The first shown text belongs to the first alarm because the header row adds no text to
        // shown.
        assertEquals(items(list).get(0).getDescription(), shown(list).get(0));
        // Child 0 is the header, so child 1 is the row of the first alarm.
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // A drag of 380 px leftward along the row's middle, from 20 px inside its right edge,
        // swipes the row open.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() - 120, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() - 400, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 400, y);
        // A tap 10 px inside the right edge hits what the swipe uncovered, which removes the row.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 10, y);
        waitFor("the list without it", () -> position(list, first) < 0);
        // The server keeps the record and only flags it with appDeleted, so byId still finds it.
        assertTrue(server.store.byId("alerts", first).has("appDeleted"));
    }
}
