package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.map.LocationNotifier;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.ServerSetting;
import com.daltara.ejingwu.standard.system.ExpiredTokenHandler;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.MediaPlayAssetsFileTools;
import com.daltara.webrtc.WebRtcClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs each test against a fresh server stand-in on a free loopback port, with the app's server
 * setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static fields from test to test; each test is a fresh start of the app
        for (Class<?> type : new Class<?>[]{UserInfoHelper.class, HttpManager.class, ExpiredTokenHandler.class, LocationNotifier.class, WebRtcClient.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(CommonUtils.class, "lastClickTime", -500L);
        setStatic(MediaPlayAssetsFileTools.class, "mInstance", null);
        // FileProvider keeps the folders of the first test that asked it for a URI
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        setStatic(com.daltara.webrtc.WebRtcClient.class, "instance", null);
        // screens of earlier tests stay subscribed to the event bus and would answer its events
        setStatic(EventBus.class, "defaultInstance", null);
        server = new StubServer(Store.load()).start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Logs the user in on the server stand-in from this phone and keeps the session as the login
     * screen does, for tests that begin behind the login.
     */
    protected void loggedInAs(String phone) {
        JsonObject user = server.store.first("users", u -> phone.equals(Store.str(u, "phone")));
        UserInfoHelper.getInstance().saveUser(new Gson().fromJson(user, UserBean.class));
        String device = new DeviceUuidFactory(RuntimeEnvironment.getApplication()).getDeviceUuid().toString();
        UserInfoHelper.getInstance().savePrivateToken(server.issueToken(user, device));
    }

    /** Launches the screen with the intent as Android would and lets pending work run. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and launches it as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = app.getNextStartedActivity()) != null);
        assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The text the screen's TextView shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view after the double-tap guard's interval, as a user would. */
    protected static void tap(View view) {
        pause();
        assertTrue("tap on " + view, view.performClick());
        idle();
    }

    /** Lets more than the double-tap guard's 500 ms pass, so the next guarded tap counts. */
    protected static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }

    /** Lays the view's window out again, as the next frame would (lists then show their new rows). */
    protected static void layOut(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The row that shows the adapter's item at the position, once the window is laid out again. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("no row at " + position, row != null);
        return row;
    }

    /** Taps the list row that shows the adapter's item at the position. */
    protected static void tapRow(RecyclerView list, int position) {
        pause();
        tapRow(list, row(list, position));
    }

    /** A finger's tap at (x, y) in the view's own coordinates, for views that read touches (maps, list rows). */
    protected static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the middle of a row of a list. */
    protected static void tapRow(View list, View row) {
        tapAt(list, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
    }
}
