package com.ralralia.mastermind;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralralia.mastermind.adapters.CombinationsAdapter;
import com.ralralia.mastermind.dialogs.LevelCompletedDialog;
import com.ralralia.mastermind.dialogs.PauseDialog;
import com.ralralia.mastermind.dialogs.ShopDialog;
import com.ralralia.mastermind.dialogs.WatchVideoExtraTryDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.LoadingManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Includes everything the user sees and does, a single game.
 * User can pause the game, start the shop, see his / her progress and play.
 */

public class GameActivity extends CMSFragmentActivity implements View.OnClickListener, GameManager.IOnUserInputChecked, PauseDialog.IPauseDialogClosed, DailyRewardFragment.IDRCollected, LoadingManager.LoadingManagerInterface {

    // Chronometer - used for counting the time spent playing
    private Chronometer gameTimer;

    /**
     * The attempts text is also the stored attempt count.
     */
    private TextView tvHints, tvAttempts;

    // layout manager for RecycleView used for displaying all the combinations
    private LinearLayoutManager mLayoutManager;

    // Adapter for RecyclerView
    private CombinationsAdapter mAdapter;

    // RecyclerView object
    private RecyclerView mRecyclerView;

    // Current level
    private int level;

    // Panel for displaying the solution
    private LinearLayout llSolution;

    // Panel for displaying the available symbols in the footer
    private LinearLayout llFooterSymbols;

    private boolean isTimerStarted = false;
    /**
     * True while a CMS takeover may be covering the game.
     */
    boolean isCMSStarted = false;
    /**
     * Cleared by pauseGame so that closing the shop does not restart the timer.
     */
    boolean startTimerInShop = true;


    /**
     * Action run once the editable last row is visible.
     */
    private interface IRecyclerViewScroller {
        void call();
    }

    private PauseDialog pauseDialog;
    private LevelCompletedDialog levelCompletedDialog;
    private ShopDialog shopDialog;
    private WatchVideoExtraTryDialog watchVideoExtraTryDialog;

    /**
     * Set when the level is completed or the fail screen is pending. Cleared in startTimer.
     */
    boolean disableAllButtons = false;
    /**
     * Set when an interstitial stands between running out of attempts and the fail screen.
     */
    boolean finishActivityCalled = false;


    private CountDownTimer countDownTimerGame;
    /**
     * Loaded from preferences. Each flag turns false once its first-time animation has played.
     */
    private boolean showAnimationAttempts, showAnimationHints;

    RelativeLayout rlAdViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        rlAdViewHolder         = findViewById(R.id.rlAdViewHolder);

        // Extracts the information being passed to the activity via Intent object.
        level = getIntent().getExtras().getInt("level");

        // Passes the XML container for solution to a field
        llSolution = findViewById(R.id.llGameSolutionHolder);

        // Text fields for displaying the number of attempts and number of remaining hints to the user
        tvAttempts = findViewById(R.id.tvAttemptsText);
        tvHints = findViewById(R.id.tvHintsText);

        // Panel for displaying the available symbols in the footer at the very bottom of the screen
        llFooterSymbols = findViewById(R.id.llFooterSymbolsHolder);

        // OnClick listener for the hints button
        findViewById(R.id.gameHints).setOnClickListener(this);

        // Configures the chronometer
        setupChronometer();

        // Sets the text field's typeface and color for: timer, number of attempts and number of hints.
        setupTextTypefaceAndColor();

        // Sets up the RecyclerView and adds the first blank row.
        setupRecyclerView(level);

        // Sets up the listeners for all buttons in this activity
        setupButtonListeners();


        if(GameManager.getInstance().isSingletonReset() == true){
            // This runs after setupRecyclerView and setupTextTypefaceAndColor. The saved lists
            // replace the blank first row, and the saved attempts text replaces the level's
            // starting count.
            loadSingletoneData();
            // Plays appropriate music, depending on the settings & preferences
            HelperManager.setupMusicAndSound(getApplicationContext());
            // Each flag is true only when its string resource reads "YES", ignoring case.
            CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        }


        // Waits for the layout of llFooterSymbols to be done so we can iterate through it.
        llFooterSymbols.post(new Runnable() {
            @Override
            public void run() {
                // Prepares the symbols in the footer.
                prepareSymbolsInFooter();

                // Generates the solution and sets it up.
                setupSolution();

                // The flag is cleared only after the footer and the solution are built. Both read
                // it to choose restored data over freshly generated data, so clearing it earlier
                // would give a restored game new symbols and a new solution.
                if(GameManager.getInstance().isSingletonReset() == true){
                    GameManager.getInstance().setSingletonReset(false);

                }
            }
        });


        // Both flags default to true until the matching animation has played once.
        showAnimationAttempts = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("show_attempts_first_time", true);
        showAnimationHints = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("show_hints_first_time", true);

        createDialogs();


