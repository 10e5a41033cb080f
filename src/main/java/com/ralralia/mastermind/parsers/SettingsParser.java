/*
 * Loads key-value settings from a bundled XML asset into a map with a pull parser. parseXml fills
 * the map and getSettings returns that same map, so callers parse first and then read.
 */
package com.ralralia.mastermind.parsers;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the settings shipped in assets/settings.xml, one
 * {@code <setting name="key">value</setting>} element per key.
 */
public class SettingsParser {

    private static final String SETTINGS_FILE = "settings.xml";

    /**
     * Never cleared, so parsing twice keeps earlier keys; a repeated key, within a file or across
     * calls, keeps the last value read.
     */
    private HashMap<String, String> settings = new HashMap<>();

    /**
     * Returns false when the file is missing or malformed.
     */
    public boolean parseXml(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(SETTINGS_FILE);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(inputStream, "UTF-8");

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only elements named setting are read; every other tag is stepped over,
                    // children included.
                    if (eventType == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                        String key = parser.getAttributeValue(null, "name");
                        // nextText reads the element's text and moves the parser to its end tag.
                        // trim drops the whitespace around values written on their own lines. A
                        // missing name attribute stores the value under a null key, which HashMap
                        // accepts.
                        settings.put(key, parser.nextText().trim());
                    }
                    eventType = parser.next();
                }
            } finally {
                // The inner finally closes the stream even when parsing throws. The outer catch
                // then turns any failure into false, and entries read before the error stay in the
                // map.
                inputStream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public HashMap<String, String> getSettings() {
        return settings;
    }
}
