package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.activities.AcceptedScopeActivity;
import com.daltara.ejingwu.standard.activities.CompanyWorkingActivity;
import com.daltara.ejingwu.standard.activities.FireApplyActivity;
import com.daltara.ejingwu.standard.activities.FireApplyListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 22-25 and 64: fire-use applications, their appointments and ratings, police fire checks. */
public class FireTest extends ServerTestBase {
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a picture from the album for the upload slot's material, as the user would. */
    private static void pickPicture(Activity screen, ViewGroup slot) throws IOException {
        slot.findViewById(R.id.post_image).performClick();
        idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albumTv).performClick();
        idle();
        File picture = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    @Test
    public void enterpriseAppliesForFireUseWithItsMaterials() throws IOException {
        loggedInAs("13900000002");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CompanyWorkingActivity company = launch(CompanyWorkingActivity.class, new Intent());
        company.findViewById(R.id.fire_working_ll).performClick();
        FireApplyListActivity list = next(FireApplyListActivity.class);
        RecyclerView catalogue = list.findViewById(R.id.recyclerview);
        waitFor("the catalogue", () -> catalogue.getAdapter().getItemCount() == 2);
        tapRow(catalogue, 0);
        AcceptedScopeActivity scope = next(AcceptedScopeActivity.class);
        waitFor("the conditions", () -> text(scope, R.id.tv_content).startsWith("辖区内企业因施工"));
        pause();
        scope.findViewById(R.id.btn_confirm).performClick();

        FireApplyActivity apply = next(FireApplyActivity.class);
        ViewGroup materials = apply.findViewById(R.id.ll_upload_image);
        waitFor("the materials", () -> materials.getChildCount() == 2);
        ((EditText) apply.findViewById(R.id.et_company_name)).setText("梅园小吃店");
        ((EditText) apply.findViewById(R.id.et_apply_name)).setText("陈厨师");
        ((EditText) apply.findViewById(R.id.et_apply_idcard)).setText("320102199101010018");
        ((EditText) apply.findViewById(R.id.et_apply_phone)).setText("13900000002");
        // a material without a picture blocks the submission
        pickPicture(apply, (ViewGroup) materials.getChildAt(0));
        apply.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请上传完整的申报材料", toast());
        pickPicture(apply, (ViewGroup) materials.getChildAt(1));
        apply.findViewById(R.id.btn_confirm).performClick();
        waitFor("the submission", () -> "提交成功".equals(toast()));

        JsonObject saved = server.store.first("residences", r -> "waitAudit".equals(Store.str(r, "statusCode")));
        assertEquals("u2", Store.str(saved, "userId"));
        assertEquals("fire_hot_work", Store.str(saved, "applyCatelogCode"));
        assertEquals("梅园小吃店", Store.str(saved, "companyName"));
        // each material carries the address the file server gave its picture
        String sent = Store.str(saved, "materials");
        assertTrue(sent, sent.contains("\"code\":\"license\",\"imgpaths\":\"" + server.address() + "/upload/"));
        assertTrue(sent, sent.contains("\"code\":\"plan\",\"imgpaths\":\"" + server.address() + "/upload/"));
        assertTrue(apply.isFinishing());
    }
}
