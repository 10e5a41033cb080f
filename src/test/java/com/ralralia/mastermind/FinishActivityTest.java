/*
 * Checks the end-of-game screen. It covers the score it shows, how a best score is stored and
 * submitted, how an offline submission is retried on a connectivity broadcast, and where the
 * highscore area leads. finishEasy sets up GameManager with chosen tries and a fail flag before
 * the screen is built, so each test controls the score. setOnline switches the network state the
 * screen sees through the ConnectivityManager shadow.
 */
package com.ralralia.mastermind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralralia.mastermind.dialogs.ChangeNameDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // Preferences and system services are reached through the application context, so no
        // activity is needed for them.
        app = RuntimeEnvironment.getApplication();
    }

    /** An easy game of one solved level in the given tries, ended as GameActivity ends it. */
    private ActivityController<FinishActivity> finishEasy(int tries, boolean fail) {
        GameManager game = GameManager.getInstance();
        game.setSingletonReset(false);
        game.resetGameManager();
        game.setHardness(999);
        game.incrementNumberOfSolvedGames();
        for (int i = 0; i < tries; i++) game.incrementNumberOfTries();
        Intent intent = new Intent(app, FinishActivity.class).putExtra("level", 999).putExtra("fail", fail);
        return Robolectric.buildActivity(FinishActivity.class, intent).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi info means online; a null active network is what ConnectivityManager
        // reports with no network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void newBestIsStoredSubmittedRankedAndContinueCloses() {
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        // A stored best of 1000 is below this game's score, so it must be replaced.
        prefs.setIntValue("highscore_easy", 1000);
        // 1 solved * 11 * 36 - 5 tries * 15 = 321, times 10
        FinishActivity finish = finishEasy(5, false).get();
        assertEquals("3210", text(finish, R.id.tvScore));
        // The short wait lets the submission started during setup finish before its results are
        // read.
        Host.idle(100);
        assertEquals(3210, prefs.getIntValue("highscore_easy", 0));
        // A successful submission also sets the loggedin flag.
        assertTrue(prefs.getBooleanValue("loggedin", false));
        assertEquals("1", text(finish, R.id.tvHighScoreRank));
        assertEquals("??????", text(finish, R.id.tvHighScoreUsername));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.highScoreIcon).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.finishProgressBar).getVisibility());
        // The score is also written to an entry for the easy board in a second preferences file.
        assertTrue(app.getSharedPreferences("ellavia_local_server", 0).getString("board_master_mind_easy", "").contains("3210"));

        // a worse game keeps the best, is ranked after 2.5 s and plays no highscore animation
        FinishActivity worse = finishEasy(10, true).get();
        Host.idle(100);
        // 100 ms is still inside the 2.5 s delay, so the progress bar is up; the 3000 ms wait
        // below passes it.
        assertEquals(View.VISIBLE, worse.findViewById(R.id.finishProgressBar).getVisibility());
        Host.idle(3000);
        // The worse game leaves the stored best at 3210.
        assertEquals(3210, prefs.getIntValue("highscore_easy", 0));
        assertEquals("1", text(worse, R.id.tvHighScoreRank));
        assertEquals(View.INVISIBLE, worse.findViewById(R.id.highScoreIcon).getVisibility());

        Host.tap(worse.findViewById(R.id.btnContinueNextLevel));
        // Continue only has to finish this screen.
        assertTrue(worse.isFinishing());
    }

    @Test
    public void offlineSubmissionFailsAndIsRetriedWhenOnline() {
        // The network is off before the screen opens, so its first submission fails.
        setOnline(false);
        FinishActivity finish = finishEasy(5, false).get();
        Host.idle(100);
        assertEquals(app.getString(R.string.fail_submit_score), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.finishProgressBar).getVisibility());

        setOnline(true);
        // Once the network is back, sending CONNECTIVITY_ACTION makes the screen submit again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(100);
        assertEquals("1", text(finish, R.id.tvHighScoreRank));
        assertEquals(View.GONE, finish.findViewById(R.id.finishProgressBar).getVisibility());
    }

    @Test
    public void highscoreAreaOpensNameDialogThenLeaderboardOfflineToast() {
        ActivityController<FinishActivity> controller = finishEasy(5, false);
        FinishActivity finish = controller.get();
        Host.idle(100);
        // No username is stored yet, so the highscore area asks for a name first.
        Host.tap(finish.findViewById(R.id.highScorePlaceholder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeNameDialog && dialog.isShowing());
        Host.tap(dialog.findViewById(R.id.btnCancel));
        Host.idle(100);

        // a name set on another screen is taken on resume
        PreferencesManager.getInstance(app).setStringValue("username", "Ana Bell");
        // pause and then resume runs onResume, where the screen picks up the stored name.
        controller.pause().resume();
        Host.tap(finish.findViewById(R.id.highScorePlaceholder));
        assertEquals(LeaderboardActivity.class.getName(),
                shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

        setOnline(false);
        Host.tap(finish.findViewById(R.id.highScorePlaceholder));
        assertEquals(app.getString(R.string.noInternetError), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity already took the leaderboard intent off the queue, so null here
        // means the offline tap started nothing.
        assertNull(shadowOf(finish).getNextStartedActivity());
    }

    @Test
    public void changeNameRejectsBadNamesAndStoresCleanedName() {
        FinishActivity finish = finishEasy(5, false).get();
        Host.idle(100);
        Host.tap(finish.findViewById(R.id.highScorePlaceholder));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etChangeName);
        // Each pair holds an input and the toast it must raise: a blank name, one that cleans down
        // to a b, and one of 31 characters (10 + 1 + 10 + 1 + 9).
        String[][] bad = {{"  ", app.getString(R.string.changeNameDialogValidationError)},
                {" a  b ", app.getString(R.string.changeNameMinCharactersError)},
                {"abcdefghij abcdefghij abcdefghi", app.getString(R.string.changeNameTooMuchCharacters)}};
        for (String[] input : bad) {
            name.setText(input[0]);
            Host.tap(dialog.findViewById(R.id.btnSave));
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
            // A rejected name leaves the dialog open for another try.
            assertTrue(dialog.isShowing());
        }

        // Cleaning trims the ends and collapses the tab and spaces between the words into a single
        // space.
        name.setText(" Big \t  Blue  ");
        Host.tap(dialog.findViewById(R.id.btnSave));
        assertEquals(app.getString(R.string.changeNameSuccess), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("Big Blue", PreferencesManager.getInstance(app).getStringValue("username", null));
        assertEquals("Big Blue", text(finish, R.id.tvHighScoreUsername));
        // The cleaned name is also stored, in quotes, in a names entry of the second preferences
        // file.
        assertTrue(app.getSharedPreferences("ellavia_local_server", 0).getString("names", "").contains("\"Big Blue\""));
    }
}
