/*
 * Drives the consultation screens under Robolectric against the test's stub server, then checks
 * both what the screens show and the records left in the server's store. Each test logs in,
 * launches a consultation list and taps a row by its visible text with tapRowShowing. It then
 * picks up the activity that the tap started with next and acts on it. After each tap the shadow
 * clock is advanced 600 ms, so the screens' next click is not dropped as a double tap. Assertions
 * read the "messages" collection by id or by predicate, and use lastReply for the newest reply.
 */
package com.daltara.ejingwu.standard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.CommonConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.ConsultReplyActivity;
import com.daltara.ejingwu.standard.activities.ConsultSendActivity;
import com.daltara.ejingwu.standard.activities.ConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.PoliceConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.ResidentConsultDetailActivity;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 41, 42 and 58: residents send, read, like, rate and re-ask consultations; the police answer, edit and open them. */
public class ConsultTest extends ServerTestBase {

    /** The list of a tab of the consultation screen. */
    private static RecyclerView tab(Activity screen, int index) {
        // The list is reached through the adapter's fragment for the tab position, not through the
        // pager's children, so index means the tab and not the child order; if that fragment has
        // no view yet, getView returns null and the lookup throws.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        return (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview);
    }

    private static void tapRowShowing(Activity screen, int index, String text) {
        // Rows are matched on their title view by default.
        tapRowShowing(screen, index, R.id.consult_title_tv, text);
    }

