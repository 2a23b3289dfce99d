/*
 * Starts the app from its splash screen with different saved state and checks which screen it
 * opens next. splash builds the start activity and runs three seconds of looper time so its
 * delayed work fires. saveCredentials stores a phone and password in encoded form, so the start
 * screen can log in by itself. The guide flag decides whether the guide comes first.
 */
package com.daltara.ejingwu.standard;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.activities.GuideActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.StartActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the splash, auto-login with saved credentials, the first-run guide. */
public class StartTest extends ServerTestBase {
    private static void splash() {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Advances the main looper's clock by three seconds without any real waiting, running the
        // splash's delayed tasks that fall due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void saveCredentials(String phone, String password) {
        // The password is hashed with MD5 and then encoded; each value is encoded under its own
        // key.
        UserInfoHelper.getInstance().saveLoginAccount(CyptoUtils.encode("login_account", phone),
                CyptoUtils.encode("login_account_pwd", EncryptionUtil.encodeMD5(password)));
    }

    @Test
    public void savedCredentialsLogInAndOpenTheRolesMain() {
        saveCredentials("13800000001", "123456");
        splash();
        next(PoliceMainActivity.class);
        // The saved token must belong to u1, the record with this phone.
        assertEquals("u1", server.userIdOfToken(UserInfoHelper.getInstance().getPrivateToken()));
        // push is on again: a message from the push server reaches the app
        assertTrue(PushManager.getInstance().receiveTransmission("t", "m", "{}".getBytes()));
        // The push client id must have reached the server and been stored as the user's gtCode.
        assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()),
                Store.str(server.store.byId("users", "u1"), "gtCode"));
    }

    @Test
    public void rejectedSavedCredentialsAreDroppedForTheLoginScreen() {
        saveCredentials("13800000001", "wrong-password");
        // Marks the guide as seen, so the failed auto-login leads to the login screen and not to
        // the guide.
        UserInfoHelper.getInstance().saveKeyGuideFlag(1);
        splash();
        next(LoginActivity.class);
        // Index 1 of the saved credentials holds the password part, which must be gone.
        assertNull(UserInfoHelper.getInstance().getLoginCredentials()[1]);
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        splash();
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
        // Page 3 is the page on which the enter button is expected to be shown.
        pager.setCurrentItem(3);
        View enter = guide.findViewById(R.id.enter_login_tv);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next(LoginActivity.class);
        // the login screen marks the guide as seen: the next start goes straight to login
        splash();
        next(LoginActivity.class);
    }
}
