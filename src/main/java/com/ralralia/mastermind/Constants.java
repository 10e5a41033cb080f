/*
 * Gathers the app's shared constants: preference and settings keys, font asset paths, level
 * identifiers with their attempt and symbol counts, the full list of symbol drawables, and keys
 * for saving game-manager and adapter state. Every member is static, so callers read values
 * directly off the class or its two nested classes and never create an instance. Keys are plain
 * strings passed to PreferencesManager and SettingsManager, so a key's text, not its field name,
 * decides which stored value is read. Changing a string leaves any data saved under the old text
 * unreachable.
 */
package com.ralralia.mastermind;

import java.util.Arrays;
import java.util.List;

public class Constants {
    //Symbol constants
    public static final String SYMBOL_NOT_SET = "not set";
    public static final String SYMBOL_SET =  "set";
    /**
     * Key for the stored hint count. DailyRewardFragment reads it with the Settings.START_HINTS
     * value as the default when nothing is stored yet, then writes back the new total after a
     * daily reward.
     */
    public static final String HINTS = "hints";
    public static final String HIGHSCORE = "highscore";
    public static final String HIGHSCORE_EASY = "highscore_easy";
    public static final String HIGHSCORE_MEDIUM = "highscore_medium";
    public static final String HIGHSCORE_HARD = "highscore_hard";
    public static final String IS_LOGGED_IN = "loggedin";
    public static final String DEFAULT_USER_NAME = "??????";
    public static final String USER_NAME = "username";
    public static final String IS_SOUND_ON_KEY = "isSoundOn";
    public static final String IS_MUSIC_ON_KEY = "isMusicOn";

    //FONTS
    public static final String FONT_EXO_MEDIUM = "fonts/Exo-Medium.ttf";
    /**
     * Asset-relative path resolved through the app's AssetManager; DailyRewardFragment applies
     * this font to both its timer and its hint-count text.
     */
    public static final String FONT_EXO_BLACK = "fonts/Exo-Black.ttf";

    //levels
    public static final int EASY = 999;
    /**
     * The three level identifiers only need to be distinct from one another so that code can tell
     * the levels apart.
     */
    public static final int MEDIUM = 1000;
    public static final int HARD = 1001;

    //TUTORIAL CONSTANTS
    public static final String SHOW_HINTS_FIRST_TIME = "show_hints_first_time";
    public static final String SHOW_ATTEMPTS_FIRST_TIME = "show_attempts_first_time";
    public static final String SHOW_TUTORIAL_ON_STARTUP = "show_tutorial_on_startup";

    //List of all existing symbols
    public static final List<Integer> listOfAllSymbolDrawables =
        Arrays.asList(
            R.drawable.symbol_1,
            R.drawable.symbol_2,
            R.drawable.symbol_3,
            R.drawable.symbol_4,
            R.drawable.symbol_5,
            R.drawable.symbol_6,
            R.drawable.symbol_7,
            R.drawable.symbol_8);

    //LEVELS' NUMBER OF SYMBOLS AND ATTEMPTS CONSTANTS
    public static final int EASY_NUMBER_OF_ATTEMPTS = 7;
    /**
     * Per level, the footer offers two more symbols than the solution uses: Easy 4 of 6, Medium 5
     * of 7, Hard 6 of 8. Attempts grow 7, 10, 15.
     */
    public static final int EASY_NUMBER_OF_SYMBOLS_IN_SOLUTION = 4;
    public static final int EASY_NUMBER_OF_SYMBOLS_IN_FOOTER = 6;



    public static final int MEDIUM_NUMBER_OF_ATTEMPTS = 10;
    public static final int MEDIUM_NUMBER_OF_SYMBOLS_IN_SOLUTION = 5;
    public static final int MEDIUM_NUMBER_OF_SYMBOLS_IN_FOOTER = 7;

    public static final int HARD_NUMBER_OF_ATTEMPTS = 15;
    public static final int HARD_NUMBER_OF_SYMBOLS_IN_SOLUTION = 6;
    /**
     * Hard's footer of 8 equals the eight entries in listOfAllSymbolDrawables, so every symbol
     * appears there; a footer count above 8 would need more symbols than the list holds. That list
     * comes from Arrays.asList, so it is fixed-size: add or remove throws
     * UnsupportedOperationException.
     */
    public static final int HARD_NUMBER_OF_SYMBOLS_IN_FOOTER = 8;

    //PRIVACY POLICY
    public static String PRIVACY_POLICY_LINK = "privacyPolicyUrl";

    /**
     * Dim level for the backdrop behind popups; DailyRewardFragment passes it together with
     * Color.BLACK when it opens ShopDialog.
     */
    public static final float DIMMED_BACKGROUND_ALPHA = 0.8f;

    //keys used for storing values from the game manager and the adapter
    public static class SaveSingletonData {

        /**
         * Every key here is prefixed with its owner, adapter or gameManager, so the two groups
         * never share a name.
         */
        public static final String ADAPTER_LIST_OF_COMBINATIONS = "adapterListOfCombinations";
        public static final String ADAPTER_LIST_OF_CHECK_STATES = "adapterListOfCheckStates";
        public static final String ADAPTER_LIST_OF_CLICK_LISTENER_ENABLED = "adapterListOfClickListenerEnabled";

