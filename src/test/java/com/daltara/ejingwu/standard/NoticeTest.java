/*
 * Drives the app under Robolectric against the test server's store to check the about screen, the
 * notice centre, push handling, the unread badge and the forced logout after a newer login.
 * Robolectric records started services instead of running them, so runPushService and push hand
 * the push SDK's intents to CustomIntentService by hand. loggedInWithPush adds a wait until the
 * server's user row holds this install's client id, which the push tests need before they send
 * anything. Each test logs in through loggedInAs, drives screens with launch, tap and next, and
 * then reads both the widgets and the server's collections.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.AboutEJingWuActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.LoginOtherPlaceActivity;
import com.daltara.ejingwu.standard.activities.MeetingNotificationActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.ProtocolActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.service.CustomIntentService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static com.daltara.ejingwu.standard.AccountTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11-15: about and protocols, the notice centre, push messages, the unread badge, the forced
 * logout when the login has expired.
 */
public class NoticeTest extends ServerTestBase {

    /** Runs the push service for what the push stand-in handed to it (client id, messages). */
    static void runPushService() {
        // Drains the application's queue of started-service intents. Each getNextStartedService
        // call removes one intent, so the loop ends when the queue is empty and a later call only
        // sees newer starts.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            // Intents for any other service are consumed here and dropped, not put back.
            if (CustomIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // A fresh service instance is built for every intent and given one start command,
                // so it reacts to exactly that intent.
                Robolectric.buildService(CustomIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Turns push on, then gives the payload to the SDK as a transmission with a message id that
     * System.nanoTime makes distinct per call. The assert fails the test if the SDK refuses it,
     * and runPushService then delivers whatever intents it produced.
     */
    static void push(String payload) {
        PushManager.getInstance().turnOnPush(RuntimeEnvironment.getApplication());
        assertTrue(PushManager.getInstance().receiveTransmission("task", "msg" + System.nanoTime(), payload.getBytes()));
        runPushService();
    }

    /** Keeps the phone and password as the login screen does, for the app's own logins again. */
    static void saveCredentials(String phone) {
        // Both values are encoded under their own key, and the password is stored as the MD5 of
        // "123456". The relogin tests call this before the app has to log in again by itself.
        UserInfoHelper.getInstance().saveLoginAccount(CyptoUtils.encode("login_account", phone),
                CyptoUtils.encode("login_account_pwd", EncryptionUtil.encodeMD5("123456")));
    }

    /** Logs in and lets the push service hand the client id to the server first. */
    void loggedInWithPush(String phone) {
        loggedInAs(phone);
        runPushService();
        // Read only after runPushService, by which point the SDK has handed the id to the app's
        // service.
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        // The user row is found by phone and polled until its gtCode equals the client id, so
        // later pushes in the test run after the upload has finished.
        waitFor("the client id on the server", () -> cid.equals(Store.str(server.store.first("users", u -> phone.equals(Store.str(u, "phone"))), "gtCode")));
    }

    /**
     * Returns only once the adapter holds at least one notice, so callers can index rows straight
     * away.
     */
    NotifyInfoListActivity noticeList() {
        NotifyInfoListActivity list = launch(NotifyInfoListActivity.class, new Intent());
        waitFor("the notices", () -> list.getAdapter().getData().size() > 0);
        return list;
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheProtocols() {
        loggedInAs("13900000002");
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        tap(me.findViewById(R.id.pv_about));
        AboutEJingWuActivity about = next(AboutEJingWuActivity.class);
        // The version label must be "V", a run of non-blank characters and "版". The text itself is
        // the assert message, so a failure shows what was rendered.
        assertTrue(text(about, R.id.versionTv), text(about, R.id.versionTv).matches("V \\S+ 版"));
        // the upgrade service finds no newer version: nothing is shown
        tap(about.findViewById(R.id.btn_check_update));
        // A null latest dialog means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());

        tap(about.findViewById(R.id.use_protocol_tv));
        ProtocolActivity protocol = next(ProtocolActivity.class);
        assertEquals(string(R.string.user_protocol_title), text(protocol, R.id.textview_title_center));
        // The WebView is checked by the URL it last loaded, which must be the one held in the
        // string resource, not by rendered content.
        assertEquals(string(R.string.user_protocol), Shadows.shadowOf((WebView) protocol.findViewById(R.id.act_web_content)).getLastLoadedUrl());
        // This tap goes to the about screen, still alive under the first protocol screen, and next
        // returns the second ProtocolActivity.
        tap(about.findViewById(R.id.privacy_policy_tv));
        protocol = next(ProtocolActivity.class);
        assertEquals(string(R.string.secrecy_protocol), Shadows.shadowOf((WebView) protocol.findViewById(R.id.act_web_content)).getLastLoadedUrl());
    }

    @Test
    public void theBellListsMyNoticesAndATapMarksOneReadAndShowsWhereTheLoginWas() {
        loggedInAs("13900000002");
        // what the main screen asks for at start
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ResidentMainActivity main = launch(ResidentMainActivity.class, new Intent());
        // The bell is the right view of the TitleLayout with id service_title.
        tap(((TitleLayout) main.findViewById(R.id.service_title)).getRightView());
        NotifyInfoListActivity list = next(NotifyInfoListActivity.class);
        waitFor("the notices", () -> list.getAdapter().getData().size() > 0);
        // only this user's notices
        assertEquals(1, list.getAdapter().getData().size());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        tapRow(rows, 0);
        LoginOtherPlaceActivity place = next(LoginOtherPlaceActivity.class);
        // The row tap has already set readFlg of notice n4 to 1 on the server by the time the next
        // screen is returned.
        assertEquals(1, Store.num(server.store.byId("notices", "n4"), "readFlg"));
        assertEquals("2024-05-02 08:00:00", text(place, R.id.login_time));
        // The address is filled in after the time, hence the wait. The expected text is the
        // login_ip_place format filled with province and city.
        waitFor("the place of the login", () -> String.format(string(R.string.login_ip_place), "浙江", "杭州").equals(text(place, R.id.login_addr)));
    }

    @Test
    public void reloginNoticeLogsInAgainAndOpensTheVerification() {
        loggedInAs("13800000001");
        saveCredentials("13800000001");
        // Kept so the test can show that the app took a new token.
        String before = UserInfoHelper.getInstance().getPrivateToken();
        NotifyInfoListActivity list = noticeList();
        // newest first: login elsewhere, then the audit (type 3), then the meeting
        assertEquals("认证审核", ((com.daltara.ejingwu.standard.bean.NotifyInfoBean) list.getAdapter().getItem(1)).getTitle());
        // Row 1 is the audit notice. Tapping it makes the app log in again with the saved
        // credentials and then open VerifyInfoActivity.
        tapRow(list.findViewById(R.id.recyclerview), 1);
        next(VerifyInfoActivity.class);
        assertEquals(1, Store.num(server.store.byId("notices", "n2"), "readFlg"));
        String after = UserInfoHelper.getInstance().getPrivateToken();
        // The new token differs from the old one and belongs to u1.
        assertNotEquals(before, after);
        assertEquals("u1", server.userIdOfToken(after));
        // the login came from this phone: the token its screens still hold keeps working
        assertEquals("u1", server.userIdOfToken(before));
    }

    @Test
    public void meetingNoticeOpensTheAppointment() {
        loggedInAs("13800000001");
        NotifyInfoListActivity list = noticeList();
        // With newest first, row 2 is the meeting notice.
        tapRow(list.findViewById(R.id.recyclerview), 2);
        MeetingNotificationActivity meeting = next(MeetingNotificationActivity.class);
        assertEquals("季度工作会议", text(meeting, R.id.tv_topic));
        assertEquals("第一会议室", text(meeting, R.id.tv_room_name));
        assertEquals("2024-05-10 09:30", text(meeting, R.id.tv_meeting_time));
    }

    @Test
    public void pushedClientIdIsSentToTheServer() {
        loggedInAs("13900000002");
        // The user starts without a stored client id, so the value seen later must have come from
        // this install.
        assertNull(Store.str(server.store.byId("users", "u2"), "gtCode"));
        // the push SDK hands this install's client id to the app's service when it starts
        runPushService();
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        waitFor("the client id on the server", () -> cid.equals(Store.str(server.store.byId("users", "u2"), "gtCode")));
    }

    @Test
    public void pushedReloginLogsInAgainAndOpensTheVerification() {
        loggedInAs("13700000003");
        saveCredentials("13700000003");
        String before = UserInfoHelper.getInstance().getPrivateToken();
        // the push service sends the client id with the token it has while the login runs
        push("{\"type\":3,\"data\":{\"type\":0,\"message\":\"请完善认证资料\"}}");
        // status 1: never verified, so the form
        next(com.daltara.ejingwu.standard.activities.VerifyModifyActivity.class);
        // The re-login triggered by the push left a token that the server maps to u3.
        assertEquals("u3", server.userIdOfToken(UserInfoHelper.getInstance().getPrivateToken()));
        // the login came from this phone: the user stays logged in, the earlier token works on
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        waitFor("the client id on the server", () -> cid.equals(Store.str(server.store.byId("users", "u3"), "gtCode")));
        assertEquals("u3", server.userIdOfToken(before));
        assertNotNull(UserInfoHelper.getInstance().getPrivateToken());
    }

    @Test
    public void pushedUserChangeRefreshesTheStoredUser() {
        // Leaves u3 logged in with its client id already on the server.
        loggedInWithPush("13700000003");
        // the audit passed on the server
        JsonObject user = server.store.byId("users", "u3");
        // These fields are changed in the store directly, with no request from the app, so only a
        // fresh fetch can bring them onto the phone.
        user.addProperty("status", 3);
        user.addProperty("realname", "赵新");
        // A type 8 push carries no user data, and the wait below passes only once the stored user
        // shows status 3.
        push("{\"type\":8,\"data\":{\"type\":0}}");
        waitFor("the refreshed user", () -> UserInfoHelper.getInstance().getUser().getStatus() == 3);
        assertEquals("赵新", UserInfoHelper.getInstance().getUser().getRealname());
    }

    @Test
    public void pushedLoginElsewhereLogsOutUnlessItIsOlderThanThisLogin() {
        // Set before the login so the two pushes below fall on either side of it: time 1000 is
        // earlier and 3000 is later.
        server.store.byId("users", "u2").addProperty("lastLoginTime", 2000L);
        loggedInWithPush("13900000002");
        // a message from before this login is ignored
        push("{\"type\":7,\"data\":{\"type\":0,\"time\":1000}}");
        // Runs any queued reaction to the old message before the check that the user is still
        // stored.
        idle();
        assertEquals("13900000002", UserInfoHelper.getInstance().getUser().getPhone());
        push("{\"type\":7,\"data\":{\"type\":0,\"time\":3000}}");
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.kickofftiptv).getVisibility());
        // The forced logout also clears the stored token.
        assertNull(UserInfoHelper.getInstance().getPrivateToken());
    }

    @Test
    public void unreadBadgeFollowsPushesAndReading() {
        loggedInWithPush("13900000002");
        // setup takes the main screen through create, start and resume, so it asks for the unread
        // count as it would on a real launch.
        ActivityController<ResidentMainActivity> main = Robolectric.buildActivity(ResidentMainActivity.class).setup();
        idle();
        TextView badge = main.get().findViewById(R.id.service_title).findViewById(R.id.notify_size);
        // the server keeps a new notice and pushes it: the count is fetched again
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", "u2");
        notice.addProperty("type", 17);
        notice.addProperty("title", "系统消息");
        notice.addProperty("message", "您有一条新通知");
        notice.addProperty("readFlg", 0);
        notice.addProperty("createTimeStmap", System.currentTimeMillis());
        // Added with readFlg 0 next to u2's existing unread notice, so the expected count is 2.
        server.store.insert("notices", notice);
        push("{\"type\":17,\"data\":{\"type\":1,\"message\":\"您有一条新通知\"}}");
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        // The push's message text is also shown as a toast.
        assertEquals("您有一条新通知", toast());

        // reading the new notice, then coming back to the main screen
        NotifyInfoListActivity list = noticeList();
        // Row 0 is the newest notice, the one inserted above.
        tapRow(list.findViewById(R.id.recyclerview), 0);
        // Polls the inserted JsonObject itself, the same one the store holds.
        waitFor("the notice to be read", () -> Store.num(notice, "readFlg") == 1);
        // A pause and resume makes the main screen fetch the count again, which should now be 1.
        main.pause().resume();
        waitFor("the badge to count down", () -> "1".equals(badge.getText().toString()));
    }

    @Test
    public void anExpiredLoginLeadsToTheLoginScreenWithATip() {
        loggedInAs("13900000002");
        // the same user logs in on another phone: this phone's token stops working
        server.issueToken(server.store.byId("users", "u2"));
        // Any screen that calls the server with the superseded token is enough to trigger the
        // logout.
        launch(NotifyInfoListActivity.class, new Intent());
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.kickofftiptv).getVisibility());
        assertNull(UserInfoHelper.getInstance().getPrivateToken());
    }

    @Test
    public void anOfficersExpiredLoginStopsReportingHisPosition() {
        loggedInAs("13800000001");
        // App type 2 marks an officer's login, whose logout must also stop position reporting.
        UserInfoHelper.getInstance().saveAppType(2);
        server.issueToken(server.store.byId("users", "u1"));
        launch(NotifyInfoListActivity.class, new Intent());
        next(LoginActivity.class);
        // Takes the first service stop recorded since the application started.
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }
}
