/*
 * Checks the police to-do list and the shortcut tiles of both police work tabs against the test
 * server. Before each test the resident u2 is put into the server's store as awaiting an identity
 * check, so the officers' lists have an entry for them. tapTodo logs an officer in, waits for the
 * list to load, finds the named item, checks its title and type, and taps it. Each test then picks
 * up the activity that opened with next() and checks what it shows, often through texts(), which
 * flattens a screen's visible strings.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;
import com.daltara.ejingwu.standard.activities.WorkOnlineAuthActivity;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 56: the police to-do list and shortcut grid of both work tabs. */
public class WorkTest extends ServerTestBase {
    /** The resident has sent their identity for checking (job 8). */
    @Before
    public void residentAwaitsTheIdentityCheck() {
        // The change goes straight into the server's stored record, so it holds for every request
        // in the test without going through the app.
        JsonObject resident = server.store.byId("users", "u2");
        resident.addProperty("auth", "authing");
        // authingTime is a millisecond epoch value, stored as a string like the other fields set
        // here.
        resident.addProperty("authingTime", "1796000000000");
        resident.addProperty("cardImg1", "upload/u2_front.jpg");
        resident.addProperty("cardImg2", "upload/u2_back.jpg");
    }

    /**
     * Walks the views depth first and writes each TextView's text followed by "|". A screen with
     * "王居民" and "13900000002" gives "王居民|13900000002|", and any other leaf view adds nothing.
     * TextView subclasses such as buttons count too.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Opens the officer's main screen and taps the item of its work tab's to-do list that shows the name. */
    private void tapTodo(String phone, String name, String type) {
        // The officer logs in with this phone number before the main screen is launched.
        loggedInAs(phone);
        // the officer has let the app locate them (else it asks first, on a screen of its own)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        RecyclerView todo = main.findViewById(R.id.processing_list);
        BaseQuickAdapter items = (BaseQuickAdapter) todo.getAdapter();
        // The to-do list arrives from the server after launch, so the search waits until its data
        // has at least one item.
        waitFor("the to-do list", () -> items.getData().size() > 0);
        int at = 0;
        // There is no bound on the search: the named item must be in the loaded data.
        while (!name.equals(((ToDoListBean) items.getItem(at)).getName())) {
            at++;
        }
        // the shortcut grid sits above the items
        todo.scrollToPosition(items.getHeaderLayoutCount() + at);
        View row = row(todo, items.getHeaderLayoutCount() + at);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.tv_event_type)).getText().toString());
        tapRow(todo, items.getHeaderLayoutCount() + at);
    }

    /** The identity check the to-do item opened shows the user's name, ID card and phone. */
    private void identityCheckShows(String name, String idCard, String phone) {
        RealnameAuthDetailActivity audit = next(RealnameAuthDetailActivity.class);
        idle();
        String shown = texts(audit.getWindow().getDecorView());
        // The bars on both sides require a whole TextView to equal the value, so "王居民" does not
        // match inside "王居民申请实名认证". On failure, the message shows the full text of the screen.
        assertTrue(shown, shown.contains("|" + name + "|") && shown.contains("|" + idCard + "|") && shown.contains("|" + phone + "|"));
    }

    @Test
    public void todoListOpensTheIdentityCheckOfAResident() {
        tapTodo("13800000001", "王居民申请实名认证", "身份认证");
        identityCheckShows("王居民", "320102199002020026", "13900000002");
    }

    @Test
    public void theMicroPolicePlatformsWorkTabOpensItsScreens() {
        // The micro-police platform officer's to-do list holds 周申请's identity request, and tapping
        // it opens the same check screen.
        tapTodo("13800000004", "周申请申请实名认证", "身份认证");
        identityCheckShows("周申请", "320113199306060025", "13900000006");
        // its grid: the identity checks and the certificate applications of the officer's unit
        pause();
        FindPoliceTest.tapWorkTile(0);
        RealnameAuthActivity audits = next(RealnameAuthActivity.class);
        // Exactly one pending user is listed for this officer, so the resident set up in @Before
        // is not among them.
        waitFor("the pending users", () -> CertificateTest.listSize(audits) == 1);
        assertEquals("周申请", CertificateTest.rowText(audits, 0, R.id.name));
        FindPoliceTest.tapWorkTile(1);
        WorkOnlineAuthActivity applications = next(WorkOnlineAuthActivity.class);
        waitFor("the pending applications", () -> CertificateTest.listSize(applications) == 1);
        // 孙居民's, sent at this time
        assertEquals("2024-06-04 19:20", CertificateTest.rowText(applications, 0, R.id.apply_time));
    }

    @Test
    public void aRoomOfficerOpensHisStationsApplicationFromTheToDoList() {
        // This officer's list holds 王居民's no-criminal-record certificate application as an
        // online-service item, and tapping it opens the certificate detail.
        tapTodo("13800000061", "王居民申请无犯罪记录证明", "网上办事");
        PoliceCertificateDetailActivity detail = next(PoliceCertificateDetailActivity.class);
        assertEquals("王居民", text(detail, R.id.handle_name));
        // not yet accepted: the officer may accept it
        assertEquals(View.VISIBLE, detail.findViewById(R.id.auth_btn).getVisibility());
    }
}
