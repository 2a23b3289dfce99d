/*
 * Runs the fire-use and fire-check flows end to end against the stub server. Each test logs in as
 * either the enterprise user or the officer user, drives the real screens by tapping views and
 * filling fields, and then asserts both what the screens show and what the server's store saved.
 * Helpers stand in for the camera and the album by writing a real JPEG and replying to the pending
 * activity request. Other helpers confirm the app's dialogs by their text and book an appointment
 * on a computed weekday. The tests rely on the seeded records res1, res2, fc1 and fc2, so row
 * indexes and counts follow that seed data.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.AcceptedScopeActivity;
import com.daltara.ejingwu.standard.activities.AppointmentDetailActivity;
import com.daltara.ejingwu.standard.activities.FireApplayHistoryActivity;
import com.daltara.ejingwu.standard.activities.FireApplyDetailActivity;
import com.daltara.ejingwu.standard.activities.FireCheckActivity;
import com.daltara.ejingwu.standard.activities.FireCheckConfirmActivity;
import com.daltara.ejingwu.standard.activities.FireCheckDetailActivity;
import com.daltara.ejingwu.standard.activities.FireCheckHistoryActivity;
import com.daltara.ejingwu.standard.activities.FireMakeAppointmentActivity;
import com.daltara.ejingwu.standard.activities.CompanyWorkingActivity;
import com.daltara.ejingwu.standard.activities.EvaluateDetailActivity;
import com.daltara.ejingwu.standard.activities.EvaluateOperationActivity;
import com.daltara.ejingwu.standard.activities.FireApplyActivity;
import com.daltara.ejingwu.standard.activities.FireApplyListActivity;
import com.daltara.ejingwu.standard.utils.FileUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 22-25 and 64: fire-use applications, their appointments and ratings, police fire checks. */
public class FireTest extends ServerTestBase {

    /** Writes a small photo (a real JPEG) to the file, as the camera would. */
    private static void photo(File file) throws IOException {
        // An 8x8 RGB image is enough for a valid JPEG; an opaque type is used because JPEG holds
        // no alpha channel.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** Opens the camera for the check item's photo, as the officer would. */
    private static void takePhotoOfItem(ListView items, int position) {
        // The list is laid out first, because getChildAt only returns rows that have been laid out
        // and indexes the visible rows, so the position must be on screen.
        layOut(items);
        // The row is tapped before the first child of its picture strip. Idle then lets the menu
        // popup appear before its take-photo entry is tapped.
        items.getChildAt(position).findViewById(R.id.item_layout).performClick();
        ((ViewGroup) items.getChildAt(position).findViewById(R.id.sil_upload_pic)).getChildAt(0).performClick();
        idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.takeTv).performClick();
    }

