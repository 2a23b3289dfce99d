package com.daltara.ejingwu.standard;

import android.os.Looper;

import com.daltara.ejingwu.standard.activities.GuideActivity;
import com.daltara.ejingwu.standard.activities.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

public class StartTest extends ServerTestBase {
    @Test
    public void firstRunShowsTheGuide() {
        Robolectric.buildActivity(StartActivity.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(GuideActivity.class);
    }
}
