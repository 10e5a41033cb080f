/*
 * Seeds the local server's preferences with names and two discipline boards, logs the player in,
 * picks a hardness and then opens the leaderboard. It checks that the chosen discipline's scores
 * are ranked highest first and that the player's own row uses its own layout. It also checks that
 * a rename through the dialog refetches the list with the new name, and that the rename button
 * only shows a toast when offline.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    /** The texts of the list's rows, "place name score" each. */
    private static String rows(RecyclerView list) {
        // Each row has three texts. The first two are followed by a space and the last by a bar,
        // giving "place name score|".
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                result.append(((TextView) row.getChildAt(j)).getText()).append(j < 2 ? " " : "|");
        }
        return result.toString();
    }

    @Test
    public void showsDisciplineRanksOwnRowAndRefetchesAfterRename() {
        Context app = RuntimeEnvironment.getApplication();
        // this device's player "me" on the local server, with scores on two disciplines
        app.getSharedPreferences("ellavia_local_server", 0).edit()
                .putString("current_user", "me")
                .putString("names", "{\"a\":\"Alice\",\"me\":\"Mia\",\"b\":\"Bob\"}")
                .putString("board_master_mind_medium", "{\"a\":500,\"me\":300,\"b\":900}")
                .putString("board_master_mind_easy", "{\"a\":100}").commit();
        // Marks this device's player as logged in.
        PreferencesManager.getInstance(app).setBooleanValue("loggedin", true);
        // With this hardness the rows come from the medium board, not the easy one.
        GameManager.getInstance().setHardness(1000);

        LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // Lets the fetched rows be bound to the list.
        Host.idle(100);
        RecyclerView list = board.findViewById(R.id.rvLeaderboard);
        // Sorted by score from high to low (900, 500, 300), with places counted from 1.
        assertEquals("1 Bob 900|2 Alice 500|3 Mia 300|", rows(list));
        // Only the current player's row has the current-player name view.
        assertTrue(list.getChildAt(2).findViewById(R.id.tvCurrentPlayerName) != null);

        Host.tap(board.findViewById(R.id.btnLeaderboardChangeName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeNameDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etChangeName)).setText("Mia Rose");
        Host.tap(dialog.findViewById(R.id.btnSave));
        // The list is fetched again after the save, so the renamed player keeps place 3.
        assertEquals("1 Bob 900|2 Alice 500|3 Mia Rose 300|", rows(list));

        // A null active network counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.tap(board.findViewById(R.id.btnLeaderboardChangeName));
        // While offline, the button shows a toast instead of the dialog.
        assertEquals(app.getString(R.string.noInternetError), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the old one, so no new dialog was shown.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
