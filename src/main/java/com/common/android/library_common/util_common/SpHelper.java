/*
 * Thin wrapper over one SharedPreferences file. Every write uses apply, so it returns at once and
 * reaches disk in the background. getInstance keeps one shared helper for the application context
 * and rebuilds it if that context changes.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.android.library_common.application.BaseApplication;

/**
 * SharedPreferences wrapper. Without a file name it uses the app's shared "sugarBean" file.
 */
public class SpHelper {

    private static final String DEFAULT_FILE = "sugarBean";

    /**
     * Cached by getInstance and replaced whenever BaseApplication's context differs.
     */
    private static SpHelper instance;

    /**
     * Kept only so getInstance can tell whether the cached helper belongs to the current
     * application.
     */
    private final Context context;
    private final SharedPreferences sp;

    public SpHelper(Context context) {
        this(context, DEFAULT_FILE);
    }

    public SpHelper(Context context, String name) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. The system caches SharedPreferences per name,
        // so all helpers on one file see the same data.
        this.sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The "sugarBean" file of the running application. */
    public static synchronized SpHelper getInstance() {
        Context app = BaseApplication.getContext();
        // The null check covers the first call; BaseApplication.onCreate must have set the
        // context, or the constructor throws on null.
        if (instance == null || instance.context != app) {
            instance = new SpHelper(app);
        }
        return instance;
    }

    /** Stores a String, Integer, Long, Float or Boolean under its own type; anything else as text. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Each boxed type goes to its typed put, so put(k, 3) stores an int to read with getInt,
        // while put(k, 3.0) stores the text "3.0" because Double is not handled.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value removes the key, as putString with null does in SharedPreferences.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Throws ClassCastException if the key holds another type, such as a value that put stored as
     * text.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        // True whatever type the stored value has.
        return sp.contains(key);
    }

    public void clear() {
        // Empties only this helper's file, not other preference files.
        sp.edit().clear().apply();
    }
}
