package com.tencent.bugly.beta;

import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Stand-in for Bugly's upgrade module. The upgrade service can't be had here, so a check finds no
 * new version and shows nothing.
 */
public class Beta {
    /** Delay before the upgrade module starts, in milliseconds. */
    public static long initDelay;

    /**
     * Only records the application, while the library also installs Tinker's patch loading.
     */
    public static void installTinker(ApplicationLike applicationLike) {
        TinkerManager.setApplication(applicationLike.getApplication());
    }

    public static void checkUpgrade() {
    }
}
