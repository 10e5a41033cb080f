/*
 * Runs the game's main menu screen. The difficulty buttons wipe stored game-state preferences,
 * reset the shared GameManager and open GameActivity, and the tutorial button opens a dialog.
 * onCreate starts the CMS library and the loading screen only while the background music is not
 * yet loaded. CMS callbacks inherited from CMSFragmentActivity fill a banner holder, a native ad
 * card and the start and exit interstitials. The native card and the swinging logo take turns on
 * screen, and nativeAdAdded records which one is showing. The header fragment and its nested
 * daily-reward fragment are found after setContentView and updated from onResume and
 * onDRCollected.
 */
package com.ralralia.mastermind;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoza.helpers.TelvoZa;
import com.ralralia.mastermind.dialogs.TutorialDialog;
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

import java.util.ArrayList;

/**
 * Takes menu clicks and daily-reward collection callbacks. It overrides the CMS ad callbacks to
 * keep the banner, native card, interstitials and tutorial in step.
 */
public class MainActivity extends CMSFragmentActivity implements View.OnClickListener, DailyRewardFragment.IDRCollected {

    /**
     * Logo image that shares its place with the native ad card. It is hidden while an ad is shown
     * and made visible again by removeNativeAd.
     */
    private ImageView ivLogo;
    /**
     * Built in setupLogoAnimation during onCreate. onResume, onPause, refreshNativeAds and
     * removeNativeAd all start or cancel it, so it must exist before any of them runs.
     */
    private ObjectAnimator logoAnim;
    /**
     * Holds the most recently shown tutorial dialog so that cmsStarted can dismiss it if it is
     * still open.
     */
    TutorialDialog tutorialDialog;
    /**
     * Kept as a field because the error path inside the dialog's click listener reuses this same
     * builder to build the error dialog.
     */
    private AlertDialog.Builder builder;
    private long previousTime;
    HeaderFragment headerFragment;
    /**
     * Nested inside the header fragment, so it is reached through the header's child fragment
     * manager, not this activity's.
     */
    private DailyRewardFragment drFragment;
    RelativeLayout rlAdViewHolder;
    ImageView imgNativeAd;
    TextView txtNativeAdTitle;
    TextView txtNativeAdButtonTitle;
    LinearLayout llMustViewAdTextHolder;
    ProgressBar pbLoading;
    RelativeLayout rlNativeItemRoot;
    RelativeLayout rlMustViewHolder;
    RelativeLayout rlNativeItemHolder;
    /**
     * True while the native ad card replaces the logo. refreshNativeAds sets it, and
     * removeNativeAd clears it.
     */
    boolean nativeAdAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // CMS start and the loading screen run only while the background music is not loaded yet.
        // An activity recreated after the music is loaded skips both.
        if (!SoundManager.getInstance(getApplicationContext()).isBackgroundMusicLoaded(R.raw.background_music)) {
            // Initialize cms
            CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
            // Start the loading screen
            LoadingManager.getInstance().onCreate(MainActivity.this, getString(R.string.cms_app_start));
        }

        // Get references to views from XML
        ivLogo = findViewById(R.id.logo);
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

        setupButtonListeners();
        // Sets up TelvoZa with the daily-reward timer taken from settings, plus the notification
        // icon, texts and sound. This runs before onResume asks it whether the daily reward is
        // available.
        TelvoZa.getInstance().initTelvoZa(this, -1, SettingsManager.getInstance(this).getInt("dailyRewardTimer"), R.drawable.ic_launcher, getString(R.string.notificationTitle), getString(R.string.notificationMessage), getString(R.string.notificationMessage), R.raw.reward_ready);
        checkForProtectedApps();

        // Load background music and sound effects
        if (!SoundManager.getInstance(getApplicationContext()).isBackgroundMusicLoaded(R.raw.background_music)) {
            HelperManager.setupMusicAndSound(getApplicationContext());
        }

