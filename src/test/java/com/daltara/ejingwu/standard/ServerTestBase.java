package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daltara.ejingwu.standard.network.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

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
        server = new StubServer(Store.load()).start(0);
        System.setProperty(ServerSetting.PROPERTY, server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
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
        ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = app.getNextStartedActivity()) != null);
        assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
