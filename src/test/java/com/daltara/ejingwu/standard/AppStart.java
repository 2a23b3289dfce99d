/*
 * Starts the app as a launcher would under Robolectric against the stub server, follows screens as
 * they are started, and prints the visible text of each one. reached waits for the next started
 * activity, builds it and dumps its view tree; start chains these steps from the splash through
 * the guide to the login screen. The login is filled in only when a phone system property is
 * given.
 */
package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.GuideActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.daltara.ejingwu.standard.activities.StartActivity;

/**
 * The app's start (README): the server stand-in, then the app as Android launches it (the
 * Application from the manifest, then the launcher StartActivity). It runs the splash, prints each
 * screen it reaches, and with -Dphone=... -Dpassword=... logs in through the login screen.
 * Run with: mvn -q test -Dtest=AppStart [-Dphone=13800000001 -Dpassword=123456]
 */
public class AppStart extends ServerTestBase {
    @Test
    public void start() {
        System.out.println("server stand-in at " + server.address());
        // Building and setting up StartActivity runs its create and resume, and the 3-second idle
        // lets the splash's delayed start fire.
        Robolectric.buildActivity(StartActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = reached();
        // The guide screen moves to its fourth page, and then its enter-login link is clicked.
        if (screen instanceof GuideActivity) {
            ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(3);
            screen.findViewById(R.id.enter_login_tv).performClick();
            screen = reached();
        }
        String phone = System.getProperty("phone");
        if (screen instanceof LoginActivity && phone != null) {
            ((EditText) screen.findViewById(R.id.phone_num)).setText(phone);
            ((EditText) screen.findViewById(R.id.pwd)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login).performClick();
            screen = reached();
            // Null means no new screen started within the wait, which is read as the login being
            // refused.
            if (screen == null) {
                System.out.println("login refused; the login screen stays");
            } else {
                System.out.println("logged in as " + UserInfoHelper.getInstance().getUser().getRealname());
            }
        }
    }

    /** Waits for the next screen, launches it and prints what it shows; null if none comes. */
    private static Activity reached() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = null;
        // Polls for up to 10 seconds, running the main looper 100 ms at a time so posted and
        // delayed work can start the next activity.
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            intent = app.getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // The started intent is only recorded, so the activity is built here from the class named
        // in its component and set up with that same intent.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // One extra second of idling lets the screen's own loading fill its views before printing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view's text is printed, or its hint in parentheses when the text is empty; edit
            // fields are wrapped in brackets, and whitespace-only results are dropped.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.trim().isEmpty()) {
                System.out.println("  " + (view instanceof EditText ? "[" + shown + "]" : shown));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
