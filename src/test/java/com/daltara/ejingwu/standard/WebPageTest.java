/*
 * Opens the portal pages from the resident and police main screens and checks what each page
 * receives. Each test logs in through ContentTest.main and reaches a page by a button, grid item
 * or list row. It then asserts the WebView's last loaded URL, the title text, and that the
 * bridge's token resolves to the expected user on the server. Answers the app returns to a page
 * arrive as javascript: URLs loaded into the same WebView, which the voice test parses. Private
 * fields of the recorder view are read by reflection, and DeviceAudioRecord is enabled only for
 * the voice tests.
 */
package com.daltara.ejingwu.standard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.activities.ResidentMainActivity;
import com.daltara.ejingwu.standard.html.DaltaraJavaScriptInterface;
import com.daltara.ejingwu.standard.html.KeyPopulationControlActivity;
import com.daltara.ejingwu.standard.html.MySettleActivity;
import com.daltara.ejingwu.standard.html.SelfRegistWebActivity;
import com.daltara.ejingwu.standard.html.SettleActivity;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.daltara.ocr.activity.OcrFileHelper;
import com.daltara.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.daltara.ejingwu.standard.ContentTest.frames;
import static com.daltara.ejingwu.standard.ContentTest.main;
import static com.daltara.ejingwu.standard.ContentTest.tab;
import static com.daltara.ejingwu.standard.ContentTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 20, 21, 39, 63: the portal pages (move-in pass, self-registration, guardianship list,
 * key-population control). Robolectric's WebView loads nothing, so the bridge "JSInterface" is
 * called as the page's script would call it.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class WebPageTest extends ServerTestBase {

    @Test
    public void settlePageGetsTheSessionAndLeadsToMyApplications() {
        // Logs in as this phone and opens the resident main screen.
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        frames();
        main.findViewById(R.id.household_management).performClick();
        SettleActivity settle = next(SettleActivity.class);
        assertEquals("https://portal.example/weixin/#/settle", web(settle).getLastLoadedUrl());
        // The server maps the bridge's token back to u2, showing the page is handed the logged-in
        // session.
        assertEquals("u2", server.userIdOfToken(bridge(settle).getToken()));
        // getUserInfo returns the user as a JSON string, parsed here to read realname.
        assertEquals("王居民", new JsonParser().parse(bridge(settle).getUserInfo()).getAsJsonObject().get("realname").getAsString());
        frames();
        // The title bar's right view leads to the user's own applications.
        title(settle).getRightView().performClick();
        MySettleActivity mine = next(MySettleActivity.class);
        assertEquals("https://portal.example/weixin/#/settle/my", web(mine).getLastLoadedUrl());
        assertEquals("u2", server.userIdOfToken(bridge(mine).getToken()));
        // a link off the portal opens outside the app, away from the bridge
        WebView page = mine.findViewById(R.id.web_view);
        // false lets the WebView load a portal address itself, keeping the bridge.
        assertFalse(web(mine).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/weixin/#/settle/detail"));
        // true means the app takes over the URL, which it sends out as an activity intent with the
        // URL as its data.
        assertTrue(web(mine).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));
        assertEquals("https://other.example/", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(shadows = WebPageTest.DeviceAudioRecord.class)
    public void selfRegistrationRecordsVoiceUploadsItAndHandsThePathToThePage() throws Exception {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        frames();
        main.findViewById(R.id.self_registration).performClick();
        SelfRegistWebActivity page = next(SelfRegistWebActivity.class);
        assertEquals("https://portal.example/weixin/#/self_register/my_register", web(page).getLastLoadedUrl());
        assertEquals("u2", server.userIdOfToken(bridge(page).getToken()));
        // idle runs pending main-looper work before the title bar is read.
        bridge(page).updateTitle("房屋登记");
        idle();
        assertEquals("房屋登记", text(page, R.id.textview_title_center));

        // Permissions are granted before startAudioRecord, so the recorder dialog opens without a
        // prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(page).startAudioRecord();
        idle();
        // The recorder opened by the bridge is the most recent dialog.
        android.app.Dialog recorder = ShadowDialog.getLatestDialog();
        // the window manager shows the dialog's window, so that its chronometer runs
        ReflectionHelpers.callInstanceMethod(recorder.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The first click starts recording; the second one, after the time passes, stops it and
        // starts the upload.
        recorder.findViewById(R.id.record).performClick();
        // the microphone: what the recorder writes to its file
        byte[] voice = {1, 2, 3, 4, 5};
        // Writes the bytes to the file path the recorder view holds, standing in for what the
        // microphone would record.
        Files.write(new File((String) field(field(page, "soundRecordView"), "filePath")).toPath(), voice);
        // Letting 3.5 s pass on the looper gives the whole-second duration of 3 checked below.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        recorder.findViewById(R.id.record).performClick();
        // The result comes back as a javascript:setAudioPaths( call loaded into the WebView.
        waitFor("the page to get the voice", () -> web(page).getLastLoadedUrl().startsWith("javascript:setAudioPaths("));
        String call = web(page).getLastLoadedUrl();
        // The argument between the first '(' and the final ')' is parsed as a JSON object with
        // path and duration.
        JsonObject audio = new JsonParser().parse(call.substring(call.indexOf('(') + 1, call.length() - 1)).getAsJsonObject();
        assertEquals(3, audio.get("duration").getAsInt());
        // Fetching the returned path from the server yields the same five bytes, so the upload
        // carried the file unchanged.
        try (InputStream uploaded = new URL(audio.get("path").getAsString()).openStream()) {
            assertArrayEquals(voice, readAll(uploaded));
        }

        frames();
        // The right view opens a second registration page on the "my" address with its own title.
        title(page).getRightView().performClick();
        SelfRegistWebActivity mine = next(SelfRegistWebActivity.class);
        assertEquals("https://portal.example/weixin/#/self_register/my", web(mine).getLastLoadedUrl());
        assertEquals("我的资产", text(mine, R.id.textview_title_center));
    }

    @Test
    @Config(shadows = WebPageTest.DeviceAudioRecord.class)
    public void backOnTheVoiceRecorderStopsTheRecording() throws Exception {
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000002");
        frames();
        main.findViewById(R.id.self_registration).performClick();
        SelfRegistWebActivity page = next(SelfRegistWebActivity.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(page).startAudioRecord();
        idle();
        android.app.Dialog recorder = ShadowDialog.getLatestDialog();
        // Starts a recording, so back must stop a live recorder and not an idle one.
        recorder.findViewById(R.id.record).performClick();
        recorder.onBackPressed();
        idle();
        // Back both dismisses the dialog and releases the MediaRecorder read from the recorder
        // view.
        assertFalse(recorder.isShowing());
        MediaRecorder microphone = (MediaRecorder) field(field(page, "soundRecordView"), "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Shadows.shadowOf(microphone).getState());
    }

    @Test
    public void guardianshipListOpensFromTheServicesOfTheMicroPolicePlatform() {
        // This resident logs in as u5, the user the token check expects.
        ResidentMainActivity main = main(this, ResidentMainActivity.class, "13900000005");
        // Tab index 3 holds the services grid; item 4 is the one labelled in the comment.
        AbsListView services = tab(main, 3).findViewById(R.id.gridview);
        services.performItemClick(services.getChildAt(4), 4, 4); // 监护治疗
        KeyPopulationControlActivity page = next(KeyPopulationControlActivity.class);
        assertEquals("https://web.example/weixin/#/population/cureList", web(page).getLastLoadedUrl());
        assertEquals("监护治疗", text(page, R.id.textview_title_center));
        assertEquals("u5", server.userIdOfToken(bridge(page).getToken()));
    }

    @Test
    public void keyPopulationControlScansAnIdCardForThePage() throws IOException {
        PoliceMainActivity main = main(this, PoliceMainActivity.class, "13800000004");
        // Row 5 of the police screen's common-use list opens the key-population page.
        tapRow((RecyclerView) tab(main, 1).findViewById(R.id.common_use_rv), 5); // 重点人口
        KeyPopulationControlActivity page = next(KeyPopulationControlActivity.class);
        assertEquals("https://web.example/weixin/#/police_population", web(page).getLastLoadedUrl());
        assertEquals("审核申请", text(page, R.id.textview_title_center));
        assertEquals("u4", server.userIdOfToken(bridge(page).getToken()));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // goToOCR starts the camera for the front of an ID card and names the file the photo must
        // be written to.
        bridge(page).goToOCR();
        Intent camera = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("IDCardFront", camera.getStringExtra("contentType"));
        // the camera's photo of the card
        File photo = OcrFileHelper.getSaveFile(page);
        // The camera is told to write to the same file OcrFileHelper gives the page, so
        // recognition reads the photo written next.
        assertEquals(photo.getAbsolutePath(), camera.getStringExtra("outputFilePath"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 25 JPEG gives the camera's file real image bytes that contain no card.
            Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the camera's OK result to the page, as returning from the camera would.
        Shadows.shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "IDCardFront"));
        // a blank photo holds no card to read: the page gets nothing, the user is told
        waitFor("the failure", () -> "身份证识别失败".equals(toast()));
        // The URL is unchanged, so no javascript call carried a result to the page.
        assertEquals("https://web.example/weixin/#/police_population", web(page).getLastLoadedUrl());
    }

    /**
     * A device's smallest recording buffer: 100 ms of 16-bit frames. Robolectric's own counts one
     * channel only, a size the stereo probe of AudioPermissionUtils refuses.
     */
    @Implements(AudioRecord.class)
    public static class DeviceAudioRecord {
        /**
         * For example, 44100 Hz stereo gives 44100 / 10 * 2 * 2 = 17640 bytes; the division comes
         * first, so rates not divisible by 10 round down.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return sampleRate / 10 * channelCount * 2;
        }
    }

    /**
     * The shadow exposes what a real WebView hides in tests: the last loaded URL, the
     * WebViewClient and the registered script interfaces.
     */
    private static ShadowWebView web(Activity page) {
        return Shadows.shadowOf((WebView) page.findViewById(R.id.web_view));
    }

    /**
     * The name must match the one the page registered; any other name finds nothing, and the cast
     * fails if the object is of another type.
     */
    private static DaltaraJavaScriptInterface bridge(Activity page) {
        return (DaltaraJavaScriptInterface) web(page).getJavascriptInterface("JSInterface");
    }

    private static TitleLayout title(Activity page) {
        return (TitleLayout) page.findViewById(R.id.title_layout);
    }

    /**
     * getDeclaredField searches only the object's own runtime class, so fields inherited from a
     * superclass are not found.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 at end of stream; with a non-empty buffer, read never
        // returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
