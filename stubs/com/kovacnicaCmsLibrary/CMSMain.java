// Stand-in for the ad and cross-promotion service: serves no ad. Every "ready"/"show" call answers
// false, banners and natives are null. A rewarded video is ready only after a test calls
// setRewardedVideoReady(true), an interstitial only after setInterstitialReady(true).
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

/**
 * Static entry point of the service. After startCMS it reports that the app-start interstitial is
 * unavailable to the resumed CMS activity (or to the next one that resumes).
 */
public class CMSMain {

    /**
     * Action id of the app-start interstitial in this stand-in's configuration. The app's
     * cms_app_start string must carry the same value.
     */
    private static final String APP_START_ACTION_ID = "app_start";

    private static Activity resumedActivity;
    private static boolean startReportPending = false;
    private static boolean rewardedVideoReady = false;
    private static boolean interstitialReady = false;

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        startReportPending = true;
        postStartReport();
    }

    /**
     * For tests only: makes one rewarded video ready (true) or takes it back (false).
     */
    public static void setRewardedVideoReady(boolean ready) {
        rewardedVideoReady = ready;
    }

    /**
     * For tests only: makes one interstitial ready (true) or takes it back (false). The test closes
     * it, as the user would, by calling takeoverADhiddenForActionID.
     */
    public static void setInterstitialReady(boolean ready) {
        interstitialReady = ready;
    }

    public static void loadingStarted() {
    }

    public static void loadingHidden() {
    }

    public static boolean showStartInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        if (!interstitialReady) return false;
        interstitialReady = false;
        return true;
    }

    // Only the rewarded video is asked about, and it is ready only when a test said so
    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return rewardedVideoReady;
    }

    /**
     * Plays the ready video (it is used up) and reports the reward to the activity on the main
     * thread.
     */
    public static boolean showVideoRewardlForActionID(final Activity activity, final String actionID) {
        if (!rewardedVideoReady) return false;
        rewardedVideoReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof CMSFragmentActivity)
                    ((CMSFragmentActivity) activity).videoRewardedForActionID(actionID);
            }
        });
        return true;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    // Called by the base activities
    static void activityResumed(Activity activity) {
        resumedActivity = activity;
        if (startReportPending) postStartReport();
    }

    static void activityPaused(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }

    private static void postStartReport() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no resumed activity yet, the report waits for the next onResume
                if (!startReportPending || resumedActivity == null) return;
                startReportPending = false;
                if (resumedActivity instanceof CMSFragmentActivity)
                    ((CMSFragmentActivity) resumedActivity).startInterstitialUnavaiableForActionID(APP_START_ACTION_ID);
                else if (resumedActivity instanceof CMSActivity)
                    ((CMSActivity) resumedActivity).startInterstitialUnavaiableForActionID(APP_START_ACTION_ID);
            }
        });
    }
}
