/*
 * Covers the no-criminal-record certificate through its screens and the stub server's "criminals"
 * records: a resident applying, resubmitting a rejected one, choosing self-collection or EMS,
 * rating and tracking, and the police accepting and giving the verdict. Each test acts through the
 * screens and then checks the stored record, chiefly its authStatus, which the tests see at 0
 * after submitting, 1 after acceptance, 2 after the verdict, 3 for self-collection, 4 once mailed,
 * 5 when rejected, 9 while posting and 10 once rated. The helpers cover what Robolectric does not
 * run itself: results from the unit chooser, album and crop screens are handed back through
 * ShadowActivity, list rows are tapped with touch events on the window's first RecyclerView, and
 * the clock is moved 600 ms before taps so none falls within 600 ms of the one before.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.AuthRemarkActivity;
import com.daltara.ejingwu.standard.activities.ChooseHandleUnitActivity;
import com.daltara.ejingwu.standard.activities.EMSAreaActivity;
import com.daltara.ejingwu.standard.activities.EMSPayActivity;
import com.daltara.ejingwu.standard.activities.LogisticsInformationActivity;
import com.daltara.ejingwu.standard.activities.MyPostApplyActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PostExpressActivity;
import com.daltara.ejingwu.standard.activities.SelfGetActivity;
import com.daltara.ejingwu.standard.activities.WorkOnlineAuthActivity;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.network.ApiCallback;
import com.daltara.ejingwu.standard.network.HttpManager;
import com.daltara.ejingwu.standard.network.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 35-37 and 62: apply for a no-criminal-record certificate, pick self-collection or EMS,
 * rate, mail, track; the police accept and record the verdict.
 */
public class CertificateTest extends ServerTestBase {

    @Test
    public void residentAppliesWithUnitAndPhotos() throws Exception {
        loggedInAs("13900000002");
        // Storage permissions are granted before launch so the photo steps are not held up by a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pageType 0 opens the detail screen as a new, empty application form.
        PoliceCertificateDetailActivity form = launch(PoliceCertificateDetailActivity.class, new Intent().putExtra("pageType", 0));
        assertEquals("王居民", text(form, R.id.handle_name));

        // the residence is prefilled: the user's area and address as the server keeps them
        assertEquals("江苏省南京市玄武区梅园街道梅园新村5号", text(form, R.id.residential_address));
        ((EditText) form.findViewById(R.id.permanent_address)).setText("江苏省南京市玄武区梅园新村5号");
        ((EditText) form.findViewById(R.id.apply_reason)).setText("出国留学");
        ((EditText) form.findViewById(R.id.required_unit)).setText("南京大学");
        // The unit chooser is only recorded as started, so the test builds it from the same
        // intent, picks the first station, and returns that screen's result intent to the form.
        tap(form.findViewById(R.id.handle_unit));
        ShadowActivity shadow = Shadows.shadowOf(form);
        ShadowActivity.IntentForResult choose = shadow.getNextStartedActivityForResult();
        ChooseHandleUnitActivity units = Robolectric.buildActivity(ChooseHandleUnitActivity.class, choose.intent).setup().get();
        waitFor("the stations", () -> listSize(units) > 0);
        clickItem(units, 0);
        shadow.receiveResult(choose.intent, Activity.RESULT_OK, Shadows.shadowOf(units).getResultIntent());
        assertEquals("梅园派出所", text(form, R.id.handle_unit));

        // The three photo slots: the official letter and both sides of the ID card.
        for (int slot : new int[]{R.id.official_letter, R.id.id_card, R.id.id_card_back}) {
            pickPicture(form, slot);
        }
        form.findViewById(R.id.btn_submit).performClick();

        waitFor("the application", () -> form.isFinishing());
        assertEquals("提交成功", toast());
        // cf1 is excluded so a start-data record with the same reason cannot match the new one.
        JsonObject cert = server.store.first("criminals", c -> "出国留学".equals(Store.str(c, "target")) && !"cf1".equals(Store.str(c, "id")));
        assertEquals("u2", Store.str(cert, "userId"));
        assertEquals("d2", Store.str(cert, "deptId"));
        assertEquals("南京大学", Store.str(cert, "unitName"));
        assertEquals("江苏省南京市玄武区梅园街道梅园新村5号", Store.str(cert, "address"));
        assertEquals(0, Store.num(cert, "authStatus"));
        // Uploaded images are stored as URLs under the stub server's upload path.
        assertTrue(Store.str(cert, "idcardImg2").startsWith(server.address() + "/upload/"));
    }

