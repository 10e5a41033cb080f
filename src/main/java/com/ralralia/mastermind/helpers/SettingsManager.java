/*
 * Parses key-value settings from XML once into a shared instance and converts the stored strings
 * on request. If parsing fails, the map is left empty and a toast is shown, so every getter
 * returns its default.
 */
package com.ralralia.mastermind.helpers;

import android.content.Context;
import android.graphics.Color;

import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.parsers.SettingsParser;

import java.util.HashMap;

public class SettingsManager {

    private static SettingsManager ourInstance = null;
    private HashMap<String, String> settings;

    private SettingsManager(Context context) {
        SettingsParser sp = new SettingsParser();
        boolean success = sp.parseXml(context);

        if (success) {
            settings = sp.getSettings();
        } else {
            settings = new HashMap<>();
            Utilities.displayToast(context, context.getString(R.string.parse_error));
        }
    }

    /**
     * Lazily creates the instance with the first caller's context; contexts passed on later calls
     * are ignored.
     */
    public static SettingsManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SettingsManager(context);
        }

        return ourInstance;
    }

    public String getString(String key) {
        return settings.containsKey(key) ? settings.get(key) : null;
    }

    public int getInt(String key) {
        // A missing key gives Integer.MIN_VALUE; a value that is present but not a number throws
        // NumberFormatException.
        return settings.containsKey(key) ? Integer.parseInt(getString(key)) : Integer.MIN_VALUE;
    }

    public int getColor(String key) {
        // Stored colors have no leading '#'; for example, "FF0000" becomes red. A missing key
        // gives black.
        return settings.containsKey(key) ? Color.parseColor("#" + getString(key)) : Color.BLACK;
    }

    public float getFloat(String key) {
        // A missing key returns NaN, which never equals itself, so callers must check with isNaN.
        return settings.containsKey(key) ? Float.parseFloat(getString(key)) : Float.NaN;
    }

    public double getDouble(String key) {
        return settings.containsKey(key) ? Double.parseDouble(getString(key)) : Double.NaN;
    }

}
