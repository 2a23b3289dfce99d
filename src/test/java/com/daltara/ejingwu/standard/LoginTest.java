/*
 * Drives the login screen against the test server and checks three outcomes. Right credentials
 * open the resident home screen, end the session the server issued to the same user earlier, and
 * store the phone and a hash of the password for the next start. A wrong password gives no token
 * and empties the password field. A flag in the launching intent shows the kicked-off notice.
 */
package com.daltara.ejingwu.standard;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 3: log in with phone and password. */
public class LoginTest extends ServerTestBase {
    /**
     * Fills both fields before the click so the login request is built from them, and returns the
     * screen so a refused login can still be inspected.
     */
    private static LoginActivity typeAndLogIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void residentLogsInAndTheSessionIsKept() {
        // A token issued directly by the server before the app logs in stands for the same user
        // signed in on another phone; the assertNull further down checks that the app's login made
        // it invalid.
        String otherPhone = server.issueToken(server.store.byId("users", "u2"));
        typeAndLogIn("13900000002", "123456");
        next(ResidentMainActivity.class);
        UserInfoHelper helper = UserInfoHelper.getInstance();
        // Resolving the app's stored token through the server proves it holds a token the server
        // actually issued for this user.
        assertEquals("u2", server.userIdOfToken(helper.getPrivateToken()));
        assertEquals("王居民", helper.getUser().getRealname());
        // a login from this phone ends the session held on another one
        assertNull(server.userIdOfToken(otherPhone));
        // what the next start logs in with: the phone and the MD5 of the password
        String[] saved = helper.getLoginCredentials();
        // Each saved field is encoded under its own key, so it must be decoded with that key: the
        // first entry under the account key, the second under the password key.
        assertEquals("13900000002", CyptoUtils.decode("login_account", saved[0]));
        // The stored password is the MD5 of what was typed, so it is compared against the same
        // hash rather than the plain text.
        assertEquals(EncryptionUtil.encodeMD5("123456"), CyptoUtils.decode("login_account_pwd", saved[1]));
    }

    @Test
    public void wrongPasswordIsRefusedAndCleared() {
        LoginActivity login = typeAndLogIn("13900000002", "654321");
        // The refusal comes back asynchronously, so the test polls for the error toast instead of
        // checking right after the click.
        waitFor("the refusal", () -> "手机号或密码错误".equals(toast()));
        assertEquals("", ((EditText) login.findViewById(R.id.pwd)).getText().toString());
        assertNull(UserInfoHelper.getInstance().getPrivateToken());
    }

    @Test
    public void kickedOffTipShowsWhenLoginWasTakenElsewhere() {
        // Only the has_message extra is given; with it set the screen must show the kick-off
        // notice without any login attempt.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("has_message", true));
        assertEquals(View.VISIBLE, login.findViewById(R.id.kickofftiptv).getVisibility());
    }
}
