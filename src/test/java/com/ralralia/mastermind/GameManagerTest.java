/*
 * Checks GameManager's guess scoring and its score formula on the shared singleton, which
 * Host.newProcess resets before each test. The check test takes the pegs from the listener, which
 * has been called by the time check returns, and then asserts on the result.
 */
package com.ralralia.mastermind;

import com.ralralia.mastermind.helpers.GameManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The worked examples of GameManager's comments. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    /**
     * The singleton itself is kept across tests, because newProcess resets its fields in place, so
     * this reference stays valid.
     */
    private final GameManager manager = GameManager.getInstance();
    private int[] pegs;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void checkCountsRightPlaceThenWrongPlace() {
        manager.setOnUserInputCheckedListener(new GameManager.IOnUserInputChecked() {
            @Override
            public void onUserInputChecked(int[] checkState) {
                // Keeps the last pegs so they can be asserted after check returns.
                pegs = checkState;
            }

            @Override
            public void onLevelCompleted() {
            }
        });
        // A A B C against A B B A
        manager.setSolution(new int[]{1, 1, 2, 3});
        assertFalse(manager.check(new int[]{1, 2, 2, 1}));
        // Pegs come sorted, not by position. The guess 1 2 2 1 matches the solution at positions 0
        // and 2. Its leftover 1 matches the solution's leftover 1 elsewhere, and its leftover 2
        // has no partner.
        assertArrayEquals(new int[]{R.drawable.correct_on_right_place, R.drawable.correct_on_right_place,
                R.drawable.correct_on_wrong_place, R.drawable.uncorrect}, pegs);
        // Only an exact guess returns true.
        assertTrue(manager.check(new int[]{1, 1, 2, 3}));
    }

    @Test
    public void scoreFollowsTheWorkedExample() {
        // These are the inputs of the worked example below, and calculateScore reads them from the
        // singleton.
        manager.setHardness(999);
        manager.setNumberOfSolvedGames(1);
        manager.setNumberOfTries(5);
        manager.setNumberOfUsedHints(1);
        // 396 - 75 - 0 - 74.25 = 246.75
        assertEquals(2460, manager.calculateScore());
        // two minutes add 2 * 5 * 13 / 2 / 11 = 5.9
        manager.setTimeInGame(-120000);
        // Both expectations are ten times the worked total, cut down to a multiple of ten. 246.75
        // gives 2460, and 246.75 - 5.9 = 240.85 gives 2408.5, which becomes 2400.
        assertEquals(2400, manager.calculateScore());
        // below zero counts as zero
        manager.setNumberOfSolvedGames(0);
        assertEquals(0, manager.calculateScore());
        // above 10000 becomes 9001 to 10000
        manager.setNumberOfSolvedGames(30);
        int score = manager.calculateScore();
        // Ten times that range, as with the results above.
        assertTrue(score > 90000 && score <= 100000);
    }
}
