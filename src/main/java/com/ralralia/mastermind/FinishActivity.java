/*
 * Shows the end-of-level screen: it computes the score from GameManager, keeps a best score per
 * difficulty in preferences, and submits the score to the EllaVia leaderboard, then shows the
 * returned rank and the username. Submission starts in registerUserOrSubmitScoreIfRegistered, runs
 * through submitScore, and its result arrives in onSubmitScoreFinish, which hides the progress
 * bar. A visible progress bar therefore means a submission is still pending; the click handler,
 * onResume and the connectivity receiver all check this. After a failed submission a connectivity
 * receiver is registered and kept across pause and resume until a later submission succeeds. CMS
 * callbacks also fill a banner holder and can swap the animated finish illustration for a native
 * ad, falling back to the illustration when no usable ad exists.
 */
package com.ralralia.mastermind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.ralralia.mastermind.dialogs.ChangeNameDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.LoadingManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSFragmentActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

/**
 * Shown when a level ends. Submits the achieved score and shows the player's rank.
 */
public class FinishActivity extends CMSFragmentActivity implements View.OnClickListener,
        DailyRewardFragment.IDRCollected, EllaVia.EllaViaInterface,
        ChangeNameDialog.IOnNameChanged, ChangeNameDialog.OnChangeNameListener {

    public static final String TAG = "FinishActivity";

    private ImageView ivHighScore;
    private ProgressBar progressBar;
    private TextView tvHighScoreRank;
    private TextView tvHighScoreUsername;

    private DailyRewardFragment drFragment;
    /**
     * Sticky flag: once submitScore sets it to true it stays true, so a second submission in the
     * same screen still counts as a high score even though the stored best now equals the score.
     */
    private boolean isHighscore = false;
    /**
     * True while a failed submission is waiting for connectivity. onPause unregisters the receiver
     * without clearing this flag, so onResume can re-register it. Only a successful submission
     * clears it.
     */
    private boolean isReceiverRegister = false;
    private EllaVia ellaVia;
    /**
     * Holds "??????" until the player has chosen a name; onClick uses that exact value to decide
     * whether to ask for a name first.
     */
    private String username;
    /**
     * Difficulty taken from the "level" extra; it selects which stored best score is compared and
     * overwritten.
     */
    private int level = Constants.EASY;
    HeaderFragment headerFragment;

    /**
     * True while a native ad fills the finish area. It blocks duplicate fills from
     * nativeAvaiableForActionID and stops onResume from restarting the illustration animation.
     */
    boolean nativeAdAdded = false;

    RelativeLayout rlAdViewHolder;

    //native
    ImageView imgNativeAd;
    TextView txtNativeAdTitle;
    TextView txtNativeAdButtonTitle;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlNativeItemHolder;
    RelativeLayout rlMustViewHolder;
    ProgressBar pbLoading;

    private int score;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

        // When GameManager reports that its singleton was reset, the flag is cleared so the next
        // launch proceeds normally, and this screen closes before reading extras or building any
        // views.
        if (GameManager.getInstance().isSingletonReset()) {
            GameManager.getInstance().setSingletonReset(false);
            finish();
        } else {
            level = getIntent().getExtras().getInt("level");
            boolean failed = getIntent().getBooleanExtra("fail", false);
            // A failed level only swaps the illustration drawable; the score and submission flow
            // below run the same way.
            if (failed)
                ((ImageView)findViewById(R.id.ivSuccessIllustration)).setImageDrawable(getResources().getDrawable(R.drawable.fail_illustration));
            ivFinishLogo = findViewById(R.id.ivSuccessIllustration);

            ivHighScore = findViewById(R.id.highScoreIcon);
            tvHighScoreRank = findViewById(R.id.tvHighScoreRank);
            tvHighScoreUsername = findViewById(R.id.tvHighScoreUsername);
            progressBar = findViewById(R.id.finishProgressBar);
            progressBar.setIndeterminate(true);

            setupButtonListeners();
            // The score must be calculated before resetCounters, because it is derived from those
            // counters and resetting first would lose them. setupTextTypeface runs after this so
            // tvScore can show the value.
            score = GameManager.getInstance().calculateScore();
            GameManager.getInstance().resetCounters();
            setupTextTypeface();

            headerFragment = (HeaderFragment)getSupportFragmentManager().findFragmentById(R.id.headerFragment);
            // The daily-reward fragment sits inside the header fragment, so it is found through
            // the header's child fragment manager rather than the activity's.
            drFragment = (DailyRewardFragment)headerFragment.getChildFragmentManager().findFragmentById(R.id.drFragment);

            username = PreferencesManager.getInstance(this).getStringValue("username", "??????");

            // The listener is attached before the first register or submit call so that every
            // callback reaches this activity.
            ellaVia = new EllaVia(this);
            ellaVia.setListener(this);
            registerUserOrSubmitScoreIfRegistered();

            // Runs last; onResume relies on rlNativeItemRoot, which is only assigned here.
            setupNativeAd();
        }

    }

    private void registerForConnectivityChanges() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, filter);
        isReceiverRegister = true;
    }

    /**
     * Shows the progress bar that marks a pending submission. A guest who is not logged in is
     * registered and a score is submitted at once; a successful registration later triggers
     * onRegisterFinish, which submits again.
     */
    private void registerUserOrSubmitScoreIfRegistered() {
        boolean isLoggedIn = PreferencesManager.getInstance(this).getBooleanValue("loggedin", false);
        progressBar.setVisibility(View.VISIBLE);
        if (!isLoggedIn) {
            ellaVia.registerGuest(getString(R.string.leaderboardIdentityId));
            submitScore();
        } else {
            submitScore();
        }

    }

    /**
     * EASY and MEDIUM have their own keys. Any other level value falls through to the hard key. A
     * missing key reads as 0, so any positive first score becomes the best.
     */
    private int getCurrentHighscore() {

        return level == Constants.EASY ? PreferencesManager.getInstance(this).getIntValue("highscore_easy", 0) : level == Constants.MEDIUM ? PreferencesManager.getInstance(this).getIntValue("highscore_medium", 0) : PreferencesManager.getInstance(this).getIntValue("highscore_hard", 0);
    }

    private void saveCurrentHighscore() {
        if (level == Constants.EASY) PreferencesManager.getInstance(this).setIntValue("highscore_easy", score);
        else if (level == Constants.MEDIUM) PreferencesManager.getInstance(this).setIntValue("highscore_medium", score);
        else PreferencesManager.getInstance(this).setIntValue("highscore_hard", score);
    }

    /**
     * Example: score 120 against a stored 100 sets isHighscore, stores 120 and submits
     * immediately. A later resubmission compares 120 > 120, which is false, but the sticky flag
     * keeps it on the immediate path. A score of 80 goes through the delayed path instead.
     */
    private void submitScore() {
        int currentHighscore = getCurrentHighscore();

        if (!isHighscore) isHighscore = score > currentHighscore;
        if (isHighscore) {
            saveCurrentHighscore();
            submitAchievedScore();
        } else submitAchievedScoreWithDelay();
    }

    private void submitAchievedScoreWithDelay() {
        // Fires onFinish once after 2.5 s. The 1 s tick interval is unused because onTick is
        // empty.
        new CountDownTimer(2500, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Skips the network call if the user has already left the screen during the delay.
                if(!isFinishing())
                    submitAchievedScore();
            }
        }.start();
    }

    private void submitAchievedScore() {
        // The discipline id comes from GameManager's current level. The trailing false and the
        // identity id are passed straight through to the library.
        ellaVia.submitScoreWithRank(Utilities.getDisciplineId(this, GameManager.getInstance().getLevel()), Integer.toString(score), false, getString(R.string.leaderboardIdentityId));
    }

    @SuppressLint("SetTextI18n")
    private void setupTextTypeface() {
        TextView tvFinishTitle = findViewById(R.id.tvFinishTitle);
        Utilities.setTextViewTypefaceAndColor(getAssets(), tvFinishTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(this).getColor("finishActivityTitleColor"));
        TextView tvScore = findViewById(R.id.tvScore);
        Utilities.setTextViewTypefaceAndColor(getAssets(), tvScore, "fonts/Exo-Black.ttf", SettingsManager.getInstance(this).getColor("finishActivityScoreColor"));
        // The score is shown as a plain integer string, which is why the i18n lint warning is
        // suppressed.
        tvScore.setText(Integer.toString(score));

        Utilities.setTextViewTypefaceAndColor(getAssets(), tvHighScoreRank, "fonts/Exo-Black.ttf", SettingsManager.getInstance(this).getColor("finishActivityHighScoreColor"));
        Utilities.setTextViewTypefaceAndColor(getAssets(), tvHighScoreUsername, "fonts/Exo-Black.ttf", SettingsManager.getInstance(this).getColor("finishActivityHighScoreColor"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // animatorSet is non-null only after the pop-in animation has started. Once that has
        // finished, the infinite fade that onPause cancelled is restarted here.
        if (isHighscore && animatorSet != null && !animatorSet.isRunning()) playHighScoreAnimationFade();

        // Refreshes the daily reward indicator on every resume, because availability can change
        // while the user is away.
        if (TelvoZa.getInstance().isDailyRewardAvailable(this))
            drFragment.onRewardReady();
        else
            drFragment.onRewardCollected();


        // Restores the connectivity receiver that onPause removed, so a pending retry survives
        // leaving the screen.
        if (isReceiverRegister) registerForConnectivityChanges();

        // Once the submission has finished, the name is reloaded in case it was changed on another
        // screen, such as the leaderboard.
        if (progressBar.getVisibility() != View.VISIBLE) {
            updateUsername();
        }

        // rlNativeItemRoot starts INVISIBLE, so on a first resume with no ad the illustration
        // starts pulsing. After removeNativeAd has set it to GONE, this branch is skipped.
        if (!nativeAdAdded && rlNativeItemRoot.getVisibility() != View.GONE) {
            playAnimationFinishLogo();
        }

        SoundManager.getInstance(this).onResumeActivity();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both infinite animations are cancelled on pause and restarted by onResume or the ad
        // callbacks.
        stopAnimationFinishLogo();

        if (isHighscore) stopHighScoreAnimationFade();
        SoundManager.getInstance(this).onPauseActivity();

        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is caught
            // and logged so that pausing can continue.
            if (isReceiverRegister) unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {
            Log.e("FinishActivity: onPause", "receiver crashed");
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The CMS library decides whether a shown native ad must be dropped when the screen is
        // hidden. That removal is skipped while finishing, and is passed on to an open shop dialog
        // in the header.
        if(!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAd();
            if(headerFragment != null && headerFragment.isVisible()) {
                if(headerFragment.getShopDialog() != null && headerFragment.getShopDialog().isShowing()) {
                    headerFragment.getShopDialog().removeNativeAd();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the platform slide animations so that going back moves left to right, the reverse
        // of opening the leaderboard.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void setupButtonListeners() {
        // Both clickable elements are ImageViews, so one loop attaches this activity as their
        // shared click listener.
        int[] buttonIds = {R.id.btnContinueNextLevel, R.id.highScorePlaceholder};
        ImageView ivButton;

        for (int buttonId : buttonIds) {
            ivButton = findViewById(buttonId);
            ivButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.highScorePlaceholder:
                // Rapid repeated taps are ignored through the HelperManager click guard.
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    if (Utilities.isNetworkConnected(this)) {
                        // The leaderboard opens only after a submission has completed; a
                        // still-pending submission makes the tap do nothing.
                        if (progressBar.getVisibility() == View.GONE) {
                            // A player who never set a name is sent to the rename dialog first.
                            // onNameChanged or onUsernameChanged then refresh the label.
                            if (username.equals("??????")) startChangeNameDialog();
                            else {
                                SoundManager.getInstance(this).playSounds(R.raw.click);
                                startLeaderboardActivity();
                            }
                        }
                    } else {
                        SoundManager.getInstance(this).playSounds(R.raw.fail);
                        Utilities.displayToast(this, getString(R.string.noInternetError));
                    }
                }
                break;
            case R.id.btnContinueNextLevel:
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(this).playSounds(R.raw.click);
                    // finish() comes before overridePendingTransition so that the slide-out
                    // animation applies to closing this screen.
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
                break;
        }
    }

    private void startLeaderboardActivity() {
        Intent intent = new Intent(this, LeaderboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void startChangeNameDialog() {
        // The dialog uses a black dimmed backdrop at the shared alpha from Constants. This
        // activity listens for the rename result.
        ChangeNameDialog cnd = new ChangeNameDialog(this, R.layout.dialog_change_name, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
        cnd.setChangeNameListener(this);
        cnd.show();
    }

    @Override
    public void onDRCollected() {
        // The header fragment reports a collected reward, and the indicator switches to its
        // collected state.
        drFragment.onRewardCollected();
    }

    /**
     * Created only when a high score is confirmed by the server; its presence tells onResume that
     * the fade may be restarted.
     */
    AnimatorSet animatorSet;

    private void playHighScoreAnimation() {
        SoundManager.getInstance(this).playSounds(R.raw.the_end_highscore);
        animatorSet = new AnimatorSet();
        // Over 1.5 s the icon spins two full turns (720 degrees) while growing from zero to full
        // size. The end listener then hands off to the endless fade.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(ivHighScore, View.ROTATION, 0, 720),
                ObjectAnimator.ofFloat(ivHighScore, View.SCALE_X, 0, 1),
                ObjectAnimator.ofFloat(ivHighScore, View.SCALE_Y, 0, 1));
        animatorSet.setDuration(1500);
        ivHighScore.setVisibility(View.VISIBLE);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playHighScoreAnimationFade();
            }
        });
    }

    private void playHighScoreAnimationFade() {
        // Pulses opacity between 100% and 20%. Each one-way pass takes 1 s, and REVERSE with
        // INFINITE repeats makes it swing back and forth until it is cancelled. fillAfter keeps
        // the last alpha applied.
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.2f);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setStartTime(600);
        fadeAnimation.setFillAfter(true);
        ivHighScore.startAnimation(fadeAnimation);
    }

    private void stopHighScoreAnimationFade() {
        if (ivHighScore != null) {
            // Cancelling and then clearing the animation leaves the icon at normal alpha. The null
            // checks cover views that were never assigned.
            if (ivHighScore.getAnimation() != null) {
                ivHighScore.getAnimation().cancel();
                ivHighScore.clearAnimation();
            }
        }
    }

    ImageView ivFinishLogo;

    private void playAnimationFinishLogo() {

        // Scales the illustration down to 70% around its centre and back, with ease-in-out over
        // 1.7 s each way, repeating without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1700);
        scaleAnimation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        ivFinishLogo.startAnimation(scaleAnimation);
    }

    private void stopAnimationFinishLogo() {
        if (ivFinishLogo != null) {
            if (ivFinishLogo.getAnimation() != null) {
                ivFinishLogo.getAnimation().cancel();
                ivFinishLogo.clearAnimation();
            }
        }
    }

    @Override
    public void onRegisterFinish(boolean success) {
        if (success) {
            submitScore();
            PreferencesManager.getInstance(this).setBooleanValue("loggedin", true);
        }
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {

    }

    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {
        if (success) {
            // A rank of "-1" means the server returned no rank. The rank text is then hidden, but
            // the username is still shown and the high-score animation is skipped.
            if (!rank.equalsIgnoreCase("-1")) {
                {
                    // Hiding the progress bar marks the submission as done. This enables the
                    // leaderboard tap and stops connectivity retries.
                    progressBar.setVisibility(View.GONE);
                    tvHighScoreRank.setText(rank);
                    tvHighScoreUsername.setText(username);
                    if (isHighscore) playHighScoreAnimation();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                tvHighScoreRank.setVisibility(View.INVISIBLE);
                tvHighScoreUsername.setText(username);
            }

            try {
                // After a success, a receiver registered for a retry is removed and the flag is
                // cleared, so onResume will not register it again.
                if (isReceiverRegister) {
                    unregisterReceiver(broadcastReceiver);
                    isReceiverRegister = false;
                }
            } catch (Exception e) {
                Log.e("FinishActivity: ", e.toString());
            }
        } else {
            // On failure the progress bar stays visible, so the receiver registered below can
            // retry once connectivity returns.
            Utilities.displayToast(this, getString(R.string.fail_submit_score));
            registerForConnectivityChanges();
        }
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
    }

    @Override
    public void onUsernameChanged() {
        updateUsername();
    }

    private void updateUsername() {
        // Also called from onResume after a submission; falls back to the "??????" placeholder
        // when no name is stored.
        username = PreferencesManager.getInstance(this).getStringValue("username", "??????");
        tvHighScoreUsername.setText(username);
    }

    @Override
    public void onNameChanged() {
        // Both name-change interfaces reload the stored name, whichever dialog callback fires.
        username = PreferencesManager.getInstance(this).getStringValue("username", "??????");
        tvHighScoreUsername.setText(username);
    }

    /******************BROADCAST RECEIVERS*********************/

    // Retries the score submission once the network comes back while it is still pending
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            assert action != null;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Checking the progress bar ensures a retry only happens for a submission that has
                // not yet got a successful response. A connectivity change with nothing pending is
                // ignored.
                if (Utilities.isNetworkConnected(FinishActivity.this) && progressBar.getVisibility() == View.VISIBLE) {
                    registerUserOrSubmitScoreIfRegistered();
                }
            }
        }
    };

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        // Only the banner action id configured in resources is shown; any earlier banner in the
        // holder is replaced rather than stacked.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this,actionID);
            if(banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        // The holder is collapsed whenever the library reports no banner, whatever the action id.
        if(rlAdViewHolder != null)
            rlAdViewHolder.setVisibility(View.GONE);
    }



    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Interstitial availability is only forwarded to LoadingManager; this screen shows nothing
        // itself.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();

    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Open header dialogs are closed when the CMS restarts. LoadingManager then handles the
        // app-start action and shows a loading screen only when the "showLoadingAfterCMSRestart"
        // setting is "YES".
        if(headerFragment != null && headerFragment.isVisible())
            headerFragment.checkDialogsAndDismiss();

        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Requires the native action id, the "nativesMain" setting and no ad already shown. The
        // flag is set before refreshing, and refreshNativeAds resets it through removeNativeAd
        // when the ad cannot be used.
        if ((actionID.equalsIgnoreCase(getString(R.string.cms_native))) && (SettingsManager.getInstance(this).getString("nativesMain").equalsIgnoreCase("YES")) && !nativeAdAdded) {
            nativeAdAdded = true;
            refreshNativeAds();
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }


    private void setupNativeAd() {

        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);


        // INVISIBLE rather than GONE keeps the ad area's space in the layout until an ad arrives.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);



        // Builds the call-to-action background from settings: an optional 5 dp radius on all four
        // corners (eight values, an x and y radius per corner), a fill colour, and an optional 3
        // dp stroke.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(this).getString("nativesFinishCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5.0f);
            shape.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
        }
        shape.setColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaBgdColor"));
        if (SettingsManager.getInstance(this).getString("nativesFinishCtaStroke").equalsIgnoreCase("YES")) {
            int stroke = (int)HelperManager.convertDpToPixel(3.0f);
            shape.setStroke(stroke,SettingsManager.getInstance(this).getColor("nativesFinishCtaStrokeColor"));
        }
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(this).getColor("nativesFinishCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(this).getColor("nativesFinishBgdColor"));

        setDinamicDimensionForNative();
    }



    private void refreshNativeAds() {
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this,getString(R.string.cms_native));
        // An ad is used only if it exists, has a horizontal image link and the "nativesFinish"
        // setting is "YES"; otherwise the screen falls back to the illustration.
        if (nativeAd != null && nativeAd.splashHorizontalLink() != null && SettingsManager.getInstance(this).getString("nativesFinish").equalsIgnoreCase("YES")) {

            // The pulsing illustration is stopped and hidden so the ad takes its place.
            stopAnimationFinishLogo();
            ivFinishLogo.setVisibility(View.GONE);
            rlNativeItemRoot.setVisibility(View.VISIBLE);

            txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
            txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
            // The ad content stays hidden behind the spinner until the image has loaded.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());

            ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Reveals the ad content and its text row once the image arrives. Failure and
                    // cancellation leave the spinner showing.
                    if (pbLoading != null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Registers the image, title and call-to-action button as the clickable parts of the
            // ad inside the root view.
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            nativeAd.registerViewForInteraction(this, rlNativeItemRoot, listOfViewsToRegister);
            llMustViewAdTextHolder.setVisibility(View.GONE);

            View mustView = nativeAd.mustIncludeView(this);
            // Any view left over from an earlier ad is removed so that only the current ad's
            // required view is attached.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
                rlMustViewHolder.removeAllViews();

            if (mustView != null)
                rlMustViewHolder.addView(mustView);
            // Reports the ad as used to the CMS library; the flag below then blocks further fills.
            CMSMain.nativeAdUsed(this, nativeAd.getAdID());

            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    }

    public void removeNativeAd() {
        // Restores the pulsing illustration and collapses the ad area entirely, then allows a
        // later native callback to fill it again.
        ivFinishLogo.setVisibility(View.VISIBLE);
        playAnimationFinishLogo();
        rlNativeItemRoot.setVisibility(View.GONE);

        nativeAdAdded = false;

    }

    @Override
    public void nativeDidClick(String adID) {
        super.nativeDidClick(adID);
        // After a click, the shown ad is replaced by a fresh one, and the click is also forwarded
        // to an open shop dialog in the header.
        refreshNativeAds();
        if(headerFragment != null && headerFragment.isVisible()) {
            if(headerFragment.getShopDialog() != null && headerFragment.getShopDialog().isShowing()) {
                headerFragment.getShopDialog().nativeDidClick();
            }
        }

    }

    // Narrows the native ad area on low-density phones
    public void setDinamicDimensionForNative(){
        // Example: a phone at density 1.0 moves the guidelines to 29% and 71% of the width,
        // leaving the ad 42% of the width. Tablets and higher densities keep the layout's values.
        float density = getResources().getDisplayMetrics().density;
        if (density < 1.1f && !getResources().getBoolean(R.bool.isTablet)) {


            Guideline guideLineL = findViewById(R.id.leftOfNativeFinish);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guideLineL.getLayoutParams();

            paramsL.guidePercent = 0.29f;
            guideLineL.setLayoutParams(paramsL);

            Guideline guideLineR = findViewById(R.id.rightOfNativeFinish);
            ConstraintLayout.LayoutParams paramsR = (ConstraintLayout.LayoutParams) guideLineR.getLayoutParams();

            paramsR.guidePercent = 0.71f;
            guideLineR.setLayoutParams(paramsR);
        }

    }

    @Override
    public void videoRewardedForActionID(String actionID) {
        super.videoRewardedForActionID(actionID);

        // Only the video action id grants a hint. The toast below is scheduled for every rewarded
        // callback.
        if(actionID.equalsIgnoreCase(getString(R.string.cms_video))) {
            HelperManager.updateNumberOfHintsVideoReward(getApplicationContext());
        }

        // The toast appears after 1 s, at the top of the screen and offset down by the guideline's
        // top position in pixels.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {

                                Guideline guidelineTopOfToast = findViewById(R.id.topOfToastFinish);
                                Toast toast = Toast.makeText(FinishActivity.this, R.string.txtEarnedExtraHint, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, guidelineTopOfToast.getTop());
                                toast.show();

                            }
                        },
                        1000);
    }


}