        // The header comes from the layout. Its nested daily-reward fragment can only be looked up
        // once the header exists.
        headerFragment = (HeaderFragment) getSupportFragmentManager().
                findFragmentById(R.id.headerFragment);
        drFragment = (DailyRewardFragment) headerFragment.getChildFragmentManager().
                findFragmentById(R.id.drFragment);
        // Must run before onResume, which starts logoAnim when no native ad is shown.
        setupLogoAnimation();

        // Guidelines are moved before the native views are set up, so the card is sized for this
        // screen from the start.
        setDinamicDimensionForNative();

        setupNativeAd();
    }

    private void setupButtonListeners() {
        ImageView btnEasy = findViewById(R.id.btnEasy);
        btnEasy.setOnClickListener(this);

        ImageView btnMedium = findViewById(R.id.btnMedium);
        btnMedium.setOnClickListener(this);

        ImageView btnHard = findViewById(R.id.btnHard);
        btnHard.setOnClickListener(this);

        ImageView btnTutorial = findViewById(R.id.btnTutorial);
        btnTutorial.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Set Background Music for that context
        SoundManager.getInstance(this).onResumeActivity();
        // Start the logo animation
        if (!nativeAdAdded && ivLogo.getVisibility() == View.VISIBLE) logoAnim.start();
        // Check and display the daily reward availability
        if (TelvoZa.getInstance().isDailyRewardAvailable(this)) {
            drFragment.onRewardReady();
        } else {
            drFragment.onRewardCollected();
        }
    }

    @Override
    public void onPause() {
        // Cancelling here pairs with the start in onResume, so the animation does not run while
        // the activity is hidden.
        super.onPause();
        // Stop the logo animation
        logoAnim.cancel();
        //Pause Background Sound
        SoundManager.getInstance(this).onPauseActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release resources if the activity is finishing
        if (isFinishing()) {
            // Sounds are released only when the activity is really finishing. Going to the
            // background or starting GameActivity keeps them loaded.
            SoundManager.getInstance(MainActivity.this).releaseSoundManager();
        }
        // When CMS asks for native ads to be dropped, the main card falls back to the logo. An
        // open shop dialog in the header drops its own native ad too.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAd();
            if (headerFragment != null && headerFragment.isVisible() && headerFragment.getShopDialog() != null && headerFragment.getShopDialog().isShowing())
                headerFragment.getShopDialog().removeNativeAd();
        }
    }

    /**
     * If an exit interstitial is shown, the back press is absorbed here.
     * takeoverADhiddenForActionID later finishes the activity when that ad closes.
     */
    @Override
    public void onBackPressed() {
        // Show Interstitial if available
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit)))
            super.onBackPressed();
    }

    // Starts the game activity with the selected difficulty level or shows the tutorial
    @Override
    public void onClick(View v) {
        // All three difficulty cases run the same steps and differ only in the level constant.
        // Each skips the whole action when HelperManager reports a rapid-click burst.
        switch (v.getId()) {
            case R.id.btnEasy:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Stored state is cleared and the GameManager is reset before GameActivity is
                    // launched, so the new game starts without the previous one's data.
                    clearSingletonDataFromPreference();
                    GameManager.getInstance().setSingletonReset(false);
                    SoundManager.getInstance(this).playSounds(R.raw.click);
                    GameManager.getInstance().resetGameManager();
                    startGameActivity(Constants.EASY);
                    GameManager.getInstance().setHardness(Constants.EASY);
                }
                break;
            case R.id.btnMedium:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    clearSingletonDataFromPreference();
                    GameManager.getInstance().setSingletonReset(false);
                    SoundManager.getInstance(this).playSounds(R.raw.click);
                    GameManager.getInstance().resetGameManager();
                    startGameActivity(Constants.MEDIUM);
                    GameManager.getInstance().setHardness(Constants.MEDIUM);
                }
                break;
            case R.id.btnHard:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    clearSingletonDataFromPreference();
                    GameManager.getInstance().setSingletonReset(false);
                    SoundManager.getInstance(this).playSounds(R.raw.click);
                    GameManager.getInstance().resetGameManager();
                    startGameActivity(Constants.HARD);
                    GameManager.getInstance().setHardness(Constants.HARD);
                }
                break;
            case R.id.btnTutorial:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Passes the dim colour and alpha constant used for the tutorial's background.
                    tutorialDialog = new TutorialDialog(MainActivity.this, R.layout.dialog_tutorial, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                    tutorialDialog.show();
                }
                break;
        }
    }

    // Starts the GameActivity with the given level
    private void startGameActivity(int level) {
        // GameActivity receives the chosen difficulty as the int extra "level". The slide
        // transition makes the menu move out to the left.
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        intent.putExtra("level", level);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Called by the daily-reward fragment through IDRCollected once the reward is taken, switching
     * it to its collected look.
     */
    @Override
    public void onDRCollected() {
        drFragment.onRewardCollected();
    }

    private void setupLogoAnimation() {
        // Rotates the logo from -5 to 5 degrees in 1000 ms and then back. With REVERSE and
        // INFINITE repeat, one full swing there and back takes 2 seconds and never stops on its
        // own.
        logoAnim = ObjectAnimator.ofFloat(ivLogo, View.ROTATION, -5f, 5f);
        logoAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        logoAnim.setDuration(1000);
        logoAnim.setRepeatMode(ObjectAnimator.REVERSE);
        logoAnim.setRepeatCount(ObjectAnimator.INFINITE);
    }

    // Checks if the device is Huawei based and prompts the user to add the app to the protected apps list
    private void checkForProtectedApps() {
        // Compared without case against Build.MANUFACTURER, so any capitalisation reported by the
        // device matches.
        String manufacturer = "huawei";

        // The prompt appears only until the "protected" preference is set. The preference is set
        // after the system screen opens and also after it fails, so the user sees the prompt at
        // most once either way.
        if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER) &&
                !PreferencesManager.getInstance(this).getBooleanValue("protected", false)) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.txtProtectedAppsDialogTitle)
                    .setMessage(String.format(getString(R.string.txtProtectedAppsDialogBody), getString(R.string.app_name)))
                    .setPositiveButton(R.string.txtProtectedAppsShowList, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            // Targets a system settings activity by explicit component. On a
                            // device without it, startActivity throws, and the catch below shows
                            // an error dialog instead.
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                            try {
                                startActivity(intent);
                                PreferencesManager.getInstance(MainActivity.this).setBooleanValue("protected", true);
                                Toast.makeText(MainActivity.this, String.format(getString(R.string.txtProtectedAppsFindAppInList), getString(R.string.app_name)), Toast.LENGTH_LONG).show();

                            } catch (Exception e) {
                                // Reuses the shared builder, replacing its title, message and
                                // button. The OK listener is empty, so the button only closes the
                                // dialog.
                                builder.setTitle(R.string.txtProtectedAppsDialogTitle)
                                        .setMessage(String.format(getString(R.string.txtProtectedAppsError), getString(R.string.app_name), getString(R.string.app_name)))
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                AlertDialog errorDialog = builder.create();
                                errorDialog.show();
                                PreferencesManager.getInstance(MainActivity.this).setBooleanValue("protected", true);
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        // Only the banner action id is placed. removeAllViews runs before addView, so repeated
        // availability callbacks swap the banner rather than stacking them.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
            if (banner != null && rlAdViewHolder != null) {
                rlAdViewHolder.setVisibility(View.VISIBLE);
                rlAdViewHolder.removeAllViews();
                rlAdViewHolder.addView(banner);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        // Hides the holder for any action id, not just the banner one.
        if (rlAdViewHolder != null) rlAdViewHolder.setVisibility(View.GONE);
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Closing the exit interstitial completes the back press that onBackPressed held back.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        } else if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start)) && PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("show_tutorial_on_startup", true)) {
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("show_tutorial_on_startup", false);
            tutorialDialog = new TutorialDialog(MainActivity.this, R.layout.dialog_tutorial, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
            tutorialDialog.show();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        // Tells the loading screen that a start interstitial is ready.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        // Lets the loading screen go on without an ad. The first-run tutorial then appears right
        // away instead of after an interstitial closes.
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start)) && PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("show_tutorial_on_startup", true)) {
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("show_tutorial_on_startup", false);
            tutorialDialog = new TutorialDialog(MainActivity.this, R.layout.dialog_tutorial, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
            tutorialDialog.show();
        }
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // On a CMS restart, open header dialogs and the tutorial are closed first. The loading
        // screen is shown again only if the "showLoadingAfterCMSRestart" setting is YES.
        if (headerFragment != null && headerFragment.isVisible())
            headerFragment.checkDialogsAndDismiss();
        if (tutorialDialog != null && tutorialDialog.isShowing()) tutorialDialog.dismiss();
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void videoRewardedForActionID(String actionID) {
        super.videoRewardedForActionID(actionID);
        // The hint reward is added only for the video action id. The delayed toast below is posted
        // for every rewarded action id.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_video)))
            HelperManager.updateNumberOfHintsVideoReward(getApplicationContext());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a 1000 ms delay the toast is placed at the top, offset down by the
                // guideline's top position in pixels.
                Guideline guidelineTopOfToast = findViewById(R.id.topOfToastMain);
                Toast toast = Toast.makeText(MainActivity.this, R.string.txtEarnedExtraHint, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, guidelineTopOfToast.getTop());
                toast.show();
            }
        }, 1000);

    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Reacts only to the native action id, and only when the "nativesMain" setting is YES. The
        // main card is filled on the first availability only. An open shop dialog without an ad
        // gets refreshed as well.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)) && SettingsManager.getInstance(this).getString("nativesMain").equalsIgnoreCase("YES")) {
            if (!nativeAdAdded) {
                nativeAdAdded = true;
                refreshNativeAds();
            }
            if (headerFragment != null && headerFragment.isVisible() && headerFragment.getShopDialog() != null && headerFragment.getShopDialog().isShowing() && !headerFragment.getShopDialog().isNativeAdAdded())
                headerFragment.getShopDialog().refreshNativeAds();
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
        // INVISIBLE keeps the ad's layout space; the logo stays, so onResume starts its animation.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);
        // Builds the call-to-action background from settings. Each corner takes an x and y radius,
        // so 4 corners need 8 values, all 5 dp here. The 3 dp stroke is optional.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(this).getString("nativesMainCtaRadius").equalsIgnoreCase("YES")) {
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(SettingsManager.getInstance(MainActivity.this).getColor("nativesMainCtaBgdColor"));
        if (SettingsManager.getInstance(this).getString("nativesMainCtaStroke").equalsIgnoreCase("YES")) {
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(MainActivity.this).getColor("nativesMainCtaStrokeColor"));
        }
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(MainActivity.this).getColor("nativesMainTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(MainActivity.this).getColor("nativesMainCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(MainActivity.this).getColor("nativesMainBgdColor"));
    }

    private void refreshNativeAds() {
        final CMSAd nativeAd = CMSMain.getNativeAdForActionID(MainActivity.this, getString(R.string.cms_native));
        // Falls back to the logo when there is no ad, no horizontal image link, or the
        // "nativesMain" setting is not YES.
        if (nativeAd == null || nativeAd.splashHorizontalLink() == null || !SettingsManager.getInstance(this).getString("nativesMain").equalsIgnoreCase("YES")) {
            removeNativeAd();
            return;
        }
        // The animation is cancelled before the logo is hidden, so it does not keep running on a
        // view that is not visible.
        logoAnim.cancel();
        ivLogo.setVisibility(View.GONE);
        rlNativeItemRoot.setVisibility(View.VISIBLE);
        txtNativeAdTitle.setText(HelperManager.formatTitleText(nativeAd.getName()));
        txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
        // The content stays invisible behind a spinner until the image arrives. onLoadingComplete
        // reverses both.
        rlNativeItemHolder.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        // Set Must View View or Text View. Hidden before loading starts, since a cached image
        // completes at once.
        llMustViewAdTextHolder.setVisibility(View.GONE);
        Log.d("Tagic", "Link: " + nativeAd.splashHorizontalLink());
        // onLoadingFailed hands the spot back to the logo, while onLoadingCancelled leaves the
        // views unchanged.
        ImageLoader.getInstance().displayImage(nativeAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                pbLoading.setVisibility(View.VISIBLE);
                rlNativeItemHolder.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Without its image the ad gives way to the logo.
                removeNativeAd();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The null check covers the views that setupNativeAd looked up in onCreate.
                if (pbLoading != null && rlNativeItemRoot != null) {
                    pbLoading.setVisibility(View.INVISIBLE);
                    rlNativeItemHolder.setVisibility(View.VISIBLE);
                    // The must-view text holder is shown only after the image has loaded.
                    llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // CMS registration
        ArrayList<View> listOfViewsToRegister = new ArrayList<>();
        // The image, title and button are registered for clicks, with rlNativeItemRoot as the
        // container given to the ad.
        listOfViewsToRegister.add(imgNativeAd);
        listOfViewsToRegister.add(txtNativeAdTitle);
        listOfViewsToRegister.add(txtNativeAdButtonTitle);
        nativeAd.registerViewForInteraction(MainActivity.this, rlNativeItemRoot, listOfViewsToRegister);
        View mustView = nativeAd.mustIncludeView(MainActivity.this);
        // Old must-include views are cleared first, so refreshing after a click leaves only the
        // current ad's view in the holder.
        if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
            rlMustViewHolder.removeAllViews();
        if (mustView != null) {
            rlMustViewHolder.addView(mustView);
        }
        // CMS native ad shown
        CMSMain.nativeAdUsed(MainActivity.this, nativeAd.getAdID());
        nativeAdAdded = true;
    }

    /**
     * Public because onStop, a failed image load and refreshNativeAds all use it. GONE collapses
     * the card's space, unlike the INVISIBLE set in setupNativeAd.
     */
    public void removeNativeAd() {
        ivLogo.setVisibility(View.VISIBLE);
        logoAnim.start();
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }

    @Override
    public void nativeDidClick(String adID) {
        super.nativeDidClick(adID);
        // A click fetches a new ad to replace the clicked one. The click is also passed on to an
        // open shop dialog.
        refreshNativeAds();
        if (headerFragment != null && headerFragment.isVisible() && headerFragment.getShopDialog() != null && headerFragment.getShopDialog().isShowing())
            headerFragment.getShopDialog().nativeDidClick();
    }

    public void setDinamicDimensionForNative(){
        // Only low-density phones (density below 1.1, such as 1.0) that are not tablets are
        // changed. For them, the guidelines move to 9% and 91%, so the card spans 82% of the
        // width. All other devices keep the layout's guideline values.
        float density = getResources().getDisplayMetrics().density,nativeAdPercentLeft = 0,nativeAdPercentRight = 0;
        if(density < 1.1 && !getResources().getBoolean(R.bool.isTablet)) {
            nativeAdPercentLeft = 0.09f;
            nativeAdPercentRight = 0.91f;
            Guideline guideLineL = findViewById(R.id.nativeAdMainLeftGuideline);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guideLineL.getLayoutParams();
            paramsL.guidePercent = nativeAdPercentLeft;
            guideLineL.setLayoutParams(paramsL);
            Guideline guideLineR = findViewById(R.id.nativeAdMainRightGuideline);
            ConstraintLayout.LayoutParams paramsR = (ConstraintLayout.LayoutParams) guideLineR.getLayoutParams();
            paramsR.guidePercent = nativeAdPercentRight;
            guideLineR.setLayoutParams(paramsR);
        }
    }

    private void clearSingletonDataFromPreference() {
        // Removes every stored adapter and GameManager key, such as solution, used symbols, time,
        // tries and hints. The state saved for an earlier game is gone before a new difficulty is
        // started.
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("adapterListOfCombinations");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("adapterListOfCheckStates");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("adapterListOfClickListenerEnabled");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerListOfSolution");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerListOfUsedSymbols");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerTimeInGame");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerNumberOfSolvedGames");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerNumberOfTries");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerNumberOfTriesMade");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerNumberOfUsedHints");
        PreferencesManager.getInstance(getApplicationContext()).removeFromPreference("gameManagerIsUserWatchVideoETry");
    }
}
