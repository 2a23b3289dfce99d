/*
 * Exercises the director's mailbox as a logged-in resident against the test server. One test
 * writes a letter through the send screen, checks the record the server stored, then finds the
 * letter in the mailbox list and opens it. The other opens a public letter that already has a
 * reply. Both go from the mailbox list to the detail screen through ConsultTest.tapRowShowing,
 * passing 0 for the own-letters case and 1 for the public one.
 */
package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.DirectorMailBoxActivity;
import com.daltara.ejingwu.standard.activities.MailBoxDetailActivity;
import com.daltara.ejingwu.standard.activities.MessageSendActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 43: the director's mailbox, my letters and the public ones, writing one, reading one. */
public class MailBoxTest extends ServerTestBase {


    @Test
    public void letterIsWrittenAndShowsAmongMine() {
        loggedInAs("13900000002");
        DirectorMailBoxActivity mailbox = launch(DirectorMailBoxActivity.class, new Intent());
        mailbox.findViewById(R.id.message_consult_btn).performClick();
        // The consult button opens the send screen, which the test fills in and submits through
        // the title bar's right button.
        MessageSendActivity send = next(MessageSendActivity.class);
        ((EditText) send.findViewById(R.id.message_title)).setText("夜间噪音扰民");
        ((EditText) send.findViewById(R.id.message_content)).setText("工地每天夜里施工到一点。");
        send.findViewById(R.id.title_right).performClick();
        // Sending is asynchronous; the send screen finishing marks that the server accepted the
        // letter.
        waitFor("the letter to be sent", send::isFinishing);
        assertTrue(ShadowToast.showedToast(send.getString(R.string.send_message_success)));
        // The stored letter is looked up by its title, so the assertions below see exactly what
        // the send screen posted, including type 2 and the author u2.
        JsonObject letter = server.store.first("messages", m -> "夜间噪音扰民".equals(Store.str(m, "title")));
        assertEquals(2, Store.num(letter, "type"));
        assertEquals("u2", Store.str(letter, "userId"));
        assertEquals("工地每天夜里施工到一点。", Store.str(letter, "content"));
        // The send screen was started for a result, so the test hands the mailbox a RESULT_OK with
        // the send screen's intent, as if the user had returned to it, before looking for the new
        // letter in the list.
        Shadows.shadowOf(mailbox).receiveResult(send.getIntent(), Activity.RESULT_OK, null);
        ConsultTest.tapRowShowing(mailbox, 0, R.id.mailbox_title_tv, "夜间噪音扰民");
        MailBoxDetailActivity detail = next(MailBoxDetailActivity.class);
        assertEquals("工地每天夜里施工到一点。", text(detail, R.id.mail_content_tv));
        // A letter of one's own with no answer yet keeps the reply section hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.reply_ll).getVisibility());
    }

    @Test
    public void publicLetterShowsTheDirectorsReply() {
        loggedInAs("13900000002");
        DirectorMailBoxActivity mailbox = launch(DirectorMailBoxActivity.class, new Intent());
        // This public letter and its reply come from the server's data, not from the test, so the
        // detail screen must show both.
        ConsultTest.tapRowShowing(mailbox, 1, R.id.mailbox_title_tv, "小区门口路灯不亮");
        MailBoxDetailActivity detail = next(MailBoxDetailActivity.class);
        assertEquals("梅园新村北门的路灯坏了一个月。", text(detail, R.id.mail_content_tv));
        assertEquals("已联系街道修复，感谢反映。", text(detail, R.id.reply_content_tv));
    }
}
