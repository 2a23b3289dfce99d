/*
 * Checks the police audit of real-name authentications against the server store. An officer sees
 * one applicant on the pending tab and passes them through the detail and remark screens, which
 * updates the user's auth state, status and audit log. A resident on the authed tab opens to a
 * detail screen showing their name. The list and row helpers come from the other test classes.
 */
package com.daltara.ejingwu.standard;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltara.ejingwu.standard.activities.AuthRemarkActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.Store;

import static com.daltara.ejingwu.standard.CertificateTest.clickItem;
import static com.daltara.ejingwu.standard.CertificateTest.listSize;
import static com.daltara.ejingwu.standard.CertificateTest.rowText;
import static com.daltara.ejingwu.standard.ConsultTest.tapRowShowing;
import static com.daltara.ejingwu.standard.UserActions.click;
import static com.daltara.ejingwu.standard.WorkTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 61: the police audit real-name authentications. */
public class RealnameAuthTest extends ServerTestBase {

    @Test
    public void policePassAPendingAuthentication() {
        loggedInAs("13800000001");
        RealnameAuthActivity audits = launch(RealnameAuthActivity.class, new Intent());
        // Exactly one user is waiting for an audit.
        waitFor("the pending users", () -> listSize(audits) == 1);
        assertEquals("赵申请", rowText(audits, 0, R.id.name));
        assertEquals("梅园新村小区", rowText(audits, 0, R.id.apply_name));
        clickItem(audits, 0);
        RealnameAuthDetailActivity detail = next(RealnameAuthDetailActivity.class);
        tap(detail.findViewById(R.id.submit_btn));
        AuthRemarkActivity remark = next(AuthRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.remark_et)).setText("信息属实");
        // Pass sends the remark typed above with the audit.
        tap(remark.findViewById(R.id.pass_btn));

        // Both the remark and the detail screens close once the audit is answered.
        waitFor("the audit", () -> remark.isFinishing() && detail.isFinishing());
        JsonObject user = server.store.byId("users", "uf2");
        assertEquals("authed", Store.str(user, "auth"));
        assertEquals(3, Store.num(user, "status"));
        // Log entry 1, the second one, is this audit, carrying the officer's name and the remark.
        JsonObject log = user.getAsJsonArray("logs").get(1).getAsJsonObject();
        assertEquals("李警官", Store.str(log, "userName"));
        assertEquals("信息属实", Store.str(log, "description"));
        // both tabs reload: the user leaves the pending list for the audited one
        waitFor("the pending list emptied", () -> listSize(audits) == 0);
    }

    @Test
    public void policeOpenAnAuthenticatedResident() {
        loggedInAs("13800000001");
        RealnameAuthActivity audits = launch(RealnameAuthActivity.class, new Intent());
        // Switches to the authed tab by its label, then taps the row showing the resident.
        click(audits.getWindow().getDecorView(), audits.getString(R.string.authed));
        tapRowShowing(audits, 1, R.id.name, "王居民");
        RealnameAuthDetailActivity detail = next(RealnameAuthDetailActivity.class);
        idle();
        String shown = texts(detail.getWindow().getDecorView());
        // The expected string puts the name between | separators, so it must be the whole text of
        // one view.
        assertTrue(shown, shown.contains("|王居民|"));
    }
}
