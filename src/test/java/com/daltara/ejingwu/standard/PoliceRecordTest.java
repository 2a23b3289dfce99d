/*
 * Exercises the officer's record screens against the server store: the list opened with
 * call_police_type 2, writing and saving a draft, editing and submitting it, showing a draft on
 * the map, deleting one, and submitting one unchanged. records logs in as the officer and fixes
 * the phone's position before every test. backTo carries a finished screen's result into the
 * screen that opened it, because Robolectric does not deliver activity results by itself. Each
 * test then checks the alerts collection directly: saveFlag is 1 for a saved draft and 2 once the
 * record has been submitted.
 */
package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.AlarmLocationActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceInfoActivity;
import com.daltara.ejingwu.standard.activities.ModifyRecordActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.map.LocationService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.Store;

import static com.daltara.ejingwu.standard.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 57: the officer's records (笔录): list, write and save, edit the draft and submit it, delete a draft. */
public class PoliceRecordTest extends ServerTestBase {

    private CallPoliceActivity records() {
        loggedInAs("13800000001");
        // The position is fixed before launch so the save and submit taps have a location to send.
        locatedAt(118.7978, 32.0462);
        // as the work tab's 笔录 tile opens it
        return launch(CallPoliceActivity.class, new Intent().putExtra("call_police_type", 2));
    }

    private static RecyclerView list(Activity records) {
        return (RecyclerView) records.findViewById(R.id.recyclerview);
    }