    /** Waits for the tab's rows and taps the one whose view textId shows the text. */
    static void tapRowShowing(Activity screen, int index, int textId, String text) {
        // A one-element array lets the polling lambda hand the matched row out, since a captured
        // local must stay effectively final.
        View[] found = new View[1];
        // The list is looked up again on every poll because its rows may not be bound when polling
        // starts.
        waitFor("a row showing " + text, () -> {
            RecyclerView list = tab(screen, index);
            // Only children currently laid out are scanned, so a row scrolled off screen is never
            // found; if several rows show the text, the last one wins because the loop keeps
            // overwriting found[0].
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = (TextView) list.getChildAt(i).findViewById(textId);
                // Rows without the textId view, such as headers, give null and are skipped.
                if (title != null && text.equals(title.getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        tapRow(tab(screen, index), found[0]);
        // Advancing the clock past the double-tap window lets the next screen's first click
        // register.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
    }


    /**
     * Takes the newest reply as the last element; it throws if "messageReplys" is missing or empty
     * (for an empty array, size 0 gives index -1).
     */
    private static JsonObject lastReply(JsonObject message) {
        JsonArray replies = message.getAsJsonArray("messageReplys");
        return replies.get(replies.size() - 1).getAsJsonObject();
    }

    /**
     * The resident opens the general consultation screen with type 1 and taps the message button;
     * the send screen is returned only after the clock has moved on, so its submit click is not
     * dropped.
     */
    private ConsultSendActivity sendScreen() {
        loggedInAs("13900000002");
        CommonConsultServiceActivity consult = launch(CommonConsultServiceActivity.class, new Intent().putExtra("type", 1));
        consult.findViewById(R.id.message_consult_btn).performClick();
        ConsultSendActivity send = next(ConsultSendActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        return send;
    }

    @Test
    public void residentSendsAConsultation() {
        ConsultSendActivity send = sendScreen();
        ((EditText) send.findViewById(R.id.message_content)).setText("请问办理居住证需要多久？");
        send.findViewById(R.id.btn_submit).performClick();
        waitFor("the consultation to be sent", send::isFinishing);
        assertTrue(ShadowToast.showedToast(send.getString(R.string.send_message_success)));
        // The record is found by its content, and its fields tie it to the logged-in resident
        // (userId u2), to the launch type 1 and to status 2, the same status a re-asked
        // consultation returns to.
        JsonObject sent = server.store.first("messages", m -> "请问办理居住证需要多久？".equals(Store.str(m, "content")));
        assertEquals(1, Store.num(sent, "type"));
        assertEquals("u2", Store.str(sent, "userId"));
        assertEquals(2, Store.num(sent, "status"));
    }

    @Test
    public void consultationUnderFiveCharactersIsNotSent() {
        ConsultSendActivity send = sendScreen();
        ((EditText) send.findViewById(R.id.message_content)).setText("多久？");
        send.findViewById(R.id.btn_submit).performClick();
        // Nothing finishes here, so idle only drains the queue; the text is three characters,
        // under the five-character minimum, so the screen shows the length toast, stays open and
        // writes nothing to the store.
        idle();
        assertTrue(ShadowToast.showedToast(send.getString(R.string.please_input_five_at_least)));
        assertFalse(send.isFinishing());
        assertNull(server.store.first("messages", m -> "多久？".equals(Store.str(m, "content"))));
    }

    @Test
    public void authorRatesTheAnsweredConsultation() {
        loggedInAs("13900006002");
        ConsultServiceActivity consult = launch(ConsultServiceActivity.class, new Intent().putExtra("type", 1));
        // The author finds this title on tab 0, while another resident finds the same consultation
        // on tab 1 in publicConsultationIsMarkedReadAndLiked.
        tapRowShowing(consult, 0, "居住证到期后怎么续签？");
        ResidentConsultDetailActivity detail = next(ResidentConsultDetailActivity.class);
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.consult_rv);
        // Idling lets the reply list bind before its first row is read.
        idle();
        assertEquals("带身份证到派出所窗口办理即可。", ((TextView) replies.getChildAt(0).findViewById(R.id.consult_reply_content)).getText().toString());
        // Tapping the rating bar shows the star panel, which the next assertion checks before the
        // stars are set.
        detail.findViewById(R.id.evaluate_bottom_tv).performClick();
        View stars = detail.findViewById(R.id.operate_evaluate);
        assertEquals(View.VISIBLE, stars.getVisibility());
        ((RatingBar) stars.findViewById(R.id.rb_handle_speed)).setRating(5);
        ((RatingBar) stars.findViewById(R.id.rb_handle_attitude)).setRating(4);
        ((RatingBar) stars.findViewById(R.id.rb_satisfaction)).setRating(3);
        // Speed 5 and satisfaction 3 come back as turningSpeed 5 and feedbackResult 3 in
        // "appraise", and the record's status moves from 2 to 3.
        stars.findViewById(R.id.submit_evaluate).performClick();
        waitFor("the rating", detail::isFinishing);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.evaluate_success)));
        JsonObject rated = server.store.byId("messages", "me1");
        assertEquals(3, Store.num(rated, "status"));
        assertEquals(5, Store.num(rated.getAsJsonObject("appraise"), "turningSpeed"));
        assertEquals(3, Store.num(rated.getAsJsonObject("appraise"), "feedbackResult"));
    }

    @Test
    public void publicConsultationIsMarkedReadAndLiked() {
        loggedInAs("13900000002");
        ConsultServiceActivity consult = launch(ConsultServiceActivity.class, new Intent().putExtra("type", 1));
        tapRowShowing(consult, 1, "居住证到期后怎么续签？");
        ResidentConsultDetailActivity detail = next(ResidentConsultDetailActivity.class);
        // Only opening the detail appends u2 to "readers"; the JSON array is matched as text
        // against the quoted id.
        assertTrue(server.store.byId("messages", "me1").getAsJsonArray("readers").toString().contains("\"u2\""));
        // not the author's: no rating, no asking again
        assertFalse(detail.findViewById(R.id.ask_again_tv).isShown());
        assertFalse(detail.findViewById(R.id.evaluate_bottom_tv).isShown());
        assertEquals("1", text(detail, R.id.like_count));
        detail.findViewById(R.id.like_click).performClick();
        // The count changes from 1 to 2 only after the server answers, so it is polled rather than
        // read at once.
        waitFor("the like", () -> "2".equals(text(detail, R.id.like_count)));
        assertEquals(2, Store.num(server.store.byId("messages", "me1"), "up"));
        assertTrue(detail.findViewById(R.id.like_click).isSelected());
    }

    @Test
    public void askingAgainPutsTheConsultationBackBeforeThePolice() {
        loggedInAs("13900006002");
        ConsultServiceActivity consult = launch(ConsultServiceActivity.class, new Intent().putExtra("type", 1));
        tapRowShowing(consult, 0, "居住证到期后怎么续签？");
        ResidentConsultDetailActivity detail = next(ResidentConsultDetailActivity.class);
        detail.findViewById(R.id.ask_again_tv).performClick();
        ConsultReplyActivity ask = next(ConsultReplyActivity.class);
        // The open-to-public checkbox, which the officer's answer uses to set "open", is hidden
        // when the resident asks again.
        assertEquals(View.GONE, ask.findViewById(R.id.consult_cb).getVisibility());
        ((EditText) ask.findViewById(R.id.consult_et)).setText("续签要带照片吗？");
        ask.findViewById(R.id.consult_reply_btn).performClick();
        waitFor("the question", ask::isFinishing);
        // Idling after the question screen closes lets the detail screen finish as well.
        idle();
        assertTrue(detail.isFinishing());
        JsonObject asked = server.store.byId("messages", "me1");
        // Asking again sets status back to 2 and appends a reply of type 1; "readers" is removed
        // entirely, not emptied, so officers who had read it see it as unread again.
        assertEquals(2, Store.num(asked, "status"));
        assertEquals(1, Store.num(lastReply(asked), "type"));
        assertEquals("续签要带照片吗？", Store.str(lastReply(asked), "replyContent"));
        // unread again for the police who had read it
        assertFalse(asked.has("readers"));
    }

    @Test
    public void roomOfficerAnswersAnUnreadConsultationPublicly() {
        loggedInAs("13800006001");
        // The police user reaches the consultation list through a work tile rather than a direct
        // launch.
        FindPoliceTest.tapWorkTile(2);
        ConsultServiceActivity consult = next(ConsultServiceActivity.class);
        tapRowShowing(consult, 0, "外地户口孩子在本地上学需要什么材料？");
        PoliceConsultDetailActivity detail = next(PoliceConsultDetailActivity.class);
        detail.findViewById(R.id.consult_reply_tv).performClick();
        ConsultReplyActivity reply = next(ConsultReplyActivity.class);
        reply.findViewById(R.id.consult_type_tv).performClick();
        // The type picker is a PopupWindow, reached through the shadow application's latest popup;
        // idle then binds its list before the first row is tapped.
        waitFor("the consultation types", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView types = (RecyclerView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_rv);
        idle();
        tapRow(types, types.getChildAt(0));
        assertEquals("户籍办理", text(reply, R.id.consult_type_tv));
        ((CheckBox) reply.findViewById(R.id.consult_cb)).setChecked(true);
        ((EditText) reply.findViewById(R.id.consult_et)).setText("带户口本和租房合同到学校报名。");
        reply.findViewById(R.id.consult_reply_btn).performClick();
        waitFor("the answer", reply::isFinishing);
        idle();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.reply_success)));
        assertTrue(detail.isFinishing());
        // The checked box gives open 1 and the first type gives classify 1; the reply is saved
        // with level 6 under the answering officer ue1, who is also added to "readers".
        JsonObject answered = server.store.byId("messages", "me5");
        assertEquals(1, Store.num(answered, "status"));
        assertEquals(1, Store.num(answered, "open"));
        assertEquals(1, Store.num(answered, "classify"));
        assertEquals(6, Store.num(lastReply(answered), "level"));
        assertEquals("ue1", Store.str(lastReply(answered), "replyUserId"));
        assertTrue(answered.getAsJsonArray("readers").toString().contains("\"ue1\""));
    }

    @Test
    public void stationOfficerEditsARoomsAnswer() {
        loggedInAs("13800000001");
        // The app type is saved before launch, so the screen starts with the same type the intent
        // carries.
        UserInfoHelper.getInstance().saveAppType(2);
        ConsultServiceActivity consult = launch(ConsultServiceActivity.class, new Intent().putExtra("type", 2));
        tapRowShowing(consult, 1, "居住证到期后怎么续签？");
        PoliceConsultDetailActivity detail = next(PoliceConsultDetailActivity.class);
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.consult_rv);
        idle();
        // Only the first reply row is checked for the visible edit control.
        View edit = replies.getChildAt(0).findViewById(R.id.consult_answer_change_tv);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        ConsultReplyActivity reply = next(ConsultReplyActivity.class);
        EditText text = (EditText) reply.findViewById(R.id.consult_et);
        // The reply screen opens pre-filled with the existing answer text.
        assertEquals("带身份证到派出所窗口办理即可。", text.getText().toString());
        text.setText("带身份证和照片到派出所窗口办理。");
        reply.findViewById(R.id.consult_reply_btn).performClick();
        waitFor("the edit", reply::isFinishing);
        JsonObject edited = server.store.byId("messages", "me1");
        assertEquals("带身份证和照片到派出所窗口办理。", Store.str(lastReply(edited), "replyContent"));
        // Editing replaces the reply in place: "messageReplys" still holds one entry, and "open"
        // stays 1.
        assertEquals(1, edited.getAsJsonArray("messageReplys").size());
        assertEquals(1, Store.num(edited, "open"));
    }

    @Test
    public void openSwitchTakesAConsultationOutOfPublicView() {
        loggedInAs("13800000001");
        UserInfoHelper.getInstance().saveAppType(2);
        ConsultServiceActivity consult = launch(ConsultServiceActivity.class, new Intent().putExtra("type", 2));
        tapRowShowing(consult, 1, "居住证到期后怎么续签？");
        PoliceConsultDetailActivity detail = next(PoliceConsultDetailActivity.class);
        // The switch label starts at has_open; one tap sets "open" from 1 to 0, shows the not_open
        // toast and closes the detail.
        assertEquals(detail.getString(R.string.has_open), text(detail, R.id.consult_open_switch_tv));
        detail.findViewById(R.id.consult_open_switch_ll).performClick();
        waitFor("the switch", detail::isFinishing);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.not_open)));
        assertEquals(0, Store.num(server.store.byId("messages", "me1"), "open"));
    }

    @Test
    public void consultationOpenedByIdIsFetchedAndMarkedReadOrShownAsGone() {
        loggedInAs("13800006001");
        // as the to-do list and the notices open it
        PoliceConsultDetailActivity detail = launch(PoliceConsultDetailActivity.class, new Intent().putExtra("id", "me5"));
        waitFor("the consultation", () -> "外地户口孩子在本地上学需要什么材料？".equals(text(detail, R.id.consult_content)));
        assertEquals("王居民", text(detail, R.id.consult_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.consult_reply_tv).getVisibility());
        assertTrue(server.store.byId("messages", "me5").getAsJsonArray("readers").toString().contains("\"ue1\""));
        // An id the store does not hold shows the expired-data view instead of content.
        PoliceConsultDetailActivity gone = launch(PoliceConsultDetailActivity.class, new Intent().putExtra("id", "deleted"));
        waitFor("the expired note", () -> gone.findViewById(R.id.data_outof_time).getVisibility() == View.VISIBLE);
    }
}
