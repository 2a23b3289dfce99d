/*
 * Checks what the officer's map tab shows and what tapping its markers starts. map() prepares each
 * test: it grants permissions, logs in and launches the main screen. It then starts the services
 * the screen asked for, feeds positions until the app stores one, and keeps the map fragment and
 * map view in fields. Those fields are used by view, infoWindow, tapOn and framed. Tests toggle
 * layers with the tab's buttons, wait for markers by title and tap them on screen. They then check
 * the info window, the next intent started, or the server's store.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.daltara.ejingwu.standard.activities.MonitorVideoActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.fragments.Map2DFragment;
import com.daltara.ejingwu.standard.activities.VideoCallActivity;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static com.daltara.ejingwu.standard.UserActions.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 44-46: the police situation map: its layers, and from a marker a call, the way there, a monitor's live video. */
public class SituationMapTest extends ServerTestBase {
    /**
     * Set by map() and null until then, so view, infoWindow and tapOn must only run after it.
     */
    private Map2DFragment mapTab;
    private TextureMapView mapView;

    /** The officer's main screen on its map tab, with the location service running at the officer's place. */
    private AMap map() {
        // Granted before launch, so the screen finds location, phone, camera, storage and
        // phone-state access already given.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        loggedInAs("13800000001");
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains every service the screen started. The location service gets created plus one
        // start command so it begins locating; the WebRTC service is only created; any other
        // service is popped and ignored.
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
            } else if (started.getComponent().getClassName().equals(WebRTCService.class.getName())) {
                Robolectric.buildService(WebRTCService.class, started).create();
            }
        }
        // Positions are fed until the app has stored the officer's location, so the own mark and
        // the layers around it have a place.
        waitForFix(() -> UserInfoHelper.getInstance().getLocation() != null);
        // If more than one Map2DFragment is attached, the last one listed is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Map2DFragment) {
                mapTab = (Map2DFragment) f;
            }
        }
        mapView = (TextureMapView) mapTab.getView().findViewById(R.id.map);
        return mapView.getMap();
    }

    /**
     * Titles of the markers on screen, used both to wait for a layer to load and in failure
     * messages.
     */
    private static List<String> titles(AMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            out.add(m.getTitle());
        }
        return out;
    }

    /**
     * Returns the first marker with exactly this title; if none matches, it fails and lists the
     * titles that are there.
     */
    private Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title + " in " + titles(map));
    }

    /**
     * Whether the camera fits the outline ("lng,lat|…") into the map view less the 50 px the
     * community button keeps free around it.
     */
    static boolean framed(TextureMapView mapView, String outline) {
        // Starts at Integer.MAX_VALUE so the first point sets it; each point then contributes its
        // smallest distance to any of the four view edges.
        int nearest = Integer.MAX_VALUE;
        for (String point : outline.split("\\|")) {
            String[] lngLat = point.split(",");
            // Pairs come longitude first, so index 1 is the latitude that LatLng takes first.
            Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
            nearest = Math.min(nearest, Math.min(Math.min(p.x, p.y), Math.min(mapView.getWidth() - p.x, mapView.getHeight() - p.y)));
        }
        // For example, in a 1080x1920 view, points at x 50 and 1030 and y 300 and 1870 give
        // nearest 50 and true; a nearest of 52 gives false, since only one pixel is allowed for
        // rounding.
        return Math.abs(nearest - 50) <= 1;
    }

    /** Taps the map where the marker's icon stands. */
    private void tapOn(AMap map, Marker marker) {
        // Projects the marker's position to view pixels; the down and up touches go two pixels
        // above that point, each stamped by touch with the current clock.
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y - 2);
        touch(mapView, MotionEvent.ACTION_UP, p.x, p.y - 2);
    }

    private View view(int id) {
        // Searches only shown views, so a hidden view with the same id elsewhere on the tab is
        // skipped; returns null if none is shown.
        return shownWithId(mapTab.getView(), id);
    }

    /** The info window's view (of its first page). */
    private View infoWindow(int id) {
        // Searches only inside the info window container, so ids repeated elsewhere on the tab are
        // not matched.
        return shownWithId(mapTab.getView().findViewById(R.id.info_window_container), id);
    }

    private Intent nextStarted() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        // Pops the next started intent of any class, for starts that are not built as screens
        // here, such as a phone call or a route.
        waitFor("a screen opened", () -> (started[0] = app.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void fromTheMapAnOfficerIsCalledAndAnAlarmDialledAndReached() throws Exception {
        // officer 周警官's app is on, with its call socket
        JsonObject zhou = server.store.byId("users", "ud1");
        // ud1 is the officer tapped below; its socket sends a server-issued token as soon as it
        // connects.
        Socket zhousApp = IO.socket(server.address());
        zhousApp.on("connect", args -> zhousApp.emit("token", server.issueToken(zhou)));
        zhousApp.connect();
        try {
            AMap map = map();
            // The call needs both sides on the server's socket: u1 is the app's user after map(),
            // and ud1 is the socket above.
            waitFor("both call sockets", () -> server.socket().online("u1") && server.socket().online("ud1"));
            tap(view(R.id.selfLocationIcon));
            tap(view(R.id.police_strength_icon));
            // Officers' markers are titled with their phone numbers.
            waitFor("the officers on duty", () -> titles(map).contains("13800000041"));
            tapOn(map, marker(map, "13800000041"));
            assertEquals("周警官(梅园派出所)", ((TextView) infoWindow(R.id.info_window_name)).getText().toString());
            tap(infoWindow(R.id.info_window_video_link));
            Intent call = nextStarted();
            assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
            // the call is pushed to 周警官's phone
            JsonObject invite = server.store.first("pushes", p -> "ud1".equals(Store.str(p, "userId")));
            // The pushed invite must name the same room as the call screen, and u1 as the inviter.
            assertEquals(call.getStringExtra("roomId"), Store.str(invite.getAsJsonObject("payload").getAsJsonObject("data"), "roomid"));
            assertEquals("u1", Store.str(invite.getAsJsonObject("payload").getAsJsonObject("data"), "inviterid"));

            // the alarm at 梅园新村5号: its caller dialled, then the way there in the map app
            Marker alarm = map.getMapScreenMarkers().stream().filter(m -> m.getPosition().latitude == 32.0465).findFirst().get();
            tapOn(map, alarm);
            assertEquals("小区门口有人打架", ((TextView) infoWindow(R.id.info_window_name)).getText().toString());
            tap(infoWindow(R.id.info_window_dial));
            Intent dial = nextStarted();
            // ACTION_CALL places the call at once rather than showing the number in a dialler.
            assertEquals(Intent.ACTION_CALL, dial.getAction());
            assertEquals("tel:13900000002", dial.getDataString());
            // Once a package with this name is installed, the same link on the alarm page starts a
            // route in that map app instead, checked here by the androidamap scheme and the
            // destination coordinates.
            PackageInfo amapApp = new PackageInfo();
            amapApp.packageName = "com.autonavi.minimap";
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amapApp);
            // Tapped again to reopen the info window before the link is used a second time.
            tapOn(map, alarm);
            tap(infoWindow(R.id.info_window_video_link));
            Uri route = nextStarted().getData();
            assertEquals("androidamap", route.getScheme());
            assertEquals("32.0465", route.getQueryParameter("dlat"));
            assertEquals("118.7975", route.getQueryParameter("dlon"));
        } finally {
            // Closed in finally, so the socket's connection never outlives a failing test.
            zhousApp.close();
        }
    }

    @Test
    public void anOfficerIsShownWhileAnotherOnlineHasNoPosition() {
        // 周警官 and 钱警官, who has sent no position, are signed in on their phones
        server.issueToken(server.store.byId("users", "ud1"));
        // Only tokens are issued here; no socket connects, unlike the first test.
        server.issueToken(server.store.byId("users", "u4"));
        AMap map = map();
        tap(view(R.id.selfLocationIcon));
        tap(view(R.id.police_strength_icon));
        waitFor("the officers on duty", () -> titles(map).contains("13800000041"));
        tapOn(map, marker(map, "13800000041"));
        // The officer with a position still gets a working info window while another online
        // officer has none.
        assertEquals("周警官(梅园派出所)", ((TextView) infoWindow(R.id.info_window_name)).getText().toString());
    }

    @Test
    public void aTappedAlarmIsOnePageOfTheInfoWindow() {
        AMap map = map();
        tap(view(R.id.selfLocationIcon));
        waitFor("the open alarms", () -> titles(map).contains("王居民"));
        // The latitude match picks one of the two alarms that share this title.
        tapOn(map, map.getMapScreenMarkers().stream().filter(m -> m.getPosition().latitude == 32.0465).findFirst().get());
        ViewGroup window = (ViewGroup) mapTab.getView().findViewById(R.id.info_window_container);
        // The pager is the container's first child; one page means only the tapped alarm is shown,
        // not every alarm with that title.
        assertEquals(1, ((ViewPager) window.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void monitorOnTheMapPlaysLive() {
        AMap map = map();
        tap(view(R.id.selfLocationIcon));
        tap(view(R.id.monitor_icon));
        waitFor("the monitors", () -> titles(map).contains("梅园新村东门"));
        tapOn(map, marker(map, "梅园新村东门"));
        // The marker tap opens a dialog that must be confirmed before the live screen starts.
        confirmDialog();
        MonitorVideoActivity live = next(MonitorVideoActivity.class);
        // m1 is the id of the tapped monitor's record.
        assertEquals("m1", live.getIntent().getStringExtra("id"));
        // the stream's address came and the player got ready
        waitFor("the stream playing", () -> live.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    @Test
    public void mapShowsAlarmsSitesMonitorsAndMe() {
        AMap map = map();
        tap(view(R.id.selfLocationIcon));
        // the officer's own mark, not tappable, where the location service put the officer
        Marker me = map.getMapScreenMarkers().stream().filter(m -> !m.isClickable()).findFirst().get();
        assertEquals(UserInfoHelper.getInstance().getLocation(), me.getPosition());
        // the open alarms of the station, at the places they were raised (the closed ones are not there)
        waitFor("the open alarms", () -> titles(map).contains("王居民"));
        List<LatLng> alarms = new ArrayList<>();
        map.getMapScreenMarkers().stream().filter(m -> "王居民".equals(m.getTitle())).forEach(m -> alarms.add(m.getPosition()));
        assertTrue(alarms.contains(new LatLng(32.0465, 118.7975)));
        assertTrue(alarms.contains(new LatLng(32.0450, 118.7990)));
        assertTrue(!alarms.contains(new LatLng(32.0459, 118.7981)));

        // Station markers are checked right after the tap, with no wait.
        tap(view(R.id.station_icon));
        assertTrue(titles(map).contains("梅园派出所"));
        assertTrue(titles(map).contains("长江路警务室"));
        // the community button frames the station's outline
        tap(view(R.id.communityIcon));
        // The outline is department d2's xyz field, in the lng,lat|… form that framed reads.
        assertTrue(framed(mapView, Store.str(server.store.byId("depts", "d2"), "xyz")));

        tap(view(R.id.monitor_icon));
        waitFor("the monitors", () -> titles(map).contains("梅园新村东门"));
        // A second tap on the same button hides the monitor layer again.
        tap(view(R.id.monitor_icon));
        assertTrue(!titles(map).contains("梅园新村东门"));
    }
}