    @Test
    public void residentModifiesARejectedApplicationAndSendsItAgain() {
        JsonObject rejected = server.store.byId("criminals", "cf1");
        // cf1 is set to rejected (5) before the list loads, so it shows with the rejected label.
        rejected.addProperty("authStatus", 5);
        loggedInAs("13900000002");
        PoliceCertificateDetailActivity detail = openMyApplication(0, "已驳回");
        TitleLayout title = detail.findViewById(R.id.title_layout);
        // The title's right view makes the form editable, which the enabled reason field confirms.
        tap(title.getRightView());
        EditText reason = detail.findViewById(R.id.apply_reason);
        assertTrue(reason.isEnabled());
        reason.setText("出国工作");
        tap(detail.findViewById(R.id.btn_submit));

        waitFor("the new submission", () -> detail.isFinishing());
        assertEquals("提交成功", toast());
        // Resubmitting updates cf1 in place: status back to 0, the new reason, the earlier
        // attachment kept, and the resident still has two records.
        assertEquals(0, Store.num(rejected, "authStatus"));
        assertEquals("出国工作", Store.str(rejected, "target"));
        assertTrue(Store.str(rejected, "attachment").endsWith("/upload/cf1_letter.jpg"));
        assertEquals(2, server.store.where("criminals", c -> "u2".equals(Store.str(c, "userId"))).size());
    }

