/*
 * Wraps one private SharedPreferences file behind a lazily made singleton. getInstance must be
 * called first; every getter and putter then reads or writes that same file.
 */
package com.velmevex.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file. Getters return the given default,
 * null included, when a key is absent. There is one instance per application.
 */
public class SpUtils {

    private static final String SP_NAME = "velmevex_config";

    private static SpUtils instance;

    private final Context appContext;
    private final SharedPreferences sp;

    private SpUtils(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The singleton is rebuilt when a different application context arrives, so it never keeps
        // reading through a context other than the one last passed in.
        if (instance == null || instance.appContext != appContext) {
            instance = new SpUtils(appContext);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once, so a following getter sees the new value.
        // It writes the file in the background and does not report a failure.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