        // Make the game manager aware of this activity.
        GameManager.getInstance().setOnUserInputCheckedListener(this);
    }

    /**
     * Creates the dialogs and sets the button listeners.
     */
    private void createDialogs() {

        // All three dialogs use the same 80% black dimming.
        pauseDialog = new PauseDialog(this, R.layout.dialog_pause, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
        pauseDialog.setOnDialogClosedListener(this);

        levelCompletedDialog = new LevelCompletedDialog(this, R.layout.dialog_level_completed, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);

        watchVideoExtraTryDialog = new WatchVideoExtraTryDialog(this, R.layout.dialog_watch_video_extra_try, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);


    }

       // Sets up the chronometer (timer) in OnCreate method.
    private void setupChronometer() {

        gameTimer = findViewById(R.id.timerText);
        // Below an hour the chronometer shows MM:SS, and this prefix turns it into 00:MM:SS.
        gameTimer.setFormat("00:%s");

        gameTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            public void onChronometerTick(Chronometer ch) {
                long elapsedMillis = SystemClock.elapsedRealtime() - gameTimer.getBase();
                // 3,600,000 ms is one hour. From then on the chronometer text already contains the
                // hour (H:MM:SS), so only a leading zero is added, and from ten hours on none.
                if (elapsedMillis > 36000000L) {
                    gameTimer.setFormat(null);
                } else if (elapsedMillis > 3600000L) {
                    gameTimer.setFormat("0%s");
                }
            }

        });

    }


    /**
     * Starts the timer and enables the buttons.
     */
    private void startTimer() {

        // Passing true skips the attempts animation here. Only the 30-second hints countdown is
        // armed again.
        animationAttemptsAndHintsFirstTime(true);

        isTimerStarted = true;
        // timeInGame holds base minus now, which is zero or negative, so adding it to the current
        // clock puts the base that far in the past. After 90 s of play the saved value is -90000,
        // and the chronometer resumes at 01:30.
        gameTimer.setBase(SystemClock.elapsedRealtime() + GameManager.getInstance().getTimeInGame());
        gameTimer.start();

        // When the timer is started, we also enable the buttons.
        disableAllButtons = false;
        mAdapter.disableButtons(false);
    }

    /**
     * Stops the timer.
     */
    private void stopTimer() {
        // The flag keeps a second call from saving again. A stopped chronometer keeps its base
        // while the clock moves on, so a repeat save would count paused time as play.
        if (isTimerStarted) {
            isTimerStarted = false;

            // Save the elapsed time so the timer can later resume from it.
            GameManager.getInstance().setTimeInGame(gameTimer.getBase() - SystemClock.elapsedRealtime());

            gameTimer.stop();

            stopCountdownTimer();
        }
    }

    /**
     * Sets up the button listeners.
     */
    private void setupButtonListeners() {
        int[] buttonIds = new int[]{R.id.btnGamePause, R.id.btnCheck, R.id.gameShop};
        for (int id: buttonIds) {
            ImageView buttonView = findViewById(id);
            buttonView.setOnClickListener(this);
        }

    }

    /**
     * Set the text field's typeface and color for: timer, number of attempts and number of hints.
     */

    @SuppressLint("SetTextI18n")
    private void setupTextTypefaceAndColor() {

        Utilities.setTextViewTypefaceAndColor(getAssets(), gameTimer, "fonts/Exo-Black.ttf",
                SettingsManager.getInstance(this).getColor("gameActivityTimerColor"));

        Utilities.setTextViewTypefaceAndColor(getAssets(), tvAttempts, "fonts/Exo-Black.ttf",
                SettingsManager.getInstance(this).getColor("gameActivityAttemptsColor"));

        // The level's starting attempt count. A restored game overwrites it with the saved text.
        tvAttempts.setText(Integer.toString(GameManager.getInstance().getNumberOfAttempts(level)));

        Utilities.setTextViewTypefaceAndColor(getAssets(), tvHints, "fonts/Exo-Black.ttf",
                SettingsManager.getInstance(this).getColor("gameActivityHintsColor"));


        setupHintsCount();
    }

    private void setupHintsCount() {
        // Read from preferences each time, since the daily reward, the shop and rewarded videos
        // change the stored count.
        int hints = PreferencesManager.getInstance(this).getIntValue("hints", SettingsManager.getInstance(this).getInt("startHints"));
        tvHints.setText(String.valueOf(hints));

    }

    /**
     * Sets up the RecyclerView for the level and adds the first blank row.
     * @param level Current game level
     */
    private void setupRecyclerView(int level) {

        mRecyclerView = findViewById(R.id.rvCombinations);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // Anchors the rows to the bottom, so the newest editable row sits just above the footer.
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new CombinationsAdapter(level);
        mRecyclerView.setAdapter(mAdapter);

        // Every game starts with one blank row. When restoring, loadSingletoneData replaces it.
        addBlankAttempt();

    }

    /**
     * OnResume method for the activity, starts the timer.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Ako je doslo do krivog unosa korisnika i idemo kao u onPause, nemojmo sad ponovo krecati tajmer
        if (finishActivityCalled) {
            // A fail screen is pending, so the game is neither resumed nor paused again.
            startFailFinishActivity();
        }
        else {
            // Ako nema vidljivih dijaloga, pokrenimo tajmer.
            // Ako je korisnik upravo kliknuo na video u Shopu, ne zovemo startTimer.
            if (!pauseDialog.isShowing() && !levelCompletedDialog.isShowing() && !watchVideoExtraTryDialog.isShowing()){
                // isCMSStarted is set in cmsStarted and cleared in onHide. While it is set, the
                // timer stays stopped.
                if (isCMSStarted == false)
                {
                    // Returning from a video started inside the shop. The flag is consumed and the
                    // timer stays stopped, because the shop is still open.
                    if (shopDialog != null && shopDialog.isShowing() && shopDialog.isClickOnVideoWatched()) {
                        shopDialog.setClickOnVideoWatched(false);
                    }
                    else
                    {
                        startTimer();
                    }
                }
                else
                {
                    stopTimer();
                }
            }

            // Zapocnemo muziku ukoliko moramo.
            SoundManager.getInstance(this).onResumeActivity();
        }
    }

    /**
     * Method called when the activity goes to the background. Pauses the game, unless the level has
     * already been failed and the finish screen is pending.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Ako je doslo do krivog unosa korisnika, ne zelimo opet startovati pause dijalog i pauzirati tajmer.
        if (!finishActivityCalled) {
            // Once the fail screen is pending, no pause dialog is shown.
            pauseGame();
        }

        SoundManager.getInstance(this).onPauseActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window does not outlive the activity.
        if (watchVideoExtraTryDialog != null && watchVideoExtraTryDialog.isShowing()) {
            watchVideoExtraTryDialog.dismiss();
        }
    }

    /**
     * Implements what happens when a user wishes to pause his current game. This happens when he gets a new phone call, clicks the home button...
     */
    private void pauseGame() {
        // Ako se ne zavrsava aktivnost:
        if (!isFinishing()) {
            // Zaustavimo mi tajmer u svakom slucaju na pauzi...
            stopTimer();
            // No, ne zelimo ponovo pokazati dijalog za pauzu ako je korisnik dobio nivo, neku nagradu...
            if (!levelCompletedDialog.isShowing() && !watchVideoExtraTryDialog.isShowing() && !pauseDialog.isShowing()) {

                if (shopDialog != null) {
                    if (!shopDialog.isShowing()) {
                        SoundManager.getInstance(this).playSounds( R.raw.bubble);
                        pauseDialog.show();
                    } else if (shopDialog != null && !shopDialog.isClickOnVideoWatched()) {
                        // Ne zelimo pokazati pause dijalog uz shop dijalog. Sakrijmo shopDialog.
                        startTimerInShop = false;
                        // startTimerInShop is now false, so the shop's dismiss listener skips
                        // startTimer and resets the flag. The timer stays stopped behind the pause
                        // dialog.
                        shopDialog.dismiss();
                        pauseDialog.show();
                    }
                } else {
                    SoundManager.getInstance(this).playSounds( R.raw.bubble);
                    pauseDialog.show();
                }
            }
        }
    }


    /**
     * onClick methods for the following views in this activity:
     * + btnCheck
     * + btnGamePause
     * + gameHints
     * + gameShop
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.gameHints:
                if (!disableAllButtons) {
                    // Scroll the recycler view in this case.
                    scrollRecyclerView(

                            new IRecyclerViewScroller() {
                                @Override
                                public void call() {
                                    onHintsClicked();
                                }
                            }

                    );
                }
                break;
            case R.id.gameShop:
                if (!HelperManager.isCrazyTesterClickDetected() && !disableAllButtons) {
                    stopTimer();
                    // A new shop is made on every open, and the dismiss listener is attached to
                    // that instance.
                    shopDialog = new ShopDialog(this, R.layout.dialog_shop, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    shopDialog.show();
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.bubble);
                    shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the shop normally resumes play. pauseGame clears this flag
                            // when it swaps the shop for the pause dialog.
                            if (startTimerInShop) {
                                startTimer();
                            }
                            else {
                                startTimerInShop = true;
                            }

                        }
                    });
                }
                break;
            case R.id.btnGamePause:
                if (!HelperManager.isCrazyTesterClickDetected() && !disableAllButtons) {
                    pauseGame();
                }
                break;
            case R.id.btnCheck:
                // Scroll the recycler view in this case.
                 if (!HelperManager.isCrazyTesterClickDetected() && !disableAllButtons) {
                     scrollRecyclerView(
                             new IRecyclerViewScroller() {
                                 @Override
                                 public void call() {
                                     onCheckButtonClicked();
                                 }
                             }
                     );
                 }
                break;
        }
    }

    private void onCheckButtonClicked() {

        if (isCorrectInput()) {

            SoundManager.getInstance(this).playSounds(R.raw.click);
            // Counted for every complete combination submitted, including the winning one.
            GameManager.getInstance().incrementNumberOfTries();
            // Check returned false - game is not completed
            if (!GameManager.getInstance().check(getUserInput())) {
                // Both the listener removal and addBlankAttempt address "the last row", so the
                // checked row must be locked before the new blank row is appended.
                reduceNumberOfAttempts();
                removeClickListenerForSymbolsInLastCombination();
                addBlankAttempt();
            }
        } else {
            SoundManager.getInstance(this).playSounds( R.raw.fail);
            Utilities.displayToast(this, getString(R.string.combination_not_filled_toast_msg));
        }

    }

    /**
     * Implemented to show PauseDialog when "Back" button is clicked.
     */
    @Override
    public void onBackPressed() {
        if (!HelperManager.isCrazyTesterClickDetected()) {
            pauseGame();
        }
    }

    /**
     * Callback method for GameManager for when the user check a combination he had input previously. In this case we need to redraw the check cues.
     * @param checkState Drawable resource ids of the check cues.
     */
    @Override
    public void onUserInputChecked(int[] checkState) {
        // Boxed into a List because the adapter stores check states as List<Integer> rows.
        List<Integer> checkList = new ArrayList<Integer>();
        for (int check: checkState) {
            checkList.add(check);
        }

        // We set the check state as the last list item in listOfCheckStates from the adapter.
        mAdapter.getListOfCheckStates().set(mAdapter.getItemCount() - 1, checkList);

        // Update the visual cues
        ConstraintLayout clCheckState = getCheckStateFromLastCombination();
        // Assumes the check-state row has one child for each entry in checkState.
        for (int i = 0; i < clCheckState.getChildCount(); i++) {
            ImageView iv = (ImageView) clCheckState.getChildAt(i);
            iv.setImageDrawable(iv.getContext().getResources().getDrawable(checkState[i]));
        }
    }


    /**
     * Called when Game Manager finds that the user has completed the level.
     */
    @Override
    public void onLevelCompleted() {

        stopTimer();

        GameManager.getInstance().incrementNumberOfSolvedGames();

        // This methods shows what remains for the level to be completed by the user: first, we play the animation, after that we show the Level Completed dialog.
        showSolutionAnimationAndLevelCompletedDialog();


    }

    /**
     * Plays the solution animation and then shows the Level Completed dialog
     **/
    private void showSolutionAnimationAndLevelCompletedDialog() {

        SoundManager.getInstance(this).playSounds(R.raw.level_solved);

        final ImageView gameSolutionMask                   = findViewById(R.id.gameSolutionMask);
        final ObjectAnimator maskToHappyFaceAnimatorStep1  = ObjectAnimator.ofFloat(gameSolutionMask, View.ALPHA, 0f, 1f);
        final ObjectAnimator maskToHappyFaceAnimatorStep2  = ObjectAnimator.ofFloat(gameSolutionMask, View.ALPHA, 1f, 0f);
        maskToHappyFaceAnimatorStep2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                gameSolutionMask.setBackground(getResources().getDrawable(R.drawable.solution_bg));
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        final ObjectAnimator solutionShowup           = ObjectAnimator.ofFloat(llSolution, View.ALPHA, 0f, 1f);
        solutionShowup.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                llSolution.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The dialog appears only after the solution has faded in. The timer was stopped
                // in onLevelCompleted, so the text passed here is the final time.
                levelCompletedDialog.setLevel(level);
                levelCompletedDialog.setTime(gameTimer.getText().toString());
                levelCompletedDialog.show();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        // Step 2 fades the mask from 1 to 0 and, when it ends, swaps the mask background. Step 1
        // then fades the mask back in together with the solution.
        final AnimatorSet levelCompletedSequence = new AnimatorSet();
        levelCompletedSequence.play(maskToHappyFaceAnimatorStep2)
                .before(maskToHappyFaceAnimatorStep1);
        levelCompletedSequence.play(maskToHappyFaceAnimatorStep1)
                .with(solutionShowup);
        // This sets 500 ms on each child animator, so the whole sequence takes about 1000 ms.
        levelCompletedSequence.setDuration(500);

        levelCompletedSequence.start();

        // Input is blocked as soon as the animation starts, not when the dialog appears.
        disableAllButtons = true;
        mAdapter.disableButtons(true);

    }

    private void stopCountdownTimer() {
        if (countDownTimerGame != null){
            countDownTimerGame.cancel();
            countDownTimerGame = null;
        }
    }

    private void animationAttemptsAndHintsFirstTime(boolean dontSowAnimationAttempts){
        // On the user's first failed attempt, animate the attempts counter:
        if (showAnimationAttempts && !dontSowAnimationAttempts) {
            // Same one-time rule for the attempts animation, which is triggered by the first
            // failed attempt.
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("show_attempts_first_time", false);
            showAnimationAttempts = false;
            ImageView gameAttempts = findViewById(R.id.gameAttempts);
            playAnimationScale(gameAttempts);
        }

        // Ako je korisnik u igri duze od 30 sekundi prvi put, pokazati mu animaciju oko broja hintova:
        if (showAnimationHints) {
            stopCountdownTimer();
            // Runs for 30000 ms with 1000 ms ticks that do nothing. Each startTimer and each
            // failed attempt restarts it from 30 s, and stopTimer cancels it. Only 30 s of play
            // without a stop triggers the hint animation.
            countDownTimerGame = new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Writing false to the preference keeps the hint animation from playing again
                    // in later games.
                    PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("show_hints_first_time", false);
                    showAnimationHints = false;
                    ImageView gameHints = findViewById(R.id.gameHints);
                    playAnimationFade(gameHints);
                }
            }.start();
        }
    }

    public static void playAnimationFade(View view){
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.3f);
        animation1.setRepeatMode(Animation.REVERSE);
        // REVERSE with 3 repeats gives four 1000 ms passes: 1 to 0.3, back to 1, and the same
        // again. The animation ends at full opacity, and fillAfter keeps that end state.
        animation1.setRepeatCount(3);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);

        view.startAnimation(animation1);
    }

    /**
     * Updates the number of attempts. If the number of attempts has reached zero, offers an extra try for a video
     * or ends the level with a fail.
     */
    private void reduceNumberOfAttempts() {
        animationAttemptsAndHintsFirstTime(false);

        // Update the number of attempts
        int numberOfAttempts = Integer.valueOf(tvAttempts.getText().toString());
        // The TextView text is the live attempt count. It is read back here, raised in
        // earnedExtraTry and saved as a string in onStop.
        --numberOfAttempts;
        tvAttempts.setText(String.valueOf(numberOfAttempts));
        // The video extra try is offered at most once per game. The flag set below is cleared only
        // in startFailFinishActivity, or restored from preferences.
        if (numberOfAttempts == 0) {
            // This method handles both the situation in which we do not have a video ad, as well as when it's not possible to play a video ad
            // (for instance, it has been played already). So first, we try to present the video ad, otherwise we present the interstitial.
            // If neither works, then the user has failed the level and we proceed accordingly.

            if (CMSMain.isADreadyForActionID(GameActivity.this,getApplicationContext().getString(R.string.cms_video)) && !GameManager.getInstance().isUsedWatchVideoETry()) {
                SoundManager.getInstance(this).playSounds(R.raw.level_failed);
                GameManager.getInstance().setUsedWatchVideoETry(true);
                stopTimer();
                watchVideoExtraTryDialog.show();
            } else {

                // If an interstitial is shown, the fail screen waits until
                // takeoverADhiddenForActionID reports that it has closed.
                if (!CMSMain.showInterstitialForActionID(GameActivity.this,getApplicationContext().getString(R.string.cms_interstitial))){
                    // Fail. The time played is saved before the finish screen scores it.
                    stopTimer();
                    startFailFinishActivity();
                }
                else {
                    stopTimer();

                    // The finish screen is shown after the interstitial closes.
                    finishActivityCalled = true;
                    // Together with finishActivityCalled, this makes onPause skip the pause dialog
                    // and makes onResume go straight to the fail screen.
                    disableAllButtons = true;
                    mAdapter.disableButtons(true);

                }
                SoundManager.getInstance(this).playSounds(R.raw.level_failed);
            }
        }

    }

    /**
     * Used to display the FinishActivity with a failed flag
     */
    public void startFailFinishActivity() {
        Intent endGameActivityIntent = new Intent(GameActivity.this, FinishActivity.class);
        endGameActivityIntent.putExtra("fail", true);
        endGameActivityIntent.putExtra("level", level);

        startActivity(endGameActivityIntent);
        finish();

        // Called right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Cleared so the next game may offer the video extra try again.
        GameManager.getInstance().setUsedWatchVideoETry(false);
        // The fail screen is no longer pending, so neither onResume nor the interstitial's close
        // opens it a second time.
        finishActivityCalled = false;

    }

    /**
     * Method called when the pause dialog is closed. Restarts the timer.
     */
    @Override
    public void onPauseDialogClosed() {
        startTimer();
    }


    /**
     * Returns the user's inputted values for the last combination.
     * @return symbol values in array
     */
    private int[] getUserInput() {

        // Rows are found with findViewByPosition, which returns a view only for a laid-out row, so
        // callers go through scrollRecyclerView first. The symbols sit at child 4 of the row and
        // the check cues at child 7. Reordering the row layout breaks both lookups.
        ConstraintLayout clSymbols = getSymbolsFromLastCombination();
        int[] userInput = new int[clSymbols.getChildCount()];

        for (int i = 0; i < clSymbols.getChildCount(); ++i) {
            ImageView iv = (ImageView) clSymbols.getChildAt(i);
            String tag = (String) iv.getTag();
            // We retrieve this value:
            // 2.set:2131165419
            String id = tag.substring(tag.indexOf(":") + 1);
            // Valid only after isCorrectInput has passed. A "not set" tag has no ":" and would not
            // parse as an int.
            userInput[i] = Integer.parseInt(id);
        }
        return userInput;
    }

    /**
     * Checks if the last combination was correctly input (aka the input was complete).
     * @return if the user input was valid & complete
     */
    private boolean isCorrectInput() {
        ConstraintLayout clSymbols = getSymbolsFromLastCombination();
        for (int i = 0; i < clSymbols.getChildCount(); ++i) {
            ImageView iv = (ImageView) clSymbols.getChildAt(i);
            if (iv.getTag().equals("not set")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates (or restores) the solution and adds its Drawables to the solution panel.
     */
    private void setupSolution() {
        final Context context = llSolution.getContext();

        int [] sol;
        // A restored game keeps its saved solution. Otherwise a new solution is created for the
        // level.
        if (GameManager.getInstance().isSingletonReset()) {
            sol = GameManager.getInstance().getSolution();

        }
        else{
           sol = GameManager.getInstance().createSolution(level);

        }

        // Example: a 600 px wide panel with 4 symbols gives 150 px per slot, and a 100 px tall
        // panel gives 70 px tall symbols. This needs the panel to be measured already, which is
        // why it runs from the Runnable posted in onCreate.
        int widthCircle = llSolution.getWidth() / sol.length;
        int heightCircle = (int) (llSolution.getHeight() * 0.7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthCircle, heightCircle);

        for (int drawableId: sol) {

            ImageView ivSymbol = new ImageView(context);
            ivSymbol.setLayoutParams(params);
            ivSymbol.setImageDrawable(context.getResources().getDrawable(drawableId));
            // Set the tag to hold the Drawable R id.
            ivSymbol.setTag(drawableId);
            llSolution.addView(ivSymbol);

        }

    }


    /**
     * Adds a blank attempt by adding a new row to the list of combinations and enabling the click listener for it.
     */
    private void addBlankAttempt() {
        List<Integer> blacks = GameManager.getInstance().getBlack(level);

        mAdapter.getListOfCombinations().add(blacks);
        // The check-state row gets its own list so the two rows never share one object. The three
        // adapter lists grow together and stay aligned by index.
        mAdapter.getListOfCheckStates().add(new ArrayList<>(blacks));
        mAdapter.getOnClickListenerEnabled().add(true);

        // The new row is always the last position, and every "last combination" lookup relies on
        // that.
        int position = mAdapter.getItemCount() - 1;
        mAdapter.notifyItemInserted(position);

        // Scrolls down our recyclerview so we can see the combinations.
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Sets the flag listOfOnClickListenerEnabled to false for the adapter and removes the click listener for symbols in the last combination.
     */
    private void removeClickListenerForSymbolsInLastCombination() {
        if (mAdapter.getItemCount() != 0) {
            // Marks the row as locked in the adapter, so rebinding keeps it locked.
            mAdapter.getOnClickListenerEnabled().set(mAdapter.getListOfCombinations().size() - 1, false);

            ConstraintLayout clSymbols = getSymbolsFromLastCombination();
            // Each symbol gets a listener that only removes itself.
            for (int i = 0; i < clSymbols.getChildCount(); ++i) {
                final ImageView ivSymbol = (ImageView) clSymbols.getChildAt(i);
                // Replaces each slot's listener with one that only detaches itself, so tapping a
                // checked row changes nothing.
                ivSymbol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setOnClickListener(null);
                    }
                });
            }
        }
    }

    /**
     * Prepare the Drawables of symbols in the footer by adding them as a new ImageView
     * the the llFooterSymbols layout and setting the proper tag and click listener.
     */
    private void prepareSymbolsInFooter() {
        final Context context = llFooterSymbols.getContext();
        int[] listOfSymbolDrawableIds;
        // A restored game reuses the saved symbol set, so the footer matches the saved rows and
        // solution.
        if (GameManager.getInstance().isSingletonReset()) {
            listOfSymbolDrawableIds = GameManager.getInstance().getUsedListOfSymbols();
        }
        else{
            listOfSymbolDrawableIds = GameManager.getInstance().getListOfSymbolDrawableIds(level);
        }


        int widthCircle = llFooterSymbols.getWidth() / listOfSymbolDrawableIds.length;
        int heightCircle = (int) (llFooterSymbols.getHeight() * 0.7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthCircle, heightCircle);

        for (int drawableId: listOfSymbolDrawableIds) {

            ImageView ivSymbol = new ImageView(context);
            ivSymbol.setLayoutParams(params);
            ivSymbol.setImageDrawable(context.getResources().getDrawable(drawableId));

            // Footer tags are Integer drawable ids. onSymbolInFooterClicked casts them back to
            // int.
            ivSymbol.setTag(drawableId);
            ivSymbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Here is where we scroll the recycler view.
                    scrollRecyclerView(
                            new IRecyclerViewScroller() {
                                @Override
                                public void call() {
                                    onSymbolInFooterClicked((ImageView)view);
                                }
                            }
                    );
                }
            });

            llFooterSymbols.addView(ivSymbol);
        }
    }


    /**
     * Makes the recycler view scroll so the last combination (the one which can be edited) is visible
     * to the user, then runs the given action.
     * @param scroller Implementation of the recycler view scroller method.
     */
    private void scrollRecyclerView(IRecyclerViewScroller scroller) {
        // Index of the last completely visible row
        int lastVisibleIndex = mLayoutManager.findLastCompletelyVisibleItemPosition();
        // Scroll only if the last row isn't completely visible yet.
        if (lastVisibleIndex != mAdapter.getItemCount() - 1) {
            // Waits 100 ms so the last row is laid out before the action looks it up by position.
            // When that row is already fully visible, the action runs at once.
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // Give the scroll some time before running the action.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroller.call();
                }
            },100);
        }
        else {
            scroller.call();
        }
    }

    /**
     * Called when the user clicks one of the footer symbols in order to input them to the game, when it's possible to edit the symbols.
     * Puts the symbol into the first unset place of the last combination.
     * @param view Symbol in footer.
     */
    private void onSymbolInFooterClicked(ImageView view) {
        if (!disableAllButtons) {
            ConstraintLayout userCombination = getSymbolsFromLastCombination();
            int i = 0;
            while (i < userCombination.getChildCount()) {
                ImageView ivSymbol = (ImageView) userCombination.getChildAt(i);
                // Fills the first empty slot from the left.
                if (ivSymbol.getTag().equals("not set")) {
                    SoundManager.getInstance(this).playSounds(R.raw.click);
                    int drawableId = (int) view.getTag();
                    setTagAndImageDrawable(ivSymbol, i, drawableId);
                    setImageDrawableIdInAdapterForLastCombinationAt(i, drawableId);
                    break;
                }
                ++i;
            }

            // The loop reached the end without finding an empty slot, so the row is full.
            if (i == userCombination.getChildCount()) {
                SoundManager.getInstance(this).playSounds(R.raw.fail);
            }
        }
    }


    /**
     * Sets the Drawable (or more specifically it's resource Id) in the adapter for the last combination.
     * @param index Place in the row where the user set the symbol.
     * @param drawableId Resource ID of that Drawable (R.drawable. different ids).
     */
    private void setImageDrawableIdInAdapterForLastCombinationAt(int index, int drawableId) {
        List<Integer> oneCombination = mAdapter.getListOfCombinations().get(mAdapter.getItemCount() - 1);
        oneCombination.set(index, drawableId);
    }


    /**
     * Returns the layout holding the user provided symbols of the last combination
     * (child 4 of the row's ConstraintLayout).
     */

    private ConstraintLayout getSymbolsFromLastCombination() {
        // We acquire the row of symbols (combinationLayout) from the last combination.
        return (ConstraintLayout) ((ConstraintLayout) mRecyclerView.getLayoutManager().findViewByPosition(mAdapter.getItemCount() - 1)).getChildAt(4);
    }

    /**
     * Returns the layout that shows the check state symbols of the last combination
     * (child 7 of the row's ConstraintLayout).
     */
    private ConstraintLayout getCheckStateFromLastCombination() {
        // We acquire the check state row from the last combination.
        return (ConstraintLayout) ((ConstraintLayout) mRecyclerView.getLayoutManager().findViewByPosition(mAdapter.getItemCount() - 1)).getChildAt(7);
    }

    /**
     * Called when the user clicks the hints button. Provides hints automatically.
     */
    private void onHintsClicked() {
        // Hints are kept in preferences across games. When none are stored, the startHints setting
        // is the starting value.
        int numberOfHints = PreferencesManager.getInstance(this).getIntValue("hints", SettingsManager.getInstance(this).getInt("startHints"));
        // There are still hints to be given
        if (numberOfHints != 0) {
            // Acquire user input so we can see which symbol has not been set.
            ConstraintLayout userCombination = getSymbolsFromLastCombination();
            int i = 0;
            ImageView ivSymbol = null;
            while (i < userCombination.getChildCount()) {
                ivSymbol = (ImageView) userCombination.getChildAt(i);
                if (ivSymbol.getTag().equals("not set")) {
                    break;
                }
                ++i;
            }


            if (i == userCombination.getChildCount()) {
                SoundManager.getInstance(this).playSounds( R.raw.fail);
                Utilities.displayToast(this, getString(R.string.no_place_for_hint_toast_msg));
            }
            // We found not set idx, let's now set it in the game manager (and consequently in the adapter)
            else {
                SoundManager.getInstance(this).playSounds(R.raw.click);
                // The hint is the solution's symbol for the first empty slot.
                int drawableId = GameManager.getInstance().getSolution()[i];
                // Set the correct value for the symbol at the correct place.
                assert ivSymbol != null;
                setTagAndImageDrawable(ivSymbol, i, drawableId);

                // decrease number of hints and update text
                numberOfHints -= 1;
                // Saved before setupHintsCount, which reads the count back from preferences.
                PreferencesManager.getInstance(this).setIntValue("hints", numberOfHints);
                setupHintsCount();

                GameManager.getInstance().incrementNumberOfUsedHints();
            }
        }
        // There are no hints left
        else {
            // With no hints left, the shop opens instead, unless it is already showing.
            if ((shopDialog == null || !shopDialog.isShowing())) {
                stopTimer();
                shopDialog = new ShopDialog(this, R.layout.dialog_shop, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                shopDialog.show();
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.bubble);
                shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // As with the shop button's shop: pauseGame clears this flag when it swaps
                        // the shop for the pause dialog.
                        if (startTimerInShop) {
                            startTimer();
                        }
                        else {
                            startTimerInShop = true;
                        }
                    }
                });

            }
        }
    }

    private void setTagAndImageDrawable(ImageView ivSymbol, int i, int drawableId) {
        // getUserInput parses the part after ":" as the drawable id. isCorrectInput and the slot
        // searches treat any tag other than "not set" as filled, so this format must be kept. With
        // i = 2 the tag reads "2.set:" followed by the id.
        ivSymbol.setTag(i + ".set:" + drawableId);
        ivSymbol.setImageDrawable(ivSymbol.getContext().getResources().getDrawable(drawableId));
        // And save that information on the adapter's generated combinations.
        setImageDrawableIdInAdapterForLastCombinationAt(i, drawableId);
    }

    private void playAnimationScale(ImageView imageView){
        // Grows the view to 130% around its centre over 800 ms.
        ScaleAnimation animation = new ScaleAnimation(1.0f,1.3f,1.0f,1.3f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(800);

        //Set Interpolator
        animation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);

        //Set repeat mode
        animation.setRepeatMode(Animation.REVERSE);

        imageView.startAnimation(animation);
    }

    @Override
    public void onDRCollected() {
        setupHintsCount();
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup bannerView = CMSMain.bannerViewForActionID(GameActivity.this, actionID);
            if ( bannerView != null && rlAdViewHolder != null )
            {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                // Clears the holder first, so it only ever holds one banner.
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(bannerView);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        if (rlAdViewHolder != null)
        {
            // Hides the holder so it takes no space when no banner is available.
            rlAdViewHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // The interstitial is shown only when the attempts run out, so its closing leads to the
        // fail screen, unless onResume has already opened it.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_interstitial)) && finishActivityCalled) {
            startFailFinishActivity();
        }
        else if (actionID.equals(getString(R.string.cms_app_start))){
            // The app-start takeover has closed, so the dialogs hidden in cmsStarted are brought
            // back.
            showHiddenDialogs();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {
            // No app-start takeover will appear, so the hidden dialogs return at once.
            showHiddenDialogs();
        }
        else if (actionID.equals(getString(R.string.cms_interstitial))){
        }
    }


    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Ako ima mreze, sakrijmo dijaloge.
        if (HelperManager.isNetworkConnected(getApplicationContext())) {
            // With a network, a takeover may cover the screen. The flag keeps onResume from
            // restarting the timer. The dialogs are hidden rather than dismissed, so
            // showHiddenDialogs can show them again.
            isCMSStarted = true;
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.hide();
            }
            if (levelCompletedDialog != null && levelCompletedDialog.isShowing()) {
                levelCompletedDialog.hide();
            }
            if (watchVideoExtraTryDialog != null && watchVideoExtraTryDialog.isShowing()) {
                watchVideoExtraTryDialog.hide();
            }
        }
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), (SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES")));
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
        super.videoRewardedForActionID(actionID);
        // While the extra-try dialog is up, a rewarded video grants an attempt. Otherwise it
        // grants hints.
        if (watchVideoExtraTryDialog != null && watchVideoExtraTryDialog.isShowing()){

            if (actionID.equalsIgnoreCase(getString(R.string.cms_video))) {
                earnedExtraTry();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(GameActivity.this, R.string.txtEarnedExtraTry, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            },1000);
        }
        else {
            if (actionID.equalsIgnoreCase(getString(R.string.cms_video))) {
                updateNumberOfHintsVideoReward();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Guideline guidelineTopOfToast = findViewById(R.id.topOfToastGame);
                    Toast toast = Toast.makeText(GameActivity.this, R.string.txtEarnedExtraHint, Toast.LENGTH_SHORT);
                    // Places the toast at the top of the game's toast guideline.
                    toast.setGravity(Gravity.TOP, 0, guidelineTopOfToast.getTop());
                    toast.show();
                }
            },1000);
        }
    }

    /**
     * Provide the user with an extra attempt
     */
    private void earnedExtraTry() {
        // Raises the count from 0 back to 1, closes the offer dialog and resumes play.
        int numberOfAttempts = Integer.valueOf(tvAttempts.getText().toString());
        ++numberOfAttempts;
        tvAttempts.setText(String.valueOf(numberOfAttempts));
        watchVideoExtraTryDialog.dismiss();
        startTimer();
    }


    // Adds the video reward bonus to the number of hints.
    private void updateNumberOfHintsVideoReward() {
        int numberOfHints = PreferencesManager.getInstance(this).getIntValue("hints", SettingsManager.getInstance(getApplicationContext()).getInt("startHints"));
        // Example: 2 stored hints with a bonus setting of 3 gives 5.
        numberOfHints += SettingsManager.getInstance(getApplicationContext()).getInt(Constants.Settings.BONUS_HINT_VIDEO_REWARD);
        PreferencesManager.getInstance(this).setIntValue("hints", numberOfHints);
        tvHints.setText(String.valueOf(numberOfHints));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {
            if (SettingsManager.getInstance(this).getString("nativesShop").equalsIgnoreCase("YES")) {
                if (shopDialog != null && shopDialog.isShowing() && !shopDialog.isNativeAdAdded()) {
                    shopDialog.refreshNativeAds();
                }

                if (pauseDialog != null && pauseDialog.isShowing() && !pauseDialog.isNativeAdAdded()) {
                    pauseDialog.nativeDidClick();
                }
            }
        }
    }

    @Override
    public void nativeDidClick(String eCPMString) {
        super.nativeDidClick(eCPMString);
        if (shopDialog!=null && shopDialog.isShowing())
        {
            shopDialog.nativeDidClick();
        }
        if (pauseDialog!=null && pauseDialog.isShowing())
        {
            pauseDialog.nativeDidClick();
        }
    }

    @Override
    public void onHide() {
        // The takeover has gone, which lets onResume restart the timer again.
        isCMSStarted = false;
    }

    public void showHiddenDialogs(){
        // A hidden dialog no longer counts as showing; its window's view is GONE until show().
        if (levelCompletedDialog != null && levelCompletedDialog.getWindow().getDecorView().getVisibility() == View.GONE) {
            levelCompletedDialog.show();
        }
        if (pauseDialog != null && pauseDialog.getWindow().getDecorView().getVisibility() == View.GONE) {
            pauseDialog.show();
        }
        if (watchVideoExtraTryDialog != null && watchVideoExtraTryDialog.getWindow().getDecorView().getVisibility() == View.GONE) {
            watchVideoExtraTryDialog.show();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Saved on every stop, so a later onCreate with a reset GameManager can restore the game.
        saveSingltoneData();
    }

    private void saveSingltoneData(){
        Gson gson = new Gson();

        // Each key here must match the key read in loadSingletoneData.
        String gsonObject = gson.toJson(mAdapter.getListOfCombinations());
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("adapterListOfCombinations", gsonObject);

        gsonObject = gson.toJson(mAdapter.getListOfCheckStates());
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("adapterListOfCheckStates", gsonObject);

        gsonObject = gson.toJson(mAdapter.getOnClickListenerEnabled());
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("adapterListOfClickListenerEnabled", gsonObject);

        gsonObject = gson.toJson(GameManager.getInstance().getSolution());
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("gameManagerListOfSolution", gsonObject);

        gsonObject = gson.toJson(GameManager.getInstance().getUsedListOfSymbols());
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("gameManagerListOfUsedSymbols", gsonObject);

        PreferencesManager.getInstance(getApplicationContext()).setIntValue("gameManagerLevel", GameManager.getInstance().getLevel());
        PreferencesManager.getInstance(getApplicationContext()).setLongValue("gameManagerTimeInGame", GameManager.getInstance().getTimeInGame());
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("gameManagerNumberOfSolvedGames", GameManager.getInstance().getNumberOfSolvedGames());

        // Attempts are saved as the TextView's text, not as a number.
        PreferencesManager.getInstance(getApplicationContext()).setStringValue("gameManagerNumberOfTries", tvAttempts.getText().toString());
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("gameManagerNumberOfTriesMade", GameManager.getInstance().getNumberOfTries());
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("gameManagerNumberOfUsedHints", GameManager.getInstance().getNumberOfUsedHints());

        PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("gameManagerIsUserWatchVideoETry", GameManager.getInstance().isUsedWatchVideoETry());
    }

    private void loadSingletoneData(){
        Gson gson = new Gson();
        mAdapter.setListOfCombinations(gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue("adapterListOfCombinations", ""), new TypeToken<ArrayList<List<Integer>>>(){}.getType()));
        mAdapter.setListOfCheckStates(gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue("adapterListOfCheckStates", ""), new TypeToken<ArrayList<List<Integer>>>(){}.getType()));
        mAdapter.setOnClickListenerEnabled(gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue("adapterListOfClickListenerEnabled", ""), new TypeToken<ArrayList<Boolean>>(){}.getType()));
        GameManager.getInstance().setSolution(gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue("gameManagerListOfSolution", ""), new TypeToken<int []>(){}.getType()));
        GameManager.getInstance().setUsedListOfSymbols(gson.fromJson(PreferencesManager.getInstance(getApplicationContext()).getStringValue("gameManagerListOfUsedSymbols", ""), new TypeToken<int []>(){}.getType()));
        GameManager.getInstance().setLevel(PreferencesManager.getInstance(getApplicationContext()).getIntValue("gameManagerLevel",0));
        // Hardness follows the restored level.
        GameManager.getInstance().setHardness(GameManager.getInstance().getLevel());
        GameManager.getInstance().setTimeInGame(PreferencesManager.getInstance(getApplicationContext()).getLongValue("gameManagerTimeInGame",0));
        GameManager.getInstance().setNumberOfSolvedGames(PreferencesManager.getInstance(getApplicationContext()).getIntValue("gameManagerNumberOfSolvedGames",0));

        // Falls back to "1" when no attempts text was stored.
        tvAttempts.setText(PreferencesManager.getInstance(getApplicationContext()).getStringValue("gameManagerNumberOfTries", "1"));
        GameManager.getInstance().setNumberOfTries(PreferencesManager.getInstance(getApplicationContext()).getIntValue("gameManagerNumberOfTriesMade",0));
        GameManager.getInstance().setNumberOfUsedHints(PreferencesManager.getInstance(getApplicationContext()).getIntValue("gameManagerNumberOfUsedHints",0));
        GameManager.getInstance().setUsedWatchVideoETry(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("gameManagerIsUserWatchVideoETry", false));

        // The lists were replaced as a whole, so the entire list is rebound.
        mAdapter.notifyDataSetChanged();
    }


}
