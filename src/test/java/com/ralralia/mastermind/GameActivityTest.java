/*
 * Plays levels through the real screens. Each test starts a fresh process, opens MainActivity,
 * taps a level button and builds GameActivity from the intent the menu recorded. Helpers read the
 * board from its views: the last row's slot and peg children, the footer symbols tagged with their
 * values, the attempt and hint counters, and whether the chronometer text changes within two
 * simulated seconds. The tests cover board sizes, entering and clearing symbols, checking rows,
 * hints, running out of attempts with a video or an interstitial, the shop and the pause dialog.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.ralralia.mastermind.dialogs.LevelCompletedDialog;
import com.ralralia.mastermind.dialogs.PauseDialog;
import com.ralralia.mastermind.dialogs.ShopDialog;
import com.ralralia.mastermind.dialogs.WatchVideoExtraTryDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Levels played as a user plays them, from the menu's level buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows count as shown, so the chronometer ticks
public class GameActivityTest {

    private MainActivity menu;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the menu's posted start-up work run before the first tap.
        Host.idle(2000);
    }

    private GameActivity play(int levelButton) {
        Host.tap(menu.findViewById(levelButton));
        // Robolectric records started intents instead of launching them, so the game screen is
        // built from the recorded intent by hand.
        return open(shadowOf(menu).getNextStartedActivity());
    }

    private static GameActivity open(Intent intent) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Lets the game's posted setup run before its views are read.
        Host.idle(100);
        return game;
    }

    /** Child 4 (slots) or 7 (pegs) of a row. */
    private static ViewGroup row(GameActivity game, int position, int child) {
        RecyclerView rv = game.findViewById(R.id.rvCombinations);
        // A negative position counts from the end, so -1 is the last row, where the current guess
        // is entered.
        if (position < 0) position += rv.getAdapter().getItemCount();
        // findViewByPosition returns only rows that are laid out, so the requested row must be on
        // screen.
        return (ViewGroup) ((ViewGroup) rv.getLayoutManager().findViewByPosition(position)).getChildAt(child);
    }

    /** Drawable ids of a row's slots, 0 for an empty one. */
    private static List<Integer> slots(GameActivity game) {
        List<Integer> ids = new ArrayList<>();
        ViewGroup slots = row(game, -1, 4);
        for (int i = 0; i < slots.getChildCount(); i++) {
            String tag = (String) slots.getChildAt(i).getTag();
            // An empty slot's tag is not set; for a filled slot, the text after the first colon is
            // parsed as the drawable id.
            ids.add(tag.equals("not set") ? 0 : Integer.valueOf(tag.split(":")[1]));
        }
        return ids;
    }

    private static ViewGroup footer(GameActivity game) {
        return game.findViewById(R.id.llFooterSymbolsHolder);
    }

    private static int symbol(GameActivity game, int i) {
        // Each footer child carries its symbol as an Integer tag, and enter finds the child again
        // by that tag.
        return (Integer) footer(game).getChildAt(i).getTag();
    }

    private static void enter(GameActivity game, int... symbols) {
        // findViewWithTag compares tags with equals, so the boxed int matches the footer's Integer
        // tag.
        for (int symbol : symbols) Host.tap(footer(game).findViewWithTag(symbol));
    }

    private static void tap(GameActivity game, int id) {
        Host.tap(game.findViewById(id));
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static boolean timerRuns(GameActivity game) {
        String before = text(game, R.id.timerText);
        Host.idle(2000);
        return !before.equals(text(game, R.id.timerText));
    }

    /** Checks wrong rows until no attempt is left. */
    private static void miss(GameActivity game) {
        // Uses footer symbol 0, or symbol 1 when symbol 0 is the secret's first symbol, so a row
        // of four of it can never be right.
        int x = symbol(game, symbol(game, 0) == GameManager.getInstance().getSolution()[0] ? 1 : 0);
        // The loop reads the counter text, so it also works after an extra try has been granted.
        while (!text(game, R.id.tvAttemptsText).equals("0")) {
            enter(game, x, x, x, x);
            tap(game, R.id.btnCheck);
        }
    }

    @Test
    public void levelsHaveTheirSizesAndTheTimerRunsWhilePlaying() {
        // Each entry holds the level button, the slots and pegs per row, the footer symbols and
        // the starting attempts.
        int[][] levels = {{R.id.btnEasy, 4, 6, 7}, {R.id.btnMedium, 5, 7, 10}, {R.id.btnHard, 6, 8, 15}};
        for (int[] level : levels) {
            GameActivity game = play(level[0]);
            assertEquals(level[1], row(game, -1, 4).getChildCount());
            assertEquals(level[1], row(game, -1, 7).getChildCount());
            assertEquals(level[2], footer(game).getChildCount());
            assertEquals(String.valueOf(level[3]), text(game, R.id.tvAttemptsText));
            assertTrue(timerRuns(game));
            tap(game, R.id.btnGamePause);
            // The pause button stops the chronometer; finishing the activity below lets the next
            // loop start a new game from the same menu.
            assertFalse(timerRuns(game));
            game.finish();
        }
    }

    @Test
    public void symbolsFillTheFirstEmptySlotAndTappingASlotClearsIt() throws Exception {
        GameActivity game = play(R.id.btnEasy);
        int a = symbol(game, 0), b = symbol(game, 1);
        enter(game, a, b, a);
        assertEquals(Arrays.asList(a, b, a, 0), slots(game));
        // Tapping the second slot empties it, so the next symbols fill slot 1 first and then slot
        // 3.
        Host.tap(row(game, -1, 4).getChildAt(1));
        assertEquals(Arrays.asList(a, 0, a, 0), slots(game));
        enter(game, b, b);
        assertEquals(Arrays.asList(a, b, a, b), slots(game));

        // The pool is private, so reflection reads it in order to ask the shadow which sounds were
        // played.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool sounds = (SoundPool) field.get(SoundManager.getInstance(game));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.fail));
        // A fifth symbol on a full row changes nothing and plays the fail sound.
        enter(game, a);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.fail));
        assertEquals(Arrays.asList(a, b, a, b), slots(game));
    }

    @Test
    public void checkGivesPegsAndTheRightRowCompletesTheLevel() {
        GameActivity game = play(R.id.btnEasy);
        int a = symbol(game, 0), b = symbol(game, 1), c = symbol(game, 2);
        // a secret of the test's choosing: the example of GameManager.check
        GameManager.getInstance().setSolution(new int[]{a, a, b, c});
        // With only three symbols the check is refused with a toast, and no attempt is used.
        enter(game, a, b, b);
        tap(game, R.id.btnCheck);
        assertEquals(game.getString(R.string.combination_not_filled_toast_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(game, R.id.tvAttemptsText));

        // The guess becomes a b b a against the secret a a b c. Positions 0 and 2 match, giving
        // two right-place pegs. Of the rest, guess b a against secret a c share one a, giving one
        // wrong-place peg. One symbol is wrong.
        enter(game, a);
        tap(game, R.id.btnCheck);
        assertEquals("6", text(game, R.id.tvAttemptsText));
        List<Integer> pegs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The pegs of the first checked row are read from row 0.
            pegs.add(shadowOf(((ImageView) row(game, 0, 7).getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.correct_on_right_place, R.drawable.correct_on_right_place,
                R.drawable.correct_on_wrong_place, R.drawable.uncorrect), pegs);

        enter(game, a, a, b, c);
        assertEquals(Arrays.asList(a, a, b, c), slots(game));
        tap(game, R.id.btnCheck);
        // The 1.5 s wait lets the completion show the solution and open its dialog.
        Host.idle(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.llGameSolutionHolder).getVisibility());
        Dialog completed = ShadowDialog.getLatestDialog();
        assertTrue(completed instanceof LevelCompletedDialog && completed.isShowing());
        assertFalse(timerRuns(game));
        String time = text(game, R.id.timerText);
        assertTrue(time.compareTo("00:00:05") > 0);
        // The dialog text is the difficulty followed by the stopped timer's text.
        assertEquals("EASY " + time, ((TextView) completed.findViewById(R.id.tvLevelCompletedText)).getText().toString());
        // a restart of the ad service hides it until the start interstitial is reported
        game.cmsStarted();
        assertFalse(completed.isShowing());
        // Reporting the start interstitial as unavailable shows the completed dialog again.
        game.startInterstitialUnavaiableForActionID(game.getString(R.string.cms_app_start));
        assertTrue(completed.isShowing());

        Host.tap(completed.findViewById(R.id.btnNextLevel));
        assertTrue(game.isFinishing());
        GameActivity next = open(shadowOf(game).getNextStartedActivity());
        assertEquals(4, row(next, -1, 4).getChildCount());
        // The counters carry into the next game: one solve and two checked rows, since the refused
        // short row did not count.
        assertEquals(1, GameManager.getInstance().getNumberOfSolvedGames());
        assertEquals(2, GameManager.getInstance().getNumberOfTries());
    }

    @Test
    public void hintsFillTheFirstEmptySlotUntilNoneAreLeft() {
        GameActivity game = play(R.id.btnEasy);
        int[] solution = GameManager.getInstance().getSolution();
        int a = symbol(game, 0);
        enter(game, a, a, a, a);
        // With no empty slot the hint is refused, and the count stays at its starting three.
        tap(game, R.id.gameHints);
        assertEquals(game.getString(R.string.no_place_for_hint_toast_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(game, R.id.tvHintsText));

        ViewGroup slots = row(game, -1, 4);
        // Emptying slots 3 and 1 makes slot 1 the first empty one, so the hint fills slot 1 and
        // leaves slot 3 empty.
        Host.tap(slots.getChildAt(3));
        Host.tap(slots.getChildAt(1));
        tap(game, R.id.gameHints);
        assertEquals(Arrays.asList(a, solution[1], a, 0), slots(game));
        assertEquals("2", text(game, R.id.tvHintsText));
        // This hint fills slot 3, the only empty one; after slot 0 is cleared, the next hint fills
        // slot 0.
        tap(game, R.id.gameHints);
        Host.tap(slots.getChildAt(0));
        tap(game, R.id.gameHints);
        assertEquals(Arrays.asList(solution[0], solution[1], a, solution[3]), slots(game));
        assertEquals("0", text(game, R.id.tvHintsText));
        // The spent hints are saved under the hints key as well.
        assertEquals(0, PreferencesManager.getInstance(game).getIntValue("hints", -1));

        Host.tap(slots.getChildAt(2));
        // With no hints left, the shop opens instead and the cleared slot stays empty.
        tap(game, R.id.gameHints);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, (int) slots(game).get(2));
    }

    @Test
    public void outOfAttemptsOffersAReadyVideoOnceElseFails() {
        GameActivity game = play(R.id.btnEasy);
        CMSMain.setRewardedVideoReady(true);
        miss(game);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof WatchVideoExtraTryDialog && offer.isShowing());
        // Lose turns down the video and goes straight to the finish screen.
        Host.tap(offer.findViewById(R.id.btnLose));
        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());

        game = play(R.id.btnEasy);
        CMSMain.setRewardedVideoReady(true);
        miss(game);
        offer = ShadowDialog.getLatestDialog();
        Host.tap(offer.findViewById(R.id.btnContinue));
        Host.idle(1000);
        assertFalse(offer.isShowing());
        // Continue grants one extra attempt and the timer runs again.
        assertEquals("1", text(game, R.id.tvAttemptsText));
        assertTrue(timerRuns(game));
        // the video is used up: the next miss fails, and the time played until then is scored
        long timeAtOffer = GameManager.getInstance().getTimeInGame();
        miss(game);
        assertTrue(GameManager.getInstance().getTimeInGame() < timeAtOffer - 2000);
        finish = shadowOf(game).getNextStartedActivity();
        FinishActivity screen = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        ImageView illustration = screen.findViewById(R.id.ivSuccessIllustration);
        // The finish screen built from that intent shows the fail illustration.
        assertEquals(R.drawable.fail_illustration, shadowOf(illustration.getDrawable()).getCreatedFromResId());

        // an interstitial instead: the fail screen opens once it closes, which resumes the game too
        CMSMain.setInterstitialReady(true);
        Host.tap(menu.findViewById(R.id.btnEasy));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        game = controller.get();
        miss(game);
        // With an interstitial ready, running out of attempts starts nothing at once.
        assertNull(shadowOf(game).getNextStartedActivity());
        // The game goes to the background and back before the hidden-ad callback arrives.
        controller.pause().stop().restart().resume();
        game.takeoverADhiddenForActionID(game.getString(R.string.cms_interstitial));
        assertEquals(FinishActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Only one finish screen is started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void theShopStopsTheTimerAndEveryCloseRestartsIt() {
        // With no hints, the hints button opens the shop.
        PreferencesManager.getInstance(menu).setIntValue("hints", 0);
        Host.tap(menu.findViewById(R.id.btnEasy));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        GameActivity game = controller.get();
        tap(game, R.id.gameHints);
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof ShopDialog && shop.isShowing());
        assertFalse(timerRuns(game));
        // to the background and back: the pause dialog takes the shop's place
        controller.pause().stop().restart().resume();
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof PauseDialog && pause.isShowing() && !shop.isShowing());
        assertFalse(timerRuns(game));
        // Play closes the pause dialog and restarts the timer.
        Host.tap(pause.findViewById(R.id.btnPlay));
        assertTrue(timerRuns(game));

        // The shop button stops the timer the same way, and closing the shop restarts it.
        tap(game, R.id.gameShop);
        assertFalse(timerRuns(game));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnShopClosePopup));
        assertTrue(timerRuns(game));
    }

    @Test
    public void pauseResumesRestartsOnASecondTapAndGoesHome() {
        GameActivity game = play(R.id.btnEasy);
        tap(game, R.id.btnGamePause);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof PauseDialog && pause.isShowing());
        Host.tap(pause.findViewById(R.id.btnPlay));
        assertFalse(pause.isShowing());
        assertTrue(timerRuns(game));

        Host.idle(600);
        // Back opens the same pause dialog as the pause button.
        game.onBackPressed();
        assertTrue(pause.isShowing());
        Host.tap(pause.findViewById(R.id.btnClosePausePopup));
        assertFalse(pause.isShowing());
        assertTrue(timerRuns(game));

        tap(game, R.id.btnGamePause);
        // The first restart tap only warns with a toast; the second tap finishes the game and
        // starts a new one.
        Host.tap(pause.findViewById(R.id.btnRestart));
        assertEquals(game.getString(R.string.pause_dialog_restart_clicked_toast_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(pause.isShowing() && !game.isFinishing());
        Host.tap(pause.findViewById(R.id.btnRestart));
        assertTrue(game.isFinishing());

        GameActivity restarted = open(shadowOf(game).getNextStartedActivity());
        tap(restarted, R.id.btnGamePause);
        // Home finishes the game without starting anything, which leaves the menu underneath.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnHome));
        assertTrue(restarted.isFinishing());
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }
}