    /** Picks a picture from the album for the upload slot's material, as the user would. */
    private static void pickPicture(Activity screen, ViewGroup slot) throws IOException {
        // Tapping the slot's image opens a popup menu. Its album entry starts the pick request,
        // which the shadow activity holds until a result is fed back.
        slot.findViewById(R.id.post_image).performClick();
        idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albumTv).performClick();
        idle();
        // Each call writes its own temporary JPEG, so each slot gets a distinct file whose URI is
        // handed back as the pick result.
        File picture = File.createTempFile("pick", ".jpg");
        photo(picture);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // This takes the album request off the shadow's queue; checking for ACTION_PICK makes sure
        // the reply does not go to some other request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The reply is routed to the activity's result handling with RESULT_OK and the file URI as
        // data, as a gallery app would send it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    @Test
    public void enterpriseAppliesForFireUseWithItsMaterials() throws IOException {
        // The enterprise account, which the server records as user u2 (checked on the saved
        // application below).
        loggedInAs("13900000002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CompanyWorkingActivity company = launch(CompanyWorkingActivity.class, new Intent());
        company.findViewById(R.id.fire_working_ll).performClick();
        FireApplyListActivity list = next(FireApplyListActivity.class);
        RecyclerView catalogue = list.findViewById(R.id.recyclerview);
        // The seeded catalogue holds two entries; row 0 is the hot-work catalogue, whose code
        // fire_hot_work is checked on the saved application.
        waitFor("the catalogue", () -> catalogue.getAdapter().getItemCount() == 2);
        tapRow(catalogue, 0);
        AcceptedScopeActivity scope = next(AcceptedScopeActivity.class);
        waitFor("the conditions", () -> text(scope, R.id.tv_content).startsWith("辖区内企业因施工"));
        pause();
        // Confirming the conditions opens the application form for the chosen catalogue.
        scope.findViewById(R.id.btn_confirm).performClick();

        FireApplyActivity apply = next(FireApplyActivity.class);
        ViewGroup materials = apply.findViewById(R.id.ll_upload_image);
        // The form builds one upload slot per material; two are expected here, the licence and the
        // plan checked in the saved materials.
        waitFor("the materials", () -> materials.getChildCount() == 2);
        ((EditText) apply.findViewById(R.id.et_company_name)).setText("梅园小吃店");
        ((EditText) apply.findViewById(R.id.et_apply_name)).setText("陈厨师");
        ((EditText) apply.findViewById(R.id.et_apply_idcard)).setText("320102199101010018");
        ((EditText) apply.findViewById(R.id.et_apply_phone)).setText("13900000002");
        // a material without a picture blocks the submission
        pickPicture(apply, (ViewGroup) materials.getChildAt(0));
        // With only slot 0 filled, submit stops at the validation toast.
        apply.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请上传完整的申报材料", toast());
        pickPicture(apply, (ViewGroup) materials.getChildAt(1));
        apply.findViewById(R.id.btn_confirm).performClick();
        waitFor("the submission", () -> "提交成功".equals(toast()));

        // The new application is looked up by its waitAudit status, the state a fresh submission
        // is saved in.
        JsonObject saved = server.store.first("residences", r -> "waitAudit".equals(Store.str(r, "statusCode")));
        assertEquals("u2", Store.str(saved, "userId"));
        assertEquals("fire_hot_work", Store.str(saved, "applyCatelogCode"));
        assertEquals("梅园小吃店", Store.str(saved, "companyName"));
        // each material carries the address the file server gave its picture
        String sent = Store.str(saved, "materials");
        // This is a substring match on the raw JSON, so it relies on code being written directly
        // before imgpaths in each entry.
        assertTrue(sent, sent.contains("\"code\":\"license\",\"imgpaths\":\"" + server.address() + "/upload/"));
        assertTrue(sent, sent.contains("\"code\":\"plan\",\"imgpaths\":\"" + server.address() + "/upload/"));
        // A successful submission closes the form.
        assertTrue(apply.isFinishing());
    }

    /** The first list in the view tree. */
    private static RecyclerView list(View view) {
        // Searches depth first in child order and returns the first RecyclerView it meets, the
        // view itself included. A leaf that is not a ViewGroup ends the loop at once, and null
        // comes back when the tree holds no list.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the app's dialog with the text and confirms it. */
    private static void confirm(String text) {
        // Polls until the latest dialog is showing and its tv_content equals the text exactly. A
        // dismissed dialog, a missing content view or different wording keeps it waiting.
        waitFor("the dialog " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
            return content != null && text.equals(content.getText().toString());
        });
        // ll_enter is the dialog's confirm control; idle runs the work the click posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter).performClick();
        idle();
    }

    /** Books the morning slot on the last working day the station offers (days ahead, so it may be cancelled). */
    private static String book(FireMakeAppointmentActivity booking, int slot) {
        RecyclerView dates = booking.findViewById(R.id.date_recycler_view);
        // The dates adapter is set only once the station's dates have loaded.
        waitFor("the dates", () -> dates.getAdapter() != null);
        Calendar day = Calendar.getInstance();
        int last = 0;
        String date = null;
        // Walks the seven days after today and keeps the index and date of the last day that is
        // not a weekend day. For example, starting on a Wednesday, indexes 0 to 6 run from
        // Thursday to the next Wednesday; Saturday (2) and Sunday (3) are skipped, so last is 6
        // and the date is the following Wednesday. Seven days always hold five weekdays, so date
        // is never null.
        for (int i = 0; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                last = i;
                // Formatted as yyyy-MM-dd, the form the server stores as appointmentDate.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            }
        }
        // The row index counts every day from tomorrow, so the dates list is expected to show
        // seven consecutive days, weekends included.
        row(dates, last).performClick();
        // slot is a row of the morning list: row 0 is saved as 09:00-10:00 and row 1 as
        // 10:00-11:00.
        row(booking.findViewById(R.id.am_time_recycler_view), slot).performClick();
        pause();
        booking.findViewById(R.id.make_appointment_btn).performClick();
        // The booking counts as done only after the success dialog is confirmed.
        confirm("预约成功，请按时前往办理");
        return date;
    }

    @Test
    public void enterpriseBooksChangesAndCancelsItsAppointment() {
        loggedInAs("13900000002");
        FireApplyListActivity list = launch(FireApplyListActivity.class, new Intent());
        pause();
        ((TitleLayout) list.findViewById(R.id.base_refresh_title)).getRightView().performClick();
        FireApplayHistoryActivity history = next(FireApplayHistoryActivity.class);
        RecyclerView applies = history.findViewById(R.id.recyclerview);
        // The seeded history holds four applications for this user; row 0 (res1) still waits for a
        // booking, shown as 待预约.
        waitFor("the history", () -> applies.getAdapter().getItemCount() == 4);
        assertEquals("待预约", ((TextView) row(applies, 0).findViewById(R.id.tv_apply_result)).getText().toString());
        tapRow(applies, 0);

        String date = book(next(FireMakeAppointmentActivity.class), 0);
        JsonObject apply = server.store.byId("residences", "res1");
        // Booking moves res1 to waitDo and stores the chosen day and slot.
        assertEquals("waitDo", Store.str(apply, "statusCode"));
        assertEquals(date, Store.str(apply, "appointmentDate"));
        assertEquals("09:00-10:00", Store.str(apply, "appointmentTime"));
        AppointmentDetailActivity detail = next(AppointmentDetailActivity.class);
        assertEquals("预约成功", text(detail, R.id.content_title));
        assertTrue(text(detail, R.id.cause).contains(date + " 09:00-10:00"));

        // a first appointment may be changed once, for a reason picked from the list
        detail.findViewById(R.id.change_btn).performClick();
        confirm("确定更改预约吗？");
        // The change dialog holds a list of reasons; row 1 is saved as change_emergency.
        tapRow(list(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1);
        // Rebooking with the second morning slot replaces the time on the same record.
        book(next(FireMakeAppointmentActivity.class), 1);
        assertEquals("change_emergency", Store.str(apply, "changeCode"));
        assertEquals("10:00-11:00", Store.str(apply, "appointmentTime"));
        detail = next(AppointmentDetailActivity.class);
        // After one change the change button is hidden.
        assertFalse(detail.findViewById(R.id.change_btn).isShown());

        detail.findViewById(R.id.todo_btn).performClick();
        confirm("确定取消预约吗？");
        // Cancelling shows two dialogs, the question and then the success notice, and each is
        // confirmed in turn.
        confirm("取消预约成功");
        // Cancelling puts the application back to waitDate and closes the detail screen.
        assertEquals("waitDate", Store.str(apply, "statusCode"));
        assertTrue(detail.isFinishing());
    }

    private static FireApplayHistoryActivity history() {
        // Opens the history and waits until the four seeded applications are listed, so callers
        // can index rows right away.
        FireApplayHistoryActivity history = launch(FireApplayHistoryActivity.class, new Intent());
        RecyclerView applies = history.findViewById(R.id.recyclerview);
        waitFor("the history", () -> applies.getAdapter().getItemCount() == 4);
        return history;
    }

    @Test
    public void cancelledAppointmentShowsAsWaitingForABookingInTheHistory() {
        loggedInAs("13900000002");
        // Tapping an application that waits for a booking goes to the booking screen.
        tapRow(history().findViewById(R.id.recyclerview), 0);
        book(next(FireMakeAppointmentActivity.class), 0);
        next(AppointmentDetailActivity.class);
        // back in the history later, the booked application opens its appointment
        RecyclerView applies = history().findViewById(R.id.recyclerview);
        tapRow(applies, 0);
        AppointmentDetailActivity detail = next(AppointmentDetailActivity.class);
        detail.findViewById(R.id.todo_btn).performClick();
        confirm("确定取消预约吗？");
        confirm("取消预约成功");
        // Only the status text of the same row is polled, so the list has to reload after the
        // cancellation without the screen being reopened.
        waitFor("the history to reload", () -> "待预约".equals(((TextView) row(applies, 0).findViewById(R.id.tv_apply_result)).getText().toString()));
    }

    @Test
    public void rejectedApplicationShowsWhyAndTheMaterialToRedo() {
        loggedInAs("13900000002");
        RecyclerView applies = history().findViewById(R.id.recyclerview);
        // Row 3 is the seeded rejected application.
        assertEquals("已驳回", ((TextView) row(applies, 3).findViewById(R.id.tv_apply_result)).getText().toString());
        tapRow(applies, 3);
        FireApplyDetailActivity detail = next(FireApplyDetailActivity.class);
        assertEquals("驳回", text(detail, R.id.tv_check_status));
        assertEquals("材料不全，营业执照照片不清晰", text(detail, R.id.tv_check_reason));
        ViewGroup materials = detail.findViewById(R.id.ll_apply_materials);
        // Both materials are listed, and the title colour marks the one to redo.
        assertEquals(2, materials.getChildCount());
        // the licence is the material to redo
        assertEquals(Color.RED, ((TextView) materials.getChildAt(0).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void enterpriseRatesAHandledApplicationAndSeesItsRating() {
        loggedInAs("13900000002");
        FireApplayHistoryActivity history = history();
        RecyclerView applies = history.findViewById(R.id.recyclerview);
        // Row 1 (res2) is a handled application, so tapping it opens the rating form.
        tapRow(applies, 1);
        EvaluateOperationActivity rate = next(EvaluateOperationActivity.class);
        ((Spinner) rate.findViewById(R.id.total_evaluate_spinner)).setSelection(2);
        ((RatingBar) rate.findViewById(R.id.rb_service_attitude)).setRating(2);
        ((RatingBar) rate.findViewById(R.id.rb_handle_ontime)).setRating(3);
        ((RatingBar) rate.findViewById(R.id.rb_dress_code)).setRating(4);
        ((EditText) rate.findViewById(R.id.advice_et)).setText("希望缩短等待");
        // Idle lets the form react to the new selection, ratings and text before the submission.
        idle();
        // "dissatisfied" needs its reason
        pause();
        rate.findViewById(R.id.submit_btn).performClick();
        // Spinner position 2 is the dissatisfied choice, shown later as 总体评价：不满意, so an empty
        // reason blocks the submission.
        assertEquals("请输入评价原因", toast());
        ((EditText) rate.findViewById(R.id.reason_et)).setText("排队太久");
        idle();
        pause();
        rate.findViewById(R.id.submit_btn).performClick();
        // The form closes once the server has saved the rating.
        waitFor("the rating to be saved", rate::isFinishing);

        JsonObject apply = server.store.byId("residences", "res2");
        // The status becomes hasApprase and each score is stored as a number: total 2, attitude 2,
        // punctuality 3 under apprasieDate, and dress 4. These match the spinner position and the
        // three rating bars.
        assertEquals("hasApprase", Store.str(apply, "statusCode"));
        assertEquals(2, Store.num(apply, "apprasieTotal"));
        assertEquals(2, Store.num(apply, "apprasieAttitude"));
        assertEquals(3, Store.num(apply, "apprasieDate"));
        assertEquals(4, Store.num(apply, "apprasieDressing"));
        // the history reloads and the rated application opens its rating
        waitFor("the history to reload", () -> "已评价".equals(((TextView) row(applies, 1).findViewById(R.id.tv_apply_result)).getText().toString()));
        tapRow(applies, 1);
        // A rated application opens the rating detail, which shows the reason and the advice with
        // their labels.
        EvaluateDetailActivity detail = next(EvaluateDetailActivity.class);
        assertEquals("总体评价：不满意", text(detail, R.id.total_evaluate_tv));
        assertEquals("原因：排队太久", text(detail, R.id.reason_tv));
        assertEquals("建议：希望缩短等待", text(detail, R.id.suggestion_tv));
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.rb_handle_ontime)).getRating(), 0f);
    }

    @Test
    public void enterpriseConfirmsThePoliceFireCheck() {
        loggedInAs("13900000002");
        CompanyWorkingActivity company = launch(CompanyWorkingActivity.class, new Intent());
        company.findViewById(R.id.ll_fire_check).performClick();
        FireCheckConfirmActivity confirm = next(FireCheckConfirmActivity.class);
        // The open check is recognised by its check time; the confirm screen lists its three
        // seeded items.
        waitFor("the open check", () -> "2026-12-01 09:30:00".equals(text(confirm, R.id.tv_check_time)));
        assertEquals(3, ((ListView) confirm.findViewById(R.id.lv_fire_item)).getAdapter().getCount());
        confirm.findViewById(R.id.btn_submit).performClick();
        waitFor("the confirmation", () -> "确认成功".equals(toast()));
        // Confirming sets fc1's state to 1, while a newly submitted check is saved with state 0.
        assertEquals(1, Store.num(server.store.byId("fireChecks", "fc1"), "state"));

        // nothing is left open; the history shows the confirmed checks, with nothing to confirm
        pause();
        company.findViewById(R.id.ll_fire_check).performClick();
        FireCheckConfirmActivity none = next(FireCheckConfirmActivity.class);
        // With no open check left, the confirm screen shows its empty view.
        waitFor("the empty view", () -> none.findViewById(R.id.ll_empty_view).isShown());
        pause();
        ((TitleLayout) none.findViewById(R.id.fire_check_title)).getRightView().performClick();
        FireCheckHistoryActivity history = next(FireCheckHistoryActivity.class);
        RecyclerView checks = history.findViewById(R.id.recyclerview);
        // The history lists the two seeded checks, with row 0 confirmed.
        waitFor("the history", () -> checks.getAdapter().getItemCount() == 2);
        assertEquals("已确认", ((TextView) row(checks, 0).findViewById(R.id.tv_status)).getText().toString());
        tapRow(checks, 0);
        FireCheckConfirmActivity confirmed = next(FireCheckConfirmActivity.class);
        assertEquals("2026-12-01 09:30:00", text(confirmed, R.id.tv_check_time));
        // Opened from the history, a confirmed check shows its details without the confirm
        // controls.
        assertFalse(confirmed.findViewById(R.id.ll_confirm_layout).isShown());
    }

    @Test
    public void policeChecksACompanyAndResubmitsTheCheck() throws IOException {
        // The officer account, which the server records as user u1; camera and storage permissions
        // are granted before the screen opens.
        loggedInAs("13800000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FireCheckActivity check = launch(FireCheckActivity.class, new Intent());
        ListView items = check.findViewById(R.id.lv_fire_item);
        waitFor("the check items", () -> items.getAdapter().getCount() == 3);
        // the company is picked from what the archive finds for the typed name
        ((EditText) check.findViewById(R.id.et_company_name)).setText("梅园");
        // Typing the name makes the screen show the archive's matches in a popup. Exactly one
        // company matches, and picking it fills the name and, as the saved record shows, the
        // company id rc1.
        waitFor("the companies found", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView companies = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_company_name);
        waitFor("the company", () -> companies.getAdapter().getCount() == 1);
        companies.performItemClick(null, 0, 0);
        assertEquals("梅园小吃店", text(check, R.id.et_company_name));
        ((EditText) check.findViewById(R.id.et_fire_protection_person)).setText("王居民");
        ((EditText) check.findViewById(R.id.et_fire_protection_phone)).setText("13900000002");
        // the second item has a hazard, photographed
        takePhotoOfItem(items, 1);
        ShadowActivity shadow = Shadows.shadowOf(check);
        // The camera request carries the output URI in EXTRA_OUTPUT. The JPEG is written to the
        // image cache directory under the URI's last segment, the path the screen reads back.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(FileUtils.getImageCacheDir(check) + output.getLastPathSegment()));
        // The camera's result carries no data; the picture exists only in the output file.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        check.findViewById(R.id.btn_submit).performClick();
        waitFor("the submission", () -> "提交成功".equals(toast()));

        // The new check is the one created by u1 that is neither fc1 nor fc2.
        JsonObject saved = server.store.first("fireChecks", f -> "u1".equals(Store.str(f, "creatorId")) && !"fc1".equals(Store.str(f, "id"))
                && !"fc2".equals(Store.str(f, "id")));
        assertEquals("rc1", Store.str(saved, "companyId"));
        assertEquals(2, Store.num(saved, "result"));
        // State 0 means the company has not confirmed the check yet.
        assertEquals(0, Store.num(saved, "state"));
        // Item f2 carries the uploaded picture's address in imageUrl, while imagePath stays empty.
        assertTrue(Store.str(saved, "extendInfo"), Store.str(saved, "extendInfo")
                .contains("\"code\":\"f2\",\"imagePath\":\"\",\"imageUrl\":\"" + server.address() + "/upload/"));

        // the history opens a check the company has not confirmed for another go
        pause();
        ((TitleLayout) check.findViewById(R.id.fire_check_title)).getRightView().performClick();
        FireCheckHistoryActivity history = next(FireCheckHistoryActivity.class);
        RecyclerView checks = history.findViewById(R.id.recyclerview);
        // There are now three checks: the two seeded ones and the new one, which is row 0.
        waitFor("the history", () -> checks.getAdapter().getItemCount() == 3);
        tapRow(checks, 0);
        FireCheckActivity again = next(FireCheckActivity.class);
        // A check that is opened again keeps its company field disabled.
        assertFalse(again.findViewById(R.id.et_company_name).isEnabled());
        ((EditText) again.findViewById(R.id.et_fire_protection_person)).setText("王小二");
        again.findViewById(R.id.btn_submit).performClick();
        waitFor("the resubmission", () -> again.isFinishing());
        // The resubmission updates the same record: dutyName changes and the count stays at three.
        assertEquals("王小二", Store.str(saved, "dutyName"));
        assertEquals(3, server.store.list("fireChecks").size());
    }

    @Test
    public void photoForACheckScreenRecreatedWhileTheCameraIsInFrontIsReportedLost() {
        loggedInAs("13800000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built through a controller, so the activity can be recreated in the middle of the flow.
        ActivityController<FireCheckActivity> screen = Robolectric.buildActivity(FireCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FireCheckActivity.class)).setup();
        ListView items = screen.get().findViewById(R.id.lv_fire_item);
        waitFor("the check items", () -> items.getAdapter().getCount() == 3);
        takePhotoOfItem(items, 1);
        Intent camera = Shadows.shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // recreate replaces the activity instance while the camera request is still outstanding.
        // The result then goes to the new instance, which answers with the load-failure toast.
        screen.recreate();
        Shadows.shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("图片加载失败", toast());
    }

    @Test
    public void confirmedCheckWithHazardsTakesHowTheyWerePutRight() {
        loggedInAs("13800000001");
        // The type extra backUser opens the history for follow-up; row 1 is fc2, a confirmed check
        // with hazards.
        FireCheckHistoryActivity history = launch(FireCheckHistoryActivity.class, new Intent().putExtra("type", "backUser"));
        RecyclerView checks = history.findViewById(R.id.recyclerview);
        waitFor("the history", () -> checks.getAdapter().getItemCount() == 2);
        tapRow(checks, 1);
        FireCheckDetailActivity detail = next(FireCheckDetailActivity.class);
        assertEquals("梅园小吃店", text(detail, R.id.tv_company_name));
        detail.findViewById(R.id.btn_submit).performClick();
        // Submitting without the rectification text stops at the toast.
        assertEquals("请输入整改情况", toast());
        ((EditText) detail.findViewById(R.id.et_rectification_progress_to)).setText("安全出口已清理");
        ((EditText) detail.findViewById(R.id.et_urge_personnel)).setText("李警官");
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("the rectification", detail::isFinishing);
        JsonObject check = server.store.byId("fireChecks", "fc2");
        // Saving the rectification sets fc2's result to 1 and stores the situation text.
        assertEquals(1, Store.num(check, "result"));
        assertEquals("安全出口已清理", Store.str(check, "situation"));
    }
}
