/*
 * Forces a phone manufacturer for which the menu shows a protected-apps prompt, and checks when
 * that prompt comes back. Closing it without its button brings it back on the next start. Pressing
 * it opens the system screen with a hint toast, or an error dialog when no such screen exists. In
 * either case the prompt does not come back.
 */
package com.ralralia.mastermind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProtectedAppsTest {

    /**
     * Build.MANUFACTURER is static and shared by all tests, so it is kept here and put back in
     * tearDown.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // The manufacturer for which this prompt appears.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Huawei");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /** Starts the menu; returns the protected-apps dialog it shows, or null. */
    private AlertDialog start() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(2000);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // If the latest dialog is the same as before, this start showed none.
        return prompt == before ? null : prompt;
    }

    @Test
    public void promptOpensSystemScreenAndStaysUntilPressed() {
        // closed without its button, it comes back on the next start
        start().cancel();
        AlertDialog prompt = start();
        assertEquals("Protected apps", shadowOf(prompt).getTitle().toString());
        Host.tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts the manufacturer's protected-apps activity.
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Find Master Mind"));
        assertNull(start());
    }

    @Test
    public void promptWithoutSystemScreenExplainsAndStaysAway() {
        // From here on, starting an activity that no installed activity answers fails, as it does
        // on a phone without this screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Host.tap(start().getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing() && shadowOf(error).getMessage().toString().startsWith("The list could not be opened"));
        // Once the button has been pressed, the prompt is not shown again, even after the error.
        assertNull(start());
    }
}
