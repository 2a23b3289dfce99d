/*
 * Robolectric tests run the start screen and check which screen follows: the role's main screen
 * when saved credentials log in, the login screen when they are rejected, and the guide on a first
 * run. Saved credentials and the guide flag live in the UserInfoHelper singleton, so they carry
 * over between splash calls within one test. The touch test moves through the screens by tapping
 * at each control's middle. Before every tap, assertShown walks the whole window and uses topAt to
 * check that each control is the view drawn on top at its own centre.
 */
package com.daltara.ejingwu.standard;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.GuideActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.activities.StartActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the splash, auto-login with saved credentials, the first-run guide. */
public class StartTest extends ServerTestBase {
    /**
     * Starts the start screen, then runs the main looper forward three seconds so that posts
     * delayed up to that long run; next then picks up whichever activity was started.
     */
    private static void splash() {
        Robolectric.buildActivity(StartActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The password is MD5-hashed first, then each value is encoded with CyptoUtils under its own
     * key.
     */
    private static void saveCredentials(String phone, String password) {
        UserInfoHelper.getInstance().saveLoginAccount(CyptoUtils.encode("login_account", phone),
                CyptoUtils.encode("login_account_pwd", EncryptionUtil.encodeMD5(password)));
    }

    @Test
    public void savedCredentialsLogInAndOpenTheRolesMain() {
        // This phone and password belong to the stub server's user u1, who is an officer, so the
        // officer's main screen must open.
        saveCredentials("13800000001", "123456");
        splash();
        next(PoliceMainActivity.class);
        // The token saved after the automatic login must be one the server issued to u1.
        assertEquals("u1", server.userIdOfToken(UserInfoHelper.getInstance().getPrivateToken()));
        // push is on again: a message from the push server reaches the app
        assertTrue(PushManager.getInstance().receiveTransmission("t", "m", "{}".getBytes()));
        // The client id held by the push SDK must match the gtCode the server stored for u1.
        assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()),
                Store.str(server.store.byId("users", "u1"), "gtCode"));
    }

    @Test
    public void rejectedSavedCredentialsAreDroppedForTheLoginScreen() {
        saveCredentials("13800000001", "wrong-password");
        // The guide flag is set so that the start screen skips the guide; the first-run test below
        // shows the guide when the flag is unset.
        UserInfoHelper.getInstance().saveKeyGuideFlag(1);
        splash();
        next(LoginActivity.class);
        // The second entry of the saved credentials must be cleared after the server rejects them.
        assertNull(UserInfoHelper.getInstance().getLoginCredentials()[1]);
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        splash();
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        // Page 3 is the page whose enter control must be visible and clickable.
        pager.setCurrentItem(3);
        View enter = guide.findViewById(R.id.enter_login_tv);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next(LoginActivity.class);
        // the login screen marks the guide as seen: the next start goes straight to login
        splash();
        next(LoginActivity.class);
    }

