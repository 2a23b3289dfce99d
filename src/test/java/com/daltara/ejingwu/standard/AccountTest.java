/*
 * Drives the account screens under Robolectric. The tests launch real activities and tap their
 * views while a stub server answers the app's requests and keeps a JSON store; the tests read that
 * store to check what the app sent. Screens opened by a tap are picked up with next. Each waitFor
 * call names a condition, usually a toast or a finishing activity, that marks the app's
 * asynchronous work as done. The static helpers type text, pick list rows, hand results from child
 * screens back by hand and confirm dialogs, while smsCode and user query the stub store by phone
 * number.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.FindPwdActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.RegisterActivity;
import com.daltara.ejingwu.standard.activities.SelectAreaActivity;
import com.daltara.ejingwu.standard.activities.SelectLoginAreaActivity;
import com.daltara.ejingwu.standard.activities.SelectLoginCommunityActivity;
import com.daltara.ejingwu.standard.activities.SelectUnitActivity;
import com.daltara.ejingwu.standard.activities.SelectUnitTypeActivity;
import com.daltara.ejingwu.standard.activities.SelectUserTypeActivity;
import com.daltara.ejingwu.standard.activities.UpdatePassWordActivity;
import com.daltara.ejingwu.standard.activities.UserInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.service.WebRTCService;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4-10: register, reset and change the password, profile and avatar, identity verification, switch identity, log out. */
public class AccountTest extends ServerTestBase {

    /**
     * Sets the whole text in one step with setText rather than through key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }


    /**
     * Reads a string resource from the Robolectric application, so toasts are compared with the
     * app's own texts rather than copies of them.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the row of a ListView whose item prints as the given name, once the list is loaded. */
    static void chooseInList(Activity activity, int listId, String name) {
        ListView list = activity.findViewById(listId);
        // A one-element array is used because the lambda can only capture effectively final locals
        // but must pass the found index back out.
        int[] found = {-1};
        waitFor(name + " in the list", () -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Matches on a substring of the row's joined texts, so the first row containing
                // the name is taken even when its text is longer.
                if (rowText(adapter.getView(i, null, list)).contains(name)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // The click gets a freshly built view of the found row, with the index used as both
        // position and id; idle is called afterwards so the click's effects take place before the
        // helper returns.
        list.performItemClick(list.getAdapter().getView(found[0], null, list), found[0], found[0]);
        idle();
    }

    /**
     * Joins the texts of every TextView under a row, depth first and in child order; views of
     * other kinds add nothing. For example, a row holding a label and a layout with two texts
     * yields the three strings run together with no separator.
     */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                out.append(rowText(((android.view.ViewGroup) row).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Hands the result the child screen set back to the screen that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // The child's starting intent, result code and result data are handed to the parent's
        // shadow, which delivers them to the parent's onActivityResult; the test passes them along
        // by hand instead of relying on the child's finish.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        idle();
    }

    static void confirmDialog() {
        // Clicks the confirm view of the dialog shown last, so if another dialog opens in between,
        // that one is confirmed instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_enter).performClick();
        idle();
    }

    String smsCode(String phone) {
        // Returns the first stored SMS code for the phone; the refusal test relies on this being
        // null when no code was stored.
        return Store.str(server.store.first("smsCodes", c -> phone.equals(Store.str(c, "phone"))), "code");
    }

    JsonObject user(String phone) {
        // Returns the stub store's first record for the phone, which the tests read to see what
        // the app sent.
        return server.store.first("users", u -> phone.equals(Store.str(u, "phone")));
    }

    @Test
    public void residentRegistersWithSmsCodeAreaAndCommunity() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.register));
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.phone_num_et, "13600000006");
        // The code is never read from the screen: once the code_arrive toast confirms the request
        // went through, it is taken from the stub server's store.
        tap(register.findViewById(R.id.get_verify_code_tv));
        waitFor("the code to be sent", () -> string(R.string.code_arrive).equals(toast()));
        type(register, R.id.verify_code_et, smsCode("13600000006"));
        type(register, R.id.inputPassword, "abc123");

        tap(register.findViewById(R.id.area_tv));
        // Each pick opens another SelectLoginAreaActivity one level down, so next is called again
        // for every level, and three levels stop at the district.
        chooseInList(next(SelectLoginAreaActivity.class), R.id.where_lv, "江苏省");
        chooseInList(next(SelectLoginAreaActivity.class), R.id.where_lv, "南京市");
        chooseInList(next(SelectLoginAreaActivity.class), R.id.where_lv, "玄武区");
        // This screen joins the levels with no separator, unlike the dash-separated area on the
        // verification form.
        assertEquals("江苏省南京市玄武区", text(register, R.id.area_tv));

        tap(register.findViewById(R.id.commumity_tv));
        SelectLoginCommunityActivity community = next(SelectLoginCommunityActivity.class);
        RecyclerView rows = community.findViewById(R.id.community_rv);
        BaseQuickAdapter found = (BaseQuickAdapter) rows.getAdapter();
        waitFor("the communities", () -> found.getData().size() > 0);
        // only the communities of the chosen district: 颐和路小区 lies in another one
        assertEquals(1, found.getData().size());
        // The one remaining row is chosen, and its community name appears back on the registration
        // screen.
        tapRow(rows, 0);
        assertEquals("梅园新村小区", text(register, R.id.commumity_tv));

