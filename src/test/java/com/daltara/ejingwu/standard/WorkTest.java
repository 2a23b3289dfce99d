package com.daltara.ejingwu.standard;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.RealnameAuthDetailActivity;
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
        JsonObject resident = server.store.byId("users", "u2");
        resident.addProperty("auth", "authing");
        resident.addProperty("authingTime", "1796000000000");
        resident.addProperty("cardImg1", "upload/u2_front.jpg");
        resident.addProperty("cardImg2", "upload/u2_back.jpg");
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Opens the police main screen and the identity check waiting in its work tab. */
    private void openTheIdentityCheck() {
        loggedInAs("13800000001");
        // the officer has let the app locate them (else it asks first, on a screen of its own)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PoliceMainActivity main = launch(PoliceMainActivity.class, new Intent());
        RecyclerView todo = main.findViewById(R.id.processing_list);
        BaseQuickAdapter items = (BaseQuickAdapter) todo.getAdapter();
        waitFor("the to-do list", () -> items.getData().size() > 0);
        int auth = 0;
        while (!"王居民申请实名认证".equals(((ToDoListBean) items.getItem(auth)).getName())) {
            auth++;
        }
        // the shortcut grid sits above the items
        View row = row(todo, items.getHeaderLayoutCount() + auth);
        assertEquals("王居民申请实名认证", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("身份认证", ((TextView) row.findViewById(R.id.tv_event_type)).getText().toString());
        tapRow(todo, items.getHeaderLayoutCount() + auth);
        RealnameAuthDetailActivity audit = next(RealnameAuthDetailActivity.class);
        idle();
        String shown = texts(audit.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|王居民|") && shown.contains("|320102199002020026|") && shown.contains("|13900000002|"));
    }

    @Test
    public void todoListOpensTheIdentityCheckOfAResident() {
        openTheIdentityCheck();
    }

    @Test
    public void theOtherPlatformsWorkTabOpensItToo() {
        JsonObject police = server.store.byId("users", "u1");
        police.getAsJsonObject("dept").addProperty("platformName", "微警务");
        openTheIdentityCheck();
    }
}
