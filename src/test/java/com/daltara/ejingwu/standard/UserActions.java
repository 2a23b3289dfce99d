/*
 * Static helpers the screen tests import to act as a user: tapping views found by text, sending
 * raw touches, and placing the phone at a spot and feeding that position to the location clients.
 * They also bind the location service, answer screens opened for a result and write files. Taps
 * first move Robolectric's clock by 600 ms, and actions end by running the main looper, so callers
 * see the effects before asserting. The position helpers mix app-clock steps with short real
 * sleeps because the location clients work on a thread of their own.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltara.ejingwu.standard.map.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What a user does on a screen, for the alarm tests: taps, swipes, answers, the phone's position. */
final class UserActions {
    private UserActions() {
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first clickable view that shows the text (or holds a view that does). */
    static void click(View root, String text) {
        // Fails the test when no shown, tappable view carries the text.
        View found = tappable(root, text, false);
        assertTrue("nothing to tap shows " + text, found != null);
        tap(found);
    }

    /**
     * inClickable turns true once an ancestor is clickable and shown, so text inside a tappable
     * row also counts.
     */
    private static View tappable(View view, String text, boolean inClickable) {
        boolean clickable = view.isClickable() && view.isShown();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (clickable || inClickable)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), text, inClickable || clickable);
                if (found != null) {
                    // The tap goes to the nearest clickable ancestor of the text. For example, a
                    // clickable row holding a plain TextView with "OK" returns the row, while a
                    // clickable TextView returns itself and the groups above pass it up unchanged.
                    return clickable && !found.isClickable() ? view : found;
                }
            }
        }
        return null;
    }

    /** A tap a while after the last one (the app ignores taps closer than 500 ms). */
    static void tap(View view) {
        // Unlike ServerTestBase.tap, this does not check the result of performClick.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so a down and an up sent by two calls each carry
        // the current clock.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Recycled after dispatch, so the view must not keep the event.
        e.recycle();
        idle();
    }

    /** Grants location and puts the phone at the spot, as the location manager would report it. */
    static void locatedAt(double lng, double lat) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS position with 5 m accuracy, stamped with the current wall-clock time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivers the position to listeners registered with the shadow location manager.
        Shadows.shadowOf(manager).simulateLocation(fix);
    }

    static void confirmDialog() {
        // Expects the latest dialog to hold an ll_enter view and clicks it directly, without the
        // 600 ms step that tap takes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter).performClick();
        idle();
    }

    /**
     * One round of the phone's fix reaching the location clients: they ask every 2 s (the app's
     * clock moves on) and work on a thread of their own (which gets real time to run).
     */
    static void feedFix() {
        // Always the same spot, so every round reports one place.
        locatedAt(118.7978, 32.0462);
        // Moves the main looper's clock by 2 s and runs what falls due, matching the clients' 2 s
        // asking interval.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        try {
            // Real time for the clients' own thread to deliver; idle then runs whatever it posted
            // to the main looper.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Feeds the fix until the condition holds. */
    static void waitForFix(BooleanSupplier located) {
        // At most 50 rounds, which is about 100 s of app clock and at least 10 s of real sleeping
        // before the assertion fails.
        for (int i = 0; i < 50 && !located.getAsBoolean(); i++) {
            feedFix();
        }
        assertTrue("no location fix", located.getAsBoolean());
    }

    /** Taps the button; while the screen says it is still locating, waits a little and taps again, as a user would. */
    static void tapWhenLocated(View button) {
        String locating = button.getContext().getString(R.string.getting_location);
        for (int i = 0; i < 50; i++) {
            // Cleared each round, so a locating toast from an earlier round is never taken for the
            // current one.
            ShadowToast.reset();
            tap(button);
            // Any other outcome, including no toast at all, counts as the tap having gone through.
            if (!locating.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            feedFix();
        }
        throw new AssertionError("no location fix");
    }

    /**
     * Lets screens bind the app's location service, as Android hands them the running service's
     * binder; the service has the phone's fix by then.
     */
    static void locationServiceRunning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        // Creates the service, sends one start command and keeps the binder that onBind returns;
        // positions are then fed until that binder reports a location.
        IBinder binder = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get().onBind(intent);
        waitForFix(() -> ((LocationService.LocationBinder) binder).getLocation() != null);
        // Registers the binder, so a bindService call with an intent equal to this one is handed
        // it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), binder);
    }

    /** Answers the screen the activity (or its fragment) opened for a result, as that screen would. */
    static void answer(Activity activity, Intent data) {
        // Takes the next screen this activity started for a result, then delivers RESULT_OK with
        // the data to that request.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
    }

    static File file(String name, byte[] bytes) throws IOException {
        // Written to the app's cache dir; an existing file with the same name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    static View shownWithId(View view, int id) {
        // Depth-first, returning the first shown view with the id; a view inside a hidden parent
        // is not shown either, so hidden branches never match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownWithId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list's row of the adapter position, scrolling it into view first. */
    static void tapRow(RecyclerView list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Scrolling and then idling lets the list lay out the row before findViewByPosition looks
        // it up.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // Left and top are relative to the list, so the row's centre is in the list's coordinates
        // that the touches need.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

}
