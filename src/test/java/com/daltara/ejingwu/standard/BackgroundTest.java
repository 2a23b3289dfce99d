/*
 * Checks the two background services that come up after login: the location service writing the
 * officer's position into the stub server's cloud table, and the WebRTC service's socket, which
 * registers its user with the server and drops off when destroyed. runStartedService drains the
 * start requests Robolectric has recorded and builds the service asked for, because Robolectric
 * only records those requests. The tests then wait on the stub server's store or socket state, as
 * both services report over the network.
 */
package com.daltara.ejingwu.standard;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.webrtc.WebRtcClient;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.Store;

import static com.daltara.ejingwu.standard.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 16 and 17: the police position reported in the background, the real-time socket. */
public class BackgroundTest extends ServerTestBase {

    /** Creates and starts the service the app asked for, as Android would. */
    static <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService removes each request it returns, so requests for other services
        // are used up while searching and a later call will not see them.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                // create then startCommand with flags 0 and startId 1, the order Android calls
                // them in for a started service.
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void policePositionIsReportedToTheCloudTable() {
        // the login hands over the cloud table's key and the officer's row in it
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The full login screen is used here instead of loggedInAs, with the typing helper from
        // AccountTest.
        type(login, R.id.phone_num, "13800000001");
        type(login, R.id.pwd, "123456");
        tap(login.findViewById(R.id.login));
        next(PoliceMainActivity.class);
        LocationService service = runStartedService(LocationService.class).get();

        // a GPS fix, as the AMap location SDK hands it to the app's listener (the served SDK
        // registers with the location manager but delivers nothing on a JVM)
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Latitude 32.05 and longitude 118.78; the table stores "_location" as longitude first, so
        // the expected value is "118.78,32.05".
        fix.setLatitude(32.05);
        fix.setLongitude(118.78);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix is wrapped as an AMapLocation and handed to the service's listener method
        // directly.
        service.onLocationChanged(new AMapLocation(fix));
        // Row "1" is the officer's row; besides the position, the upload must carry the name,
        // department and user id asserted below.
        JsonObject row = server.store.first("yuntuRows", r -> "1".equals(Store.str(r, "_id")));
        waitFor("the position in the cloud table", () -> "118.78,32.05".equals(Store.str(row, "_location")));
        assertEquals("李警官", Store.str(row, "userName"));
        assertEquals("梅园派出所", Store.str(row, "deptName"));
        assertEquals("u1", Store.str(row, "userId"));
    }

    @Test
    public void socketConnectsAndNamesItsUserThroughTheServersAddress() {
        loggedInAs("13800000001");
        launch(PoliceMainActivity.class, new Intent());
        ServiceController<WebRTCService> socket = runStartedService(WebRTCService.class);
        // online("u1") turns true once the socket has sent the user's id; the client's socket is a
        // singleton, so its connected state can be read outside the service.
        waitFor("the socket to name its user", () -> server.socket().online("u1"));
        assertTrue(WebRtcClient.getInstance().getSocket().connected());
        // Destroying the service must close the socket: the server sees the user go and the client
        // reports not connected.
        socket.destroy();
        waitFor("the server to see the socket go", () -> !server.socket().online("u1"));
        assertFalse(WebRtcClient.getInstance().getSocket().connected());
    }
}
