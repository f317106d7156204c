/*
 * Gives static access to one shared SharedPreferences file. init must run once before any read,
 * write or clear, because every method uses the static sp that it sets.
 */
package com.meldeto.huilem.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences "persist_tool"），退出登录时整体清空
 */
public class PersistTool {

    private static final String PREFS_NAME = "persist_tool";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 未保存时返回 -1
     */
    public static int getInt(String key) {
        // A stored -1 reads the same as a missing key.
        return sp.getInt(key, -1);
    }

    public static void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void clearAll() {
        sp.edit().clear().apply();
    }
}
