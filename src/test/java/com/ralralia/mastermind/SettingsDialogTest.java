/*
 * Opens the settings dialog from the menu and drives its buttons. Setup registers the background
 * music with the media player shadow, lets the first start's tutorial appear and closes it, then
 * opens settings. The tests check that the sound and music toggles are stored in preferences,
 * shown by their icons after reopening, and obeyed by the sound pool and the music player. They
 * also check that the login button turns into change name, and that each link starts the expected
 * intent, falling back to web addresses when no store app answers.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.widget.ImageView;

import com.ralralia.mastermind.dialogs.ChangeNameDialog;
import com.ralralia.mastermind.dialogs.SettingsDialog;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Without media info for this data source the shadow player cannot prepare the music. 1000
        // is its duration in ms and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ralralia.mastermind/" + R.raw.background_music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(2000);
        ShadowDialog.getLatestDialog().dismiss(); // the first start's tutorial
        openSettings();
    }

    private void openSettings() {
        Host.tap(activity.findViewById(R.id.btnSettings));
        dialog = ShadowDialog.getLatestDialog();
        // Every opening must give a showing settings dialog, including the second one in the
        // toggle test.
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());
    }

    private int icon(int id) {
        // The resource id the button's drawable came from, used to compare icons.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent tapAndGetStarted(int id) {
        Host.tap(dialog.findViewById(id));
        // Robolectric records the started intent instead of opening another app.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void soundAndMusicTogglesAreStoredShownAndObeyed() {
        SoundManager sound = SoundManager.getInstance(activity);
        // The sound manager's private pool and player are read by reflection to check what plays.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));
        MediaPlayer music = ReflectionHelpers.getField(sound, "backgroundMusic");
        // Music is already playing once the menu is up.
        assertTrue(music.isPlaying());

        Host.tap(dialog.findViewById(R.id.btnSound));
        // Forgets the click played by the sound tap, so only the music tap's click is checked.
        pool.clearPlayed();
        Host.tap(dialog.findViewById(R.id.btnMusic)); // its click sound stays silent
        // Sound is already off when music is tapped, so its click is not played.
        assertFalse(pool.wasResourcePlayed(R.raw.click));
        assertFalse(music.isPlaying());
        assertEquals(R.drawable.sound_off, icon(R.id.btnSound));
        assertEquals(R.drawable.music_off, icon(R.id.btnMusic));
        // Stored as false. The default true passed here would show if nothing had been stored.
        assertFalse(PreferencesManager.getInstance(activity).getBooleanValue("isSoundOn", true));
        assertFalse(PreferencesManager.getInstance(activity).getBooleanValue("isMusicOn", true));

        // closed and opened again, it shows the stored state; both switched back on
        Host.tap(dialog.findViewById(R.id.btnSettingsClosePopup));
        assertFalse(dialog.isShowing());
        // A new dialog instance, which has to read the stored state for its icons.
        openSettings();
        assertEquals(R.drawable.sound_off, icon(R.id.btnSound));
        Host.tap(dialog.findViewById(R.id.btnSound));
        Host.tap(dialog.findViewById(R.id.btnMusic));
        // The click plays again now that sound is back on.
        assertTrue(pool.wasResourcePlayed(R.raw.click));
        // Music resumes on the same player instance.
        assertTrue(music.isPlaying());
        assertEquals(R.drawable.music_on, icon(R.id.btnMusic));
    }

    @Test
    public void loginThenChangeName() {
        // The first tap logs in and swaps the icon. The second tap, now on change name, opens the
        // rename dialog.
        Host.tap(dialog.findViewById(R.id.btnLoginOrChangeName));
        assertEquals(R.drawable.change_name_btn, icon(R.id.btnLoginOrChangeName));
        Host.tap(dialog.findViewById(R.id.btnLoginOrChangeName));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeNameDialog);
    }

    @Test
    public void linksOpenMailStoreShareAndPrivacyPolicy() {
        String store = "play.google.com/store/apps/details?id=com.ralralia.mastermind";
        // Feedback goes through a chooser, so the mail intent is its EXTRA_INTENT.
        Intent mail = tapAndGetStarted(R.id.btnSendFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:feedback@example.com"), mail.getData());
        // Rating opens the store app through its market scheme.
        assertEquals(Uri.parse("market://details?id=com.ralralia.mastermind"), tapAndGetStarted(R.id.btnRateGame).getData());
        // Sharing also uses a chooser, which wraps the text intent.
        Intent share = tapAndGetStarted(R.id.btnShareGame).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://" + store, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("https://example.com/privacy"), tapAndGetStarted(R.id.btnPrivacyPolicy).getData());
        assertEquals(Uri.parse("market://search?q=pub:ExampleDeveloper"), tapAndGetStarted(R.id.btnMoreApps).getData());

        // no store app answers: the web store opens
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri webRate = Uri.parse("http://" + store);
        Uri webMoreApps = Uri.parse("http://play.google.com/store/search?q=pub:ExampleDeveloper");
        for (Uri web : new Uri[]{webRate, webMoreApps}) {
            // Only the web addresses get an activity, so the market links fail and the code falls
            // back to these.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        }
        // The web fallback uses http, not the https of the share text.
        assertEquals(webRate, tapAndGetStarted(R.id.btnRateGame).getData());
        assertEquals(webMoreApps, tapAndGetStarted(R.id.btnMoreApps).getData());
    }
}