        public static final String GAME_MANAGER_NUMBER_OF_USED_HINTS = "gameManagerNumberOfUsedHints";
        public static final String GAME_MANAGER_NUMBER_OF_SOLVED_GAMES = "gameManagerNumberOfSolvedGames";
        public static final String GAME_MANAGER_NUMBER_OF_TRIES = "gameManagerNumberOfTries";
        public static final String GAME_MANAGER_LIST_OF_SOLUTION = "gameManagerListOfSolution";
        public static final String GAME_MANAGER_LEVEL = "gameManagerLevel";
        public static final String GAME_MANAGER_HARDNESS = "gameManagerHardness";
        public static final String GAME_MANAGER_TIME_IN_GAME = "gameManagerTimeInGame";
        public static final String GAME_MANAGER_IS_USER_WATCH_VIDEO_ETRY = "gameManagerIsUserWatchVideoETry";
        public static final String GAME_MANAGER_LIST_OF_USED_SYMBOLS = "gameManagerListOfUsedSymbols";
    }

    //keys of the settings, mostly screen colors, used throughout the whole app
    public static class Settings {

        /**
         * Read through SettingsManager; START_HINTS gives the hint count a player has before any
         * value is stored under HINTS, as used in DailyRewardFragment.updateNumberOfHints.
         */
        public static final String START_HINTS = "startHints";
        public static String BONUS_HINT_VIDEO_REWARD = "bonusHintVideoReward";
        /**
         * Read both as a string, for the label in DailyRewardFragment, and as an int, for the
         * hints actually added, so the shown text and the granted amount come from one setting.
         */
        public static final String BONUS_HINTS = "bonusHints";

        public static final String SHOP_POPUP_TITLE_COLOR = "shopPopupTitleColor";
        /**
         * DailyRewardFragment resolves this key and DAILY_REWARD_TIMER_COLOR through
         * SettingsManager.getColor to colour its two text views.
         */
        public static final String DAILY_REWARD_REWARD_COLOR = "dailyRewardRewardColor";
        public static final String DAILY_REWARD_TIMER_COLOR = "dailyRewardTimerColor";
        public static final String SHOP_POPUP_WATCH_VIDEO_REWARD_COLOR = "shopPopupWatchVideoRewardColor";
        public static final String SHOP_POPUP_WATCH_VIDEO_REWARD_HINTS = "shopPopupWatchVideoRewardHints";

        public static final String FINISH_ACTIVITY_TITLE_COLOR = "finishActivityTitleColor";
        public static final String FINISH_ACTIVITY_SCORE_COLOR = "finishActivityScoreColor";
        public static final String FINISH_ACTIVITY_HIGHSCORE_COLOR = "finishActivityHighScoreColor";

        public static final String GAME_ACTIVITY_TIMER_COLOR = "gameActivityTimerColor";
        public static final String GAME_ACTIVITY_ATTEMPTS_COLOR = "gameActivityAttemptsColor";
        public static final String GAME_ACTIVITY_HINTS_COLOR = "gameActivityHintsColor";

        public static final String WATCH_VIDEO_FOR_AN_EXTRA_TRY_TITLE_COLOR = "watchVideoForAnExtraTryTitleColor";

        public static final String PAUSE_POPUP_TITLE_COLOR = "pausePopupTitleColor";

        public static final String CHANGE_NAME_POPUP_TITLE_COLOR = "changeNamePopupTitleColor";
        public static final String CHANGE_NAME_POPUP_TEXT_COLOR = "changeNamePopupTextColor";

        public static final String LEADERBOARD_TITLE_COLOR = "leaderboardTitleColor";
        public static final String LEADERBOARD_ENTRY_NAME_COLOR = "leaderboardEntryNameColor";
        public static final String LEADERBOARD_ENTRY_RANK_COLOR = "leaderboardEntryRankColor";
        public static final String LEADERBOARD_ENTRY_SCORE_COLOR = "leaderboardEntryScoreColor";
        public static final String LEADERBOARD_USER_NAME_COLOR = "leaderboardUserNameColor";
        public static final String LEADERBOARD_USER_SCORE_COLOR = "leaderboardUserScoreColor";
        public static final String LEADERBOARD_USER_RANK_COLOR = "leaderboardUserRankColor";

        public static final String TUTORIAL_POPUP_TITLE_COLOR = "tutorialPopupTitleColor";
        public static final String TUTORIAL_POPUP_TEXT_COLOR = "tutorialPopupTextColor";

        public static final String LEVEL_COMPLETED_TITLE_COLOR = "levelCompletedTitleColor";
        public static final String LEVEL_COMPLETED_TEXT_COLOR = "levelCompletedTextColor";

        public static final String SETTINGS_POPUP_TITLE_COLOR = "settingsPopupTitleColor";

        /**
         * Read with getInt and passed to TelvoZa.rewardCollected when a reward is taken.
         */
        public static final String DAILY_REWARD_TIMER = "dailyRewardTimer";
    }
}
