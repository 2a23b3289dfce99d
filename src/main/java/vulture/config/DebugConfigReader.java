/*
 * Each getter reads one boolean from the preferences on every call, so a switch written through
 * these preferences is seen on the next call without creating a new reader. The preferences file
 * is opened once, in the constructor, in MODE_PRIVATE.
 */
package vulture.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the call engine's debug switches from the "debug_config" preferences, under the names
 * the engine gives them. Unset switches read as the values used with debugging off: lip sync and
 * DBA on, the rest off.
 */
public class DebugConfigReader {

    private SharedPreferences preferences;

    public DebugConfigReader(Context context) {
        preferences = context.getSharedPreferences("debug_config", Context.MODE_PRIVATE);
    }

    public boolean isLipSyncEnabled() {
        return preferences.getBoolean("enableLipSync", true);
    }

    public boolean isAudioAEDumpEnabled() {
        return preferences.getBoolean("enableAudioAEDump", false);
    }

    public boolean isAudioIODumpEnabled() {
        return preferences.getBoolean("enableAudioIODump", false);
    }

    public boolean isAudioCodecDumpEnabled() {
        return preferences.getBoolean("enableAudioCodecDump", false);
    }

    /**
     * The key does not follow the method name: it is enableSpeakerTest, not
     * enableAudioSpeakerTest.
     */
    public boolean isAudioSpeakerTestEnabled() {
        return preferences.getBoolean("enableSpeakerTest", false);
    }

    /**
     * Defaults to true, like lip sync, so DBA stays on unless the preferences store false.
     */
    public boolean isDbaEnabled() {
        return preferences.getBoolean("enableDBA", true);
    }

    public boolean isNewFcEnabled() {
        return preferences.getBoolean("enableNewFc", false);
    }
}
