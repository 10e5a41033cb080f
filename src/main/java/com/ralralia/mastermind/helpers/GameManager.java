/*
 * Holds the state of a code-guessing round in one eagerly created instance that every caller
 * shares through getInstance. A round is set up in order: setHardness, then
 * getListOfSymbolDrawableIds to pick the symbols on offer, then createSolution, which draws the
 * secret code from those symbols. Each guess then goes to check, which turns it into peg drawables
 * and reports the result to the registered listener. The solved-game, try and hint counters,
 * together with timeInGame and hardness, feed calculateScore.
 */
package com.ralralia.mastermind.helpers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GameManager
{
    public static final String TAG = "GameManager";

    private static final GameManager ourInstance = new GameManager();

    private int[] solution;
    /**
     * Set by getListOfSymbolDrawableIds or setUsedListOfSymbols, and read by createSolution, so
     * one of those two must run before a solution is created.
     */
    private int[] usedListOfSymbols;
    private int level;
    private long timeInGame = 0;
    private int hardness;
    private int numberOfSolvedGames = 0;
    private int numberOfTries = 0;
    private int numberOfUsedHints = 0;
    private IOnUserInputChecked listener = null;
    private boolean isUsedWatchVideoETry = false;
    /**
     * Starts true and is only read and written through its accessors here.
     */
    private boolean isSingletonReset = true;

    public interface IOnUserInputChecked
    {
        void onUserInputChecked(int[] checkState);
        void onLevelCompleted();
    }

    private GameManager()
    {
    }

    public int[] getListOfSymbolDrawableIds(int level)
    {
        int numberOfSymbols = getNumberOfSymbols(level);
        List<Integer> listOfAllSymbolDrawables = Constants.listOfAllSymbolDrawables;

        // For an unknown level numberOfSymbols is -1, so this guard passes and the array
        // allocation below throws NegativeArraySizeException.
        if (numberOfSymbols > listOfAllSymbolDrawables.size()) // Index out of range
            return null;

        // Shuffles the shared Constants list itself, not a copy, so its order changes for every
        // later user. The first numberOfSymbols entries after the shuffle become this round's
        // symbols.
        Collections.shuffle(listOfAllSymbolDrawables);
        usedListOfSymbols = new int[numberOfSymbols];
        for (int i = 0; i < numberOfSymbols; i++)
        {
            usedListOfSymbols[i] = listOfAllSymbolDrawables.get(i);
        }

        return usedListOfSymbols;
    }

    /**
     * Clears the counters, timeInGame and the video-try flag, but leaves solution, symbols, level
     * and hardness as they are.
     */
    public void resetGameManager()
    {
        timeInGame = 0;
        numberOfSolvedGames = 0;
        numberOfTries = 0;
        numberOfUsedHints = 0;
        isUsedWatchVideoETry = false;
    }

    public int[] createSolution(int level)
    {
        int count = getCount(level);
        Random rand = new Random();

        // Each position is drawn independently and with replacement, so symbols can repeat; with 6
        // symbols and 4 positions, a code such as [A, A, B, C] can occur.
        solution = new int[count];
        for (int i = 0; i < count; i++)
            solution[i] = usedListOfSymbols[rand.nextInt(usedListOfSymbols.length)];

        return solution;
    }

    /**
     * Returns a row of count 'uncorrect' drawables, the same image that check uses for unmatched
     * pegs.
     */
    public List<Integer> getBlack(int level)
    {
        int count = getCount(level);
        List<Integer> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
        {
            result.add(R.drawable.uncorrect);
        }
        return result;
    }

    public boolean check(int[] userInput)
    {
        int numberOfCorrectOnRightPlace = 0;
        int numberOfCorrect = 0;

        // SparseIntArray.get returns 0 for a missing key, so the +1 below starts each tally at 1.
        // userInput must be at least as long as solution.
        SparseIntArray solutionColorCount = new SparseIntArray();
        SparseIntArray userInputColorCount = new SparseIntArray();

        for (int i = 0; i < solution.length; i++)
        {
            if (solution[i] == userInput[i])
            {
                numberOfCorrectOnRightPlace++;
            }
            solutionColorCount.put(solution[i], solutionColorCount.get(solution[i]) + 1); // tallying up occurrences
            userInputColorCount.put(userInput[i], userInputColorCount.get(userInput[i]) + 1); // tallying up occurrences
        }

        // Example: for solution [A, A, B, C] and guess [A, B, A, D] there is one exact match, at
        // position 0. The tallies A 2/2, B 1/1 and D 1/0 give numberOfCorrect = 2 + 1 + 0 = 3, a
        // total that includes the exact match.
        for (int i = 0; i < userInputColorCount.size(); i++)
        {
            int keyInUserInputColorCount = userInputColorCount.keyAt(i);
            // a symbol counts as correct at most as often as it appears in both the input and the solution
            numberOfCorrect += Math.min(userInputColorCount.get(keyInUserInputColorCount), solutionColorCount.get(keyInUserInputColorCount));
        }

        // Pegs are ordered, not tied to positions: exact matches come first, then numberOfCorrect
        // minus the exact matches as misplaced, then unmatched. The example above yields [right
        // place, wrong place, wrong place, uncorrect].
        int[] checkState = new int[solution.length];
        for (int i = 0; i < checkState.length; i++)
            checkState[i] = R.drawable.uncorrect;

        for (int i = 0; i < numberOfCorrectOnRightPlace; i++)
            checkState[i] = R.drawable.correct_on_right_place;

        for (int i = numberOfCorrectOnRightPlace; i < (numberOfCorrect); i++)
            checkState[i] = R.drawable.correct_on_wrong_place;

        // On a full match, onLevelCompleted fires before onUserInputChecked. With no listener set,
        // only the return value reports the result.
        if (numberOfCorrectOnRightPlace == solution.length && listener != null)
            listener.onLevelCompleted();

        if (listener != null)
            listener.onUserInputChecked(checkState);

        return numberOfCorrectOnRightPlace == solution.length;
    }

    public static void restartGame(Activity activity)
    {
        // Relaunches the activity with its own intent and finishes the current one; the slide
        // animation set right after applies to this switch.
        Intent intent = activity.getIntent();
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private int getCount(int level)
    {
        // Returns -1 for any level other than EASY, MEDIUM or HARD; getNumberOfSymbols and
        // getNumberOfAttempts follow the same rule.
        int count = -1;
        switch (level)
        {
            case Constants.EASY:
                count = Constants.EASY_NUMBER_OF_SYMBOLS_IN_SOLUTION;
                break;
            case Constants.MEDIUM:
                count = Constants.MEDIUM_NUMBER_OF_SYMBOLS_IN_SOLUTION;
                break;
            case Constants.HARD:
                count = Constants.HARD_NUMBER_OF_SYMBOLS_IN_SOLUTION;
                break;
        }
        return count;
    }

    private int getNumberOfSymbols(int level)
    {
        int numberOfSymbols = -1;
        switch (level)
        {
            case Constants.EASY:
                numberOfSymbols = Constants.EASY_NUMBER_OF_SYMBOLS_IN_FOOTER;
                break;
            case Constants.MEDIUM:
                numberOfSymbols = Constants.MEDIUM_NUMBER_OF_SYMBOLS_IN_FOOTER;
                break;
            case Constants.HARD:
                numberOfSymbols = Constants.HARD_NUMBER_OF_SYMBOLS_IN_FOOTER;
                break;
        }
        return numberOfSymbols;
    }

    public int getNumberOfAttempts(int level)
    {
        int attempts = -1;
        switch (level)
        {
            case Constants.EASY:
                attempts = Constants.EASY_NUMBER_OF_ATTEMPTS;
                break;
            case Constants.MEDIUM:
                attempts = Constants.MEDIUM_NUMBER_OF_ATTEMPTS;
                break;
            case Constants.HARD:
                attempts = Constants.HARD_NUMBER_OF_ATTEMPTS;
                break;
        }
        return attempts;
    }

    public void setHardness(int level)
    {
        // Restarts the clock and stores the level but leaves the counters alone. The weights 11,
        // 17 and 23 (15 for an unknown level) scale both the reward for solved games and the time
        // and hint penalties in calculateScore.
        resetTimeInGame();
        setLevel(level);

        switch (level)
        {
            case Constants.EASY:
                hardness = 11;
                break;
            case Constants.MEDIUM:
                hardness = 17;
                break;
            case Constants.HARD:
                hardness = 23;
                break;
            default:
                hardness = 15;
                break;
        }
    }

    public void incrementNumberOfSolvedGames()
    {
        numberOfSolvedGames++;
    }

    public void incrementNumberOfTries()
    {
        numberOfTries++;
    }

    public void incrementNumberOfUsedHints()
    {
        numberOfUsedHints++;
    }

    public void resetCounters()
    {
        numberOfSolvedGames = 0;
        numberOfTries = 0;
        numberOfUsedHints = 0;
    }

    public int calculateScore()
    {
        // Each solved game earns hardness × 36 and each try costs 15. The time term turns the
        // negated timeInGame into whole seconds, uses that as minutes × tries × 13, and divides by
        // (solved + 1) and by hardness. Each hint costs hardness × 27 divided by the solution
        // length. Because timeInGame is negated, the time term lowers the score only when
        // timeInGame is negative.
        float score = (float) numberOfSolvedGames * hardness * 36f -
                numberOfTries * 15f -
                (TimeUnit.MILLISECONDS.toSeconds(-timeInGame) / 60f) * numberOfTries * 13f /
                        (numberOfSolvedGames + 1) / hardness -
                (float) numberOfUsedHints * hardness * 27f /
                        (getCount(level));

        // Example: 1 solved game, hardness 11, 3 tries, no hints and timeInGame -120000 give 396 −
        // 45 − 78 / 2 / 11 ≈ 347.45. A negative result becomes 0, and a result above 10000 becomes
        // 10000 minus a random 0–999, so 9001 to 10000.
        if (score < 0)
            score = 0;
        else if (score > 10000)
        {
            Random random = new Random();
            int rng;

            rng = random.nextInt(1000);
            score = 10000;
            score -= rng;
        }

        Log.d(TAG, "score " + score);
        // The cast binds before the multiplication, so the fraction is dropped first: 347.45
        // becomes 347 and is returned as 3470.
        return (int) score * 10;
    }

    public static GameManager getInstance()
    {
        return ourInstance;
    }

    public int[] getSolution()
    {
        return solution;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return this.level;
    }

    public long getTimeInGame()
    {
        return timeInGame;
    }

    public void setTimeInGame(long timeInGame)
    {
        this.timeInGame = timeInGame;
    }

    public void resetTimeInGame()
    {
        setTimeInGame(0);
    }

    public void setOnUserInputCheckedListener(IOnUserInputChecked listener)
    {
        this.listener = listener;
    }

    public boolean isUsedWatchVideoETry()
    {
        return isUsedWatchVideoETry;
    }

    public void setUsedWatchVideoETry(boolean usedWatchVideoETry)
    {
        isUsedWatchVideoETry = usedWatchVideoETry;
    }

    public int getNumberOfSolvedGames()
    {
        return numberOfSolvedGames;
    }

    public int getNumberOfTries()
    {
        return numberOfTries;
    }

    public int getNumberOfUsedHints()
    {
        return numberOfUsedHints;
    }

    public void setSolution(int[] solution)
    {
        this.solution = solution;
    }

    public void setUsedListOfSymbols(int[] usedListOfSymbols)
    {
        this.usedListOfSymbols = usedListOfSymbols;
    }

    public void setNumberOfSolvedGames(int numberOfSolvedGames)
    {
        this.numberOfSolvedGames = numberOfSolvedGames;
    }

    public void setNumberOfTries(int numberOfTries)
    {
        this.numberOfTries = numberOfTries;
    }

    public void setNumberOfUsedHints(int numberOfUsedHints)
    {
        this.numberOfUsedHints = numberOfUsedHints;
    }

    public int getHardness()
    {
        return hardness;
    }

    public boolean isSingletonReset()
    {
        return isSingletonReset;
    }

    public void setSingletonReset(boolean singletonReset)
    {
        isSingletonReset = singletonReset;
    }

    public int[] getUsedListOfSymbols()
    {
        return usedListOfSymbols;
    }
}