    private static List<AlarmInfo> items(RecyclerView list) {
        return ((BaseQuickAdapter<AlarmInfo, ?>) list.getAdapter()).getData();
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void backTo(Activity opener, Activity finished) {
        // The finished screen's result code and intent are read from its shadow.
        ShadowActivity shadow = Shadows.shadowOf(finished);
        assertTrue(finished.isFinishing());
        // The opener must have an activity started for result pending; that request's intent is
        // matched with the result, and idle then runs what the opener does with it.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(opener).getNextStartedActivityForResult();
        Shadows.shadowOf(opener).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    @Test
    public void recordIsSavedThenEditedAndSubmitted() {
        CallPoliceActivity records = records();
        RecyclerView list = list(records);
        // The officer starts with one record.
        waitFor("my records", () -> items(list).size() == 1);
        tap(records.findViewById(R.id.call_police_btn));
        CallPoliceInfoActivity write = next(CallPoliceInfoActivity.class);
        ((EditText) write.findViewById(R.id.call_info_notice)).setText("询问当事人张某，对打架经过作了笔录");
        tapWhenLocated(write.findViewById(R.id.record_alarm_btn));
        waitFor("the record saved", write::isFinishing);
        assertEquals(write.getString(R.string.save_success), toast());
        // The saved record is found by its text. saveFlag 1 marks a draft, and it belongs to u1.
        JsonObject saved = server.store.first("alerts", a -> "询问当事人张某，对打架经过作了笔录".equals(Store.str(a, "description")));
        assertEquals(1, Store.num(saved, "saveFlag"));
        assertEquals("u1", Store.str(saved, "alertUserId"));

        backTo(records, write);
        // The result makes the list reload, and the new draft comes first at row 0.
        waitFor("the list with the draft", () -> items(list).size() == 2);
        tapRow(list, 0);
        CallPoliceDetailActivity draft = next(CallPoliceDetailActivity.class);
        assertEquals("询问当事人张某，对打架经过作了笔录", ((TextView) draft.findViewById(R.id.content_layout_name)).getText().toString());
        // The modify action is found by its label anywhere in the window.
        click(draft.getWindow().getDecorView(), draft.getString(R.string.modify));
        ModifyRecordActivity edit = next(ModifyRecordActivity.class);
        ((EditText) edit.findViewById(R.id.call_info_notice)).setText("询问当事人张某、李某，对打架经过作了笔录");
        tapWhenLocated(edit.findViewById(R.id.send_alarm_btn));
        waitFor("the record submitted", edit::isFinishing);
        assertEquals(edit.getString(R.string.post_success), toast());
        // The same stored object changes, so the edit updated the draft in place rather than
        // adding a record.
        assertEquals(2, Store.num(saved, "saveFlag"));
        assertEquals("询问当事人张某、李某，对打架经过作了笔录", Store.str(saved, "description"));
        // once submitted it is the police's to see, logged as an alarm
        assertEquals("报警", Store.str(saved.getAsJsonArray("logs").get(0).getAsJsonObject(), "title"));
        // The edit's result also makes the detail screen finish.
        backTo(draft, edit);
        assertTrue(draft.isFinishing());
    }

    @Test
    public void draftIsShownOnTheMapAndDeleted() {
        CallPoliceActivity records = records();
        RecyclerView list = list(records);
        waitFor("my records", () -> items(list).size() == 1);
        tapRow(list, 0);
        CallPoliceDetailActivity draft = next(CallPoliceDetailActivity.class);

        // The map screen is opened with the location service running.
        locationServiceRunning();
        tap(draft.findViewById(R.id.activity_alert_location_layout));
        AlarmLocationActivity map = next(AlarmLocationActivity.class);
        assertEquals(map.getString(R.string.check_location), ((TextView) map.findViewById(R.id.textview_title_center)).getText().toString());
        // the station's outline is drawn: no word that the community could not be had
        assertNotEquals(map.getString(R.string.jointdefence_community_info_lose), toast());
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        Marker spot = mapView.getMap().getMapScreenMarkers().get(0);
        // The draft marker is the first one on the map, at its stored position to within 1e-6
        // degrees. That position differs from the phone's, so the marker cannot be the phone's
        // own.
        assertEquals(32.0465, spot.getPosition().latitude, 1e-6);
        assertEquals(118.7975, spot.getPosition().longitude, 1e-6);
        // its marker tapped, the window above it tells the record
        Point at = mapView.getMap().getProjection().toScreenLocation(spot.getPosition());
        // The tap lands 2 pixels above the marker's screen point, which opens its info window.
        tapAt(mapView, at.x, at.y - 2);
        assertEquals("走访梅园新村5号，居民反映夜间噪音", ((TextView) mapView.findViewById(R.id.tv_title)).getText().toString());

        tap(draft.findViewById(R.id.delete_record_tv));
        confirmDialog();
        waitFor("the draft deleted", draft::isFinishing);
        assertEquals(draft.getString(R.string.delete_success), toast());
        // Delete removes draft 104 from the store entirely.
        assertNull(server.store.byId("alerts", "104"));
    }

    @Test
    public void draftMarkerTellsTheRecordBeforeThePhoneIsLocated() {
        CallPoliceActivity records = records();
        RecyclerView list = list(records);
        waitFor("my records", () -> items(list).size() == 1);
        tapRow(list, 0);
        CallPoliceDetailActivity draft = next(CallPoliceDetailActivity.class);
        // the location service is there but has no fix yet
        Intent service = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class),
                Robolectric.buildService(LocationService.class, service).create().get().onBind(service));
        tap(draft.findViewById(R.id.activity_alert_location_layout));
        MapView mapView = (MapView) next(AlarmLocationActivity.class).findViewById(R.id.mapView);
        Point at = mapView.getMap().getProjection().toScreenLocation(mapView.getMap().getMapScreenMarkers().get(0).getPosition());
        tapAt(mapView, at.x, at.y - 2);
        assertEquals("走访梅园新村5号，居民反映夜间噪音", ((TextView) mapView.findViewById(R.id.tv_title)).getText().toString());
        // With no fix, the window shows the record's text while its description line stays empty.
        assertEquals("", ((TextView) mapView.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void draftIsSubmittedAsItStands() {
        CallPoliceActivity records = records();
        RecyclerView list = list(records);
        waitFor("my records", () -> items(list).size() == 1);
        tapRow(list, 0);
        CallPoliceDetailActivity draft = next(CallPoliceDetailActivity.class);
        tap(draft.findViewById(R.id.submit_record_tv));
        waitFor("the draft submitted", draft::isFinishing);
        assertEquals(draft.getString(R.string.post_success), toast());
        JsonObject sent = server.store.byId("alerts", "104");
        // Draft 104 is submitted with its stored text unchanged, gains saveFlag 2, and now has an
        // alertTime.
        assertEquals(2, Store.num(sent, "saveFlag"));
        assertEquals("走访梅园新村5号，居民反映夜间噪音", Store.str(sent, "description"));
        assertTrue(sent.has("alertTime"));
    }
}