        tap(register.findViewById(R.id.register_confirm));
        LoginActivity again = next(LoginActivity.class);
        assertEquals(string(R.string.success_register), toast());
        assertEquals("13600000006", text(again, R.id.phone_num));
        JsonObject user = user("13600000006");
        // The store shows what the request carried: the MD5 of the password, the community's dept
        // id, a full address reaching the street one level below the district picked, and status
        // 1, which means never verified.
        assertEquals(EncryptionUtil.encodeMD5("abc123"), Store.str(user, "password"));
        assertEquals("d4", Store.str(user.getAsJsonObject("dept"), "id"));
        assertEquals("江苏省南京市玄武区梅园街道", Store.str(user, "fullAddr"));
        assertEquals(1, Store.num(user, "status"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.forget_pwd));
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.et_phone_num, "13900000002");
        tap(find.findViewById(R.id.tv_getcode));
        waitFor("the code to be sent", () -> string(R.string.code_arrive).equals(toast()));
        type(find, R.id.et_verify_code, smsCode("13900000002"));
        type(find, R.id.et_new_pwd, "abc456");
        type(find, R.id.et_new_pwd_again, "abc456");
        tap(find.findViewById(R.id.btn_submit));
        // Success is judged by the screen finishing; the newpwd_success toast and the stored hash
        // are checked after that.
        waitFor("the reset", find::isFinishing);
        assertEquals(string(R.string.newpwd_success), toast());
        assertEquals(EncryptionUtil.encodeMD5("abc456"), Store.str(user("13900000002"), "password"));
    }

    @Test
    public void smsCodesAreRefusedForTakenPhonesAndWrongCodes() {
        LoginActivity start = launch(LoginActivity.class, new Intent());
        tap(start.findViewById(R.id.register));
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.phone_num_et, "13900000002");
        tap(register.findViewById(R.id.get_verify_code_tv));
        // For a phone that already belongs to a user, the refusal toast comes back and no code is
        // stored.
        waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
        assertNull(smsCode("13900000002"));

        // The first LoginActivity is reused to open the reset screen, since its views can still be
        // tapped directly.
        tap(start.findViewById(R.id.forget_pwd));
        FindPwdActivity find = next(FindPwdActivity.class);
        type(find, R.id.et_phone_num, "13900000002");
        tap(find.findViewById(R.id.tv_getcode));
        waitFor("the code to be sent", () -> string(R.string.code_arrive).equals(toast()));
        // Picks a code that always differs from the stored one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        type(find, R.id.et_verify_code, smsCode("13900000002").equals("000000") ? "111111" : "000000");
        type(find, R.id.et_new_pwd, "abc456");
        type(find, R.id.et_new_pwd_again, "abc456");
        tap(find.findViewById(R.id.btn_submit));
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        // A wrong code leaves the screen open and keeps the seeded password, whose plain text is
        // 123456.
        assertFalse(find.isFinishing());
        assertEquals(EncryptionUtil.encodeMD5("123456"), Store.str(user("13900000002"), "password"));
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        // The old password typed below is the seeded one that the refusal test confirms is stored.
        loggedInAs("13900000002");
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        tap(me.findViewById(R.id.pv_update_pwd));
        UpdatePassWordActivity update = next(UpdatePassWordActivity.class);
        type(update, R.id.oldEt, "123456");
        type(update, R.id.newPwdEt, "abc789");
        type(update, R.id.newPwdAgainEt, "abc789");
        tap(update.findViewById(R.id.update_pwd_Btn_1));
        waitFor("the change", update::isFinishing);
        assertEquals(string(R.string.update_psw_success), toast());
        assertEquals(EncryptionUtil.encodeMD5("abc789"), Store.str(user("13900000002"), "password"));
    }

    @Test
    public void avatarIsPickedUploadedAndSaved() throws Exception {
        loggedInAs("13900000002");
        // Both storage permissions are granted before launch, ahead of any check the album path
        // makes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        tap(me.findViewById(R.id.pv_myinfo));
        UserInfoActivity info = next(UserInfoActivity.class);
        assertEquals("王居民", text(info, R.id.user_name_tv));
        assertEquals("13900000002", text(info, R.id.phone_number_tv));
        // The title's right view is tapped first; the head layout's first child then opens the
        // popup with the album option.
        tap(((TitleLayout) info.findViewById(R.id.my_info_title_layout)).getRightView());
        tap(((android.view.ViewGroup) info.findViewById(R.id.headLayout)).getChildAt(0));
        tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albumTv));

        // The album choice starts an ACTION_PICK activity that nothing runs, so the test plays the
        // gallery's part.
        Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 60 by 80 PNG is encoded and registered as the content behind the picked URI, so
        // the app can open and decode it.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The pick result is delivered by hand, with the URI as its data, the way a gallery
        // returns a picked image.
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();

        tap(info.findViewById(R.id.preservation_bt));
        waitFor("the saved avatar", () -> string(R.string.data_change_success).equals(toast()));
        String img = Store.str(user("13900000002"), "img");
        // The stored image is a URL under the stub server's upload path, and the app's cached user
        // holds the same URL.
        assertTrue(img, img.startsWith(server.address() + "/upload/"));
        assertEquals(img, UserInfoHelper.getInstance().getUser().getImg());
    }

    @Test
    public void residentSubmitsVerificationAndSeesItAwaitAudit() {
        loggedInAs("13700000003");
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        // status 1 (never verified) goes straight to the form
        tap(me.findViewById(R.id.pv_auth));
        VerifyModifyActivity form = next(VerifyModifyActivity.class);

        tap(form.findViewById(R.id.area_ll));
        // SelectAreaActivity goes down four levels, to the street, which is one more level than
        // the registration area picker.
        chooseInList(next(SelectAreaActivity.class), R.id.where_lv, "江苏省");
        chooseInList(next(SelectAreaActivity.class), R.id.where_lv, "南京市");
        chooseInList(next(SelectAreaActivity.class), R.id.where_lv, "玄武区");
        chooseInList(next(SelectAreaActivity.class), R.id.where_lv, "梅园街道");
        assertEquals("江苏省-南京市-玄武区-梅园街道", text(form, R.id.area_tv));

        tap(form.findViewById(R.id.work_unit_type_ll));
        SelectUnitTypeActivity unitType = next(SelectUnitTypeActivity.class);
        chooseInList(unitType, R.id.unit_lv, "小区");
        // Each chooser returns its pick as a result, which returnResult hands back before the next
        // field is opened.
        returnResult(form, unitType);
        tap(form.findViewById(R.id.work_unit_name_ll));
        SelectUnitActivity unit = next(SelectUnitActivity.class);
        chooseInList(unit, R.id.unit_lv, "梅园新村小区");
        returnResult(form, unit);
        tap(form.findViewById(R.id.user_type_ll));
        SelectUserTypeActivity job = next(SelectUserTypeActivity.class);
        chooseInList(job, R.id.unit_lv, "租户");
        returnResult(form, job);

        type(form, R.id.name_et, "赵新");
        type(form, R.id.address_et, "梅园新村8号");
        type(form, R.id.useridentitycardEt, "320102199003070017");
        tap(form.findViewById(R.id.btn_submit));
        waitFor("the submission", form::isFinishing);
        assertEquals(string(R.string.upload_auth_success), toast());
        JsonObject user = user("13700000003");
        // Status 2 marks a submission waiting for audit, and j4 is the stored jobs id of the user
        // type picked.
        assertEquals(2, Store.num(user, "status"));
        assertEquals("赵新", Store.str(user, "realname"));
        assertEquals("j4", Store.str(user.getAsJsonObject("jobs"), "id"));
        assertEquals("320102199003070017", Store.str(user, "cardcode"));

        // the app fetches the user again: now waiting for the audit, the details show read-only
        waitFor("the refreshed user", () -> UserInfoHelper.getInstance().getUser().getStatus() == 2);
        // With status 2, the same entry now opens VerifyInfoActivity instead of the form.
        tap(me.findViewById(R.id.pv_auth));
        VerifyInfoActivity view = next(VerifyInfoActivity.class);
        waitFor("the details", () -> view.findViewById(R.id.sv_info).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.wait_auth), text(view, R.id.authenticTv));
        assertEquals("梅园新村小区", text(view, R.id.work_unit_name));
        assertEquals("租户", text(view, R.id.user_type_tv));
        // The title's right view is gone, so the pending details cannot be edited from this
        // screen.
        assertEquals(View.GONE, ((TitleLayout) view.findViewById(R.id.auth_title_layout)).getRightView().getVisibility());
    }

    @Test
    public void policeOfficerSwitchesToTheirPoliceIdentity() {
        loggedInAs("13800000001");
        // Saving app type 1 before launch makes the screen offer the switch to the police
        // identity; after the switch, the saved type reads 2.
        UserInfoHelper.getInstance().saveAppType(1);
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        assertEquals(string(R.string.switch_to) + "社区民警", text(me, R.id.tv_switchto));
        tap(me.findViewById(R.id.tv_switchto));
        confirmDialog();
        next(PoliceMainActivity.class);
        assertTrue(me.isFinishing());
        assertEquals(2, UserInfoHelper.getInstance().getAppType());
    }

    @Test
    public void logoutEndsTheSessionAndStopsTheServices() {
        loggedInAs("13900000002");
        // The token is read before logging out, because afterwards the helper no longer holds it
        // to check against the server.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        PersionalActivity me = launch(PersionalActivity.class, new Intent());
        tap(me.findViewById(R.id.pv_logout));
        confirmDialog();
        next(LoginActivity.class);
        waitFor("the server to drop the token", () -> server.userIdOfToken(token) == null);
        assertNull(UserInfoHelper.getInstance().getPrivateToken());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Stopped services come back in the order they were stopped: the location service first,
        // then WebRTC.
        assertEquals(LocationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(WebRTCService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}
