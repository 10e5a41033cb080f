/*
 * Wraps one private SharedPreferences file in a lazily created singleton, with a get and set pair
 * for each value type plus a remove. Every write uses its own editor and apply, so each call
 * commits exactly one key. Later reads in the process see the new value at once.
 */
package com.ralralia.mastermind.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's one SharedPreferences file. Every getter returns the given default
 * when the key has never been stored.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "app_preferences";

    /**
     * Created by the first getInstance call; the context passed to later calls is ignored.
     */
    private static PreferencesManager ourInstance = null;
    private SharedPreferences preferences;

    private PreferencesManager(Context context) {
        // The application context, so the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any Context may be passed, since the constructor keeps only what the application context
     * returns.
     */
    public static PreferencesManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new PreferencesManager(context);
        }

        return ourInstance;
    }

    /**
     * As with SharedPreferences in general, a key stored under a different type makes the getter
     * throw ClassCastException rather than return the default.
     */
    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this call already returns the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLongValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLongValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void removeFromPreference(String key) {
        preferences.edit().remove(key).apply();
    }
}