    @Test
    public void residentChoosesToCollectAnApprovedCertificate() {
        loggedInAs("13900000002");
        PoliceCertificateDetailActivity detail = openMyApplication(1, "审核通过");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.confirm_layout).getVisibility());
        tap(detail.findViewById(R.id.btn_self_get));

        SelfGetActivity collect = next(SelfGetActivity.class);
        assertTrue(text(collect, R.id.tv_get_tips).endsWith("前携带身份证前往梅园派出所领取"));
        JsonObject cert = server.store.byId("criminals", "cf2");
        // Self-collection sets status 3 and recieveType 1, and the collect screen receives cf2's
        // qrcode as its extra.
        assertEquals(3, Store.num(cert, "authStatus"));
        assertEquals(1, Store.num(cert, "recieveType"));
        assertEquals(Store.str(cert, "qrcode"), collect.getIntent().getStringExtra("qrCode"));
    }

    @Test
    public void residentRatesAFinishedCertificateOnce() {
        // hasRecord 2 on the approved cf2 makes the list show it as finished, which opens the
        // rating view.
        server.store.byId("criminals", "cf2").addProperty("hasRecord", 2);
        loggedInAs("13900000002");
        PoliceCertificateDetailActivity detail = openMyApplication(1, "已办结");
        View rating = detail.findViewById(R.id.evaluateView);
        rating.findViewById(R.id.evaluate).performClick();
        ((RatingBar) rating.findViewById(R.id.rb_handle_speed)).setRating(4);
        ((RatingBar) rating.findViewById(R.id.rb_handle_attitude)).setRating(5);
        ((RatingBar) rating.findViewById(R.id.rb_satisfaction)).setRating(3);
        tap(rating.findViewById(R.id.submit_evaluate));

        waitFor("the rating", () -> "评价成功".equals(toast()));
        JsonObject cert = server.store.byId("criminals", "cf2");
        // The rating sets status 10 and stores the three stars in the fourth apply record: speed
        // as turningSpeed, attitude as processingEfficiency, satisfaction as feedbackResult.
        assertEquals(10, Store.num(cert, "authStatus"));
        JsonObject step = cert.getAsJsonArray("applyRecords").get(3).getAsJsonObject();
        assertEquals(4, Store.num(step, "turningSpeed"));
        assertEquals(5, Store.num(step, "processingEfficiency"));
        assertEquals(3, Store.num(step, "feedbackResult"));
        // rated once: the server refuses a second rating
        HttpManager http = HttpManager.getInstance();
        // A one-element array lets the callback pass its outcome out to the polling wait;
        // "accepted" marks an unexpected success.
        String[] refusal = new String[1];
        http.execute(http.getApiService().appraiseCriminal(UserInfoHelper.getInstance().getPrivateToken(), "cf2", 1, 1, 1), null,
                new ApiCallback<JsonObject>() {
                    public void onSuccess(RequestType type, JsonObject result) {
                        refusal[0] = "accepted";
                    }

                    public void onFailure(RequestType type, String message, int code) {
                        refusal[0] = message;
                    }
                });
        waitFor("the second rating", () -> refusal[0] != null);
        assertEquals("该申请当前不能评价", refusal[0]);
    }

    @Test
    public void residentMailsTheCertificateByEmsPaysAndTracksIt() throws Exception {
        loggedInAs("13900000002");
        PoliceCertificateDetailActivity detail = openMyApplication(1, "审核通过");
        tap(detail.findViewById(R.id.btn_post_express));
        PostExpressActivity post = next(PostExpressActivity.class);
        // Tapping EMS already sets status 9, before any address or payment.
        assertEquals(9, Store.num(server.store.byId("criminals", "cf2"), "authStatus"));
        assertEquals("王居民", text(post, R.id.received_name));

        tap(post.findViewById(R.id.received_address));
        EMSAreaActivity area = next(EMSAreaActivity.class);
        // Province, city and district each load in their own area screen; after the province and
        // city taps the next level opens, while the district tap closes back to the form with the
        // joined address.
        for (String name : new String[]{"江苏省", "南京市", "玄武区"}) {
            // level is copied because the lambda needs an effectively final variable while area is
            // reassigned.
            EMSAreaActivity level = area;
            waitFor(name, () -> areaPosition(level, name) >= 0);
            // Each area screen's list is loaded from the server, so the name is awaited and the
            // clock moved 600 ms before the item click.
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            ListView list = level.findViewById(R.id.where_lv);
            Shadows.shadowOf(list).performItemClick(areaPosition(level, name));
            idle();
            if (!"玄武区".equals(name)) {
                area = next(EMSAreaActivity.class);
            }
        }
        assertEquals("江苏省南京市玄武区", text(post, R.id.received_address));
        ((EditText) post.findViewById(R.id.zip_code)).setText("210018");
        ((EditText) post.findViewById(R.id.detailed_address)).setText("梅园新村5号");
        tap(post.findViewById(R.id.btn_confirm_pay));

        EMSPayActivity pay = next(EMSPayActivity.class);
        String page = Shadows.shadowOf((WebView) pay.findViewById(R.id.wv_pay)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://pay.service.example/api/ems/emsPay.do?token="));
        // The pay page must carry cf2's id, the chosen district's area id and the typed postcode
        // in its query.
        assertTrue(page, page.contains("&id=cf2&") && page.contains("&areaId=320102&") && page.endsWith("&postcode=210018"));
        // the pay page places the order once paid (its own server's work): here its request is sent as it is
        HttpURLConnection paid = (HttpURLConnection) new URL(page.replace("https://pay.service.example", server.address())).openConnection();
        // A 200 reply means the stub server placed the order: cf2 moves to status 4 and gains the
        // EMS mail number the tracking screen must show.
        assertEquals(200, paid.getResponseCode());
        JsonObject cert = server.store.byId("criminals", "cf2");
        assertEquals(4, Store.num(cert, "authStatus"));
        String mailNum = Store.str(cert.getAsJsonObject("emsInfo"), "mailNum");

        PoliceCertificateDetailActivity mailed = openMyApplication(1, "已邮寄");
        LinearLayout steps = mailed.findViewById(R.id.approval_process_layout);
        // The last step in the process layout is the mailing step, whose status text opens the
        // tracking screen.
        tap(steps.getChildAt(steps.getChildCount() - 1).findViewById(R.id.handle_status_tv));
        LogisticsInformationActivity track = next(LogisticsInformationActivity.class);
        assertEquals(mailNum, text(track, R.id.logistics_number));
        assertEquals("江苏省南京市玄武区梅园新村5号", text(track, R.id.received_address));
        LinearLayout traces = track.findViewById(R.id.express_information_layout);
        waitFor("the tracking", () -> traces.getChildCount() == 1);
    }

    @Test
    public void policeAcceptAnApplicationThenRecordNoCriminalRecord() {
        loggedInAs("13800000001");
        WorkOnlineAuthActivity work = launch(WorkOnlineAuthActivity.class, new Intent());
        // The police work list holds one pending application, cf1.
        waitFor("the pending applications", () -> listSize(work) == 1);
        clickItem(work, 0);
        PoliceCertificateDetailActivity detail = next(PoliceCertificateDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.auth_btn).getVisibility());
        tap(detail.findViewById(R.id.auth_btn));
        AuthRemarkActivity remark = next(AuthRemarkActivity.class);
        ((EditText) remark.findViewById(R.id.remark_et)).setText("材料齐全");
        tap(remark.findViewById(R.id.pass_btn));
        // Passing finishes both the remark screen and the detail screen behind it.
        waitFor("the acceptance", () -> remark.isFinishing() && detail.isFinishing());
        JsonObject cert = server.store.byId("criminals", "cf1");
        assertEquals(1, Store.num(cert, "authStatus"));
        assertEquals("李警官", Store.str(cert, "policeName"));

        // the list reloads (event 263): the application is now under review
        waitFor("the reloaded list", () -> listSize(work) == 1 && "审核中".equals(rowText(work, 0, R.id.apply_status)));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        clickItem(work, 0);
        PoliceCertificateDetailActivity review = next(PoliceCertificateDetailActivity.class);
        // On the second opening the application is under review, so the verdict buttons show
        // instead of the accept button; passing sets status 2 and hasRecord 1.
        assertEquals(View.VISIBLE, review.findViewById(R.id.auth_container).getVisibility());
        review.findViewById(R.id.pass_btn).performClick();
        waitFor("the verdict", () -> review.isFinishing());
        assertEquals("认证成功", toast());
        assertEquals(2, Store.num(cert, "authStatus"));
        assertEquals(1, Store.num(cert, "hasRecord"));
    }

    /** Opens the resident's applications and the one in the row, whose status shows as given. */
    private PoliceCertificateDetailActivity openMyApplication(int row, String status) {
        // The resident has two applications; the row's status label is checked before it is
        // opened.
        MyPostApplyActivity mine = launch(MyPostApplyActivity.class, new Intent());
        waitFor("my applications", () -> listSize(mine) == 2);
        assertEquals(status, rowText(mine, row, R.id.tv_status));
        // The clock moves 600 ms so this tap is not within 600 ms of an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        clickItem(mine, row);
        return next(PoliceCertificateDetailActivity.class);
    }

    private static int areaPosition(EMSAreaActivity area, String name) {
        ListView list = area.findViewById(R.id.where_lv);
        // Returns -1 while the adapter is unset or the name is absent, which lets the area walk
        // poll for it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((EMSAreaBean) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the view past the app's double-tap guard. */
    static String rowText(Activity list, int position, int id) {
        // Runs 100 ms of main-looper work so a newly set adapter has laid out its rows; a row not
        // laid out comes back null from findViewByPosition.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.view.View row = findRecycler(list.getWindow().getDecorView()).getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks a picture from the album into the slot and crops it, as the picker and crop apps answer. */
    private static void pickPicture(PoliceCertificateDetailActivity form, int slot) throws IOException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        ((ViewGroup) form.findViewById(slot)).getChildAt(0).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albumTv).performClick();
        ShadowActivity shadow = Shadows.shadowOf(form);
        // A 40 by 30 JPEG in a temp file serves as the album's answer.
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop screen is started after the pick result; moving the picked file to its
        // EXTRA_OUTPUT path gives the form the cropped file where it expects it.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(picture.renameTo(new File(cropped.getPath())));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }


    static int listSize(Activity list) {
        android.support.v7.widget.RecyclerView rv = findRecycler(list.getWindow().getDecorView());
        // 0 when the window has no RecyclerView or no adapter yet, so waits can poll before the
        // list appears.
        return rv == null || rv.getAdapter() == null ? 0 : ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    /** Taps the list's row as a finger would (the lists take clicks from touches). */
    static void clickItem(Activity list, int position) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.support.v7.widget.RecyclerView rv = findRecycler(list.getWindow().getDecorView());
        android.view.View row = rv.getLayoutManager().findViewByPosition(position);
        // The row's centre in the RecyclerView's coordinates; a DOWN then an UP 20 ms later there
        // make one tap.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Depth-first in child order, so the first RecyclerView found is returned; null when the tree
     * holds none.
     */
    static android.support.v7.widget.RecyclerView findRecycler(android.view.View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
