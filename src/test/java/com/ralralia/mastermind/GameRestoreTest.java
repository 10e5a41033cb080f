/*
 * Drives real activities to show that a game left after stop survives a new process. The board
 * rows, footer symbols, timer, attempts left and try count all come back, and the restored
 * solution still wins. The second test shows that after a new process a finish screen closes
 * itself in onCreate, and that a level picked from the menu starts a fresh game instead of the
 * saved one. The helpers read the board through view tags and the drawables' resource ids, and
 * they tap through Host so the click guard lets every tap through.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.mastermind.dialogs.LevelCompletedDialog;
import com.ralralia.mastermind.helpers.GameManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRestoreTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void gameKilledAfterStopIsRestoredAndCanBeWon() throws Exception {
        // The intent the menu builds is reused for the restart, so the restored activity gets the
        // same extras.
        Intent intent = startEasy();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = controller.get();
        // Lets the board's posted work run before the solution and footer are read.
        Host.idle(1000);
        // two rows that cannot win, the first with at least three pegs
        int[] solution = GameManager.getInstance().getSolution();
        // Using a symbol other than the first solution symbol keeps both rows from winning, while
        // the first row still shares three places with the solution.
        int wrong = footerSymbolOtherThan(game, solution[0]);
        playRow(game, wrong, solution[1], solution[2], solution[3]);
        // The pause before the second row puts seconds on the timer for the restored text to show.
        Host.idle(5500);
        playRow(game, wrong, wrong, wrong, wrong);
        // Taken before stop, as the reference the restored screen must match.
        List<List<Integer>> rows = rows(game);
        List<Integer> footer = footer(game);
        // Milliseconds played so far, measured from the chronometer's base.
        long played = SystemClock.elapsedRealtime() - ((Chronometer) game.findViewById(R.id.timerText)).getBase();
        // Stops without destroying, as when the system ends a stopped process.
        controller.pause().stop();

        // Static state and the GameManager fields are cleared here. Whatever the restored screen
        // shows must therefore come from what the first activity kept elsewhere.
        Host.newProcess();
        GameActivity restored = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Read before any idling so no more seconds pass. played / 1000 truncates, so 6900 ms
        // shows 00:00:06.
        assertEquals(String.format("00:00:%02d", played / 1000), ((TextView) restored.findViewById(R.id.timerText)).getText().toString());
        Host.idle(1000);
        // Two played rows plus the row now being filled.
        assertEquals(3, rows.size());
        assertEquals(rows, rows(restored));
        assertEquals(footer, footer(restored));
        // A fresh game starts with seven attempts. Less the two checked rows, that leaves 5.
        assertEquals("5", ((TextView) restored.findViewById(R.id.tvAttemptsText)).getText().toString());
        assertEquals(2, GameManager.getInstance().getNumberOfTries());

        // the game goes on to a win with the restored solution
        solution = GameManager.getInstance().getSolution();
        playRow(restored, solution[0], solution[1], solution[2], solution[3]);
        // Gives the win dialog time to appear.
        Host.idle(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LevelCompletedDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tvLevelCompletedText)).getText().toString().startsWith("EASY 00:00:"));
    }

    @Test
    public void newProcessClosesFinishScreenAndMenuStartsFreshGame() throws Exception {
        Intent intent = startEasy();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        Host.idle(1000);
        // One losing row, so there is a game in progress to save.
        int wrong = footerSymbolOtherThan(controller.get(), GameManager.getInstance().getSolution()[0]);
        playRow(controller.get(), wrong, wrong, wrong, wrong);
        controller.pause().stop();

        Host.newProcess();
        Intent finish = new Intent(controller.get(), FinishActivity.class).putExtra("level", 999);
        // as on a device, a screen finished in onCreate is neither started nor resumed
        assertTrue(Robolectric.buildActivity(FinishActivity.class, finish).create().get().isFinishing());

        // a level chosen from the menu is a new game, not the saved one
        Host.newProcess();
        // A new intent from the menu, not the one saved with the game.
        GameActivity fresh = Robolectric.buildActivity(GameActivity.class, startEasy()).setup().get();
        Host.idle(1000);
        assertEquals(1, rows(fresh).size());
        assertEquals("7", ((TextView) fresh.findViewById(R.id.tvAttemptsText)).getText().toString());
    }

    /** Opens the menu, taps Easy and returns the intent that starts the game. */
    private static Intent startEasy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Long enough for the menu's loading overlay to go before the tap.
        Host.idle(2000);
        Host.tap(main.findViewById(R.id.btnEasy));
        // The started activity is only recorded, not launched, so the caller builds it from this
        // intent.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void playRow(GameActivity game, int... symbols) {
        ViewGroup footer = game.findViewById(R.id.llFooterSymbolsHolder);
        for (int symbol : symbols) {
            // Footer views are tagged with their symbol, so a symbol finds its button.
            Host.tap(footer.findViewWithTag(symbol));
        }
        Host.tap(game.findViewById(R.id.btnCheck));
    }

    private static int footerSymbolOtherThan(GameActivity game, int other) {
        for (int symbol : footer(game)) {
            if (symbol != other) {
                return symbol;
            }
        }
        // Every footer symbol equals other, so no losing row can be built.
        throw new AssertionError();
    }

    private static List<Integer> footer(GameActivity game) {
        List<Integer> symbols = new ArrayList<>();
        ViewGroup footer = game.findViewById(R.id.llFooterSymbolsHolder);
        for (int i = 0; i < footer.getChildCount(); i++) {
            symbols.add((Integer) footer.getChildAt(i).getTag());
        }
        return symbols;
    }

    /** The drawables shown in each row: its symbols (child 4), then its pegs (child 7). */
    private static List<List<Integer>> rows(GameActivity game) {
        List<List<Integer>> rows = new ArrayList<>();
        RecyclerView list = game.findViewById(R.id.rvCombinations);
        for (int r = 0; r < list.getChildCount(); r++) {
            List<Integer> row = new ArrayList<>();
            for (int part : new int[]{4, 7}) {
                // Child 4 of a row holds its symbols and child 7 holds its pegs.
                ViewGroup holder = (ViewGroup) ((ViewGroup) list.getChildAt(r)).getChildAt(part);
                for (int i = 0; i < holder.getChildCount(); i++) {
                    // The resource id the shown drawable was loaded from, so rows compare by
                    // image.
                    row.add(shadowOf(((ImageView) holder.getChildAt(i)).getDrawable()).getCreatedFromResId());
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
