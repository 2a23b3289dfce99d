/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed get and set calls
 * keyed by string. Each method looks the file up again from the given Context and writes through
 * commit, so a setter returns only after the write finishes, and commit's boolean result is
 * dropped. Missing keys read as null for strings, -1 for int and long, and a caller-given default
 * for booleans. The property methods are aliases for the string calls.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {
    /**
     * Name of the preferences file; it is public and mutable, so changing it sends later calls to
     * a different file.
     */
    public String storePreferences;

    public PreferencesStore(String storePreferences) {
        this.storePreferences = storePreferences;
    }

    public void setStringValue(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // null means the key is absent; a key stored under another type makes getString throw
        // ClassCastException.
        return preferences.getString(key, null);
    }

    /**
     * Removes keys of any stored type, not only strings, and all removals land in one commit; an
     * empty keys array commits with no change.
     */
    public void removeStringValue(Context ctx, String... keys) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public void setIntValue(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntValue(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // A stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1);
    }

    public void setBooleanValue(Context ctx, String key, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanValue(Context ctx, String key, boolean defaultValue) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    // 存储属性信息
    public void setProperty(Context ctx, String key, String value) {
        setStringValue(ctx, key, value);
    }

    // 获取属性信息
    public String getProperty(Context ctx, String key) {
        return getStringValue(ctx, key);
    }

    public void setLongValue(Context ctx, String key, long value) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongValue(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        // Same sentinel as getIntValue: -1L for a missing key.
        return preferences.getLong(key, -1L);
    }

    // 移除属性信息
    public void removeProperty(Context ctx, String... keys) {
        removeStringValue(ctx, keys);
    }

    // 清空数据
    public void removeAll(Context ctx) {
        // Clears only this store's file and leaves other preferences files untouched.
        SharedPreferences preferences = ctx.getSharedPreferences(storePreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
