/*
 * Gives the app one stable device UUID, kept in a private SharedPreferences file. Only the first
 * construction in a process does any work: it reads the saved value or derives a new one and saves
 * it, and every later instance returns the same static UUID.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 生成（取不到时随机），首次生成后保存，之后一直不变
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Volatile so the double-checked locking below publishes a fully built UUID to other threads.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    // A saved value is preferred over the ANDROID_ID, so the identifier stays the
                    // same even if the ANDROID_ID changes later.
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // nameUUIDFromBytes is deterministic, so the same ANDROID_ID maps to the
                        // same UUID. A random UUID is used only when the ANDROID_ID is empty or
                        // null.
                        uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                                : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
                        // commit writes synchronously, so the value is on disk before the
                        // constructor returns.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * The value is set by the constructor, so it is only non-null once at least one instance has
     * been made.
     */
    public UUID getDeviceUuid() {
        return uuid;
    }
}
