/*
 * Checks SettingsManager when its context's assets lack the settings file. The failed read must
 * show the parse_error text as a toast, and each getter must then give a default instead of
 * throwing.
 */
package com.ralralia.mastermind;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;

import com.ralralia.mastermind.helpers.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void unreadableSettingsFileGivesToastAndDefaults() {
        Context app = RuntimeEnvironment.getApplication();
        // assets without the settings file
        Context withoutFile = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system resources hold only the platform's own assets, so no app asset can be
                // found through this wrapper. All other calls still go to the application.
                return Resources.getSystem().getAssets();
            }
        };
        SettingsManager settings = SettingsManager.getInstance(withoutFile);
        assertEquals(app.getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
        // The asserted fallbacks, one per type: null for a string, Integer.MIN_VALUE for an int,
        // Color.BLACK for a color.
        assertNull(settings.getString(Constants.PRIVACY_POLICY_LINK));
        assertEquals(Integer.MIN_VALUE, settings.getInt(Constants.Settings.START_HINTS));
        assertEquals(Color.BLACK, settings.getColor(Constants.Settings.DAILY_REWARD_TIMER_COLOR));
    }
}