    /**
     * The way in on a phone of 360 by 740 dp, by touch: the guide, the login, each tab of the
     * resident's main screen, his page and the logout dialog, the login again and each tab of the
     * officer's main screen. Every control or text shown on the way has a size, lies on the
     * screen and is the view that a touch at its middle reaches.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWayInIsShownAndTakenByTouchOnAPhone() {
        splash();
        GuideActivity guide = next(GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
        // Lets the pager settle on page 3 before its control is tapped.
        idle();
        touch(guide.findViewById(R.id.enter_login_tv));
        // This phone logs in as a resident, so the resident's main screen opens next.
        logInByTouch(next(LoginActivity.class), "13900000002");
        ResidentMainActivity resident = next(ResidentMainActivity.class);
        touchEachTab(resident.findViewById(R.id.bottom_tab_view));
        // title_left can occur on several pager pages; onScreen takes the one actually on screen.
        touch(onScreen(resident.getWindow().getDecorView(), R.id.title_left));
        PersionalActivity own = next(PersionalActivity.class);
        touch(own.findViewById(R.id.pv_logout));
        // Confirming in the logout dialog returns to the login screen.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter));
        logInByTouch(next(LoginActivity.class), "13800000001");
        touchEachTab(next(PoliceMainActivity.class).findViewById(R.id.bottom_tab_view));
    }

    private static void logInByTouch(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText("123456");
        touch(login.findViewById(R.id.login));
    }

    /** Touches each tab of the bottom row; its page must come up. */
    private static void touchEachTab(View tabView) {
        ViewPager pager = (ViewPager) tabView.findViewById(R.id.my_view_pager);
        // The third child of the tab view holds the tab buttons, one per pager page in the same
        // order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabView).getChildAt(2);
        // Goes from the last tab to the first so that every touch moves the pager off its current
        // page. Touching tab 0 first would pass without any change, since the pager starts there.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            touch(tabs.getChildAt(i));
            assertEquals("tab " + i, i, pager.getCurrentItem());
        }
        assertShown(tabView.getRootView());
    }

    /** A finger's tap on the window at the middle of the view, once the window passes the checks. */
    private static void touch(View view) {
        // Checks the whole window first, so a tap is never made on a screen that fails the checks.
        assertShown(view.getRootView());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        pause();
        // The window position plus half the size gives the centre; a view at (20, 100) sized 80 by
        // 40 is tapped at (60, 120).
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** The view with the id that lies on the screen (pages of a pager lie beside it). */
    private static View onScreen(View view, int id) {
        Rect seen = new Rect();
        // getGlobalVisibleRect is false for a view clipped away entirely, such as a pager page
        // lying beside the current one. The search is depth-first and returns the first match in
        // child order.
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(seen)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Every control, text and picture shown in the window has a size, lies inside the window and
     * takes a touch at its middle; inside lists and scrolling views only the size counts, and what
     * lies wholly outside its parent (a page beside the pager's, a pull-to-refresh header) is
     * hidden by it.
     */
    private static void assertShown(View root) {
        assertShown(root, root, false);
    }

    private static void assertShown(View root, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        // Compares the view's bounds with the parent's scrolled visible range. A child with left
        // 360 in a parent 360 wide at scrollX 0 lies wholly outside, so it and its subtree are
        // skipped.
        if (parent != null && (view.getRight() <= parent.getScrollX() || view.getLeft() >= parent.getScrollX() + parent.getWidth()
                || view.getBottom() <= parent.getScrollY() || view.getTop() >= parent.getScrollY() + parent.getHeight())) {
            return;
        }
        // Only clickable views, non-empty texts and images with a drawable are checked; empty
        // containers may have any size.
        boolean content = view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        String name = view.getClass().getSimpleName() + " " + (view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()))
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        if (content) {
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        }
        // Inside scrolling containers items may be partly scrolled away, so only their size is
        // checked.
        if (content && !scrolled) {
            Rect seen = new Rect();
            assertTrue(name + " lies off the screen", view.getGlobalVisibleRect(seen)
                    && seen.width() == view.getWidth() && seen.height() == view.getHeight());
            View top = topAt(root, seen.centerX(), seen.centerY());
            // The topmost view at the centre may be the control itself, a view inside it, or a
            // container around it that takes the touch.
            assertTrue(name + " is covered by " + top, top == view || isWithin(top, view) || isWithin(view, top));
        }
        // Once true, the flag stays true for every descendant of a scrolling view.
        boolean scrolls = scrolled || view instanceof ScrollView || view instanceof AbsListView
                || view instanceof android.support.v7.widget.RecyclerView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertShown(root, ((ViewGroup) view).getChildAt(i), scrolls);
        }
    }

    private static boolean isWithin(View view, View outer) {
        // Walks up the parent chain; the view itself does not count as within itself.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view drawn last at the point of the window that shows something or takes touches. */
    private static View topAt(View view, int x, int y) {
        Rect seen = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
            return null;
        }
        // Children are tried last to first because later children are drawn over earlier ones. For
        // a view that is not a ViewGroup the index starts at -1, so the loop is skipped.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View top = topAt(((ViewGroup) view).getChildAt(i), x, y);
            if (top != null) {
                return top;
            }
        }
        // A ViewGroup with no background that takes no clicks draws nothing here, so the search
        // looks past it; a leaf view always counts.
        return view.getBackground() != null || view.isClickable() || !(view instanceof ViewGroup) ? view : null;
    }
}
